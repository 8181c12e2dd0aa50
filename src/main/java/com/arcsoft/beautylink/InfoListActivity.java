/*
 * Shows a paged, pull-to-refresh list of articles for one category, whose code and title arrive as
 * Intent extras. onCreate reads the extras and sets up the title bar, then setListView shows a
 * cached first page before asking the server for page 1 through loadItems. Server replies come
 * back to onRequestOK or onRequestError, which replace or extend mListInfoItem and refresh the
 * adapter. The inner adapter reads that same list for every row, and tapping a row opens
 * InfoDetailActivity for the article or one of its sub-articles.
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
import com.arcsoft.beautylink.net.req.GetCategoryListByCategoryCodeV2Req;
import com.arcsoft.beautylink.net.res.GetCategoryListByCategoryCodeV2Res;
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

import java.util.Calendar;
import java.util.List;

public class InfoListActivity extends BaseActivity implements View.OnClickListener, RPCListener {

    /**
     * Items requested per page; the last-item check also uses it to tell whether the last loaded
     * page was full.
     */
    private static final int PAGE_SIZE = 20;
    private List<InfoItem> mListInfoItem;
    /**
     * One-based index of the most recently requested page, set by loadItems and stepped back by
     * onRequestError.
     */
    private int mPageIndex = 1;
    private PullToRefreshListView mPullToRefreshListView;
    private InfoItemAdapter mAdapter;
    private String mCategoryCode;
    private String mCategoryName;
    /**
     * Key under which the first page is saved and read back, built from the category code so each
     * category keeps its own copy.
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
        // The cached list may be null when nothing was saved; getCount treats null as zero rows,
        // so the list shows empty until page 1 arrives.
        mCacheName = ConfigUtils.getCacheNameBrand(this, "mListInfoItem",
                mCategoryCode);
        mListInfoItem = (List<InfoItem>) ObjectSaver.read(mCacheName);
        mAdapter = new InfoItemAdapter();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view);
        mPullToRefreshListView.getRefreshableView().setDivider(null);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A pull-down always restarts from page 1, which replaces the whole list
                        // in onRequestOK.
                        loadItems(1);
                    }
                });
        mPullToRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    public void onLastItemVisible() {
                        // More is requested only when every loaded page was full. After two pages
                        // of 20 the list holds 40 = 2 * 20, so page 3 is requested; if page 2 held
                        // 15 items, 35 differs from 40 and paging stops.
                        if( mListInfoItem.size() == mPageIndex* PAGE_SIZE){
                            loadItems(++mPageIndex);
                        }
                    }
                });
        // Page 1 is requested right away so the cached rows are replaced with fresh data.
        loadItems(1);
    }

    private void loadItems(int pageIndex) {
        // Stored before the request goes out, for the last-item check. onRequestOK decides
        // between replace and append from the request's own page.
        mPageIndex = pageIndex;

        // Page 1 shows the top refresh indicator and later pages show the loading-more footer;
        // onRequestOK and onRequestError clear either one.
        if (pageIndex == 1) {
            mPullToRefreshListView.setRefreshing();
        } else {
            mPullToRefreshListView.setLoadingMore();
        }
        GetCategoryListByCategoryCodeV2Req req = new GetCategoryListByCategoryCodeV2Req();
        req.PageSize = PAGE_SIZE;
        req.PageIndex = pageIndex;
        req.CategoryCode = mCategoryCode;
        // Boss, customer and token are read from Config at call time, so a change there applies to
        // the next request.
        req.BossID = Config.getSelectedBossId();
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();

        // This activity is passed as the listener, so the reply reaches onRequestOK or
        // onRequestError.
        NetRequester.getCategoryListByCategoryCode_V2(req, this);
    }

    private void getIntentExtra() {
        Intent it = getIntent();
        mCategoryCode = it.getStringExtra("CategoryCode");
        mCategoryName = it.getStringExtra("CategoryName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);
        // The extras are read before the title bar and list are built, because both use the
        // category name and code.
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
        // The indicator is cleared first, so it stops whether or not the reply is valid.
        mPullToRefreshListView.onRefreshComplete();
        GetCategoryListByCategoryCodeV2Res res = (GetCategoryListByCategoryCodeV2Res) response;
        if (res.isValid()) {
            // The page number comes from the request carried in info, not from mPageIndex, so each
            // reply is placed by the page it answers.
            if (((GetCategoryListByCategoryCodeV2Req) info.getRequest()).PageIndex == 1) {
                mListInfoItem = res.List;
                // Only page 1 is cached; appended pages live in memory and are gone when the
                // activity ends.
                ObjectSaver.save(mCacheName, mListInfoItem);
            } else {
                mListInfoItem.addAll(res.List);
            }

            if (mAdapter == null) {
                mAdapter = new InfoItemAdapter();
                mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
            } else {
                // This makes the ListView call getCount and getView again on the updated list.
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // An invalid reply leaves the list and the page index unchanged and shows the server's
            // error.
            ErrorShower.show(res);
        }
    }

    @Override
    public void onRequestError(RPCInfo info, Exception e) {
        mPullToRefreshListView.onRefreshComplete();
        // A failed later page is requested again when the last item shows next.
        if (mPageIndex > 1) {
            // For example, if page 3 fails, mPageIndex falls back to 2; with 40 items the check 40
            // == 2 * 20 holds again, so page 3 is retried. Page 1 is never reduced below 1.
            mPageIndex--;
        }
        ErrorShower.showNetworkError();
    }

    /**
     * Reads the enclosing activity's mListInfoItem directly, so the outer methods must call
     * notifyDataSetChanged after changing that list.
     */
    private class InfoItemAdapter extends BaseAdapter {

        /**
         * Scratch values that each isExpired call overwrites; they carry nothing from one row to
         * the next.
         */
        private Calendar mEndCalendar;
        private Calendar mCurrentCalendar;

        @Override
        public int getCount() {
            return mListInfoItem == null ? 0 : mListInfoItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mListInfoItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no stable id of their own.
            return position;
        }

        /**
         * Logs the analytics event, then opens the detail page with the article's summary as Desc,
         * along with the category code and name.
         */
        private void goToDetailActivity(final InfoItem item) {
            // 远程日志打点
            FlurryAgent.logEvent("MTital_V1.0");

            Intent it = new Intent(InfoListActivity.this, InfoDetailActivity.class);
            it.putExtra("TitleID", item.TitleID);
            it.putExtra("Title", item.Title);
            it.putExtra("Desc", item.Summary);
            it.putExtra("ThumbUrl", item.CoverImg);
            it.putExtra("CategoryCode", mCategoryCode);
            it.putExtra("CategoryName", mCategoryName);
            startActivity(it);
        }

        /**
         * Same as the other overload but for a sub-article, which sends no Desc extra.
         */
        private void goToDetailActivity(final ChildInfoItem item) {
            FlurryAgent.logEvent("MTital_V1.0");
            
            Intent it = new Intent(InfoListActivity.this, InfoDetailActivity.class);
            it.putExtra("TitleID", item.TitleID);
            it.putExtra("Title", item.Title);
            it.putExtra("ThumbUrl", item.CoverImg);
            it.putExtra("CategoryCode", mCategoryCode);
            it.putExtra("CategoryName", mCategoryName);
            startActivity(it);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so the
            // sub-article rows added below never pile up on a recycled view.
            View view;
            final InfoItem item = mListInfoItem.get(position);
            LayoutInflater inflater = getLayoutInflater();
            // An article without sub-articles gets the single big-image layout; otherwise the
            // multi layout lists each sub-article under the cover.
            if (item.ChildList == null || item.ChildList.size() == 0) {
                // 单一商品
                view = inflater.inflate(R.layout.item_info_detail_0, null);

                // A missing or empty date leaves the stamp blank instead of being formatted.
                if (item.Date != null && item.Date.length() > 0) {
                    String s = DateUtils.formatDate(InfoListActivity.this, item.Date);
                    ((TextView) view.findViewById(R.id.time_stamp)).setText(s);
                } else {
                    ((TextView) view.findViewById(R.id.time_stamp)).setText("");
                }

                ((TextView)view.findViewById(R.id.big_image_title)).setText(item.Title);
                
                ((TextView) view.findViewById(R.id.big_image_text)).setText(item.Summary);

                BitmapView bigImg = (BitmapView) view.findViewById(R.id.big_image);
                bigImg.setEmptyDrawableResource(R.drawable.img_default_brand);
                // A failed image load shows the same placeholder as the empty state.
                bigImg.setErrorDrawableAsEmptyDrawable();
                bigImg.setScaleType(3);
                bigImg.loadFromURLSource(item.CoverImg, null);

                // Only the single_layout area opens the detail page, not the whole row.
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
                        InfoListActivity.this, item.Date));

                ((TextView) view.findViewById(R.id.big_image_text)).setText(item.Title);

                LinearLayout layout = (LinearLayout) view.findViewById(R.id.multi_layout);
                for (int i = 0; i < item.ChildList.size(); i++) {
                    // 添加
                    View v;
                    // The last sub-article uses its own layout. With three children, indices 0 and
                    // 1 take item_info_detail_2 and index 2 takes item_info_detail_3.
                    if (i == item.ChildList.size() - 1) {
                        // Inflating against layout with attach set to false gives the row the
                        // parent's layout parameters; addView then attaches it.
                        v = inflater.inflate(R.layout.item_info_detail_3, layout, false);
                    } else {
                        v = inflater.inflate(R.layout.item_info_detail_2, layout, false);
                    }
                    layout.addView(v);

                    // 填充
                    final int p = i;
                    // p is a final copy of i, so the click listener below opens the sub-article at
                    // this index.
                    final ChildInfoItem childItem = item.ChildList.get(p);
                    v.setTag(childItem);
                    ((TextView) v.findViewById(R.id.small_text)).setText(childItem.Title);
                    BitmapView smallImg = (BitmapView) v.findViewById(R.id.small_image);
                    smallImg.setEmptyDrawableResource(R.drawable.img_default_brand_small);
                    smallImg.setErrorDrawableAsEmptyDrawable();
                    smallImg.setScaleType(3);
                    // Thumbnails pass a bitmap filter to the loader, while the cover image passes
                    // none.
                    smallImg.loadFromURLSource(childItem.CoverImg, BitmapFilters.CROP_60_0);

                    v.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // 打开一个新的InfoDetailActivity页面
                            goToDetailActivity(item.ChildList.get(p));
                        }
                    });

                    // Not every sub-row layout has an end tag, so a missing view is skipped.
                    ImageView endTag = (ImageView)v.findViewById(R.id.end_tag);
                    if(endTag != null){
                        // The tag is shown only for category code CT0006 and only when the parent
                        // article has expired, so it is the same on every sub-row of one article.
                        if("CT0006".equals(mCategoryCode)&& isExpired(item)){
                            endTag.setVisibility(View.VISIBLE);
                        }else{
                            endTag.setVisibility(View.GONE);
                        }
                    }
                }

                BitmapView bigImg = (BitmapView) view.findViewById(R.id.big_image);
                bigImg.setEmptyDrawableResource(R.drawable.img_default_brand);
                bigImg.setErrorDrawableAsEmptyDrawable();
                bigImg.setScaleType(3);
                bigImg.loadFromURLSource(item.CoverImg, null);
                // The cover's click target is looked up inside multi_layout, and tapping it opens
                // the parent article.
                layout.findViewById(R.id.big_layout).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        goToDetailActivity(item);
                    }
                });
            }
            // The same expiry rule applies to an end tag in the row layout itself, if that layout
            // has one.
            ImageView endTag = (ImageView)view.findViewById(R.id.end_tag);
            if(endTag != null){
                if("CT0006".equals(mCategoryCode)&& isExpired(item)){
                    endTag.setVisibility(View.VISIBLE);
                }else{
                    endTag.setVisibility(View.GONE);
                }
            }

            // Every row gets the same fixed content description.
            view.setContentDescription("Detail");
            return view;
        }
        
        private void setCalendars(String endDate,String curDate){
            mEndCalendar = DateUtils.getCalendarFromDate(endDate);
            mCurrentCalendar = DateUtils.getCalendarFromDate(curDate);
        }
        
        // Expired once the end date is not after the current date
        private boolean isExpired(InfoItem ii){
            // Both dates come from the item, so expiry follows the server-supplied current date
            // rather than the device clock.
            setCalendars(ii.EndDate, ii.CurrentDate);
            return  mEndCalendar.getTimeInMillis()<=mCurrentCalendar.getTimeInMillis();
        }
    }
}
