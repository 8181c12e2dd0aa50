/*
 * One purchased product line: ID, image, quantity, name and price. Only image and name are
 * URL-decoded.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class Record extends CommonData {
	public int ProductID;
	public String ProductImg;
	public int BuyNum;
	public String ProductName;
	public double Price;
	
	@Override
	public void urlDecode() {
		ProductImg = EnDeCodeUtils.urlDecode(ProductImg);
		ProductName = EnDeCodeUtils.urlDecode(ProductName);
	}
}
