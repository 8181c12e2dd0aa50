/*
 * A province name with its cities. urlDecode decodes the name and passes CityList to
 * EnDeCodeUtils.urlDecodeList.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class Province extends CommonData  {

	public String Province;
	public List<City> CityList;
	
	@Override
	public void urlDecode() {
		Province = EnDeCodeUtils.urlDecode(Province);
		EnDeCodeUtils.urlDecodeList(CityList);
	}
	
}
