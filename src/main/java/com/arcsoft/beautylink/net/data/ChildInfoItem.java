/*
 * A nested item with a numeric title ID, a title and a cover image; urlDecode decodes the two
 * strings.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class ChildInfoItem extends CommonData {
	public int TitleID;
	public String Title;
	public String CoverImg;
	
	@Override
	public void urlDecode() {
		Title = EnDeCodeUtils.urlDecode(Title);
		CoverImg = EnDeCodeUtils.urlDecode(CoverImg);
	}
}
