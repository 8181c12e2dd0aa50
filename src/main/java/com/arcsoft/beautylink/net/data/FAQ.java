/*
 * Entry of a numeric title ID and a title; only the title is URL-decoded.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class FAQ extends CommonData {
	public int TitleID;
	public String Title;

	@Override
	public void urlDecode() {
		Title = EnDeCodeUtils.urlDecode(Title);
	}
}
