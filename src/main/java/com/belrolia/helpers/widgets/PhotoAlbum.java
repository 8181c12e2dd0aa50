package com.belrolia.helpers.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager of ImageViewer pages. A horizontal drag pans the current page's zoomed image while it can
 * still move that way, and turns the page otherwise; two fingers always zoom (the viewer keeps
 * the gesture). The subclass tells which viewer belongs to which page.
 */
public abstract class PhotoAlbum extends ViewPager {

    public PhotoAlbum(Context context) {
        super(context);
    }

    /**
     * Whether iv, one of the pager's descendants, shows the page at position.
     */
    protected abstract boolean isImageViewerInPosition(ImageViewer iv, int position);

    private ImageViewer findImageViewer(ViewGroup group, int position) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageViewer) {
                if (isImageViewerInPosition((ImageViewer) child, position)) {
                    return (ImageViewer) child;
                }
            } else if (child instanceof ViewGroup) {
                ImageViewer iv = findImageViewer((ViewGroup) child, position);
                if (iv != null) {
                    return iv;
                }
            }
        }
        return null;
    }

    /**
     * Called by the pager before it starts a drag; true leaves the drag to the current image.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The pager keeps neighbouring pages as children too, so only the viewer for the current
        // item is asked.
        ImageViewer iv = findImageViewer(this, getCurrentItem());
        if (iv != null) {
            // The pager passes a positive dx when the finger moves right, which needs image beyond
            // the left edge: direction -1.
            return iv.canScrollHorizontally(-dx);
        }
        // Without a viewer on the current page the pager's own test applies.
        return super.canScroll(v, checkV, dx, x, y);
    }

}
