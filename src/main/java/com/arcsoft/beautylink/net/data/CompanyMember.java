/*
 * A company with its member cards. urlDecode decodes the company's own three strings, then hands
 * the Card list to EnDeCodeUtils.urlDecodeList.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class CompanyMember extends CommonData {
	public String BossID;
	public String IconURL;
	public String CompanyName;

	/**
     * -1:普通附近商家
     */
	public int BrandType;
	public List<Card> List;
	
	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		IconURL = EnDeCodeUtils.urlDecode(IconURL);
		EnDeCodeUtils.urlDecodeList(List);
	}
}
