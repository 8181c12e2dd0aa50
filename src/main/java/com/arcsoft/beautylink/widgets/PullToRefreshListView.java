package com.arcsoft.beautylink.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.beautylink.R;

/**
 * Pull-to-refresh ListView. Besides the refresh header it has a "loading more" footer at the end
 * of the list, shown by setLoadingMore while a further page loads, and it tells when the list is
 * scrolled to its last item.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    /** the footer's content; the footer itself stays in the list, empty while this is GONE */
    private View mFooterContent;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        FrameLayout footer = new FrameLayout(context);
        // The footer reuses the header's layout, showing only its label and its progress.
        mFooterContent = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, footer, false);
        ((TextView) mFooterContent.findViewById(R.id.pull_to_refresh_text)).setText(R.string.pull_to_refresh_loading_label);
        mFooterContent.findViewById(R.id.pull_to_refresh_time).setVisibility(View.GONE);
        mFooterContent.findViewById(R.id.pull_to_refresh_image).setVisibility(View.GONE);
        mFooterContent.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.VISIBLE);
        mFooterContent.setVisibility(View.GONE);
        footer.addView(mFooterContent);
        // The footer is not selectable. It stays in the list for good, so the footer count used in
        // onScroll never changes.
        getRefreshableView().addFooterView(footer, null, false);

        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView lv = getRefreshableView();
        // An empty list counts as scrolled to its top.
        if (lv.getChildCount() == 0) {
            return true;
        }
        // Position 0 is not enough. The first child must also sit no higher than the top padding,
        // or the list is still partly scrolled.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    /**
     * Called each time the list comes to show its last item (not again while it stays shown).
     * An empty list has no last item.
     */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * Shows the "loading more" footer until onRefreshComplete.
     */
    public void setLoadingMore() {
        mFooterContent.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the "loading more" footer.
     */
    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListView lv = getRefreshableView();
        // Header and footer views are not items. A list holding only them has no last item.
        boolean hasItems = lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        boolean lastItemVisible = hasItems && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - lv.getFooterViewsCount();
        if (lastItemVisible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        // The state is remembered so the listener fires only when the last item comes into view.
        mLastItemVisible = lastItemVisible;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
