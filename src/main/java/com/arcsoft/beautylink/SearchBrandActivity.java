/*
 * Lets the user search for a brand by company name and then bind an account to the boss of a
 * chosen store. At startup the activity fetches a list of search tips. Each edit of the text field
 * filters those tips into a list, keeping a tip when the input is a substring of it or of its
 * pinyin initials. Picking a tip or pressing the search button sends a store search and flips the
 * ViewSwitcher from the tip list (child 0) to the store grid (child 1). Tapping a store's icon
 * sends a create-account request; the REQUEST_TYPE intent extra decides what that request carries
 * and what happens when it succeeds.
 */
package com.arcsoft.beautylink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Boss;
import com.arcsoft.beautylink.net.data.SearchStore;
import com.arcsoft.beautylink.net.req.CreateAccountV2Req;
import com.arcsoft.beautylink.net.req.GetSearchTipsReq;
import com.arcsoft.beautylink.net.req.SearchStoreListReq;
import com.arcsoft.beautylink.net.res.CreateAccountV2Res;
import com.arcsoft.beautylink.net.res.GetSearchTipsRes;
import com.arcsoft.beautylink.net.res.SearchStoreListRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.HanziToPinyin;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.EnDeCodeUtils;
import com.belrolia.helpers.utils.MathUtils;
import com.belrolia.helpers.utils.SecurityUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.utils.WindowUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SearchBrandActivity extends BaseActivity implements View.OnClickListener, RPCListener,
        TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys read by this activity; MOBILE_NUMBER, VERFIY_CODE_TOKEN and PASSWORD are
     * only read when REQUEST_TYPE is REQUEST_TYPE_REGISTER.
     */
    public static final String REQUEST_TYPE = "REQUEST_TYPE";

    public static final String MOBILE_NUMBER = "MOBILE_NUMBER";

    public static final String VERFIY_CODE_TOKEN = "VERFIY_CODE_TOKEN";

    public static final String PASSWORD = "PASSWORD";

    /**
     * Values for REQUEST_TYPE; a missing extra is treated as REQUEST_TYPE_REGISTER when the
     * account request is built.
     */
    public static final int REQUEST_TYPE_REGISTER = 0;

    public static final int REQUEST_TYPE_ADD_BRAND = 1;

    private EditText mTextEditor;

    private ImageView mDeleteInput;

    private TextView mCancleButton;

    private ViewSwitcher mViewSwitcher;

    private ListView mListView;

    private GridView mGridView;

    /**
     * All tips from the server; stays null until the tips response arrives, which is why
     * afterTextChanged checks it before filtering.
     */
    private List<String> mSearchTips;

    /**
     * Tips that match the current input; mListAdapter reads this instance directly, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<String> mSearchTipsFiltered = new ArrayList<String>();

    /**
     * Latest store results backing the grid; each response replaces it, and a new search clears
     * the old list in place first.
     */
    private List<SearchStore> mSearchStores;

    /**
     * Handle of the pending store search, kept so that a newer search can ask it to cancel.
     */
    private RPCInfo mSearchRPCInfo;

    /**
     * Boss list sent in the last account request, kept so the BRAND_ADDED event can carry it once
     * the response succeeds.
     */
    private List<Boss> mRequestBosses;

    /**
     * Request type captured when a store icon is tapped and read back in onRequestOK to choose the
     * success path.
     */
    private int mRequestType;

    /**
     * Must run after setContentView and before any text change or response, since those callbacks
     * use the views and adapters bound here.
     */
    private void setupViews() {
        mTextEditor = (EditText) findViewById(R.id.text_editor);
        mTextEditor.addTextChangedListener(this);

        mDeleteInput = (ImageView) findViewById(R.id.delete_input);
        mDeleteInput.setOnClickListener(this);

        mCancleButton = (TextView) findViewById(R.id.cancel);
        mCancleButton.setOnClickListener(this);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        mGridView = (GridView) findViewById(R.id.grid_view);
        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mSearchTipsFiltered because that list backs mListAdapter.
        searchStores(mSearchTipsFiltered.get(position));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Builds a string of initials for matching: when Collator lists Locale.CHINA, the name is
     * split into tokens, and each pinyin token adds only its first character while any other token
     * adds its whole text in upper case. If Locale.CHINA is not listed, or splitting yields null
     * or no tokens, the name comes back unchanged, so matching falls back to the raw name.
     */
    @SuppressLint("DefaultLocale")
    public String getFirstPinYin(String shops) {

        String result = shops;

        Locale[] locale = Collator.getAvailableLocales();
        if (Arrays.asList(locale).contains(Locale.CHINA)) {

            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance()
                    .get(shops);

            if (tokens == null || tokens.size() == 0) {
                return shops;
            } else {
                StringBuffer sb = new StringBuffer();

                for (HanziToPinyin.Token token : tokens) {
                    // pinyin tokens contribute only their initial letter
                    if (token.type == HanziToPinyin.Token.PINYIN) {
                        sb.append(token.target.charAt(0));
                    } else {
                        // Non-pinyin text is upper-cased so that it compares against the
                        // upper-cased input in shouldTipShow.
                        sb.append(token.target.toUpperCase(Locale.getDefault()));
                    }
                }
                result = sb.toString();
            }
        }

        return result;
    }

    /**
     * A tip matches when the raw input is a substring of it, or else when the upper-cased input is
     * a substring of its initials from getFirstPinYin. Because empty input never matches, the tip
     * list is empty whenever the field is empty.
     */
    @SuppressLint("DefaultLocale")
    private boolean shouldTipShow(String inputText, String shopName) {
        boolean result = false;

        // 输入字符为空
        if (inputText.length() == 0) {
            return result;
        }

        // 首先判断中文匹配
        if (shopName.contains(inputText)) {
            result = true;
        } else {
            // 中文拼音匹配
            String firstPinYin = getFirstPinYin(shopName);
            // toUpperCase() with no argument uses the default locale, which the DefaultLocale
            // suppression above covers.
            if (firstPinYin.contains(inputText.toUpperCase())) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Runs after each edit and is also called from onRequestOK once tips arrive, so text typed
     * before the tips loaded still gets filtered.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            mDeleteInput.setVisibility(View.VISIBLE);
            // With text present the cancel button turns into a search button; onClick checks the
            // same text length to choose between searching and finishing.
            mCancleButton.setText(R.string.search);
        } else {
            mDeleteInput.setVisibility(View.GONE);
            mCancleButton.setText(R.string.cancel);
        }

        mSearchTipsFiltered.clear();
        if (mSearchTips != null) {
            for (String tip : mSearchTips) {
                if (shouldTipShow(s.toString(), tip)) {
                    mSearchTipsFiltered.add(tip);
                }
            }
        }
        mListAdapter.notifyDataSetChanged();
        // Any edit brings the tip list back, even while store results are showing.
        mViewSwitcher.setDisplayedChild(0);
    }

    private void loadSearchTips() {
        // The response comes back through onRequestOK, where it is recognised by its
        // GetSearchTipsReq request.
        NetRequester.getSearchTips(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSlideFinishEnabled(false);
        setContentView(R.layout.activity_search_brand);
        // setupViews must come after setContentView because it looks up views in that layout.
        setupViews();
        loadSearchTips();
    }

    /**
     * Hides the keyboard, empties the grid and shows it at once, then sends the search with the
     * name URL-encoded into CompanyName; results arrive in onRequestOK.
     */
    private void searchStores(String name) {
        WindowUtils.hideSoftInput(mTextEditor);
        // Clearing the old list before the notify keeps the grid empty until the new response
        // replaces mSearchStores.
        if (mSearchStores != null) {
            mSearchStores.clear();
        }
        mGridAdapter.notifyDataSetChanged();
        mViewSwitcher.setDisplayedChild(1);

        // Asks any earlier search to cancel before a new one is sent.
        if (mSearchRPCInfo != null) {
            mSearchRPCInfo.requestCancel();
        }

        SearchStoreListReq req = new SearchStoreListReq();
        req.CompanyName = EnDeCodeUtils.urlEncode(name);
        mSearchRPCInfo = NetRequester.searchStoreList(req, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_input:
                mTextEditor.getText().clear();
                break;

            case R.id.cancel:
                // The button label follows afterTextChanged: with text it searches for the typed
                // text, and with an empty field it closes the activity.
                if (mTextEditor.getText().length() > 0) {
                    searchStores(mTextEditor.getText().toString());
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Dispatches on the type of the original request; the three checks are independent, and each
     * one casts the response to the matching result type.
     */
    @Override
    public void onRequestOK(RPCInfo info, RPCResponse response) {
        if (info.getRequest() instanceof GetSearchTipsReq) {
            GetSearchTipsRes res = (GetSearchTipsRes) response;
            if (res.isValid()) {
                mSearchTips = res.TipsList;

                // Re-runs filtering with the current text so the list reflects the tips that just
                // loaded.
                afterTextChanged(mTextEditor.getText());
            } else {
                ErrorShower.show(res);
            }
        }

        if (info.getRequest() instanceof SearchStoreListReq) {
            SearchStoreListRes res = (SearchStoreListRes) response;
            if (res.isValid()) {
                mSearchStores = res.StoreList;
                mGridAdapter.notifyDataSetChanged();

                // An empty result leaves the grid blank, so the toast tells the user that nothing
                // matched.
                if (mSearchStores.size() == 0) {
                    showToast(R.string.no_result_found);
                }
            } else {
                ErrorShower.show(res);
            }
        }

        if (info.getRequest() instanceof CreateAccountV2Req) {
            // The loading dialog was opened when the store icon was tapped, so it is closed
            // whether or not the response is valid.
            hideLoadingDialog();

            CreateAccountV2Res res = (CreateAccountV2Res) response;
            if (res.isValid()) {
                switch (mRequestType) {
                    case REQUEST_TYPE_REGISTER:
                        // A CustomerID that fails to parse is stored as 0.
                        Config.setCustomerID(MathUtils.tryParseInt(res.CustomerID, 0));
                        Config.setOAuthToken(res.OAuthToken);

                        startActivity(new Intent(this, MainActivity.class));
                        break;

                    case REQUEST_TYPE_ADD_BRAND:
                        finishActivities(MainActivity.class.getName());
                        // BRAND_ADDED carries mRequestBosses, the one-boss list built when the
                        // store icon was tapped.
                        EventNotifier.notify(AppEvents.BRAND_ADDED, mRequestBosses);
                        break;

                    default:
                        break;
                }
            } else {
                ErrorShower.show(res);
            }
        }
    }

    @Override
    public void onRequestError(RPCInfo info, Exception exception) {
        // Only the account request opened the loading dialog, so only its failure closes it; every
        // failure shows the network error.
        if (info.getRequest() instanceof CreateAccountV2Req) {
            hideLoadingDialog();
        }
        ErrorShower.showNetworkError();
    }

    /**
     * Adapter for the tip list, backed by mSearchTipsFiltered.
     */
    private BaseAdapter mListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mSearchTipsFiltered == null ? 0 : mSearchTipsFiltered.size();
        }

        @Override
        public String getItem(int position) {
            return mSearchTipsFiltered == null ? null : mSearchTipsFiltered.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows keep their old background and margins, so every branch below sets both
            // again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_search, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.search_tip);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv.getLayoutParams();

            // Set the background
            if (getCount() == 1) {
                // The rows draw as one rounded group. A single row gets the whole background and
                // 15dp above and below. With three rows, position 0 gets the top piece and 15dp
                // above, position 1 the middle piece with no margins, and position 2 the bottom
                // piece with 15dp below.
                tv.setBackgroundResource(R.drawable.item_search_bg_whole);
                lp.topMargin = UnitUtils.dipToPxInt(15);
                lp.bottomMargin = UnitUtils.dipToPxInt(15);
            } else if (position == 0) {
                lp.topMargin = UnitUtils.dipToPxInt(15);
                lp.bottomMargin = 0;
                tv.setBackgroundResource(R.drawable.item_search_bg_top);
            } else if (position == getCount() - 1) {
                lp.topMargin = 0;
                lp.bottomMargin = UnitUtils.dipToPxInt(15);
                tv.setBackgroundResource(R.drawable.item_search_bg_bottom);
            } else {
                lp.topMargin = 0;
                lp.bottomMargin = 0;
                tv.setBackgroundResource(R.drawable.item_search_bg_middle);
            }
            // Padding is applied after setBackgroundResource, which can reset padding to the
            // drawable's own.
            tv.setPadding(UnitUtils.dipToPxInt(10), 0, UnitUtils.dipToPxInt(10), 0);
            tv.setText(getItem(position));

            return convertView;
        }
    };

    /**
     * Adapter for the store results, backed by mSearchStores.
     */
    private BaseAdapter mGridAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mSearchStores == null ? 0 : mSearchStores.size();
        }

        @Override
        public SearchStore getItem(int position) {
            return mSearchStores == null ? null : mSearchStores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_brand, null);
            }

            BitmapView storeImage = (BitmapView) convertView.findViewById(R.id.store_image);
            TextView storeName = (TextView) convertView.findViewById(R.id.store_name);
            TextView storeAddr = (TextView) convertView.findViewById(R.id.store_addr);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);

            // Declared final so the click listener below uses the store at this position; the
            // listener is replaced on every bind, so a recycled cell never keeps an older store.
            final SearchStore searchStore = getItem(position);

            // The image, name and address are set again on every bind for the same recycling
            // reason, and the address text is cleared each time.
            storeImage.setEmptyDrawableResource(R.drawable.pic_default);
            storeImage.setErrorDrawableAsEmptyDrawable();
            storeImage.setScaleType(3);
            storeImage.loadFromURLSource(searchStore.FileURL, null);
            storeName.setText(searchStore.CompanyName);
            storeAddr.setText(null);

            // Only the icon starts account creation; the grid has no item click listener.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showLoadingDialog();

                    // Read at tap time, defaulting to REQUEST_TYPE_REGISTER when the extra is
                    // missing.
                    mRequestType = getIntent().getIntExtra(REQUEST_TYPE, REQUEST_TYPE_REGISTER);
                    // The request carries exactly one boss, the tapped store's BossID.
                    mRequestBosses = new ArrayList<Boss>();
                    mRequestBosses.add(new Boss(searchStore.BossID));

                    CreateAccountV2Req req = new CreateAccountV2Req();
                    req.BossList = mRequestBosses;
                    req.DeviceToken = Config.getAppID();
                    req.DeviceUUID = Config.getAppID();
                    // Registering sends the mobile number and verification token passed in by the
                    // caller, while adding a brand sends the customer ID and OAuth token already
                    // saved in Config.
                    switch (mRequestType) {
                        case REQUEST_TYPE_REGISTER:
                            req.Mobile = getIntent().getStringExtra(MOBILE_NUMBER);
                            req.VerifyCodeToken = getIntent().getStringExtra(VERFIY_CODE_TOKEN);

                            String password = getIntent().getStringExtra(PASSWORD);
                            req.Password = SecurityUtils.getMD5String(password).substring(8, 16);
                            break;

                        case REQUEST_TYPE_ADD_BRAND:
                            req.CustomerID = Config.getCustomerID() + "";
                            req.OAuthToken = Config.getOAuthToken();
                            break;
                    }
                    // The result is handled in the CreateAccountV2Req branch of onRequestOK.
                    NetRequester.createAccountV2(req, SearchBrandActivity.this);
                }
            });

            return convertView;
        }
    };
}
