package com.arcsoft.beautylink.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.beautylink.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A refreshable view with a header above it (layout pull_to_refresh_header) that is hidden until
 * the view, scrolled to its top, is pulled down. Pulled further than the header's height and let
 * go, it refreshes: the header stays shown with its progress and OnRefreshListener.onRefresh is
 * called. onRefreshComplete hides the header again and notes the time of the refresh, shown in
 * the header from then on.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static interface OnRefreshListener {
        void onRefresh();
    }

    public static interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** the header moves this many times slower than the finger */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    private static final int STATE_PULL_TO_REFRESH = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private T mRefreshableView;

    private View mHeader;
    private TextView mHeaderText;
    private TextView mHeaderTime;
    private View mHeaderProgress;
    private ImageView mHeaderImage;
    private int mHeaderHeight;

    private int mState = STATE_PULL_TO_REFRESH;
    private int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mIsBeingDragged;

    private OnRefreshListener mOnRefreshListener;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The header is inflated with this as its parent but not attached, so the layout params
        // from the XML are kept. measureView reads them.
        mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
        mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_time);
        mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
        mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
        mHeaderImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
        // no refresh has completed yet, so there is no time to show; its room is kept, so the
        // header keeps the height measured below once the time shows
        mHeaderTime.setVisibility(View.INVISIBLE);
        resetHeaderViews();
        addView(mHeader);

        mRefreshableView = createRefreshableView(context);
        // Its height is 0 with weight 1, so the refreshable view takes whatever height the header
        // leaves.
        addView(mRefreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        // The header sits above the top edge; scrolling this layout up by its height shows it.
        measureView(mHeader);
        mHeaderHeight = mHeader.getMeasuredHeight();
        // The negative top padding puts the header above the top edge. A scrollY of -mHeaderHeight
        // shows it whole, and 0 hides it.
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Called once from the constructor, before the subclass's own fields are set.
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * Whether the refreshable view shows its very top, so a pull down may begin.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Shows the header refreshing without calling the listener (the caller loads by itself).
     * Nothing changes while it already refreshes.
     */
    public final void setRefreshing() {
        if (mState != STATE_REFRESHING) {
            setRefreshingInternal();
        }
    }

    /**
     * Ends the refresh, if one is running: the header shows the time of this refresh and hides.
     */
    public void onRefreshComplete() {
        if (mState == STATE_REFRESHING) {
            // The time uses the default locale, for example "03-14 09:05".
            String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
            mHeaderTime.setText(getContext().getString(R.string.refreshing_time, time));
            mHeaderTime.setVisibility(View.VISIBLE);

            mState = STATE_PULL_TO_REFRESH;
            resetHeaderViews();
            smoothScrollTo(0);
        }
    }

    private void setRefreshingInternal() {
        mState = STATE_REFRESHING;
        mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
        // The arrow's running rotation is stopped before the arrow is hidden, so it does not keep
        // turning out of sight.
        mHeaderImage.animate().cancel();
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
        smoothScrollTo(-mHeaderHeight);
    }

    private void resetHeaderViews() {
        mHeaderText.setText(R.string.pull_to_refresh_pull_label);
        mHeaderImage.animate().cancel();
        mHeaderImage.setRotation(0);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    private void smoothScrollTo(int y) {
        // Any running scroll is stopped first, so two animations never move the layout at once.
        // This also happens when no new animation follows.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // This runs before any layout, so no parent size is known. A fixed height in the layout is
        // used exactly; otherwise the header takes the height its content needs.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int heightSpec = p.height > 0
                ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Moves the header with the finger and switches its label between "pull" and "release" as
     * the pull passes the header's height.
     */
    private void pullEvent() {
        // Only downward travel counts, and it is halved. A finger 150 px below the start gives
        // scrollY -75. Moving back above the start gives 0, so the layout never scrolls past its
        // rest position.
        int newScrollY = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        scrollTo(0, newScrollY);

        // With a 100 px header, the label flips once the finger is more than 200 px down, because
        // of FRICTION.
        if (mState == STATE_PULL_TO_REFRESH && -newScrollY > mHeaderHeight) {
            mState = STATE_RELEASE_TO_REFRESH;
            mHeaderText.setText(R.string.pull_to_refresh_release_label);
            mHeaderImage.animate().rotation(180).setDuration(SCROLL_DURATION);
        } else if (mState == STATE_RELEASE_TO_REFRESH && -newScrollY <= mHeaderHeight) {
            mState = STATE_PULL_TO_REFRESH;
            mHeaderText.setText(R.string.pull_to_refresh_pull_label);
            mHeaderImage.animate().rotation(0).setDuration(SCROLL_DURATION);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        // An up or cancel ends any drag, and the gesture is not taken from the child.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has begun, every further move is intercepted. The child gets a cancel, and
        // the moves come to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // no new pull starts while a refresh runs; the view scrolls as usual then
                if (mState != STATE_REFRESHING && isReadyForPull()) {
                    final float dy = ev.getY() - mLastMotionY;
                    final float dx = Math.abs(ev.getX() - mLastMotionX);
                    // Only a downward move past the touch slop that is more vertical than
                    // horizontal starts a pull. Upward and sideways moves stay with the child.
                    if (dy > mTouchSlop && dy > dx) {
                        // The start is reset to the point where the slop was passed, so the header
                        // begins at 0 instead of jumping by the slop.
                        mInitialMotionY = mLastMotionY = ev.getY();
                        mIsBeingDragged = true;
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // A down that no child took is not taken here either. A pull only begins through
            // onInterceptTouchEvent.
            case MotionEvent.ACTION_DOWN:
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Without a listener, a release past the header's height just hides the header
                    // again.
                    if (mState == STATE_RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setRefreshingInternal();
                        mOnRefreshListener.onRefresh();
                    } else if (mState == STATE_REFRESHING) {
                        smoothScrollTo(-mHeaderHeight);
                    } else {
                        mState = STATE_PULL_TO_REFRESH;
                        resetHeaderViews();
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

}
