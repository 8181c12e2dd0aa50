/*
 * Purchase record response with a price total and an order list; only the orders are decoded, and
 * a null list makes the response invalid.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Order;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class CustomerBuyRecordRes extends CommonRes {
    public double OrderSumPrice;
    public List<Order> Orders;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(Orders);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && Orders != null;
    }
}
