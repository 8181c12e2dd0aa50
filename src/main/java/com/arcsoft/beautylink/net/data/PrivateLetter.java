/*
 * A private message with sender details, content and optional child items, plus TimeStamp and
 * bSendFailed, which urlDecode leaves alone. Equality between letters depends on TimeStamp only.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class PrivateLetter extends CommonData {
	public int MessageID;
	public int TitleID;   //TitleID:消息id
	public String CategoryCode;
	public String BossID;
	public String Name;
	public String IconUrl;
	public String CoverImg;
	public String Title;
	public String Summary;
	public String Date; //添加信息时间
	public List<ChildInfoItem> ChildList;
	public int IsCustomerReply; //是否为用户发送
	public int MessageType; //私信类型
	public int CustomerID;
	
	public long  TimeStamp;
	public boolean bSendFailed;

	@Override
	public boolean equals(Object o) {
		// Two letters with the same TimeStamp are equal whatever their content, so List.contains,
		// indexOf and remove match on TimeStamp. A null or any other type gives false.
		if (o instanceof PrivateLetter) {
			PrivateLetter other = (PrivateLetter) o;
			return (other.TimeStamp == this.TimeStamp); 
		}
		return false;
	}
	
	@Override
	public void urlDecode() {
		Title = EnDeCodeUtils.urlDecode(Title);
		CategoryCode = EnDeCodeUtils.urlDecode(CategoryCode);
		Name = EnDeCodeUtils.urlDecode(Name);
		IconUrl = EnDeCodeUtils.urlDecode(IconUrl);
		CoverImg = EnDeCodeUtils.urlDecode(CoverImg);
		Summary = EnDeCodeUtils.urlDecode(Summary);
		Date = EnDeCodeUtils.urlDecode(Date);
		
		// Child items are decoded in place only when the list exists; BossID and the numeric
		// fields are not decoded.
		if (this.ChildList != null) {
			for(ChildInfoItem item : this.ChildList) {
				item.urlDecode();
			}
		}
	}
}
