package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

/**
 * 提问
 */
public class Question extends CommonData {

	public int QuestionID;	//id
	/*
          "Age": "30~34岁",
          "Skin": "混合性皮肤",
          "Content": "敏感肌肤需要注意什么",
	 */
	public String UserName;	//姓名
	public String PhotoUrl;  //头像
	public String Age;	//年龄
	public String Skin; //皮肤
	public String Content;  //内容

	/**
	 * QuestionID is an int and is not decoded; all the text fields are.
	 */
	@Override
	public void urlDecode() {
		UserName = EnDeCodeUtils.urlDecode(UserName);
		PhotoUrl = EnDeCodeUtils.urlDecode(PhotoUrl);
		Age = EnDeCodeUtils.urlDecode(Age);
		Skin = EnDeCodeUtils.urlDecode(Skin);
		Content = EnDeCodeUtils.urlDecode(Content);
	}
}
