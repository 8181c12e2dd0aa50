/*
 * Interaction summary per boss and category: company name, category code and name, icon, title,
 * add time and a count. urlDecode decodes all seven string fields and leaves Count unchanged.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.io.Serializable;

public class Interactive extends CommonData implements Serializable {
	public String BossID;
	public String CompanyName;
	/**
	 * "CategoryName": "课程资料",
                "AddTime": "2015-01-07T16:41:57",
                "Count": 1,
                "CategoryCode": "002",
                "Title": "顶级课程资料,最幸福的课程,伸手就得到了课程资料"
	 */
	public String CategoryName;
	/**
	 * AddTime stays as text and is not parsed here, unlike the date helpers in CashBack and Gift.
	 */
	public String AddTime;
	public int Count;
	public String IconUrl;
	public String CategoryCode;
	public String Title;
	
	@Override
	public void urlDecode() {
		CategoryCode = EnDeCodeUtils.urlDecode(CategoryCode);
		CategoryName = EnDeCodeUtils.urlDecode(CategoryName);
		IconUrl = EnDeCodeUtils.urlDecode(IconUrl);
		Title = EnDeCodeUtils.urlDecode(Title);
		AddTime = EnDeCodeUtils.urlDecode(AddTime);
		BossID = EnDeCodeUtils.urlDecode(BossID);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
	}
}
