package com.belrolia.helpers.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row (or column) of tab items, its children, with at most one selected. The selected item gets
 * View.setSelected(true), every other item false. Touches select the item under the finger, on
 * touch down, move and/or up as the flags say; the children themselves get no touches.
 */
public class TabLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        /** position is the item index (splitters not counted), item its view */
        void onItemSelected(int position, View item);
    }

    private OnItemSelectedListener mListener;

    /** when true the children alternate item, splitter, item..., so item i is child 2 * i */
    private boolean mContainSplitter;

    private boolean mInvokeSelectOnTouchDown = true;
    private boolean mInvokeSelectOnTouchMove;
    private boolean mInvokeSelectOnTouchUp;
    /** touch up selects only if the finger never moved this far from where it went down */
    private float mMaxMoveForTouchUp = Float.MAX_VALUE;

    /** when true, touching the already selected item fires the listener again */
    private boolean mForceInvokeSelection;

    private int mSelectedItem = -1;

    private float mDownX;
    private float mDownY;
    private boolean mMovedTooFar;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TabLayout(Context context) {
        super(context);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setContainSplitter(boolean containSplitter) {
        mContainSplitter = containSplitter;
    }

    public void setInvokeSelectOnTouchDown(boolean invoke) {
        mInvokeSelectOnTouchDown = invoke;
    }

    public void setInvokeSelectOnTouchMove(boolean invoke) {
        mInvokeSelectOnTouchMove = invoke;
    }

    public void setInvokeSelectOnTouchUp(boolean invoke) {
        setInvokeSelectOnTouchUp(invoke, Float.MAX_VALUE);
    }

    /**
     * Touch up selects only when the finger moved less than maxMovePx, so a scroll over the items
     * selects nothing.
     */
    public void setInvokeSelectOnTouchUp(boolean invoke, float maxMovePx) {
        mInvokeSelectOnTouchUp = invoke;
        mMaxMoveForTouchUp = maxMovePx;
    }

    public void setForceInvokeSelection(boolean force) {
        mForceInvokeSelection = force;
    }

    /**
     * Selects the item and fires the listener, if one is attached, when the selection changes.
     */
    public void setSelectedItem(int position) {
        setSelectedItem(position, false);
    }

    /**
     * As setSelectedItem(int); force fires the listener even if position is already selected.
     */
    public void setSelectedItem(int position, boolean force) {
        // Position -1 clears the selection without calling the listener.
        if (position == mSelectedItem && !force) {
            return;
        }
        mSelectedItem = position;
        // States are updated before the listener runs, so it sees the new selection.
        updateSelectedStates();

        if (mListener != null && position >= 0) {
            mListener.onItemSelected(position, getItem(position));
        }
    }

    /**
     * Leaves no item selected (-1); the listener is not called.
     */
    public void clearSelection() {
        mSelectedItem = -1;
        updateSelectedStates();
    }

    private int getItemCount() {
        int count = getChildCount();
        // Items and splitters alternate, so 5 children hold 3 items.
        return mContainSplitter ? (count + 1) / 2 : count;
    }

    private View getItem(int position) {
        return getChildAt(mContainSplitter ? position * 2 : position);
    }

    private void updateSelectedStates() {
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).setSelected(i == mSelectedItem);
        }
    }

    /**
     * Selects the enabled, visible item under (x, y); nothing happens elsewhere (e.g. on a
     * splitter).
     */
    private void selectItemAt(float x, float y) {
        for (int i = 0; i < getItemCount(); i++) {
            View item = getItem(i);
            if (item.getVisibility() == View.VISIBLE && item.isEnabled()
                    && x >= item.getLeft() && x < item.getRight()
                    && y >= item.getTop() && y < item.getBottom()) {
                // Touching the selected item does nothing unless forced invocation is on.
                setSelectedItem(i, mForceInvokeSelection);
                return;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch here keeps children from handling them; item selection depends only
        // on position.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMovedTooFar = false;
                if (mInvokeSelectOnTouchDown) {
                    selectItemAt(x, y);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Once set, the flag stays until the next down, so returning the finger does not
                // re-enable selection on up. The default of Float.MAX_VALUE is never reached.
                if (Math.hypot(x - mDownX, y - mDownY) >= mMaxMoveForTouchUp) {
                    mMovedTooFar = true;
                }
                if (mInvokeSelectOnTouchMove) {
                    selectItemAt(x, y);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (Math.hypot(x - mDownX, y - mDownY) >= mMaxMoveForTouchUp) {
                    mMovedTooFar = true;
                }
                if (mInvokeSelectOnTouchUp && !mMovedTooFar) {
                    selectItemAt(x, y);
                }
                break;
        }
        // Always true, so moves and the up reach this view after the down.
        return true;
    }

}
