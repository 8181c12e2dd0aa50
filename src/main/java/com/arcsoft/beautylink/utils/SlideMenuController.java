/*
 * Keeps a static side menu that lists the customer's enabled brands, fetches that list over the
 * network and slides the main content aside to show it. initialize must run first: it builds the
 * list adapter, the click and touch handlers, and an event handler that calls reloadBrandItems on
 * log-on, log-off and brand-added events. Each response replaces mData, drops disabled entries,
 * updates the red-dot and selected-boss settings in Config and broadcasts change events.
 * showSlideMenu and hideSlideMenu move the main view and fade a cover view, with mIsSlideMenuShown
 * keeping them idempotent. uninitialize unregisters the handler and releases the views; the lookup
 * methods read mData.
 */
package com.arcsoft.beautylink.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.beautylink.ConcernBrandActivity;
import com.arcsoft.beautylink.R;
import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.libs.AppDefine;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Boss;
import com.arcsoft.beautylink.net.data.CompanyCustomerReq;
import com.arcsoft.beautylink.net.data.CompanyCustomerRes;
import com.arcsoft.beautylink.net.req.GetCompanyByCustomerIDReq;
import com.arcsoft.beautylink.net.res.GetCompanyByCustomerIDRes;
import com.belrolia.helpers.anims.OnAnimEndListener;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideMenuController {
    /**
     * All fields are static, so one menu exists per process; the view fields are null until
     * initialize and again after uninitialize.
     */
    private static Activity mActivity;
    private static ViewGroup mMainView;
    private static ListView mSlideMenu;
    private static ImageView mCoverView;
    private static BaseAdapter mAdapter;
    private static boolean mIsSlideMenuShown;
    
    /**
     * Handle of the latest brand-list request, kept so a newer reload or uninitialize can cancel
     * it.
     */
    private static RPCInfo mRPCInfo;
    /**
     * Brand rows from the last response, with disabled entries removed; null until the first
     * response arrives.
     */
    private static List<CompanyCustomerRes> mData;
    /**
     * Brands reported by the last BRAND_ADDED event; the next response selects the first of them
     * and then clears this.
     */
    private static List<Boss> mAddedBosses;
    
    private static EventNotifier.EventHandler mEventHandler;
    
    private static RPCListener mRPCListener = new RPCListener() {
        // Removes disabled rows in place; i is stepped back after each removal so the row that
        // slid into slot i is also checked, e.g. with [A disabled, B disabled, C] both A and B go
        // and C stays.
        private void filterData() {
            if (mData != null) {
                for (int i = 0; i < mData.size(); ++i) {
                    CompanyCustomerRes res = mData.get(i);
                    if (res.Status == DataTypes.COMPNAY_CUSTOMER_STATUS_DISABLED) {
                        mData.remove(i);
                        --i;
                    }
                }
            }
        }

        // Stores per-boss flags in Config that the menu rows later read to show a red dot when any
        // info or interactive count is above zero.
        private void setShowRedDots() {
            if (mData != null) {
                for (CompanyCustomerRes res : mData) {
                    Config.setShowInfoRedDot(res.BossID, res.InfoCount > 0);
                    Config.setShowInteractRedDot(res.BossID, res.InteractiveCount > 0);
                }
            }
        }

        @Override
        public void onRequestOK(RPCInfo info, RPCResponse response) {
            mData = ((GetCompanyByCustomerIDRes) response).List;

            // All boss IDs are stored before filtering and the enabled IDs after it, so Config
            // keeps disabled brands in one list but not the other.
            Config.setAllBossIDs(mData);
            filterData();
            Config.setAllEnabledBossIDs(mData);
            // The menu's list may be shown or laid out; it is told of its new rows.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            
            EventNotifier.notify(AppEvents.GET_BRAND_LIST);
            setShowRedDots();
            EventNotifier.notify(AppEvents.RED_DOT_CHANGE);

            // The selection as it was before this response is captured so the events at the end
            // can tell whether it changed.
            final String oldSelectedBossId; {
                if (mData != null && mData.size() > 0) {
                    oldSelectedBossId = Config.getSelectedBossId();
                    boolean containsOldBossId = false;
                    for (CompanyCustomerRes res : mData) {
                        if (res.BossID.equals(oldSelectedBossId)) {
                            containsOldBossId = true;
                            break;
                        }
                    }
                    // A selection missing from the new list falls back to the first row, e.g. old
                    // "B7" with rows [A1, C3] becomes "A1".
                    if (!containsOldBossId) {
                        Config.setSelectedBossId(
                                mData.get(0).BossID);
                    }
                    // A freshly added brand takes precedence over both the previous and the
                    // fallback selection.
                    if (mAddedBosses != null && mAddedBosses.size() > 0) {
                        Config.setSelectedBossId(mAddedBosses.get(0).BossID);
                        mAddedBosses = null;
                    }
                } else {
                    // With an empty or null list no selection event is sent and the selected boss
                    // ID is left as it was.
                    return;
                }
            }

            // Exactly one of the two events fires, depending on whether the selected boss ID ended
            // up the same as before.
            if (Config.getSelectedBossId().equals(oldSelectedBossId)) {
                EventNotifier.notify(AppEvents.GET_BRAND_LIST_BUT_SELECTED_BOSS_ID_UNCHANGED);
            } else {
                EventNotifier.notify(AppEvents.SELECTED_BOSS_ID_CHANGED);
            }
        }

        @Override
        public void onRequestError(RPCInfo info, Exception exception) {
            ErrorShower.showNetworkError();
        }
    };
    
    public static void initialize(
            Activity activity, View slideMenu, View mainView, View coverView) {
        mActivity = activity;
        
        // Outside the customized edition the adapter has one extra row at position 0 for adding a
        // brand, so every data index is shifted by one.
        mAdapter = new BaseAdapter() {
            private LayoutInflater mInflater = mActivity.getLayoutInflater();
            
            @Override
            public long getItemId(int position) {
                return 0;
            }
            
            @Override
            public CompanyCustomerRes getItem(int position) {
                // Returns null while no data has loaded; in the standard edition position 0 is the
                // add row and is never passed here by getView.
                CompanyCustomerRes res = null;
                if (AppDefine.IS_CUSTOMIZED_EDITION) {
                    if (mData != null) {
                        res = mData.get(position);
                    }
                } else {
                    if (mData != null) {
                        res = mData.get(position - 1);
                    }
                }
                return res;
            }
            
            @Override
            public int getCount() {
                if (AppDefine.IS_CUSTOMIZED_EDITION) {
                    return mData == null ? 0 : mData.size();
                } else {
                    // One more than the data size to leave room for the add row, e.g. 3 brands
                    // give 4 rows and row 2 maps to mData.get(1).
                    return mData == null ? 1 : mData.size() + 1;
                }
            }

            @Override
            public int getViewTypeCount() {
                // Two view types keep the ListView from recycling an add-row view as a brand row
                // or the reverse.
                return 2;
            }
            
            @Override
            public int getItemViewType(int position) {
                if (!AppDefine.IS_CUSTOMIZED_EDITION
                        && position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Type 0 is the add row, which has no data to bind, so a recycled view is returned
                // unchanged.
                if (getItemViewType(position) == 0) {
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.item_slide_menu_add, null);
                    }
                    return convertView;
                } else {
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.item_slide_menu, null);
                    }
                    CompanyCustomerRes res = getItem(position);
                    
                    BitmapView iconView = (BitmapView) convertView.findViewById(R.id.image_view);
                    iconView.setEmptyDrawableResource(R.drawable.img_default_brand_round_corner);
                    iconView.setErrorDrawableAsEmptyDrawable();
                    iconView.loadFromURLSource(res.IconUrl, BitmapFilters.CROP_50_5);
                    
                    TextView titleView = (TextView) convertView.findViewById(R.id.text_view);
                    titleView.setText(res.CompanyName);
                    
                    // The dot shows if either the info flag or the interact flag set in
                    // setShowRedDots is on for this boss.
                    boolean redDotShow = false;
                    ImageView redDotInListView = (ImageView) convertView.findViewById(R.id.red_dot);
                    redDotShow |= Config.getShowInfoRedDot(res.BossID);
                    redDotShow |= Config.getShowInteractRedDot(res.BossID);
                    redDotInListView.setVisibility(redDotShow ? View.VISIBLE : View.GONE);
                    
                    // The row of the currently selected boss gets the check icon and a fixed
                    // background instead of the pressed-state selector.
                    boolean checked = res.BossID.equals(Config.getSelectedBossId());
                    ImageView checkView = (ImageView) convertView.findViewById(R.id.check_view);
                    checkView.setImageResource(
                            checked ? R.drawable.icon_select : R.color.transparent);
                    convertView.setBackgroundResource(
                            checked ? R.color.almost_opaque : R.drawable.slide_menu_selector);
                    return convertView;
                }
            }
        };
        
        mSlideMenu = (ListView) slideMenu;
        mSlideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // Clicks use the same position-to-index shift as the adapter: position 0 opens the
                // add-brand screen and position n selects mData.get(n - 1).
                if (AppDefine.IS_CUSTOMIZED_EDITION) {
                    CompanyCustomerRes res = mData.get(position);
                    
                    Config.setSelectedBossId(res.BossID);
                    EventNotifier.notify(AppEvents.SELECTED_BOSS_ID_CHANGED);
                } else {
                    if (position == 0) {
                        Intent intent = new Intent(mActivity, ConcernBrandActivity.class);
                        intent.putExtra(
                                ConcernBrandActivity.REQUEST_TYPE,
                                ConcernBrandActivity.REQUEST_TYPE_ADD_BRAND);
                        mActivity.startActivity(intent);
                    } else {
                        CompanyCustomerRes res = mData.get(position - 1);
                        
                        Config.setSelectedBossId(res.BossID);
                        EventNotifier.notify(AppEvents.SELECTED_BOSS_ID_CHANGED);
                    }
                }
                
                // The menu closes after every click, including the one that opens the add-brand
                // screen.
                hideSlideMenu();
            }
        });
        mSlideMenu.setAdapter(mAdapter);
        
        mMainView = (ViewGroup) mainView;
        
        mCoverView = (ImageView) coverView;
        mCoverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cover hides the menu as soon as a press begins; returning true consumes
                // every touch so none reaches the main view while the menu is open.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSlideMenu();
                }
                return true;
            }
        });
        
        mEventHandler = new EventNotifier.EventHandler() {
            @Override
            public void onEventArisen(int event, Object arg) {
                switch (event) {
                case AppEvents.USER_LOG_ON:
                case AppEvents.USER_LOG_OFF:
                    reloadBrandItems();
                    break;

                case AppEvents.BRAND_ADDED:
                    reloadBrandItems();
                    // Saved after the reload starts; onRequestOK reads it when the new list
                    // arrives and selects the first added brand.
                    mAddedBosses = (List<Boss>) arg;
                    hideSlideMenu();
                    break;
                }
            }
        };
        EventNotifier.register(AppEvents.USER_LOG_ON, mEventHandler);
        EventNotifier.register(AppEvents.USER_LOG_OFF, mEventHandler);
        EventNotifier.register(AppEvents.BRAND_ADDED, mEventHandler);
    }
    
    public static void uninitialize() {
        // Unregisters the same handler from the same three events it was registered for in
        // initialize.
        EventNotifier.unregister(AppEvents.USER_LOG_ON, mEventHandler);
        EventNotifier.unregister(AppEvents.USER_LOG_OFF, mEventHandler);
        EventNotifier.unregister(AppEvents.BRAND_ADDED, mEventHandler);
        // The screen is gone: its request is dropped and its views are let go.
        if (mRPCInfo != null) {
            mRPCInfo.requestCancel();
        }
        mActivity = null;
        mAdapter = null;
        mSlideMenu = null;
        mMainView = null;
        mCoverView = null;
    }
    
    public static void reloadBrandItems() {
        // Any request still running is cancelled, so only the newest request can reach the
        // listener.
        if (mRPCInfo != null) {
            mRPCInfo.requestCancel();
        }
        
        List<CompanyCustomerReq> reqs = new ArrayList<CompanyCustomerReq>();
        // Each known boss is sent with its last info and interactive dates; with no stored IDs the
        // request carries an empty company list.
        String[] bossIDs = Config.getAllBossIDs();
        if (bossIDs != null) {
            for (String id : bossIDs) {
                CompanyCustomerReq req = new CompanyCustomerReq();
                req.BossID = id;
                req.LastInfoDate = Config.getLastInfoDate(req.BossID);
                req.LastInteractiveDate = Config.getLastInteractDate(req.BossID);
                reqs.add(req);
            }
        }
        GetCompanyByCustomerIDReq req = new GetCompanyByCustomerIDReq();
        req.CompanyList = reqs;
        req.CustomerID = Config.getCustomerID();
        req.OAuthToken = Config.getOAuthToken();
        mRPCInfo = NetRequester.getCompanyByCustomerID(req, mRPCListener);
    }

    public static boolean isSlideMenuShown() {
        return mIsSlideMenuShown;
    }
    
    @SuppressLint("NewApi")
    public static void showSlideMenu() {
        if (!mIsSlideMenuShown) {
            mIsSlideMenuShown = true;
            
            // Rows are rebound on opening so checks and red dots reflect Config changes made while
            // the menu was hidden.
            mAdapter.notifyDataSetChanged();
            
            // The main view is first moved to its final x, the menu width, and the animation then
            // runs from minus that width to zero relative to it, e.g. width 240 draws the view
            // from 0 across to 240.
            int slideDistance = mSlideMenu.getWidth();
            TranslateAnimation transAnim = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, -slideDistance,
                    TranslateAnimation.ABSOLUTE, 0, 
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, 0);
            transAnim.setDuration(300);
            // Fill-after keeps the animation's end state drawn once the 300 ms run finishes.
            transAnim.setFillAfter(true);
            // setX exists only from Honeycomb on; older releases move the view through ViewUtils
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mMainView.setX(slideDistance);
            } else {
                ViewUtils.moveView(mMainView, slideDistance, 0);
            }
            mMainView.startAnimation(transAnim);
            
            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
            alphaAnim.setDuration(300);
            // The cover is made visible before it fades in so it can take touches straight away.
            mCoverView.setVisibility(View.VISIBLE);
            mCoverView.startAnimation(alphaAnim);
        }
    }
    
    @SuppressLint("NewApi")
    public static void hideSlideMenu() {
        if (mIsSlideMenuShown) {
            mIsSlideMenuShown = false;
            
            int slideDistance = mSlideMenu.getWidth();
            // Mirrors showSlideMenu: the view is placed back at x 0 and animated in from plus the
            // menu width, so it appears to slide left from where it was.
            TranslateAnimation transAnim = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, slideDistance, 
                    TranslateAnimation.ABSOLUTE, 0, 
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, 0);
            transAnim.setDuration(300);
            transAnim.setFillAfter(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mMainView.setX(0);
            } else {
                ViewUtils.moveView(mMainView, -slideDistance, 0);
            }
            mMainView.startAnimation(transAnim);
            
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            alphaAnim.setDuration(300);
            // The cover is hidden only when its fade-out ends; hiding it at once would cut the
            // fade short.
            alphaAnim.setAnimationListener(new OnAnimEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mCoverView.setVisibility(View.GONE);
                }
            });
            mCoverView.startAnimation(alphaAnim);
        }
    }
    
    /**
     * Linear search over the enabled rows; an unknown ID, a disabled brand or a list not yet
     * loaded all give an empty string.
     */
    public static String getCompanyName(String bossId) {
        if (mData != null) {
            for (CompanyCustomerRes res : mData) {
                if (res.BossID.equals(bossId)) {
                    return res.CompanyName;
                }
            }
        }
        return "";
    }
    
    /**
     * Same search as getCompanyName, returning an empty string when no enabled row matches.
     */
    public static String getCompanyCode(String bossId) {
        if (mData != null) {
            for (CompanyCustomerRes res : mData) {
                if (res.BossID.equals(bossId)) {
                    return res.CompanyCode;
                }
            }
        }
        return "";
    }
    
    /**
     * Returns false when the boss is not in the enabled list, as well as when its reply flag does
     * not match.
     */
    public static boolean getBossCanReply(String bossId) {
        if (mData != null) {
            for (CompanyCustomerRes res : mData) {
                if (res.BossID.equals(bossId)) {
                    return res.IsReply == DataTypes.BOSS_ID_CAN_REPLY;
                }
            }
        }
        return false;
    }
}
