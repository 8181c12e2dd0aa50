/*
 * A nearby store with boss ID, name, file URL, address and coordinates. urlDecode decodes all six
 * strings, so Longitude and Latitude remain text and need parsing before any numeric use.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class NearbyStore extends CommonData {
	public String BossID;
	public String CompanyName;
	public String FileURL;
	/**
        "BossID": "54b5c60bfa4c380ca8d64a4f",
        "CompanyName": "测试店铺5",
        "Address": "广东省 广州市 海珠区 ",
        "Longitude":"116.333251",
        "Latitude":"39.947753"
	 */
	public String Address;
	public String Longitude;
	public String Latitude;
	
	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		FileURL = EnDeCodeUtils.urlDecode(FileURL);
		Address = EnDeCodeUtils.urlDecode(Address);
		Longitude = EnDeCodeUtils.urlDecode(Longitude);
		Latitude = EnDeCodeUtils.urlDecode(Latitude);
	}
	
}
