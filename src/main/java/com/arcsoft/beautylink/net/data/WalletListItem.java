/*
 * Holds one wallet entry, mostly as strings plus a numeric PriceLimit. urlDecode decodes every
 * string field in place and leaves PriceLimit untouched.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.CalendarUtils;
import com.belrolia.helpers.utils.EnDeCodeUtils;

public class WalletListItem extends CommonData {
	public String BossID;
	public String CouponCode;
	public String CompanyName;
	public String StartTime;
	public String EndTime;
	public String Price;
	public String Title;
	public String Summary;
	public String Type;
	public double PriceLimit;

	/**
	 * Parses EndTime with CalendarUtils and returns true only when that instant is strictly before
	 * the current clock. An end time equal to now is not overdue. EndTime should already be
	 * decoded before this is called.
	 */
	public boolean isOverdue() {
		long endTimeMillis = CalendarUtils.fromString(EndTime)
				.getTimeInMillis();
		return endTimeMillis < System.currentTimeMillis();
	}

	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		CouponCode = EnDeCodeUtils.urlDecode(CouponCode);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		StartTime = EnDeCodeUtils.urlDecode(StartTime);
		EndTime = EnDeCodeUtils.urlDecode(EndTime);
		Price = EnDeCodeUtils.urlDecode(Price);
		Title = EnDeCodeUtils.urlDecode(Title);
		Summary = EnDeCodeUtils.urlDecode(Summary);
		Type = EnDeCodeUtils.urlDecode(Type);
	}
}
