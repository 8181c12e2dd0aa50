/*
 * Sales total for one boss brand: ID, brand name, logo, member number and total price. urlDecode
 * decodes only the three string fields and leaves the numbers as parsed.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class BossSale extends CommonData {
	public String BossID; // "ID": "54986997846aeb10409ed8e4",
	public String BrandName; // "品牌1",
	public String Logo;
	public int MemberID; // 1,
	public double TotalPrice; // 500.0
	
	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		BrandName = EnDeCodeUtils.urlDecode(BrandName);
		Logo = EnDeCodeUtils.urlDecode(Logo);
	}
}
