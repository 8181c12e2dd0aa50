/*
 * Shows one brand's purchase orders for the current customer in two tabs, a 6-month list and a
 * 24-month list, each backed by its own ConsumeRecordAdapter. The brand and member come from the
 * BOSS_ID, BRAND_NAME and MEMBER_ID intent extras, which ConsumeRecordsActivity fills when a brand
 * row is tapped. Each adapter fetches pages of orders through NetRequester, appends them, and
 * writes the latest valid response to ObjectSaver. It shows that saved response when the request
 * fails or comes back invalid before any page has arrived. Touching a tab flips the ViewSwitcher
 * to the child with the same index, so the tab order must match the switcher's child order.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Order;
import com.arcsoft.beautylink.net.data.Record;
import com.arcsoft.beautylink.net.req.CustomerBuyRecordReq;
import com.arcsoft.beautylink.net.res.CustomerBuyRecordRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.LoadingViewController;
import com.arcsoft.beautylink.utils.MoneyUtils;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.CalendarUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.view.LoadMoreAdapter;
import com.belrolia.helpers.view.ViewRecycler;
import com.belrolia.helpers.widgets.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ConsumeRecordDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: BOSS_ID and BRAND_NAME are read as strings and MEMBER_ID as an int that
     * defaults to 0, so callers must put values of those types.
     */
    public static final String BOSS_ID = "BOSS_ID";
    public static final String BRAND_NAME = "BRAND_NAME";
    public static final String MEMBER_ID = "MEMBER_ID";

    private void setTitleBar() {
        final TextView titleBarText = (TextView) findViewById(R.id.title_bar_text);
        // The title is the brand name followed by the localized consumption-record label; if
        // BRAND_NAME is absent, string concatenation puts the text "null" in front.
        titleBarText.setText(getIntent().getStringExtra(BRAND_NAME) + getString(R.string.consumption_record));

        ImageView titleBarLImg = (ImageView) findViewById(R.id.title_bar_l_img);
        titleBarLImg.setImageResource(R.drawable.btn_title_bar_back);
        titleBarLImg.setOnClickListener(this);
    }

    private void setupViews() {
        // set tab layout & callback
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setContainSplitter(true);
        tabLayout.setInvokeSelectOnTouchDown(true);
        tabLayout.setSelectedItem(0);
        tabLayout.setOnItemSelectedListener(new TabLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, View child) {
                // The switcher child index is taken straight from the tab position, so position 0
                // shows the 6-month list and position 1 the 24-month list.
                final ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
                viewSwitcher.setDisplayedChild(position);
            }
        });

        // set views
        final ListView listView0 = (ListView) findViewById(R.id.list_view_0);
        // The first argument is the month window, which is sent to the server as the query filter
        // and folded into the cache key; the second is the id of the text view that shows that
        // window's total.
        listView0.setAdapter(new ConsumeRecordAdapter(6, R.id.total_consume_0));

        final ListView listView1 = (ListView) findViewById(R.id.list_view_1);
        listView1.setAdapter(new ConsumeRecordAdapter(24, R.id.total_consume_1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record_detail);
        setTitleBar();
        setupViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_l_img: // back
                finish();
                break;
        }
    }

    /**
     * Pages through one month window's orders; mPageIndex, mOrders and the cache key belong to
     * each instance, so the two tabs load, count and cache independently.
     */
    private class ConsumeRecordAdapter extends LoadMoreAdapter implements RPCListener {

        /**
         * Server page number of the next request: it starts at 1 and advances only after a valid
         * response, so a failed or invalid request leaves the same page to be asked for again.
         */
        private int mPageIndex = 1;
        private int mPageSize = 10;
        private List<Order> mOrders = new ArrayList<>();
        private String mMonths;
        private ViewRecycler mViewRecycler = new ViewRecycler(ConsumeRecordDetailActivity.this);
        private TextView mTotolCostView;
        private String mCacheName;

        public ConsumeRecordAdapter(int months, int totolCostViewId) {
            // Joins the selected boss id, the BOSS_ID extra, the member id and the month count
            // with dashes, e.g. "S-B-7-24" for selected boss S, brand B, member 7 and the 24-month
            // tab, so each brand, member and window gets its own saved response.
            mCacheName = Config.getSelectedBossId() + "-" + getIntent().getStringExtra(BOSS_ID) + "-" + getIntent().getIntExtra(MEMBER_ID, 0) + "-" + months;
            mMonths = String.valueOf(months);
            mTotolCostView = (TextView) findViewById(totolCostViewId);
        }

        @Override
        public void doLoadMoreData() {
            // Asks for page mPageIndex of mPageSize orders, filtered by the month window in Where
            // and carrying the stored OAuth token; the reply arrives on onRequestOK or
            // onRequestError because this adapter is the listener.
            CustomerBuyRecordReq req = new CustomerBuyRecordReq();
            req.PageIndex = mPageIndex;
            req.PageSize = mPageSize;
            req.BossID = getIntent().getStringExtra(BOSS_ID);
            req.BrandType = DataTypes.BRAND_TYPE_MULTI;
            req.CustomerID = Config.getCustomerID();
            req.MemberID = getIntent().getIntExtra(MEMBER_ID, 0);
            req.Where = mMonths;
            req.OAuthToken = Config.getOAuthToken();
            NetRequester.customerBuyRecord(req, this);
        }

        @Override
        public void onRequestOK(RPCInfo rpcInfo, RPCResponse response) {
            final CustomerBuyRecordRes res = (CustomerBuyRecordRes) response;
            if (res.isValid()) {
                // Each valid response overwrites the total, so the displayed sum comes from the
                // last page loaded.
                mTotolCostView.setText(MoneyUtils.formatLess(res.OrderSumPrice));
                mOrders.addAll(res.Orders);
                mPageIndex++;
                // Only the newest valid response is saved under the key, replacing the previous
                // one, so the fallback later shows that single page's orders.
                ObjectSaver.save(mCacheName, res);
                // A full page means more may follow: with a page size of 10, a page of 10 orders
                // passes true and a page of 7 passes false.
                doLoadComplete(res.Orders.size() == mPageSize);
            } else {
                // The cached orders are shown only while no page has loaded.
                if (mOrders.isEmpty()) {
                    CustomerBuyRecordRes cacheRes = (CustomerBuyRecordRes) ObjectSaver.read(mCacheName);
                    if (cacheRes != null) {
                        mTotolCostView.setText(MoneyUtils.formatLess(cacheRes.OrderSumPrice));
                        // The adapter reads the cached response's orders from here on.
                        mOrders = cacheRes.Orders;
                    }
                }
                // An invalid response ends loading with no more pages and shows no error message,
                // unlike onRequestError.
                doLoadComplete(false);
            }
        }

        @Override
        public void onRequestError(RPCInfo rpcInfo, Exception exception) {
            ErrorShower.showNetworkError();
            // On network failure before any page has loaded, the last cached page for this key is
            // shown; pages already loaded stay.
            CustomerBuyRecordRes cacheRes = (CustomerBuyRecordRes) ObjectSaver.read(mCacheName);
            if (cacheRes != null && mOrders.isEmpty()) {
                mTotolCostView.setText(MoneyUtils.formatLess(cacheRes.OrderSumPrice));
                mOrders = cacheRes.Orders;
            }
            doLoadComplete(false);
        }

        @Override
        public View getLoadMoreView(View convertView, ViewGroup parent, boolean haveMore, boolean loadComplete) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_loading_view, null);
            }

            if (haveMore) {
                LoadingViewController.setLoading(convertView);
            } else if (loadComplete) {
                LoadingViewController.setLoading(convertView);
            } else {
                LoadingViewController.setCompleteInvisible(convertView);
            }
            return convertView;
        }

        @Override
        public int getNormalCount() {
            return mOrders.size();
        }

        @Override
        public Order getItem(int position) {
            return mOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getNormalView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_consume_record, null);
            }

            {
                // Only the first row gets 15dp of top padding and only the last row 15dp of bottom
                // padding: with 3 orders, position 0 gets the top and position 2 the bottom, and a
                // single order gets both. Padding is set on every bind because convert views are
                // reused across positions.
                final int paddingTop = position == 0 ? UnitUtils.dipToPxInt(15) : 0;
                final int paddingBottom = position == getNormalCount() - 1 ? UnitUtils.dipToPxInt(15) : 0;
                convertView.setPadding(0, paddingTop, 0, paddingBottom);
            }

            final Order order = getItem(position);

            LinearLayout recordContainer = (LinearLayout) convertView.findViewById(R.id.record_container);
            // An order with null Records shows no product rows instead of failing.
            final int recordSize = order.Records == null ? 0 : order.Records.size();
            // mViewRecycler is asked to make the container hold recordSize children inflated from
            // item_consume_record_item, and the loop relies on that by reading child i for record
            // i.
            mViewRecycler.setChildCount(recordContainer, recordSize, R.layout.item_consume_record_item, null);
            for (int i = 0; i < recordSize; i++) {
                final Record record = order.Records.get(i);
                View recView = recordContainer.getChildAt(i);

                {
                    final BitmapView icon = (BitmapView) recView.findViewById(R.id.icon);
                    icon.setEmptyDrawableResource(R.drawable.img_default_brand_round_corner);
                    icon.setErrorDrawableAsEmptyDrawable();
                    // The product image loads from its URL, with the default brand picture shown
                    // while it is empty and also on error.
                    icon.loadFromURLSource(record.ProductImg, BitmapFilters.CROP_60_5);
                }

                {
                    final TextView name = (TextView) recView.findViewById(R.id.name);
                    name.setText(record.ProductName);
                }

                {
                    final TextView price = (TextView) recView.findViewById(R.id.price);
                    price.setText(getString(R.string.price) + MoneyUtils.formatLess(record.Price));
                }

                {
                    final TextView count = (TextView) recView.findViewById(R.id.count);
                    count.setText(getString(R.string.count) + record.BuyNum);
                }
            }

            {
                final TextView date = (TextView) convertView.findViewById(R.id.date);
                // OrderDate arrives as a string, is parsed by CalendarUtils and is shown in
                // yyyy.MM.dd form.
                Calendar orderDate = CalendarUtils.fromString(order.OrderDate);
                date.setText(CalendarUtils.format(orderDate, "yyyy.MM.dd"));
            }

            {
                final TextView sum = (TextView) convertView.findViewById(R.id.sum);
                sum.setText(MoneyUtils.formatLess(order.TotalPrice));
            }

            {
                final TextView usedTicket = (TextView) convertView.findViewById(R.id.used_ticket);
                // The used-coupon label appears only when part of the order was paid by coupon,
                // i.e. when CouponsPay is above 0.
                usedTicket.setVisibility(order.CouponsPay > 0 ? View.VISIBLE : View.GONE);
            }

            return convertView;
        }
    }
}
