package com.arcsoft.beautylink.net.res;

/**
 * 互动登记表格
 * 说明：如果参数Source为1，代表专柜登记，为该客户添加订单信息，投诉参数为True；
 */
public class InteractiveOrderRes extends CommonRes {
}
