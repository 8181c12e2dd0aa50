package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.SearchStore;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

/**
 * 根据品牌搜索所有专柜
 */
public class SearchStoreListRes extends CommonRes {

    /**
     *
     {
         "Result": 1,
         "Message": "",
         "StoreList": [
     {
         "CompanyID": "品牌ID",
         "CompanyName": "品牌名称",
         "CompanyLogo": "品牌Logo",
         "City": "城市",
         "Area": "面积",
         "Address": "地址",
         "Latitude": "纬度",
         "Longitude": "经度"
     }
 ]
     }
     */

    public List<SearchStore> StoreList;

    /**
     * There is no isValid override here, so a null StoreList can reach callers on a valid
     * response.
     */
    @Override
    public void urlDecode() {
        // Each store entry is decoded in place inside the existing list.
        EnDeCodeUtils.urlDecodeList(StoreList);
    }
}
