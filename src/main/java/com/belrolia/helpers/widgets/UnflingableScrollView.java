/*
 * A ScrollView whose fling is overridden to do nothing, so lifting a finger after a swipe starts
 * no momentum scroll.
 */
package com.belrolia.helpers.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class UnflingableScrollView extends ScrollView {

    public UnflingableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UnflingableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnflingableScrollView(Context context) {
        super(context);
    }

    /**
     * The empty body drops velocityY.
     */
    @Override
    public void fling(int velocityY) {
        /* DO NOTHING */
    }

}
