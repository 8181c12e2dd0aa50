/*
 * Holds one city name, URL-decoded on request; Province keeps a list of these.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class City extends CommonData {
	public String City;
	
	@Override
	public void urlDecode() {
		City = EnDeCodeUtils.urlDecode(City);
	}
}
