/*
 * Lets the user pick a province, a city and a store, then returns the choice to the caller as an
 * activity result. At startup the activity reads the preselected province, city, store ID and boss
 * ID from the intent and requests the city list. That response fills two index-aligned lists,
 * mStates and mCities, which drive a province wheel and a city wheel. Whenever a wheel stops
 * scrolling, the stores for the selected city are fetched and shown as tabs in mShopSelector.
 * Selecting a tab returns the store's ID, name and address plus the wheels' province and city with
 * RESULT_OK; the back button returns RESULT_CANCELED.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Province;
import com.arcsoft.beautylink.net.data.Store;
import com.arcsoft.beautylink.net.req.GetCityReq;
import com.arcsoft.beautylink.net.req.SearchStoreByCityReq;
import com.arcsoft.beautylink.net.res.CommonRes;
import com.arcsoft.beautylink.net.res.GetCityRes;
import com.arcsoft.beautylink.net.res.SearchStoreByCityRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.wheelview.ArrayWheelAdapter;
import com.arcsoft.beautylink.wheelview.OnWheelChangedListener;
import com.arcsoft.beautylink.wheelview.OnWheelScrollListener;
import com.arcsoft.beautylink.wheelview.WheelView;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.widgets.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener,
        TabLayout.OnItemSelectedListener, OnWheelScrollListener, RPCListener {

    private WheelView mWheelProvince;

    private WheelView mWheelCity;

    private TextView mAddressDisplay;

    private String mProvince;

    private String mCity;

    private String mStoreId;

    private TabLayout mShopSelector;

    /**
     * mStates.get(i) is a province name and mCities.get(i) holds that province's cities, so both
     * lists must keep the same order and length.
     */
    private ArrayList<String> mStates = new ArrayList<String>();
    private ArrayList<ArrayList<String>> mCities = new ArrayList<ArrayList<String>>();

    private String mBossID;

    /**
     * Set to false just before addShopsViews selects the preselected store, so the next
     * onItemSelected call only resets it and does not return a result.
     */
    private boolean mbSelectByClick = true;

    /**
     * Number of stores requested per page.
     */
    private int mPageSize = 100;

    /**
     * Page sent with the last store request; 1 means a fresh list, and any other value makes the
     * response append to mStoreList.
     */
    private int mCurrentPageIndex = 1;

    /**
     * Stores in the order their tabs were added; onItemSelected looks up the selected position
     * here.
     */
    private List<Store> mStoreList = new ArrayList<Store>();

    private RPCInfo mSearchInfo;

    private void setTitleBar() {

        TextView titleText = (TextView) findViewById(R.id.title_bar_text);
        titleText.setText(R.string.select_addr);

        ImageView titleLImg = (ImageView) findViewById(R.id.title_bar_l_img);
        titleLImg.setImageResource(R.drawable.btn_title_bar_back);
        titleLImg.setOnClickListener(this);
    }

    /**
     * Shows the province and city from the intent before the wheels exist, and binds
     * mAddressDisplay, which setAddressDisplay(int, int) needs before any wheel listener fires.
     */
    private void setAddressDisplay() {
        mAddressDisplay = (TextView) findViewById(R.id.address_display);
        mAddressDisplay.setText(mProvince + " " + mCity);
    }

    /**
     * Both indexes must be valid: pIndex for mStates, and cIndex for that province's city list.
     */
    private void setAddressDisplay(int pIndex, int cIndex) {
        String province = mStates.get(pIndex);
        String city = mCities.get(pIndex).get(cIndex);
        mAddressDisplay.setText(province + " " + city);
    }

    /**
     * Builds both wheels from the loaded lists and preselects the intent's province and city,
     * falling back to index 0 for a name that is not found. For example, with mStates ["A","B"]
     * and mProvince "B", i stops at 1; with a province that is not in the list, i reaches 2 and is
     * reset to 0. Requires a non-empty mStates, which onRequestOK checks before calling.
     */
    private void setAddressSelector() {
        mWheelProvince = (WheelView) findViewById(R.id.wheel_location);
        mWheelProvince.setAdapter(new ArrayWheelAdapter(this, mStates));

        int i = 0;
        for (; i < mStates.size() && !mStates.get(i).equals(mProvince); ++i) {
            // nothing
        }
        if (i == mStates.size()) {
            i = 0;
        }

        mWheelProvince.setCurrentItem(i);

        mWheelCity = (WheelView) findViewById(R.id.wheel_city);

        int j = 0;
        // The city is looked up only within the chosen province's list, so its index means nothing
        // outside that province.
        for (; j < mCities.get(i).size() && !mCities.get(i).get(j).equals(mCity); ++j) {
            // nothing
        }
        if (j == mCities.get(i).size()) {
            j = 0;
        }

        mWheelCity.setAdapter(new ArrayWheelAdapter(this, mCities.get(i)));
        mWheelCity.setCurrentItem(j);

        OnWheelChangedListener wheelListener_state = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new province swaps in its own city list and resets the city to the first
                // entry, since the old city index may not exist in the new list.
                mWheelCity.setAdapter(new ArrayWheelAdapter(SelectAddressActivity.this, mCities
                        .get(newValue)));
                mWheelCity.setCurrentItem(0);
                setAddressDisplay(mWheelProvince.getCurrentItem(), mWheelCity.getCurrentItem());
            }
        };
        OnWheelChangedListener wheelListener_city = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setAddressDisplay(mWheelProvince.getCurrentItem(), mWheelCity.getCurrentItem());
            }
        };

        mWheelProvince.addChangingListener(wheelListener_state);
        mWheelProvince.addScrollingListener(this);

        mWheelCity.addChangingListener(wheelListener_city);
        mWheelCity.addScrollingListener(this);

        // This first load passes page 0, so the page-1 reset is skipped and the response is
        // appended to mStoreList, which nothing has filled yet.
        loadShopsFromServer(0);
    }

    private void setShopsView() {
        mShopSelector = (TabLayout) findViewById(R.id.shop_selector);
        mShopSelector.setContainSplitter(true);
        mShopSelector.setOnItemSelectedListener(this);
        mShopSelector.setInvokeSelectOnTouchDown(false);
        mShopSelector.setInvokeSelectOnTouchUp(true, 15);
        mShopSelector.setForceInvokeSelection(true);
    }

    /**
     * Adds one tab per store, with a splitter before each tab except when the selector is still
     * empty, and selects the tab whose StoreID equals the intent's store ID. The index given to
     * setSelectedItem is the store's position within this page's list.
     */
    private void addShopsViews(List<Store> list) {
        for (int i = 0; i < list.size(); i++) {
            if (mShopSelector.getChildCount() == 0) {
                TextView storeView = (TextView) getLayoutInflater().inflate(R.layout.item_store,
                        mShopSelector, false);
                storeView.setText(list.get(i).StoreName);
                mShopSelector.addView(storeView);
            } else {
                // Inflating with the selector as root attaches the splitter directly, unlike the
                // store views, which are inflated detached and then added.
                getLayoutInflater().inflate(R.layout.item_list_splitter,
                        mShopSelector);
                TextView storeView = (TextView) getLayoutInflater().inflate(R.layout.item_store,
                        mShopSelector, false);
                storeView.setText(list.get(i).StoreName);
                mShopSelector.addView(storeView);
            }
            if (mStoreId.equals(list.get(i).StoreID)) {
                mbSelectByClick = false;
                mShopSelector.setSelectedItem(i);
            }
        }

        // Hidden when no tabs exist, for example when a fresh page-1 load returned no stores.
        if (mShopSelector.getChildCount() > 0) {
            mShopSelector.setVisibility(View.VISIBLE);
        } else {
            mShopSelector.setVisibility(View.GONE);
        }
    }

    /**
     * The response arrives in onRequestOK as a GetCityRes, and that triggers the wheel setup.
     */
    private void loadCities() {
        GetCityReq req = new GetCityReq();
        req.BossID = mBossID;
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();

        NetRequester.getCity(req, this);
    }

    private void getIntentExtra() {
        Intent it = getIntent();
        mProvince = it.getStringExtra("Province");
        mCity = it.getStringExtra("City");
        mStoreId = it.getStringExtra("StoreId");
        mBossID = it.getStringExtra("BossID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        // The extras must be read before loadCities, which sends mBossID.
        getIntentExtra();

        setTitleBar();

        setShopsView();

        loadCities();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_l_img:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }

    }

    /**
     * Negative positions are ignored. When mbSelectByClick is false the call only sets it back to
     * true; otherwise the store at this position in mStoreList and the wheels' current province
     * and city are returned with RESULT_OK.
     */
    @Override
    public void onItemSelected(int position, View view) {
        if (position >= 0) {
            if (!mbSelectByClick) {
                mbSelectByClick = true;
            } else {
                Intent data = new Intent();
                data.putExtra("STORE_ID", mStoreList.get(position).StoreID);
                data.putExtra("STORE_NAME", mStoreList.get(position).StoreName);
                data.putExtra("ADDRESS", mStoreList.get(position).Address);

                data.putExtra("PROVINCE", mStates.get(mWheelProvince.getCurrentItem()));
                data.putExtra("CITY",
                        mCities.get(mWheelProvince.getCurrentItem()).get(mWheelCity.getCurrentItem()));
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Requests one page of stores for the wheels' current province and city. Page 1 first empties
     * and hides the selector so that tabs from another city are not mixed in, and any earlier
     * pending search is asked to cancel.
     */
    private void loadShopsFromServer(int pageIndex) {

        mCurrentPageIndex = pageIndex;

        if (mCurrentPageIndex == 1) {
            mShopSelector.setVisibility(View.GONE);
            mShopSelector.removeAllViews();
            mShopSelector.clearSelection();
        }

        int pIndex = mWheelProvince.getCurrentItem();
        int cIndex = mWheelCity.getCurrentItem();
        SearchStoreByCityReq req = new SearchStoreByCityReq();
        req.Province = mStates.get(pIndex);
        req.City = mCities.get(pIndex).get(cIndex);
        req.PageIndex = mCurrentPageIndex;
        req.PageSize = mPageSize;
        req.BossID = mBossID;
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();
        if (mSearchInfo != null) {
            mSearchInfo.requestCancel();
        }
        mSearchInfo = NetRequester.searchStoreByCity(req, this);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    /**
     * Both wheels register this listener, so scrolling either one reloads page 1 of the stores for
     * the new selection.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        loadShopsFromServer(1);
    }

    @Override
    public void onRequestOK(RPCInfo rpcinfo, RPCResponse rpcresponse) {
        // Every response is cast to CommonRes for the validity check; an invalid one only shows
        // the error and builds nothing.
        if (((CommonRes) rpcresponse).isNotValid()) {
            ErrorShower.show((CommonRes) rpcresponse);
        } else if (rpcresponse instanceof GetCityRes) {
            GetCityRes res = (GetCityRes) rpcresponse;

            // Each province adds its name and its own city list at the same index, which keeps the
            // two lists aligned.
            for (int i = 0; i < res.List.size(); i++) {
                Province p = res.List.get(i);
                mStates.add(p.Province);

                ArrayList<String> cityArr = new ArrayList<String>();
                for (int j = 0; j < p.CityList.size(); j++) {
                    cityArr.add(p.CityList.get(j).City);
                }
                mCities.add(cityArr);
            }

            setAddressDisplay();
            // With no provinces the wheels are not built, so mWheelProvince stays null and no
            // store search is sent.
            if (!mStates.isEmpty()) {
                setAddressSelector();
            }
        }else if(rpcresponse instanceof SearchStoreByCityRes){
            SearchStoreByCityRes res = (SearchStoreByCityRes) rpcresponse;
            
            // Page 1 replaces the list with the response's list, while other pages, including the
            // first load's page 0, append to it; tabs are added only for this page's stores.
            if (mCurrentPageIndex == 1) {
                mStoreList = res.List;
            } else {
                mStoreList.addAll(res.List);
            }
            addShopsViews(res.List);
        }

    }

    @Override
    public void onRequestError(RPCInfo rpcinfo, Exception exception) {
        // The same network error is shown whether the city request or the store request failed.
        ErrorShower.showNetworkError();
    }

}
