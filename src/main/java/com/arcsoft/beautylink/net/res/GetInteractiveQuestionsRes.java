/*
 * Response with FAQ and question lists; both are decoded in bulk, but only FAQList must be
 * non-null for validity.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.FAQ;
import com.arcsoft.beautylink.net.data.Question;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

public class GetInteractiveQuestionsRes extends CommonRes {
    public List<FAQ> FAQList;

    /**
     * May stay null in a valid response, since isValid checks only FAQList.
     */
    public List<Question> QustionList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(FAQList);
        EnDeCodeUtils.urlDecodeList(QustionList);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && FAQList != null;
    }
}
