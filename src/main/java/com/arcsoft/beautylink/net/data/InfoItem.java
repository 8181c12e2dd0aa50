/*
 * An info list item with title, cover image, summary, several date strings, a message type and an
 * optional list of ChildInfoItem. urlDecode decodes the strings and passes ChildList to
 * EnDeCodeUtils.urlDecodeList.
 */
package com.arcsoft.beautylink.net.data;

import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class InfoItem extends CommonData {
	public int TitleID;
	public String Title;
	public String CoverImg;
	public String Summary;	// 行业资讯text
	public String Date;
	public String StartDate;
	public String EndDate;
	public String CurrentDate;
	/**
	 * 行业资讯列表信息类型: 1:文章,2:活动
	 */
	public int MessageType;
	
	public List<ChildInfoItem> ChildList;
	
	@Override
	public void urlDecode() {
		Title = EnDeCodeUtils.urlDecode(Title);
		CoverImg = EnDeCodeUtils.urlDecode(CoverImg);
		Summary = EnDeCodeUtils.urlDecode(Summary);
		Date = EnDeCodeUtils.urlDecode(Date);
		StartDate = EnDeCodeUtils.urlDecode(StartDate);
		EndDate = EnDeCodeUtils.urlDecode(EndDate);
		CurrentDate = EnDeCodeUtils.urlDecode(CurrentDate);
		EnDeCodeUtils.urlDecodeList(ChildList);
	}
	
	public boolean hasChild() {
		// Returns false when ChildList is null or empty. The null check comes first, so size() is
		// never called on null.
		return ((ChildList!=null) && (ChildList.size() > 0));
	}
}
