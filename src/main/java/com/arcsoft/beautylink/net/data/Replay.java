/*
 * One answer entry with who replied, the replier's name, photo, age band, skin type, content and
 * date. urlDecode decodes all seven string fields, including ReplayID, which the sample shows as a
 * number but is held as a String.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

/**
 * 回答
 */
public class Replay extends CommonData {
	public String ReplayID;
	/*
	 * 
"ReplayID": 50,
"ReplayWho": 1,
"Age": "30~34岁", 
"Skin": "混合性皮肤", 
"Content": "爽肤水还是用果蔬清洁棒!", 
"Date": "06月月20日 16:31",
	 */
	public int ReplayWho;
	public String Name;
	public String PhotoUrl;
	public String Age;
	public String Skin;
	public String Content;
	public String Date;

	
	@Override
	public void urlDecode() {
		ReplayID = EnDeCodeUtils.urlDecode(ReplayID);
		Name = EnDeCodeUtils.urlDecode(Name);
		PhotoUrl = EnDeCodeUtils.urlDecode(PhotoUrl);
		Age = EnDeCodeUtils.urlDecode(Age);
		Skin = EnDeCodeUtils.urlDecode(Skin);
		Content = EnDeCodeUtils.urlDecode(Content);
		Date = EnDeCodeUtils.urlDecode(Date);
	}
}
