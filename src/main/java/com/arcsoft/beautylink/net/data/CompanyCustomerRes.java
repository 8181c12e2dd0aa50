/*
 * Company summary with boss ID, company code, name and icon, plus two counts, a reply flag and a
 * status. urlDecode decodes only the four strings.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CompanyCustomerRes extends CommonData {
	public String BossID;
	public String CompanyCode;
	public String CompanyName;
	public String IconUrl;
	public int InteractiveCount;
	public int InfoCount;
	public int IsReply;
	public int Status;
	
	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		IconUrl = EnDeCodeUtils.urlDecode(IconUrl);
		CompanyCode = EnDeCodeUtils.urlDecode(CompanyCode);
	}
}
