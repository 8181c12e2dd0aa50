/*
 * Category record with code, name, icon URL, title, item count and add time. urlDecode decodes
 * every string field and leaves the integer Count untouched.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.io.Serializable;

public class Category extends CommonData implements Serializable {
	public String CategoryCode;
	public String CategoryName;
	public String IconUrl;
	public String Title;
	public int Count;
	public String AddTime;

	@Override
	public void urlDecode() {
		CategoryCode = EnDeCodeUtils.urlDecode(CategoryCode);
		CategoryName = EnDeCodeUtils.urlDecode(CategoryName);
		IconUrl = EnDeCodeUtils.urlDecode(IconUrl);
		Title = EnDeCodeUtils.urlDecode(Title);
		AddTime = EnDeCodeUtils.urlDecode(AddTime);
	}
}
