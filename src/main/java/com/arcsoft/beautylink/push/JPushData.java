/*
 * Holds the fields of a push message's extra JSON payload, which Gson fills in, and can url-decode
 * each of them in place.
 */
package com.arcsoft.beautylink.push;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class JPushData {
	// 接收的数据
	public String CategoryCode;
	public String CategoryName;
	public String TitleID;
	public String type;
	public String BossID;

	/**
	 * Replaces each of the five fields with its url-decoded form. Call it only once after parsing,
	 * because a second call would decode text that is already decoded.
	 */
	public void urlDecode() {
		CategoryCode = EnDeCodeUtils.urlDecode(CategoryCode);
		CategoryName = EnDeCodeUtils.urlDecode(CategoryName);
		TitleID = EnDeCodeUtils.urlDecode(TitleID);
		type = EnDeCodeUtils.urlDecode(type);
		BossID = EnDeCodeUtils.urlDecode(BossID);
	}
}
