package com.arcsoft.beautylink.pages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.BookProductActivity;
import com.arcsoft.beautylink.FAQActivity;
import com.arcsoft.beautylink.InteractListActivity;
import com.arcsoft.beautylink.LoginActivity;
import com.arcsoft.beautylink.R;
import com.arcsoft.beautylink.TryProductActivity;
import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.app.RequestCodes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Category;
import com.arcsoft.beautylink.net.req.GetInteractiveV2Req;
import com.arcsoft.beautylink.net.res.GetInteractiveV2Res;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.DateUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.SlideMenuController;
import com.arcsoft.beautylink.widgets.PullToRefreshBase;
import com.arcsoft.beautylink.widgets.PullToRefreshListView;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.anims.FadeAnim;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import java.util.List;

/**
 * Interaction tab. Lists the interaction categories for the selected boss id, with the same cache,
 * refresh, event and unread-count rules as the info page but separate Config keys.
 */
public class PageInteract extends PageView implements RPCListener, View.OnClickListener,
        EventNotifier.EventHandler, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {
    
    private String mCacheName;
    private List<Category> mListData;
    private InteractCategoryAdapter mListAdapter;
    private PullToRefreshListView mListView;
    
    private RPCInfo mRPCInfo;
    
    public PageInteract(Activity activity, int pageId, View pageIndicator) {
        super(activity, pageId, pageIndicator);
    }
    
    private void setTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_bar_text);
        title.setText(R.string.interaction);
        ImageView titleL = (ImageView) findViewById(R.id.title_bar_l_img);
        titleL.setImageResource(R.drawable.btn_title_bar_brands);
        titleL.setOnClickListener(this);
    }
    
    private void setListView() {
        mCacheName = ConfigUtils.getCacheNameBrand(this, "mListData");
        // The cache may hold nothing yet. The adapter shows 0 rows until a response arrives.
        mListData = (List<Category>) ObjectSaver.read(mCacheName);
        mListAdapter = new InteractCategoryAdapter();
        mListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setContentDescription("interact_list");
        mListView.getRefreshableView().setAdapter(mListAdapter);
        mListView.getRefreshableView().setOnItemClickListener(this);
    }
    
    private void loadListViewItems() {
        if(Config.hasSelectedBossId()) {
            mListView.setRefreshing();
            // Only the latest request is held in mRPCInfo. The previous one is cancelled before a
            // new one starts.
            if (mRPCInfo != null) {
                mRPCInfo.requestCancel();
            }
            GetInteractiveV2Req ireq = new GetInteractiveV2Req();
            // Sends the date saved from the last valid response. onRequestOK stores the new
            // LastDate.
            ireq.LastDate = Config.getLastInteractDate();
            ireq.BossID = Config.getSelectedBossId();
            ireq.Version = 1;
            ireq.CustomerID = Config.getCustomerID();
            ireq.OAuthToken = Config.getOAuthToken();
            mRPCInfo = NetRequester.getInteractive_V2(ireq, this);
        } else {
            // Nothing is requested without a selected boss id. The pull indicator is stopped
            // anyway.
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        loadListViewItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tag is the Category stored by getView in InteractCategoryAdapter.
        Category category = (Category) view.getTag();
        FlurryAgent.logEvent(category.CategoryName+"_V1.0");
        Intent it = createIntent(InteractListActivity.class);
        it.putExtra("CategoryName", category.CategoryName);
        it.putExtra("CategoryCode", category.CategoryCode);
        
        // FAQ, booking and trying codes open their own activity instead of InteractListActivity.
        // The same name and code extras are passed either way, and any other code keeps
        // InteractListActivity.
        if (DataTypes.CATEGORY_CODE_FAQ.equals(category.CategoryCode)) {
            it.setClass(mActivity, FAQActivity.class);
        }
        if (DataTypes.CATEGORY_CODE_BOOKING.equals(category.CategoryCode)) {
            it.setClass(mActivity, BookProductActivity.class);
        }
        if (DataTypes.CATEGORY_CODE_TRYING.equals(category.CategoryCode)) {
            it.setClass(mActivity, TryProductActivity.class);
        }
        
        // Opening a category resets its unread count. The badge fades only if it is currently
        // visible.
        Config.setUnReadInteractItemCount(category.CategoryCode, 0);
        View tv_item_count = view.findViewById(R.id.new_item_count);
        if (tv_item_count.getVisibility() == View.VISIBLE) {
            FadeAnim.fadeInvisible(tv_item_count);
        }
        startActivity(it);
    }
    
    private void registerEventHandlers() {
        EventNotifier.register(AppEvents.GET_BRAND_LIST, this);
        EventNotifier.register(AppEvents.SELECTED_BOSS_ID_CHANGED, this);
        EventNotifier.register(AppEvents.GET_BRAND_LIST_BUT_SELECTED_BOSS_ID_UNCHANGED, this);
        EventNotifier.register(AppEvents.RED_DOT_CHANGE, this);
    }
    
    @Override
    public void onCreate() {
        setTitleBar();
        setListView();
        registerEventHandlers();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_l_img:
                // Without a token the login screen comes first. The menu opens on return only with
                // RESULT_OK.
                if (Config.getOAuthToken() == null)
                {
                    Intent intent = createIntent(LoginActivity.class);
                    startActivityForResult(intent, RequestCodes.SHOW_SLIDE_MENU_INTERACT);
                } else {
                    SlideMenuController.showSlideMenu();
                }
                break;
        }
    }

    @Override
    public void onEventArisen(int eventCode, Object arg) {
        switch (eventCode) {
            case AppEvents.SELECTED_BOSS_ID_CHANGED:
            // Both events reload the list and retitle the bar with the company name for the
            // selected boss id.
            case AppEvents.GET_BRAND_LIST_BUT_SELECTED_BOSS_ID_UNCHANGED:
                mListView.setRefreshing();
                loadListViewItems();
                TextView title = (TextView) findViewById(R.id.title_bar_text);
                title.setText(SlideMenuController.getCompanyName(Config.getSelectedBossId()));
                break;
            case AppEvents.RED_DOT_CHANGE:
                if (isSelected()) {
                    checkIntroductoryPage();
                }
                // The title dot shows if any enabled boss id has an interact red dot. The
                // indicator follows the current boss id only.
                boolean titleRedDot = false;
                String[] bossIDs = Config.getAllEnabledBossIDs();
                if(bossIDs != null) {
                    for(String bossID : bossIDs) {
                        titleRedDot |= Config.getShowInteractRedDot(bossID);
                    }
                }
                findViewById(R.id.title_bar_l_red_dot).setVisibility(titleRedDot ? View.VISIBLE : View.GONE);
                if (Config.getShowInteractRedDot()) {
                    showIndicatorRedDot();
                } else {
                    hideIndicatorRedDot();
                }
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case RequestCodes.SHOW_SLIDE_MENU_INTERACT://返回登陆页.
                if(resultCode==Activity.RESULT_OK){
                    SlideMenuController.showSlideMenu();
                }
                break;
        }
    }

    @Override
    public void onSelected() {
        FlurryAgent.logEvent("Interact_V1.0");
        // The dot is cleared only with both a customer and a boss id. The notify makes every
        // registered page redraw its dots.
        if(Config.hasCustomerID() &&  Config.hasSelectedBossId() && Config.getShowInteractRedDot()) {
            Config.setShowInteractRedDot(false);
            EventNotifier.notify(AppEvents.RED_DOT_CHANGE);
        }
        if(findViewById(R.id.title_bar_l_img).getVisibility() == View.VISIBLE) {
            checkIntroductoryPage();
        }
    }
    
    @Override
    public void onRequestOK(RPCInfo info, RPCResponse res) {
        mListView.onRefreshComplete();
        GetInteractiveV2Res ires = (GetInteractiveV2Res) res;
        if (ires.isValid()) {
            // A valid response replaces the shown list and its cached copy.
            mListData = ires.List;
            ObjectSaver.save(mCacheName, mListData);
            mListAdapter.notifyDataSetChanged();
            Config.setLastInteractDate(ires.LastDate);
            // Each Count is added to the stored unread value, for example 4 plus 1 gives 5. Only a
            // click on the category resets it to 0.
            for(Category category : mListData) {
                int count = Config.getUnReadInteractItemCount(category.CategoryCode);
                count += category.Count;
                Config.setUnReadInteractItemCount(category.CategoryCode, count);
            }
        } else {
            ErrorShower.show(ires);
        }
        // This if governs the nested if. The interact red dot is cleared after any response only
        // while this page is selected.
        if(isSelected())
        if (Config.getShowInteractRedDot()) {
            Config.setShowInteractRedDot(false);
            EventNotifier.notify(AppEvents.RED_DOT_CHANGE);
        }
    }
    
    @Override
    public void onRequestError(RPCInfo info, Exception ex) {
        mListView.onRefreshComplete();
        ErrorShower.showNetworkError();
    }
    
    @Override
    public void onActivityDestroy() {
        // The pending request is cancelled before the page stops listening for events.
        if (mRPCInfo != null) {
            mRPCInfo.requestCancel();
        }
        // Mirrors registerEventHandlers; each registered event is unregistered here.
        EventNotifier.unregister(AppEvents.GET_BRAND_LIST, this);
        EventNotifier.unregister(AppEvents.SELECTED_BOSS_ID_CHANGED, this);
        EventNotifier.unregister(AppEvents.GET_BRAND_LIST_BUT_SELECTED_BOSS_ID_UNCHANGED, this);
        EventNotifier.unregister(AppEvents.RED_DOT_CHANGE, this);
    }
    
    /**
     * Reads mListData directly. getCount returns 0 while it is null.
     */
    public class InteractCategoryAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }
        
        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Uses the same row layout as the info page. Recycled rows get every field reset
                // below.
                convertView = mInflater.inflate(R.layout.item_info_category,
                        parent, false);
            }
            
            Category category = mListData.get(position);
            BitmapView iconView = (BitmapView) convertView.findViewById(R.id.category_icon);
            iconView.loadFromURLSource(category.IconUrl, BitmapFilters.SIMPLE_52_0);
            
            TextView tv_item_count = (TextView) convertView
                    .findViewById(R.id.new_item_count);
            int unReadItemCount = Config
                    .getUnReadInteractItemCount(category.CategoryCode);
            // Over 99 shows "99+". Zero or negative is INVISIBLE, which keeps the row layout
            // unchanged.
            if (unReadItemCount > 99) {
                tv_item_count.setText("99+");
                tv_item_count.setVisibility(View.VISIBLE);
            } else if (unReadItemCount <= 0) {
                tv_item_count.setVisibility(View.INVISIBLE);
            } else {
                tv_item_count.setText(String.valueOf(unReadItemCount));
                tv_item_count.setVisibility(View.VISIBLE);
            }
            TextView title = (TextView) convertView
                    .findViewById(R.id.category_title);
            title.setText(category.CategoryName);
            TextView newItem = (TextView) convertView
                    .findViewById(R.id.new_item);
            newItem.setText(category.Title);
            TextView updateTime = (TextView) convertView
                    .findViewById(R.id.update_time);
            updateTime.setText(DateUtils.formatDate(mActivity, category.AddTime));
            
            // onItemClick reads this tag. The category code is also the content description.
            convertView.setTag(category);
            convertView.setContentDescription(category.CategoryCode);
            
            return convertView;
        }
    }
}
