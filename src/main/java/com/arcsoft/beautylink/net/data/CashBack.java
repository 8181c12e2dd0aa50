/*
 * One cash-back entry with user name, add time and price, all as strings. getAddDate turns the add
 * time into a dotted date.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.CalendarUtils;
import com.belrolia.helpers.utils.EnDeCodeUtils;

public class CashBack extends CommonData {

	public String UserName;	//Pc网名称
	public String AddTime;	//日期
	public String Price;	//价格
	
	public String getAddDate() {
		// Parses AddTime with CalendarUtils.fromString and reformats it with the yyyy.MM.dd
		// pattern, so the time of day is dropped from the result.
		return CalendarUtils.format(CalendarUtils.fromString(AddTime), "yyyy.MM.dd");
	}
	
	@Override
	public void urlDecode() {
		UserName = EnDeCodeUtils.urlDecode(UserName);
		AddTime = EnDeCodeUtils.urlDecode(AddTime);
		Price = EnDeCodeUtils.urlDecode(Price);
	}
}
