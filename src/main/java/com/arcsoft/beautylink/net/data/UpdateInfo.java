/*
 * Carries update details; urlDecode decodes Version, Size, MD5, Url and every Desc entry in place.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class UpdateInfo extends CommonData {
	public String Version;
	public List<String> Desc;
	public String Size;
	public String MD5;
	public String Url;

	@Override
	public void urlDecode() {
		Version = EnDeCodeUtils.urlDecode(Version);
		Size = EnDeCodeUtils.urlDecode(Size);
		MD5 = EnDeCodeUtils.urlDecode(MD5);
		Url = EnDeCodeUtils.urlDecode(Url);
		// A null Desc is skipped; otherwise each entry is overwritten through set, so the list
		// must support set.
		if (Desc != null) {
			for (int i = 0; i < Desc.size(); i++) {
				Desc.set(i, EnDeCodeUtils.urlDecode(Desc.get(i)));
			}
		}
	}
}
