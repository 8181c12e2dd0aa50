/*
 * One saved item combining company, category and title details, with the integer Type choosing
 * among the four kinds listed beside that field.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class Collection extends CommonData {
	public String CompanyName;
	public String CompanyLogo;
	public String CategoryCode;
	public String CategoryName;
	public String IconUrl;
	public int Type;  //类型 1:推荐款 2:咨询答案 3:APP行业资讯信息 4:品牌行业资讯信息
	public int TitleID;
	public String Title;
	public String ImgUrl;
	public String AddTime;
	
	/**
	 * Decodes all eight string fields; Type and TitleID are integers and pass through unchanged.
	 */
	@Override
	public void urlDecode() {
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		CompanyLogo = EnDeCodeUtils.urlDecode(CompanyLogo);
		CategoryCode = EnDeCodeUtils.urlDecode(CategoryCode);
		CategoryName = EnDeCodeUtils.urlDecode(CategoryName);
		IconUrl = EnDeCodeUtils.urlDecode(IconUrl);
		Title = EnDeCodeUtils.urlDecode(Title);
		ImgUrl = EnDeCodeUtils.urlDecode(ImgUrl);
		AddTime = EnDeCodeUtils.urlDecode(AddTime);
	}
}
