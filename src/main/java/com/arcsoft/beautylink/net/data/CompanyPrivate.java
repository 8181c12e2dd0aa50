/*
 * Company entry with boss ID, icon URL, name, a count, a title and an add time. urlDecode decodes
 * all five string fields and leaves Count as is.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CompanyPrivate extends CommonData {
	public String BossID;
	public String IconURL;
	public String CompanyName;
	public int Count;
	public String Title;
	public String AddTime;
	
	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		IconURL = EnDeCodeUtils.urlDecode(IconURL);
		Title = EnDeCodeUtils.urlDecode(Title);
		AddTime = EnDeCodeUtils.urlDecode(AddTime);
	}
}
