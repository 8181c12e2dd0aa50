/*
 * A store entry with boss ID, company name and file URL, all three URL-decoded by urlDecode.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class SearchStore extends CommonData {
	public String BossID;
	public String CompanyName;
	public String FileURL;
	
	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		FileURL = EnDeCodeUtils.urlDecode(FileURL);
	}
}
