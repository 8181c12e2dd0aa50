/*
 * Nearby activity response that holds an InfoItem list under the base 200 check.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.InfoItem;

import java.util.List;

public class GetNearActivitiesRes extends CommonRes {
    public List<InfoItem> List;

}
