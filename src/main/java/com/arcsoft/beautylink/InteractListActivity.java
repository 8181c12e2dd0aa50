/*
 * Shows a paged, pull-to-refresh list of interactive items for one category, whose code and title
 * come from the Intent. onCreate reads the extras and sets up the title bar and list, which shows
 * the cached first page and requests page 1 through loadItems. A reply arrives either at
 * onRequestOK, which replaces the list for page 1 or appends later pages, or at onRequestError,
 * which steps the page index back. The inner adapter reads mListInteractiveItem for every row and
 * opens InfoDetailActivity with FromInteract set.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.ChildInfoItem;
import com.arcsoft.beautylink.net.data.InfoItem;
import com.arcsoft.beautylink.net.req.GetInteractiveCategoryListReq;
import com.arcsoft.beautylink.net.res.GetInteractiveCategoryListRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.DateUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.widgets.PullToRefreshBase;
import com.arcsoft.beautylink.widgets.PullToRefreshListView;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import java.util.List;

public class InteractListActivity extends BaseActivity implements View.OnClickListener, RPCListener {

    /**
     * Page size sent with each request; it is also used to decide whether another page may exist.
     */
    private static final int PAGE_SIZE = 20;
    private List<InfoItem> mListInteractiveItem;
    /**
     * One-based index of the page last requested; loadItems sets it and onRequestError moves it
     * back.
     */
    private int mPageIndex = 1;
    private PullToRefreshListView mPullToRefreshListView;
    private InfoItemAdapter mAdapter;
    private String mCategoryCode;
    private String mCategoryName;
    /**
     * Cache key built from its own list name plus the category code, so each category keeps a
     * separate saved copy.
     */
    private String mCacheName;

    private void setTitleBar() {
        ImageView backImg = (ImageView) findViewById(R.id.title_bar_l_img);
        backImg.setImageResource(R.drawable.btn_title_bar_back);
        backImg.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.title_bar_text);
        textView.setText(mCategoryName);
    }

    private void setListView() {
        mCacheName = ConfigUtils.getCacheNameBrand(this, "mListInteractiveItem",
                mCategoryCode);
        // This may be null when nothing was cached; getCount and getItem treat null as an empty
        // list.
        mListInteractiveItem = (List<InfoItem>) ObjectSaver.read(mCacheName);
        mAdapter = new InfoItemAdapter();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view);
        mPullToRefreshListView.getRefreshableView().setDivider(null);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A pull-down reloads from page 1, and onRequestOK then replaces
                        // everything.
                        loadItems(1);
                    }
                });
        mPullToRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    public void onLastItemVisible() {
                        // More is loaded only when each loaded page was full. On page 1 with 20
                        // items, 20 == 1 * 20, so page 2 is requested; a first page of 12 stops
                        // paging.
                        if(mListInteractiveItem.size() == mPageIndex*PAGE_SIZE){
                            loadItems(++mPageIndex);
                        }
                    }
                });
        // Page 1 is fetched at once so the cached rows get refreshed.
        loadItems(1);
    }

    private void loadItems(int pageIndex) {
        // Set before the request for the last-item check; onRequestOK decides between replace and
        // append from the request's own page.
        mPageIndex = pageIndex;

        // Page 1 shows the pull-down indicator and later pages show the loading-more footer; the
        // reply handlers clear either one.
        if (pageIndex == 1) {
            mPullToRefreshListView.setRefreshing();
        } else {
            mPullToRefreshListView.setLoadingMore();
        }
        GetInteractiveCategoryListReq req = new GetInteractiveCategoryListReq();
        req.PageIndex = pageIndex;
        req.PageSize = PAGE_SIZE;
        req.CategoryCode = mCategoryCode;
        req.BossID = Config.getSelectedBossId();
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();

        // This activity is the listener, so the reply comes back to onRequestOK or onRequestError.
        NetRequester.getInteractiveCategoryList(req, this);
    }

    private void getIntentExtra() {
        Intent it = getIntent();
        mCategoryCode = it.getStringExtra("CategoryCode");
        mCategoryName = it.getStringExtra("CategoryName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same activity_info_list layout as the article list.
        setContentView(R.layout.activity_info_list);
        // The extras must be read before setTitleBar and setListView, which use the category name
        // and code.
        getIntentExtra();
        setTitleBar();
        setListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_l_img:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestOK(RPCInfo info, RPCResponse response) {
        // The indicator stops before the reply is checked, so it also stops on an invalid reply.
        mPullToRefreshListView.onRefreshComplete();
        GetInteractiveCategoryListRes res = (GetInteractiveCategoryListRes) response;
        if (res.isValid()) {
            // The page number comes from the request carried in info, so the reply is placed by
            // the page it answers, not by the current mPageIndex.
            if (((GetInteractiveCategoryListReq) info.getRequest()).PageIndex == 1) {
                mListInteractiveItem = res.List;
                // Only page 1 is saved; appended pages are kept in memory only.
                ObjectSaver.save(mCacheName, mListInteractiveItem);
            } else {
                mListInteractiveItem.addAll(res.List);
            }

            if (mAdapter == null) {
                mAdapter = new InfoItemAdapter();
                mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
            } else {
                // This makes the ListView call getCount and getView again on the updated list.
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // On an invalid reply, the list and the page index stay as they were.
            ErrorShower.show(res);
        }
    }

    @Override
    public void onRequestError(RPCInfo info, Exception e) {
        mPullToRefreshListView.onRefreshComplete();
        // A failed later page is requested again when the last item shows next.
        if (mPageIndex > 1) {
            // For example, if page 2 fails, mPageIndex returns to 1; with 20 items, 20 == 1 * 20
            // holds, so page 2 is requested again at the next last-item event.
            mPageIndex--;
        }
        ErrorShower.showNetworkError();
    }

    /**
     * Reads the activity's mListInteractiveItem directly, so after changing that list the activity
     * must call notifyDataSetChanged.
     */
    private class InfoItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListInteractiveItem == null ? 0 : mListInteractiveItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mListInteractiveItem == null ? null : mListInteractiveItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Logs the analytics event, then opens the detail page with the summary as Desc, the
         * category code and name, and FromInteract set to true.
         */
        private void goToDetailActivity(final InfoItem item) {
            // 远程日志打点
            FlurryAgent.logEvent("MTital_V1.0");

            Intent it = new Intent(InteractListActivity.this, InfoDetailActivity.class);
            it.putExtra("TitleID", item.TitleID);
            it.putExtra("Title", item.Title);
            it.putExtra("Desc", item.Summary);
            it.putExtra("ThumbUrl", item.CoverImg);
            it.putExtra("CategoryCode", mCategoryCode);
            it.putExtra("CategoryName", mCategoryName);
            it.putExtra("FromInteract", true);
            startActivity(it);
        }

        /**
         * Sub-item variant that sends no Desc extra; the other extras are the same, including
         * FromInteract.
         */
        private void goToDetailActivity(final ChildInfoItem item) {
            FlurryAgent.logEvent("MTital_V1.0");

            Intent it = new Intent(InteractListActivity.this, InfoDetailActivity.class);
            it.putExtra("TitleID", item.TitleID);
            it.putExtra("Title", item.Title);
            it.putExtra("ThumbUrl", item.CoverImg);
            it.putExtra("CategoryCode", mCategoryCode);
            it.putExtra("CategoryName", mCategoryName);
            it.putExtra("FromInteract", true);
            startActivity(it);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView, so the sub-rows
            // added below never land on a recycled row.
            View view;
            final InfoItem item = mListInteractiveItem.get(position);
            LayoutInflater inflater = getLayoutInflater();
            // An item without sub-items gets the single big-image layout; otherwise the multi
            // layout lists each sub-item under the cover.
            if (item.ChildList == null || item.ChildList.size() == 0) {
                // 单一商品
                view = inflater.inflate(R.layout.item_info_detail_0, null);

                // A null or empty date leaves the stamp blank.
                if (item.Date != null && item.Date.length() > 0) {
                    String s = DateUtils.formatDate(InteractListActivity.this, item.Date);
                    ((TextView) view.findViewById(R.id.time_stamp)).setText(s);
                } else {
                    ((TextView) view.findViewById(R.id.time_stamp)).setText("");
                }
                ((TextView) view.findViewById(R.id.big_image_title)).setText(item.Title);
                ((TextView) view.findViewById(R.id.big_image_text)).setText(item.Summary);

                BitmapView bigImg = (BitmapView) view.findViewById(R.id.big_image);
                bigImg.setEmptyDrawableResource(R.drawable.img_default_brand);
                // A failed image load shows the empty-state placeholder.
                bigImg.setErrorDrawableAsEmptyDrawable();
                bigImg.setScaleType(3);
                bigImg.loadFromURLSource(item.CoverImg, null);

                // The click is set on single_layout, so only that area opens the detail page.
                View v = view.findViewById(R.id.single_layout);
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        goToDetailActivity(item);
                    }
                });
            } else {
                // 多个商品
                view = inflater.inflate(R.layout.item_info_detail_1, null);

                ((TextView) view.findViewById(R.id.time_stamp)).setText(DateUtils.formatDate(
                        InteractListActivity.this, item.Date));

                ((TextView) view.findViewById(R.id.big_image_text)).setText(item.Title);

                LinearLayout layout = (LinearLayout) view.findViewById(R.id.multi_layout);
                for (int i = 0; i < item.ChildList.size(); i++) {
                    // 添加
                    View v;
                    // The last sub-item takes item_info_detail_3 and the rest take
                    // item_info_detail_2. With two children, index 0 uses _2 and index 1 uses _3.
                    if (i == item.ChildList.size() - 1) {
                        // With attach set to false, the parent's layout parameters still apply,
                        // and addView attaches the row afterwards.
                        v = inflater.inflate(R.layout.item_info_detail_3, layout, false);
                    } else {
                        v = inflater.inflate(R.layout.item_info_detail_2, layout, false);
                    }
                    layout.addView(v);

                    // 填充
                    final int p = i;
                    // p is a final copy of i, so each listener opens the sub-item at its own
                    // index.
                    final ChildInfoItem childItem = item.ChildList.get(p);
                    v.setTag(childItem);
                    ((TextView) v.findViewById(R.id.small_text)).setText(childItem.Title);
                    BitmapView smallImg = (BitmapView) v.findViewById(R.id.small_image);
                    smallImg.setEmptyDrawableResource(R.drawable.img_default_brand_small);
                    smallImg.setErrorDrawableAsEmptyDrawable();
                    smallImg.setScaleType(3);
                    // Sub-item thumbnails go through a bitmap filter, while the cover passes none.
                    smallImg.loadFromURLSource(childItem.CoverImg, BitmapFilters.CROP_60_0);

                    v.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // 查看子商品详情
                            goToDetailActivity(item.ChildList.get(p));
                        }
                    });
                }
                BitmapView bigImg = (BitmapView) view.findViewById(R.id.big_image);
                bigImg.setEmptyDrawableResource(R.drawable.img_default_brand);
                bigImg.setErrorDrawableAsEmptyDrawable();
                bigImg.setScaleType(3);
                bigImg.loadFromURLSource(item.CoverImg, null);
                // big_layout is looked up within multi_layout, and tapping it opens the parent
                // item.
                layout.findViewById(R.id.big_layout).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        goToDetailActivity(item);
                    }
                });
            }
            // Each row carries the same fixed content description.
            view.setContentDescription("Detail");
            return view;
        }
    }
}
