/*
 * Shows a row of page indicator images, one per page, with the current page drawn using the
 * selected image and the rest using the normal image. init builds the images and stores both
 * resource ids, and setPageIndex then redraws each image from those stored ids.
 */
package com.belrolia.helpers.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageIndicator extends LinearLayout {

    private int mPageCount;
    private int mCurPageIndex;

    /** normal state image resource id */
    private int mResNormal;
    /** selected state image resource id */
    private int mResSelected;

    private ImageView[] mPageIndicators;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PageIndicator(Context context) {
        super(context);
    }

    /**
     * Builds pageCount equally wide ImageViews with the first one selected; for example, a
     * pageCount of 3 gives selected, normal, normal.
     */
    public void init(int pageCount, int resNormal, int resSelected) {
        if (pageCount <= 0) {
            throw new IllegalArgumentException("pageCount <= 0");
        }
        mPageCount = pageCount;
        mCurPageIndex = 0;

        mPageIndicators = new ImageView[mPageCount];

        for (int i = 0; i < mPageCount; ++i) {
            mPageIndicators[i] = new ImageView(getContext());

            if (i == mCurPageIndex) {
                mPageIndicators[i].setImageResource(resSelected);
            } else {
                mPageIndicators[i].setImageResource(resNormal);
            }

            mPageIndicators[i].setScaleType(ImageView.ScaleType.FIT_CENTER);

            // A zero width with weight 1 splits the layout's width evenly among the indicators,
            // and the height fills the parent.
            LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            ly.weight = 1;

            addView(mPageIndicators[i], ly);
        }

        mResNormal = resNormal;
        mResSelected = resSelected;
    }

    public void setPageIndex(int index) {
        // Indexes outside the range are ignored; before init the count is zero, so every index is
        // ignored.
        if (index < 0 || index >= mPageCount) {
            return;
        }

        mCurPageIndex = index;
        // Every image is reset, not only the old and new selections.
        for (int i = 0; i < mPageIndicators.length; i++) {
            mPageIndicators[i].setImageResource(i == mCurPageIndex ? mResSelected : mResNormal);
        }
    }

}
