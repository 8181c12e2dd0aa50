/*
 * Reply list response; its Replay entries are decoded in bulk, and validity needs Code 200 and a
 * non-null list.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Replay;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetInteractiveQuestionReplayRes extends CommonRes {
    public List<Replay> ReplayList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(ReplayList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && ReplayList != null;
    }
}
