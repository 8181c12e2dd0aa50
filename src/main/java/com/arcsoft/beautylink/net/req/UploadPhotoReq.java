/*
 * Photo upload request that takes all of its fields and behavior from BinaryDataReq and adds
 * nothing.
 */
package com.arcsoft.beautylink.net.req;

public class UploadPhotoReq extends BinaryDataReq {
}
