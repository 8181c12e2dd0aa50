/*
 * One order with date, bill code, totals, coupon payment and its product Records. urlDecode
 * decodes the two strings and passes Records to EnDeCodeUtils.urlDecodeList.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class Order extends CommonData {
	public String OrderDate;
	public List<Record> Records;
	public double TotalPrice;
	public double CouponsPay;
	public String BillCode;
	
	@Override
	public void urlDecode() {
		this.OrderDate = EnDeCodeUtils.urlDecode(OrderDate);
		this.BillCode = EnDeCodeUtils.urlDecode(BillCode);
		EnDeCodeUtils.urlDecodeList(Records);
	}
}
