/*
 * Carries reply Content for a BossID together with location strings.
 */
package com.arcsoft.beautylink.net.req;

import com.belrolia.helpers.utils.EnDeCodeUtils;

public class PrivateLetterReplayReq extends CommonReq {
	public String OAuthToken;
	public int CustomerID;
	public String Content;
	public String BossID;

	public String Longitude;
	public String Latitude;
	public String City;
	public String Province;

	/**
	 * Only Content is encoded; BossID and the location strings go out unchanged. A second call
	 * encodes the already encoded text again.
	 */
	@Override
	public void urlEncode() {
		Content = EnDeCodeUtils.urlEncode(Content);
	}
}
