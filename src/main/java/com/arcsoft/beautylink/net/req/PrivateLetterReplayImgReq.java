/*
 * Inherits the raw BinaryData byte array and adds no fields.
 */
package com.arcsoft.beautylink.net.req;

public class PrivateLetterReplayImgReq extends BinaryDataReq {
}
