/*
 * Pairs a category code with a subscription flag; only the code is URL-decoded.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CategorySubscribe extends CommonData {
	public String CategoryCode;
	/**
	 * "CategoryCode": "007",
            "IsSubscribe": 1
	 */
	public int IsSubscribe;
	
	@Override
	public void urlDecode() {
		CategoryCode = EnDeCodeUtils.urlDecode(CategoryCode);
	}

}
