/*
 * Message log fields: IDs, category, event and share target; decoding is the inherited no-op.
 */
package com.arcsoft.beautylink.net.data;

public class MessageLog extends CommonData {
	public String MsgID;
	public int ViewDate;
	public String CategoryCode;
	public String CategoryName;
	public int CustomerID;
	public String Event;
	public String ShareWhere;
}
