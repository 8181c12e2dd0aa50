/*
 * Draws a vertical list of adapter texts centred on the current item and turns drags and flings
 * into item changes. Touches go through a GestureDetector: onScroll moves the items directly
 * through doScroll, and onFling starts a Scroller whose steps mScrollRunnable feeds to doScroll.
 * When a drag ends or a fling stops, justify runs a short scroll onto the nearest row. Apart from
 * the overshoot past the ends, doScroll keeps mScrollingOffset within one row of rest by stepping
 * mCurrentItem once per whole row, so drawing needs only the current item and the offset. Scroll
 * listeners hear once of the start and once of the end of each gesture.
 */
package com.arcsoft.beautylink.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.arcsoft.beautylink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items; the item in the middle row, under the wheel_val bar, is the
 * current one. The user drags or flings it, and it always comes to rest on an item.
 */
public class WheelView extends View {

    /** rows shown when the height is not given */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Text size and row padding are turned into pixels in init, so the row height follows screen
     * density and font scale.
     */
    private static final float TEXT_SIZE_SP = 18;
    /** extra height of a row beyond the text, in dp */
    private static final float ITEM_PADDING_DP = 16;
    /**
     * ARGB colours: grey for the other rows, near black for the current row.
     */
    private static final int ITEM_TEXT_COLOR = 0xFF888888;
    private static final int VALUE_TEXT_COLOR = 0xFF222222;
    /**
     * Duration in milliseconds of each settling scroll started by justify.
     */
    private static final int SCROLLING_DURATION = 400;
    /** a scroll closer than this to its end (pixels) counts as done */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    /**
     * null until setAdapter. Measuring, drawing and touch check for it; the scroll methods use it
     * unchecked and are reached only through touch once items exist.
     */
    private WheelAdapter mAdapter;
    /**
     * Index of the row drawn in the middle; changed by setCurrentItem and by doScroll as rows pass
     * the centre.
     */
    private int mCurrentItem;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height in pixels: the font's top-to-bottom span plus 16dp. It is the unit of every
     * offset and scroller position.
     */
    private int mItemHeight;
    private Drawable mCenterDrawable;

    /** how far the items are moved from rest, in pixels; positive is down */
    private int mScrollingOffset;
    /**
     * True from the first drag or fling until finishScrolling, so each gesture calls the started
     * and finished listeners once.
     */
    private boolean mIsScrollingPerformed;
    /**
     * True while the scroller runs a settling scroll from justify rather than a fling; it tells
     * mScrollRunnable to finish instead of justifying again when the scroller stops.
     */
    private boolean mIsJustifying;
    private GestureDetector mGestureDetector;
    private Scroller mScroller;
    /**
     * Last scroller y seen; each runnable step scrolls by its difference to the new y. It is set
     * to the fling's start position, or to 0 for a settle.
     */
    private int mLastScrollY;

    /**
     * Called in the order added.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor ends in init, so the paint, row height and scroller exist whichever
        // one inflation uses.
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        // Centre alignment makes the x given to drawText the middle of the text, so onDraw passes
        // the horizontal centre of the content.
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The row height is fixed here from the font, so text sizes set later on the paint would
        // not resize rows.
        mItemHeight = (int) (fm.bottom - fm.top + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ITEM_PADDING_DP, getResources().getDisplayMetrics()));

        // The background draws the wheel frame; the wheel_val bar is drawn over the text in
        // onDraw.
        setBackgroundResource(R.drawable.wheel_bar);
        mCenterDrawable = getResources().getDrawable(R.drawable.wheel_val);

        mGestureDetector = new GestureDetector(context, mGestureListener);
        // With long press enabled, the detector stops reporting scrolls once a touch has been held
        // still long enough.
        mGestureDetector.setIsLongpressEnabled(false);
        mScroller = new Scroller(context);
    }

    /**
     * The current item index is kept; set it afterwards.
     */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScrollingOffset = 0;
        // The layout is requested again because the measured width depends on the widest text of
        // the adapter.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Indexes outside the adapter are ignored. A change is told to the changing listeners.
     */
    public void setCurrentItem(int index) {
        // With no adapter or an index out of range nothing changes and no listener is called.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
            return;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Reset so a new item set from code is drawn at rest; when doScroll calls this it
            // overwrites the offset again right after.
            mScrollingOffset = 0;
            // Listeners run before invalidate, and during a scroll before doScroll recomputes the
            // offset.
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, mCurrentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest text rounded up, plus one row height of margin, plus padding: a
        // widest text of 120px, rows of 64px and no padding give 184.
        int textWidth = 0;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItemsCount(); i++) {
                String text = mAdapter.getItem(i);
                if (text != null) {
                    textWidth = Math.max(textWidth, (int) Math.ceil(mPaint.measureText(text)));
                }
            }
        }
        int width = textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        // Height is five rows plus padding; resolveSize lets an exact or smaller size from the
        // parent win.
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the content area; the current row and the bar are centred on it.
        int centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;

        if (mAdapter != null) {
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
            // Rows drawn on each side: half the rows that fit, plus one for the row scrolling in.
            // A height of 320 and rows of 64 give 5/2+1 = 3, so items current-3 to current+3 are
            // drawn.
            int half = getHeight() / mItemHeight / 2 + 1;
            for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
                // Indexes before 0 or past the end give null from the adapter and are skipped,
                // leaving blank rows at the ends.
                String text = mAdapter.getItem(i);
                if (text == null) {
                    continue;
                }
                // Row i sits (i - current) rows from the centre, shifted by the scroll offset.
                float itemCenterY = centerY + (i - mCurrentItem) * mItemHeight + mScrollingOffset;
                mPaint.setColor(i == mCurrentItem ? VALUE_TEXT_COLOR : ITEM_TEXT_COLOR);
                // Subtracting half of ascent plus descent centres the glyphs vertically on
                // itemCenterY.
                canvas.drawText(text, x, itemCenterY - (fm.ascent + fm.descent) / 2, mPaint);
            }
        }

        // The bar spans the full width and one row height around the centre, drawn after the text
        // so it lies on top.
        mCenterDrawable.setBounds(0, centerY - mItemHeight / 2, getWidth(), centerY + mItemHeight / 2);
        mCenterDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even with nothing to scroll, so they do not reach views behind.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return true;
        }
        // Asked on each down, so a scrolling parent does not take over the vertical drag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // a scrolling parent must not take the drag
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getActionMasked();
        // The detector handles down, drag and fling; an UP or CANCEL it did not handle (no fling)
        // ends a drag by settling onto a row.
        if (!mGestureDetector.onTouchEvent(event)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during a fling or settle stops it where it is; the offset stays, and the
            // next justify settles from there.
            if (mIsScrollingPerformed) {
                mScroller.forceFinished(true);
                removeCallbacks(mScrollRunnable);
                mIsJustifying = false;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous position minus the current one, so it is negated: dragging
            // down gives a positive delta and moves the items down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            // the scroller's y grows towards the last item
            mLastScrollY = mCurrentItem * mItemHeight - mScrollingOffset;
            int maxY = (mAdapter.getItemsCount() - 1) * mItemHeight;
            // The velocity is halved and negated to match that direction; y is bounded by 0 and
            // the last item's position, so a fling stops at either end.
            mScroller.fling(0, mLastScrollY, 0, (int) -velocityY / 2, 0, 0, 0, maxY);
            // Not a settle: when the fling stops, the runnable calls justify.
            mIsJustifying = false;
            post(mScrollRunnable);
            return true;
        }
    };

    /**
     * One step of a fling or of the settling onto an item.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Brings the scroller's position up to the current time before it is read.
            mScroller.computeScrollOffset();
            int currY = mScroller.getCurrY();
            // Old minus new y: y grows toward later items while the offset grows toward earlier
            // ones, hence the sign.
            int delta = mLastScrollY - currY;
            mLastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Within a pixel of the end counts as done, so the loop does not wait for a last
            // sub-pixel step.
            if (Math.abs(currY - mScroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                mScroller.forceFinished(true);
            }
            // While running, the next step comes at the next animation frame; a finished settle
            // ends the gesture, and a finished fling still has to settle onto a row.
            if (!mScroller.isFinished()) {
                postOnAnimation(this);
            } else if (mIsJustifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    private void startScrolling() {
        // Only the first call of a gesture notifies.
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener l : mScrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Cleared even when no scroll was performed, for example on a tap that justify finds
        // already at rest.
        mIsJustifying = false;
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener l : mScrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
        // Redraws once more so the final resting position is shown.
        invalidate();
    }

    /**
     * Moves the items by delta pixels; each whole row passed changes the current item, which
     * stops at the first and last item.
     */
    private void doScroll(int delta) {
        mScrollingOffset += delta;

        // Whole rows passed, truncated toward zero: an offset of 150 with rows of 64 gives 2, an
        // offset of -70 gives -1. A positive count selects earlier items.
        int count = mScrollingOffset / mItemHeight;
        int pos = mCurrentItem - count;
        int itemsCount = mAdapter.getItemsCount();
        // At the ends, count becomes the rows actually moved, so the leftover offset keeps the
        // overshoot. Current 1, offset 150, rows of 64: pos -1 becomes 0, count 1, and 86 is left.
        if (pos < 0) {
            count = mCurrentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = mCurrentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }

        // Saved because setCurrentItem resets mScrollingOffset to 0.
        int offset = mScrollingOffset;
        if (pos != mCurrentItem) {
            setCurrentItem(pos);
        }
        // past either end the items move at most half the view
        mScrollingOffset = Math.max(-getHeight() / 2, Math.min(offset - count * mItemHeight, getHeight() / 2));
        // Redraws even when the current item did not change, since the offset has moved.
        invalidate();
    }

    /**
     * Settles onto the nearest item: the next one when more than half a row was passed and there
     * is one.
     */
    private void justify() {
        // The settling scroll starts at y 0, so the runnable's deltas are measured from the
        // current offset.
        mLastScrollY = 0;
        int offset = mScrollingOffset;
        // A positive offset leans toward the previous item, a negative one toward the next;
        // hasNext says whether that neighbour exists.
        boolean hasNext = offset > 0 ? mCurrentItem > 0 : mCurrentItem < mAdapter.getItemsCount() - 1;
        // Past half a row the target becomes the neighbour. With rows of 64, an offset of 40 and a
        // previous item, 40 > 32 gives a target of -24; scrolling by +24 brings the offset to 64,
        // which doScroll turns into the previous item at rest.
        if (hasNext && Math.abs(offset) > mItemHeight / 2f) {
            offset += offset < 0 ? mItemHeight : -mItemHeight;
        }
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            // Scroller y goes from 0 to offset, and the runnable applies the negated steps, taking
            // mScrollingOffset to 0 or to a full row that doScroll turns into the neighbour.
            mScroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            mIsJustifying = true;
            post(mScrollRunnable);
        } else {
            // Already within a pixel of rest: the gesture ends at once.
            finishScrolling();
        }
    }

}
