/*
 * Shows the customer's cash-back list and its total. onCreate sets up the views and cache key,
 * sends one list request, and then clears a push notification. A valid response is shown and saved
 * to a per-user cache. An invalid response or a network error falls back to the cached copy
 * instead. Either way setUpViewsFromData chooses the empty or list view, and the loading switcher
 * then moves on to the content.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.CashBack;
import com.arcsoft.beautylink.net.req.GetCashBackListReq;
import com.arcsoft.beautylink.net.res.GetCashBackListRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.MoneyUtils;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;

public class MoneyReturnActivity extends BaseActivity implements View.OnClickListener, RPCListener {

    /**
     * Intent extra key for a time string parsed by CalendarUtils.fromString; it is used only for
     * the overdue hint.
     */
    public static final String TASK_START_TIME = "TASK_START_TIME";

    /**
     * Advanced once per response, from its loading child to the content.
     */
    private ViewSwitcher mLoadingSwitcher;
    /**
     * The whole last good response; it is null when neither the server nor the cache supplied one,
     * which shows the empty view.
     */
    private GetCashBackListRes mCashBackData;
    /**
     * Adapter source, replaced only when a response holds at least one entry.
     */
    private List<CashBack> mListData;
    private String mCacheName;

    private void setTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.title_bar_text);
        titleTv.setText(R.string.invite_gift);

        ImageView titleLImg = (ImageView) findViewById(R.id.title_bar_l_img);
        titleLImg.setImageResource(R.drawable.btn_title_bar_back);
        titleLImg.setOnClickListener(this);

        ImageView titleRImg = (ImageView) findViewById(R.id.title_bar_r_img);
        titleRImg.setImageResource(R.drawable.advice_icon_my);
        titleRImg.setOnClickListener(this);
    }

    private void setupViews() {
        mLoadingSwitcher = (ViewSwitcher) findViewById(R.id.loading_switcher);

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(mListAdapter);

        findViewById(R.id.view_pack).setOnClickListener(this);

        TextView nearlyOverdue = (TextView) findViewById(R.id.nearly_overdue);
        String timeStr = getIntent().getStringExtra(TASK_START_TIME);
        if (timeStr != null) {
            Calendar timeCalendar = CalendarUtils.fromString(timeStr);
            // Example: days3 is 259,200,000 ms. A start four days ago gives a span of 345,600,000,
            // so the hint shows. Exactly three days does not, since the test is strict.
            long span = System.currentTimeMillis() - timeCalendar.getTimeInMillis();
            long days3 = 3 * 24 * 60 * 60 * 1000l;
            if (span > days3) {
                nearlyOverdue.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs before loadItems so that the response handlers already have a cache key to save to or
     * read from.
     */
    private void setCacheName() {
        mCacheName = ConfigUtils.getCacheNamePersonal(this, "mCashBackData");
    }

    private void loadItems() {
        GetCashBackListReq req = new GetCashBackListReq();
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();

        // No loading dialog and no handle are kept; the switcher's loading child stands in while
        // waiting.
        NetRequester.getCashBackList(req, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_return);
        setTitleBar();
        setupViews();
        setCacheName();
        loadItems();

        clearJPushNotification(DataTypes.JPUSH_MONEY_RETURN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_pack:
            finishActivities(MainActivity.class.getName());
            Intent intent = new Intent(this, WalletActivity.class);
            startActivity(intent);
            break;
        case R.id.title_bar_r_img:
            // 跳转到主界面
            finishActivities(MainActivity.class.getName());
            break;
        case R.id.title_bar_l_img:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Decides between the empty and non-empty views. A null response and an empty CashBackList
     * both show the empty view, and in the empty case mListData keeps its previous value.
     */
    private void setUpViewsFromData() {
        // 空
        if (mCashBackData == null) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            findViewById(R.id.not_empty_view).setVisibility(View.GONE);
            return;
        }

        if (mCashBackData.CashBackList.size() > 0) {
            TextView sumView = (TextView) findViewById(R.id.count);
            // The total is formatted by the same MoneyUtils.formatLess call used for each row's
            // price.
            sumView.setText(MoneyUtils.formatLess(mCashBackData.Sum));

            mListData = mCashBackData.CashBackList;
            mListAdapter.notifyDataSetChanged();

            findViewById(R.id.empty_view).setVisibility(View.GONE);
            findViewById(R.id.not_empty_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            findViewById(R.id.not_empty_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestOK(RPCInfo info, RPCResponse response) {
        if (info.getRequest() instanceof GetCashBackListReq) {
            GetCashBackListRes res = (GetCashBackListRes) response;

            if (res.isValid()) {
                mCashBackData = res;
                ObjectSaver.save(mCacheName, mCashBackData);
            } else {
                // An invalid reply still shows the last saved data, if there is any, along with
                // the error.
                mCashBackData = (GetCashBackListRes) ObjectSaver.read(mCacheName);
                ErrorShower.show(res);
            }

            setUpViewsFromData();

            // Called once per response; since only one request is sent per onCreate, the switcher
            // moves to the content only once.
            mLoadingSwitcher.showNext();
        }
    }

    @Override
    public void onRequestError(RPCInfo info, Exception exception) {
        ErrorShower.showNetworkError();
        // Same cache fallback as for an invalid reply; a null read leads to the empty view.
        mCashBackData = (GetCashBackListRes) ObjectSaver.read(mCacheName);

        setUpViewsFromData();

        mLoadingSwitcher.showNext();
    }

    private BaseAdapter mListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public CashBack getItem(int position) {
            // There is no null check here, because it is only reached through getView, which the
            // list calls only when getCount is above zero.
            return mListData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_money_return, null);
            }

            CashBack cashBack = getItem(position);

            TextView dateView = (TextView) convertView.findViewById(R.id.date);
            dateView.setText(cashBack.getAddDate());

            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            nameView.setText(cashBack.UserName);

            TextView countView = (TextView) convertView.findViewById(R.id.count);
            // Shown as the currency string, a space, then the amount formatted like the header
            // total.
            countView.setText(getString(R.string.rmb) + " " + MoneyUtils.formatLess(cashBack.Price));

            return convertView;
        }
    };

    private ListView mListView;
}
