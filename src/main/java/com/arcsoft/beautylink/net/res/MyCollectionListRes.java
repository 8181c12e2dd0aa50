package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Collection;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

/**
 * 获取收藏列表
 */
public class MyCollectionListRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "CollectionList": [
     {
         "CollectionID": "收藏ID",
         "ProductID": "产品ID",
         "Title": "标题",
         "Price": "单价",
         "Discount": "价格优惠",
         "Img": "图片地址",
         "StoreID": "专柜ID",
         "StoreName": "专柜名称",
         "CategoryID": 品牌ID,
         "BrandName": "品牌",
         "IsColored": "是否有色 0-否；1-是；"
     }
 ]
     }
     */

    public List<Collection> CollectionList;

    @Override
    public void urlDecode() {
        // Each collection entry is decoded in place; the list reference is not replaced.
        EnDeCodeUtils.urlDecodeList(CollectionList);
    }

    @Override
    public boolean isValid() {
        // A missing CollectionList makes the response invalid, while an empty list means no
        // collections and is accepted.
        return super.isValid() && CollectionList != null;
    }
}
