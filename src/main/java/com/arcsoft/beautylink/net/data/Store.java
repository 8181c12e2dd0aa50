/*
 * One store with ID, default flag, name and address. urlDecode decodes the three strings and
 * leaves the integer IsDefault as is.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.io.Serializable;

public class Store extends CommonData implements Serializable {
	public String StoreID;
	public int IsDefault;
	public String StoreName;
	public String Address;
	
	@Override
	public void urlDecode() {
		StoreID = EnDeCodeUtils.urlDecode(StoreID);
		StoreName = EnDeCodeUtils.urlDecode(StoreName);
		Address = EnDeCodeUtils.urlDecode(Address);
	}
}
