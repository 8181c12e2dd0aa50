/*
 * Holds one task record whose fields all arrive as strings. Once the object is filled, urlDecode
 * replaces each string with its decoded form in place. The two price helpers then turn the Price
 * and LimitPrice text into whole numbers.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class Task extends CommonData {
	public String ActivityID;
	public String BossID;
	public String IconUrl;
	public String StartTime;
	public String EndTime;
	public String AddTime;
	public String Title;
	public String Summary;
	public String Type;
	public String Price;
	public String LimitPrice;
	public String ActivityCode;

	/**
	 * Parses the text as a double and casts it, so any fraction is dropped toward zero: "99.9"
	 * gives 99. Null text throws NullPointerException and non-numeric text throws
	 * NumberFormatException.
	 */
	public int getPriceInt() {
		return (int) Double.parseDouble(Price);
	}

	/**
	 * Same truncation and failure rules as getPriceInt, applied to LimitPrice.
	 */
	public int getLimitPriceInt() {
		return (int) Double.parseDouble(LimitPrice);
	}

	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		ActivityID = EnDeCodeUtils.urlDecode(ActivityID);
		IconUrl = EnDeCodeUtils.urlDecode(IconUrl);
		StartTime = EnDeCodeUtils.urlDecode(StartTime);
		EndTime = EnDeCodeUtils.urlDecode(EndTime);
		AddTime = EnDeCodeUtils.urlDecode(AddTime);
		Title = EnDeCodeUtils.urlDecode(Title);
		Summary = EnDeCodeUtils.urlDecode(Summary);
		Type = EnDeCodeUtils.urlDecode(Type);
		Price = EnDeCodeUtils.urlDecode(Price);
		LimitPrice = EnDeCodeUtils.urlDecode(LimitPrice);
		ActivityCode = EnDeCodeUtils.urlDecode(ActivityCode);
	}
}
