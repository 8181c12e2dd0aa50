/*
 * Holds one advertisement's ID, owning boss ID, type, text, image URL and link URL. urlDecode
 * replaces each string field with its URL-decoded value once the object is filled.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class Ad extends CommonData {
	public String AdID;
	public String BossID;
	/**
	 * 1:Type_Info_Text
	 * 2:Type_PicText_Vertical
	 * 3:Type_PicText_Horizontal
	 */
	public String AdType;
	public String AdText;
	public String AdImgUrl;
	public String AdLinkUrl;
	
	@Override
	public void urlDecode() {
		AdID = EnDeCodeUtils.urlDecode(AdID);
		BossID = EnDeCodeUtils.urlDecode(BossID);
		AdText = EnDeCodeUtils.urlDecode(AdText);
		AdImgUrl = EnDeCodeUtils.urlDecode(AdImgUrl);
		AdLinkUrl = EnDeCodeUtils.urlDecode(AdLinkUrl);
		// The type code is held as a String, so any check against 1, 2 or 3 compares text.
		AdType = EnDeCodeUtils.urlDecode(AdType);
	}
}
