/*
 * One gift or coupon entry with company, activity and validity times stored as strings.
 * getAddTimeDate and isOverdue read AddTime and EndTime as they stand, so what they return depends
 * on whether urlDecode has already run.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.CalendarUtils;
import com.belrolia.helpers.utils.EnDeCodeUtils;

public class Gift extends CommonData {
	public String BossID;
	public String ActivityID;
	public String CouponCode;
	public String CompanyName;
	public String IconUrl;
	public String StartTime;
	public String EndTime;
	public String AddTime;
	public String Status;
	public String Title;
	public String Summary;
	public String Type;
	public String PrizeType;

	public String getAddTimeDate() {
		// Keeps the text before the first space, so "ab cd" gives "ab". With no space the whole
		// string comes back, and a null AddTime throws NullPointerException.
		int index = AddTime.indexOf(' ');
		if (index < 0) {
			return AddTime;
		}
		return AddTime.substring(0, index);

	}
	
	/**
	 * 是否过期
	 */
	public boolean isOverdue() {
		// EndTime is parsed by CalendarUtils.fromString. An end time equal to the current
		// millisecond does not count as overdue, because the comparison is strict.
		long endtime = CalendarUtils.fromString(EndTime).getTimeInMillis();
		return (endtime < System.currentTimeMillis());
	}

	@Override
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
		ActivityID = EnDeCodeUtils.urlDecode(ActivityID);
		CouponCode = EnDeCodeUtils.urlDecode(CouponCode);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		IconUrl = EnDeCodeUtils.urlDecode(IconUrl);
		StartTime = EnDeCodeUtils.urlDecode(StartTime);
		EndTime = EnDeCodeUtils.urlDecode(EndTime);
		AddTime = EnDeCodeUtils.urlDecode(AddTime);
		Status = EnDeCodeUtils.urlDecode(Status);
		Title = EnDeCodeUtils.urlDecode(Title);
		Summary = EnDeCodeUtils.urlDecode(Summary);
		Type = EnDeCodeUtils.urlDecode(Type);
		PrizeType = EnDeCodeUtils.urlDecode(PrizeType);
	}
	
	
}
