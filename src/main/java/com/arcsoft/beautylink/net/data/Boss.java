/*
 * Wraps a single boss ID. It keeps only the part before the first space and URL-decodes it on
 * request.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class Boss extends CommonData {
	public String BossID;

	public Boss(String bossID) {
		BossID = bossID;
		// For an input "abc 12" only "abc" is kept; a null argument throws NullPointerException at
		// contains.
		if (BossID.contains(" ")) {
			int offset = BossID.indexOf(' ');
			BossID = BossID.substring(0, offset);
		}
		
	}
	
	public void urlDecode() {
		BossID = EnDeCodeUtils.urlDecode(BossID);
	}
}
