/*
 * Identifies a message by TitleID, MsgType, BossID and category code, with no token.
 */
package com.arcsoft.beautylink.net.req;

public class GetMsgByPushReq extends CommonReq {
	public int TitleID;
	public String MsgType;
	public String BossID;
	public String CategoryCode;
}
