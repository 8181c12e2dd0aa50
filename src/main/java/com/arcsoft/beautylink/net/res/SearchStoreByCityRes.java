package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Store;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

/**
 * 根据所在城市搜索专柜列表
 */
public class SearchStoreByCityRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "List": [
     {
         "StoreID": "专柜ID",
         "BrandID": 品牌ID,
         "BrandName": "品牌名称",
         "BrandImageUrl": "品牌Logo",
         "CityID": "地州ID",
         "CityName": "地州名称",
         "CityPinyin": "城市拼音",
         "StoreName": "专柜名称",
         "Area": 面积,
         "Address": "专柜地址",
         "Latitude": "纬度",
         "Longitude": "经度",
         "GotoStore": "到店展示是否启用 0-停用；1-启用，",
         "OpenCard": "开通会员卡是否启用 0-停用；1-启用，",
         "MessageSubmit": "提交私信是否启用 0-停用；1-启用，",
         "Counters": "专柜样式是否启用 0-停用；1-启用，",
         "GotoStoreDiscount": "到店展示优惠（元）",
         "CanRating": "是否可以提交评价 0-否；1-是；（注：如果是True，则可评价）"
     }
 ]
     }
     */

    public List<Store> List;

    @Override
    public void urlDecode() {
        // Each store entry is decoded in place inside the existing list.
        EnDeCodeUtils.urlDecodeList(List);
    }

    @Override
    public boolean isValid() {
        // The response is invalid without List; an empty list means no stores in that city.
        return super.isValid() && List != null;
    }
}
