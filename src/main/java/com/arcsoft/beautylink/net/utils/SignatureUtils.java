package com.arcsoft.beautylink.net.utils;

import android.util.Base64;

import com.belrolia.helpers.java.StringComparator;
import com.belrolia.helpers.utils.Algorithms;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtils {
	
	/**
	 * 生成签名
	 * @param param 请求参数
	 * @param appSecret 应用密钥
	 * @param encodeCount 编码次数
	 * @return 签名，失败时返回null
	 */
	public static String getSignature(String param, String appSecret, int encodeCount){
		try {
			// Drops everything up to and including the first '?'. With no '?', indexOf gives -1,
			// so the whole string is kept.
			param = param.substring(param.indexOf('?')+1);
			String[] paras = param.split("&");
			//按字典序排列
			Algorithms.quickSort(paras, new StringComparator());
			String paramStr = "";
			
			//拼接参数
			for(int i=0; i<paras.length; i++){
				if(i>0)
					paramStr +="&";
				paramStr += paras[i];
			}
			
			paramStr = URLEncoder.encode(paramStr,"UTF-8");
			//生成签名
			byte[] keyBytes = (appSecret+"&").getBytes();
			SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

			// 获取HMAC算法的实例，并用密钥初始化
			Mac mac = Mac.getInstance(signingKey.getAlgorithm());
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(paramStr.getBytes());
			
			//指定编码方式
			String result = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
			
			//对签名进行url编码
			result = URLEncoder.encode(result,"UTF-8");
			
			// Any count other than 1 (0, 2, negative) gives the double-encoded form. For example,
			// '+' becomes %2B and then %252B.
			if (encodeCount!=1){
				//如果进行编码两次的话，要再进行一次urlEncode
				result = URLEncoder.encode(result,"UTF-8");

			}
			
			return result;
		} catch (Exception e) {
			// Any failure, including a null param or appSecret, gives null.
			return null;
		} 
	}
}
