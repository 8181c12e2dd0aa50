/*
 * A category offered with a subscription flag. urlDecode decodes code, name and icon URL, while
 * the integer IsSubscribe passes through unchanged.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CategoryCustomer extends CommonData {
	public String CategoryCode;
	public String CategoryName;
	/**
	 * "IsSubscribe": 0,
            "CategoryCode": "999",
            "CategoryName": "全部",
            "IconUrl": ""
	 */
	public String IconUrl;
	public int IsSubscribe;
	
	@Override
	public void urlDecode() {
		CategoryCode = EnDeCodeUtils.urlDecode(CategoryCode);
		CategoryName = EnDeCodeUtils.urlDecode(CategoryName);
		IconUrl = EnDeCodeUtils.urlDecode(IconUrl);
	}
}
