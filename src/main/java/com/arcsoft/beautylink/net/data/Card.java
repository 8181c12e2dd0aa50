/*
 * Member card record with code, type, score, member number and interest description. urlDecode
 * decodes the four strings; Score stays text rather than a number.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class Card extends CommonData {
	public String CardCode;
	public String CardType;
	public String Score;
	public int MemberID;
	public String InterestDes;

	@Override
	public void urlDecode() {
		CardCode = EnDeCodeUtils.urlDecode(CardCode);
		CardType = EnDeCodeUtils.urlDecode(CardType);
		Score = EnDeCodeUtils.urlDecode(Score);
		InterestDes = EnDeCodeUtils.urlDecode(InterestDes);
	}
}
