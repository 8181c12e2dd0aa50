/*
 * Company message entry with boss ID, title ID, name, brand icon, title and date. urlDecode
 * decodes five of the strings, and TitleID stays as received.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CompanyPrivateList extends CommonData {
	public String BossID;
	public String TitleID;	//私信id
	public String CompanyName;
	public String BrandIcon;
	public String Title;
	public String Date;
	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		BrandIcon = EnDeCodeUtils.urlDecode(BrandIcon);
		Title = EnDeCodeUtils.urlDecode(Title);
		Date = EnDeCodeUtils.urlDecode(Date);
	}
}
