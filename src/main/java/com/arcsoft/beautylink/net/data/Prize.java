/*
 * Prize or coupon entry whose EndTime drives two checks. isExpired holds once the end has passed,
 * and willExpire holds while the end is still ahead but under a week away. urlDecode decodes all
 * thirteen string fields.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.CalendarUtils;
import com.belrolia.helpers.utils.EnDeCodeUtils;

public class Prize extends CommonData {
	public String CouponCode;
	public String ActivityID;
	public String StartTime;
	public String EndTime;
	public String AddTime;
	public String BossID;
	public String Status;
	public String Title;
	public String Summary;
	public String CompanyName;
	public String Type;
	public String PrizeType;
	public String IconUrl;

	public boolean isExpired() {
		long endTime = CalendarUtils.fromString(EndTime).getTimeInMillis();
		return (endTime < System.currentTimeMillis());
	}
	
	public boolean willExpire() {
		long endTime = CalendarUtils.fromString(EndTime).getTimeInMillis();
		long now = System.currentTimeMillis();
		// The window is 1000*60*60*24*7 = 604,800,000 ms, seven days. An end 3 days ahead gives
		// true, while 8 days ahead or already past gives false. The two checks therefore never
		// both hold, and both are false when the end equals now.
		return (now < endTime) && ((endTime - now) < (1000L * 60 * 60 * 24 * 7));
	}
	
	@Override
	public void urlDecode() {
		ActivityID = EnDeCodeUtils.urlDecode(ActivityID);
		BossID = EnDeCodeUtils.urlDecode(BossID);
		CompanyName = EnDeCodeUtils.urlDecode(CompanyName);
		CouponCode = EnDeCodeUtils.urlDecode(CouponCode);
		IconUrl = EnDeCodeUtils.urlDecode(IconUrl);
		StartTime = EnDeCodeUtils.urlDecode(StartTime);
		EndTime = EnDeCodeUtils.urlDecode(EndTime);
		AddTime = EnDeCodeUtils.urlDecode(AddTime);
		Title = EnDeCodeUtils.urlDecode(Title);
		Status = EnDeCodeUtils.urlDecode(Status);
		Summary = EnDeCodeUtils.urlDecode(Summary);
		Type = EnDeCodeUtils.urlDecode(Type);
		PrizeType = EnDeCodeUtils.urlDecode(PrizeType);
		
	}

	
}
