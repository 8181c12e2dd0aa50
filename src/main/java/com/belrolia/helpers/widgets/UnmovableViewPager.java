package com.belrolia.helpers.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager the user cannot swipe; pages change only through setCurrentItem.
 */
public class UnmovableViewPager extends ViewPager {

    /**
     * Returning false from both touch methods leaves every touch unconsumed, so it goes back up to
     * the parent views.
     */
    public UnmovableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnmovableViewPager(Context context) {
        super(context);
    }

    /**
     * Never takes touches from the pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children still get every touch, because the pager never intercepts.
        return false;
    }

    /**
     * Drags do not move the pages.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

}
