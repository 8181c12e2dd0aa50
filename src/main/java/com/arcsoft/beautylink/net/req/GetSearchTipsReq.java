/*
 * Has no fields of its own; only the inherited ones are sent.
 */
package com.arcsoft.beautylink.net.req;

public class GetSearchTipsReq extends CommonReq {
}
