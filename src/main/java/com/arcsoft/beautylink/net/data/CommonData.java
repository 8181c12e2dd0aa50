/*
 * Base for these data classes: a no-op urlDecode that subclasses override, plus Serializable.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.io.Serializable;

public class CommonData implements EnDeCodeUtils.URLDecodeAble, Serializable {
	@Override
	public  void urlDecode() {
	}
}
