/*
 * Hosts the app's main screen: four page views in a ViewPager kept in step with a TabLayout, plus
 * a slide menu, routing of push-message intents, a one-time ad popup and user-log bookkeeping.
 * onCreate wires these up in a fixed order, then handles the launch intent, registers for log-on
 * events, opens a log session and fetches an ad. Lifecycle callbacks, activity results and back
 * presses reach every page before the activity acts on them. Push targets that need a logged-in
 * user first start LoginActivity with a request code, and onActivityResult repeats the same
 * navigation on RESULT_OK. The static customer IDs record which user the open log session belongs
 * to.
 */
package com.arcsoft.beautylink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.app.RequestCodes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.logs.MessageLogManager;
import com.arcsoft.beautylink.logs.UserLogManager;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Ad;
import com.arcsoft.beautylink.net.req.GetAdReq;
import com.arcsoft.beautylink.net.req.UpdateDeviceTokenReq;
import com.arcsoft.beautylink.net.res.GetAdRes;
import com.arcsoft.beautylink.pages.PageInfo;
import com.arcsoft.beautylink.pages.PageInteract;
import com.arcsoft.beautylink.pages.PageMine;
import com.arcsoft.beautylink.pages.PageSettings;
import com.arcsoft.beautylink.pages.PageView;
import com.arcsoft.beautylink.utils.SlideMenuController;
import com.belrolia.helpers.cache.BitmapCache;
import com.belrolia.helpers.cache.BitmapInfo;
import com.belrolia.helpers.cache.BitmapInfoListener;
import com.belrolia.helpers.cache.BitmapSourceURL;
import com.belrolia.helpers.menu.AlphaScaleMenu;
import com.belrolia.helpers.menu.AnimatedMenu;
import com.belrolia.helpers.menu.OnBackPressedListener;
import com.belrolia.helpers.menu.OnMenuBgClickListener;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.MathUtils;
import com.belrolia.helpers.utils.PackageUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.widgets.TabLayout;

public class MainActivity extends BaseActivity implements EventNotifier.EventHandler,View.OnClickListener {
	/**
	 * Four slots addressed by the INDEX_* constants; the adapter, the offscreen limit and every
	 * lifecycle loop take their size from this array, so setPageViews must fill all slots before
	 * any of them runs.
	 */
	private PageView[] mPageViews = new PageView[4]; 
	/**
	 * Time of the last back press that showed the exit toast; starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mLastOnBackPressedTime;
	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private View mTabIndicatorInfo,mTabIndicatorInteract,mTabIndicatorMine,mTabIndicatorSettings;
	/**
	 * Action and extra keys that doIntentAction reads from push-launched intents.
	 */
	public static final String JPUSH_ACTION_RECEIVE_MESSAGE = "com.arcsoft.action.RECEIVE_MESSAGE";
	public static final String JPUSH_TYPE = "JPUSH_TYPE";
	public static final String JPUSH_BOSS_ID = "JPUSH_BOSS_ID";
	public static final String JPUSH_CATEGORY_CODE = "JPUSH_CATEGORY_CODE";
	public static final String JPUSH_TITLE_ID = "JPUSH_TITLE_ID";
	/**
	 * Boss ID kept while the user logs in after a private-letter push, read back in
	 * onActivityResult under RECEIVE_PRIVATE.
	 */
	private String mPrivateBossID;
	private final int INDEX_INFO = 0;
	private final int INDEX_INTERACT = 1;
	private final int INDEX_MINE = 2;
	private final int INDEX_SETTINGS = 3;
	/**
	 * Ad being offered; set in checkAdvertisement before the menu is built, and read in onClick to
	 * record the user's response.
	 */
	private Ad mShowingAd;
	/**
	 * Static, so the values outlive this activity instance; mOldCustomerID owns the open log
	 * session, mNewCustomerID is the ID read on the latest log-on.
	 */
	private static int mOldCustomerID,mNewCustomerID;
	
	/**
	 * Sends the app ID as the device token with the bind flag, the version name and empty
	 * coordinates; the null listener means the reply is not handled here. onCreate calls this
	 * before super.onCreate.
	 */
	private void bindDeviceToken() {
		UpdateDeviceTokenReq req = new UpdateDeviceTokenReq();
		req.Version = PackageUtils.getPackageVersionName(this);
		req.Lat = "";
		req.Lng = "";
		req.Flag = DataTypes.BIND_DEVICE_TOKEN;
		req.DeviceToken = Config.getAppID();
		req.Gmid = "appstore-aimeipai-1200-20140403-retail-001";
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		NetRequester.updateDeviceToken(req, null);		
	}
	
	/**
	 * Must run after setContentView; the indicators are looked up inside the tab layout so each
	 * page can be given its own tab view.
	 */
	private void setViewReferences() {
		 mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
		 mTabLayout = (TabLayout)findViewById(R.id.main_tab_layout);
		 mTabIndicatorInfo = mTabLayout.findViewById(R.id.tab_indicator_info);
		 mTabIndicatorInteract = mTabLayout.findViewById(R.id.tab_indicator_interaction);
		 mTabIndicatorMine  = mTabLayout.findViewById(R.id.tab_indicator_mine);
		 mTabIndicatorSettings = mTabLayout.findViewById(R.id.tab_indicator_setings);
	}
	
	/**
	 * Each page gets its layout and its tab indicator, and onCreate runs right after construction
	 * so its root view exists before the adapter asks for it.
	 */
	private void setPageViews() {
		 mPageViews[INDEX_INFO] = new PageInfo(this,R.layout.page_view_info,mTabIndicatorInfo);
		 mPageViews[INDEX_INFO].onCreate();
		 mPageViews[INDEX_INTERACT] = new PageInteract(this,R.layout.page_view_interact,mTabIndicatorInteract);
		 mPageViews[INDEX_INTERACT].onCreate();
		 mPageViews[INDEX_MINE] = new PageMine(this,R.layout.page_view_mine,mTabIndicatorMine);
		 mPageViews[INDEX_MINE].onCreate();
		 mPageViews[INDEX_SETTINGS] = new PageSettings(this,R.layout.page_view_settings,mTabIndicatorSettings);
		 mPageViews[INDEX_SETTINGS].onCreate();
	}
	
	  /**
	   * Serves the pages' prebuilt root views instead of inflating; instantiateItem adds the view
	   * and returns it as the key, isViewFromObject matches that key by identity, and destroyItem
	   * detaches it again.
	   */
	  private PagerAdapter mPagerAdapter = new PagerAdapter() {
	        @Override
	        public int getCount() {
	            return mPageViews.length;
	        }

	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            View view = (View) object;
	            container.removeView(view);
	        }

	        @Override
	        public boolean isViewFromObject(View view, Object object) {
	            return view == object;
	        }

	        @Override
	        public Object instantiateItem(ViewGroup container, int position) {
	        	View view =mPageViews[position].getRootView();
	            container.addView(view);
	            return view;
	        }
	    };
	    
	    private void setViewPager() {
	    	 // A limit of length - 1, here 3, keeps all four pages attached, so paging never
	    	 // detaches a page and each keeps its view state.
	    	 mViewPager.setOffscreenPageLimit(mPageViews.length - 1);
	    	 // The margin is set only below Honeycomb; from Honeycomb on, the alpha fade in
	    	 // onPageScrolled is applied instead.
	    	 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    		 mViewPager.setPageMargin(UnitUtils.dipToPxInt(10));
		     }
	    	 mViewPager.setAdapter(mPagerAdapter);
	    	 mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				@SuppressLint("NewApi")
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						 // Every page first fades to the scroll offset. The page at position is then
						 // overwritten with the complement, so the leaving page fades out as the
						 // next one fades in. At offset 0.25 the current page sits at 0.75 and the
						 // others at 0.25.
						 mPageViews[INDEX_INFO].getRootView().setAlpha(Math.abs(positionOffset));
						 mPageViews[INDEX_INTERACT].getRootView().setAlpha(Math.abs(positionOffset));
						 mPageViews[INDEX_MINE].getRootView().setAlpha(Math.abs(positionOffset));
						 mPageViews[INDEX_SETTINGS].getRootView().setAlpha(Math.abs(positionOffset));
	      	  	    	 mPageViews[position].getRootView().setAlpha(1 - Math.abs(positionOffset));
					}
				}

				// A swipe updates the tab bar; the tab listener then sets the pager item and the
				// page selection flags, so swipes and taps end in one path.
				public void onPageSelected(int position) {
					mTabLayout.setSelectedItem(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}});
	    	
	    }
	    
	    /**
	     * Sets the icon, the title and the content description, the last two from the same string
	     * resource.
	     */
	    private void setTab(View tabItem,int drawableID,int textID) {
	    	tabItem.setContentDescription(getString(textID));
			ImageView imageView = (ImageView)tabItem.findViewById(R.id.tab_indicator_icon);
			imageView.setImageResource(drawableID);
			TextView textView = (TextView)tabItem.findViewById(R.id.tab_indicator_title);
			textView.setText(textID);
	    }
	    
	private void setTabLayout() {
		mTabLayout.setOnItemSelectedListener(new TabLayout.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int newSelectedPosition, View tabItem) {
				// Each selection calls setSelected and onSelected or onUnSelected on every page,
				// so exactly one page ends up selected even if its state did not change.
				mViewPager.setCurrentItem(newSelectedPosition);
				for(int pageIndex = 0;pageIndex < mPageViews.length;pageIndex++) {
					if(pageIndex == newSelectedPosition) {
						mPageViews[pageIndex].setSelected(true);
						mPageViews[pageIndex].onSelected();
					} else {
						mPageViews[pageIndex].setSelected(false);
						mPageViews[pageIndex].onUnSelected();
					}
				}
			}
		});
		
		// Starts on the info page, index 0.
		mTabLayout.setSelectedItem(0);
		mTabLayout.setInvokeSelectOnTouchDown(true);
		mTabLayout.setInvokeSelectOnTouchMove(true);
		mTabLayout.setInvokeSelectOnTouchUp(true);
		
		setTab(mTabIndicatorInfo,R.drawable.icon_information,R.string.info);
		setTab(mTabIndicatorInteract,R.drawable.icon_interaction,R.string.interaction);
		setTab(mTabIndicatorMine,R.drawable.icon_my,R.string.mine);
		setTab(mTabIndicatorSettings,R.drawable.icon_setting,R.string.settings);
	}
	
	/**
	 * Hands the list, the main content and the cover view to the static SlideMenuController, then
	 * loads brand items; onBackPressed calls uninitialize on exit.
	 */
	private void setSlideMenu() {
		ListView listView = (ListView)findViewById(R.id.list_view);
		View mainView = findViewById(R.id.main_view);
		View coverView = findViewById(R.id.cover);
		SlideMenuController.initialize(this, listView, mainView, coverView);
		SlideMenuController.reloadBrandItems();
	}
	/**
	 * A null argument means the launching intent: onCreate passes null, onNewIntent passes the new
	 * intent. Only the push action is handled; the title ID falls back to 0 through tryParseInt's
	 * default.
	 */
	private void doIntentAction(Intent intent) {
		if(intent == null) {
			intent = getIntent();
		}
	    String action = intent.getAction();
	    if (JPUSH_ACTION_RECEIVE_MESSAGE.equals(action)) {
	    	String type = intent.getStringExtra(JPUSH_TYPE);
	    	String bossID = intent.getStringExtra(JPUSH_BOSS_ID);
	    	String categoryCode = intent.getStringExtra(JPUSH_CATEGORY_CODE);
	    	int titleID = MathUtils.tryParseInt(intent.getStringExtra(JPUSH_TITLE_ID),0);
	    	// The type checks are separate ifs, each selecting the tab its target belongs to
	    	// before opening it.
	    	if(DataTypes.JPUSH_PRIVATE_LETTER.equals(type)) {//进入对话
	    		// When logged in, opens the conversation and clears that boss's new-letter flag;
	    		// otherwise the boss ID is kept and login starts, finished under RECEIVE_PRIVATE.
	    		if(Config.hasOAuthToken()) {
	    			mTabLayout.setSelectedItem(INDEX_MINE);
			    	Intent newIntent = new Intent(this,PrivateLettersActivity.class);
			     	newIntent.putExtra("BossID", bossID);
			     	Config.setHasNewPrivateLetter(bossID, false);
			     	startActivity(newIntent);
	    		} else {
	    			 mPrivateBossID = bossID;
	    			 Intent newIntent = new Intent(this,LoginActivity.class);
	    			 startActivityForResult(newIntent, RequestCodes.RECEIVE_PRIVATE);
	    		}
	    	}
	    	// The category code picks the booking, trying or info detail screen; the info screen
	    	// gets FromInteract instead of BossID, and all three get TitleID and CategoryCode.
	    	if(DataTypes.JPUSH_RESERVE_DETAIL.equals(type)) {//进入 资讯列表的对应详情
	    		mTabLayout.setSelectedItem(INDEX_INTERACT);
		    	Intent newIntent = null;
	    		if(DataTypes.CATEGORY_CODE_BOOKING.equals(categoryCode)) {//进入预约详情
		    		newIntent = new Intent(this,BookProductDetailActivity.class);
			     	newIntent.putExtra("BossID", bossID);
		    	} else if(DataTypes.CATEGORY_CODE_TRYING.equals(categoryCode)) {//进入试用详情
		    		newIntent = new Intent(this,TryProductDetailActivity.class);
			     	newIntent.putExtra("BossID", bossID);
		    	} else {//进入资讯详情
		    		newIntent = new Intent(this,InfoDetailActivity.class);
			     	newIntent.putExtra("FromInteract", true);
		    	}
		    	newIntent.putExtra("TitleID", titleID);
		    	newIntent.putExtra("CategoryCode", categoryCode);
		    	startActivity(newIntent);
	    	}
	    	if(DataTypes.JPUSH_INFO_DETAIL.equals(type)) {//进入 资讯详情
	    		mTabLayout.setSelectedItem(INDEX_INFO);
		    	Intent newIntent = new Intent(this,InfoDetailActivity.class);
			    newIntent.putExtra("BossID", bossID);
			    newIntent.putExtra("CategoryCode", categoryCode);
			    newIntent.putExtra("TitleID", titleID);
				newIntent.putExtra("FromPush", true);
		    	startActivity(newIntent);
	    	}
	    	// Gift certificate, tasks, money return and wallet share one shape: open directly when
	    	// logged in, else log in with a request code that onActivityResult maps back to the
	    	// same screen.
	    	if(DataTypes.JPUSH_GIFT_CERTIFICATE.equals(type)) {//进入 礼券
	    		if(Config.hasOAuthToken()) {
	    			mTabLayout.setSelectedItem(INDEX_MINE);
			    	Intent newIntent = new Intent(this,GiftCertificateActivity.class);
			     	startActivity(newIntent);
	    		} else {
	    			 Intent newIntent = new Intent(this,LoginActivity.class);
	    			 startActivityForResult(newIntent, RequestCodes.OPEN_GIFT_PACKAGE);
	    		}
	    	}
	    	if(DataTypes.JPUSH_MY_TASKS.equals(type)) {//进入 任务
	    		if(Config.hasOAuthToken()) {
	    			mTabLayout.setSelectedItem(INDEX_MINE);
			    	Intent newIntent = new Intent(this,TasksActivity.class);
			     	startActivity(newIntent);
	    		} else {
	    			 Intent newIntent = new Intent(this,LoginActivity.class);
	    			 startActivityForResult(newIntent, RequestCodes.OPEN_TASKS);
	    		}
	    	}
	    	if(DataTypes.JPUSH_MONEY_RETURN.equals(type)) {//进入 返现
	    		if(Config.hasOAuthToken()) {
	    			mTabLayout.setSelectedItem(INDEX_MINE);
			    	Intent newIntent = new Intent(this,MoneyReturnActivity.class);
			     	startActivity(newIntent);
	    		} else {
	    			 Intent newIntent = new Intent(this,LoginActivity.class);
	    			 startActivityForResult(newIntent, RequestCodes.MONEY_RETURN);
	    		}
	    	}
	    	if(DataTypes.JPUSH_MONEY_TTICKET.equals(type)) {//进入 我的钱包
	    		if(Config.hasOAuthToken()) {
	    			mTabLayout.setSelectedItem(INDEX_MINE);
			    	Intent newIntent = new Intent(this,WalletActivity.class);
			     	startActivity(newIntent);
	    		} else {
	    			 Intent newIntent = new Intent(this,LoginActivity.class);
	    			 startActivityForResult(newIntent, RequestCodes.MONEY_TICKET);
	    		}
	    	}
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every page sees every result first, so a request code handled below also reaches all
		// pages.
		for (PageView pageView : mPageViews) {
			pageView.onActivityResult(requestCode, resultCode, data);
		}
		
		switch (requestCode) {
		case RequestCodes.RECEIVE_PRIVATE:
			if(resultCode ==  RESULT_OK) {
				mTabLayout.setSelectedItem(INDEX_MINE);
				Intent privateLetterIntent = new Intent(this,PrivateLettersActivity.class);
				privateLetterIntent.putExtra("BossID", mPrivateBossID);
				Config.setHasNewPrivateLetter(mPrivateBossID, false);
				startActivity(privateLetterIntent);
			}
			break;
		case RequestCodes.OPEN_GIFT_PACKAGE:
			if(resultCode == RESULT_OK) {
				mTabLayout.setSelectedItem(INDEX_MINE);
				Intent intent = new Intent(this, GiftCertificateActivity.class);
				startActivity(intent);
			}
			break;
		case RequestCodes.OPEN_TASKS:
			if(resultCode == RESULT_OK) {
				mTabLayout.setSelectedItem(INDEX_MINE);
				Intent intent = new Intent(this, TasksActivity.class);
				startActivity(intent);
			}
			break;
		// A cancelled first login closes the main screen; OK or RESULT_FIRST_USER clear this
		// class's first-show flag, and any other result leaves it unchanged.
		case RequestCodes.FIRST_LOG_IN:
			switch (resultCode) {
			case RESULT_CANCELED:
				finish();
				break;
			case RESULT_OK:
				Config.setIsFirstShowPage(MainActivity.class.getName(), false);
				break;
			case RESULT_FIRST_USER:
				Config.setIsFirstShowPage(MainActivity.class.getName(), false);
				break;
			}
			break;
		case RequestCodes.MONEY_RETURN:
			if(resultCode == RESULT_OK) {
				mTabLayout.setSelectedItem(INDEX_MINE);
				Intent intent = new Intent(this, MoneyReturnActivity.class);
				startActivity(intent);
			}
			break;
		case RequestCodes.MONEY_TICKET:
			if(resultCode == RESULT_OK) {
				mTabLayout.setSelectedItem(INDEX_MINE);
				Intent intent = new Intent(this, WalletActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onEventArisen(int eventID, Object arg) {
		switch (eventID) {
		case AppEvents.USER_LOG_ON:
			 // restart the user log session when the logged-in customer changes
			 mNewCustomerID = Config.getCustomerID();
			 // Example: customer 5 is logged in and 7 logs on: close time is added, the log is
			 // flushed under 5, a new launch time opens 7's session, and 7 becomes the old ID.
			 // Logging on again as 7 does nothing.
			 if(mNewCustomerID != mOldCustomerID) {
				 UserLogManager.addCloseTime();
				 UserLogManager.flushToServer(this, mOldCustomerID);
				 UserLogManager.addLaunchTime();
				 mOldCustomerID = mNewCustomerID;
			 }
			break;
		}
	}
	
	private void regesterEventHandlers() {
		// Taken before registering, so the first log-on compares against the customer present at
		// startup.
		mOldCustomerID = Config.getCustomerID();
		// The log-off event is registered but currently ignored by onEventArisen.
		EventNotifier.register(AppEvents.USER_LOG_ON, this);
		EventNotifier.register(AppEvents.USER_LOG_OFF, this);
	}
	
	private void writeLogs() {
		// Opens the log session that onEventArisen and the exit path in onBackPressed close with
		// addCloseTime.
		UserLogManager.addLaunchTime();
	}
	
	/**
	 * Built once; later calls to setAdvertisementMenu reuse it and fetch no new image.
	 */
	private AlphaScaleMenu mAdvertisementMenu;
	
	/**
	 * A background tap and the back key both go through onClick with the jump view, so they count
	 * as a skip.
	 */
	private void setAdvertisementMenu(boolean newCreate) {
		if(mAdvertisementMenu == null) {
			mAdvertisementMenu = new AlphaScaleMenu(this,R.color.half_transparent);
			mAdvertisementMenu.setScaleStart(0.75f);
			mAdvertisementMenu.setContentView(R.layout.menu_ad,this);
			mAdvertisementMenu.setOnMenuBgClickListener(new OnMenuBgClickListener() {
				
				@Override
				public void onMenuBgClick(AnimatedMenu view) {
					onClick(findViewById(R.id.jump));
				}
			});
			mAdvertisementMenu.setOnBackPressedListener(new OnBackPressedListener() {
				
				@Override
				public void onBackPressed(AnimatedMenu view) {
					onClick(findViewById(R.id.jump));
				}
			});
			// The menu shows only once the bitmap is fetched; if isGetBitmap is false nothing is
			// shown.
			BitmapCache.getOnUIThread(new BitmapSourceURL(mShowingAd.AdImgUrl), new BitmapInfoListener() {
				
				@Override
				public void onBitmapInfoChange(BitmapInfo bitmapInfo) {
					if(bitmapInfo.isGetBitmap()) {
				 	  ImageView adView = (ImageView)mAdvertisementMenu.findViewById(R.id.ad_view);
					  adView.setImageBitmap(bitmapInfo.getBitmap());
				 	  mAdvertisementMenu.show();
					} 
				}
			});
		} 
	}

	@Override
	public void onClick(View v) {
		// Tapping the ad or join records 3 and skip records 1; checkAdvertisement offers an ad
		// only while its count is below 1, so any response stops it returning. Join also switches
		// to Mine and sends WANT_JOIN_HUODONG.
		switch (v.getId()) {
		case R.id.ad_view:
		case R.id.join:
			Config.addAdShowCount(mShowingAd.BossID, mShowingAd.AdID, 3);
			mTabLayout.setSelectedItem(INDEX_MINE);
			EventNotifier.notify(AppEvents.WANT_JOIN_HUODONG);
			mAdvertisementMenu.hide();
			break;
		case R.id.jump:
			Config.addAdShowCount(mShowingAd.BossID, mShowingAd.AdID, 1);
			mAdvertisementMenu.hide();
			break;
		}
	}
	
	private void checkAdvertisement() {
		GetAdReq req = new GetAdReq();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		// Only the first ad in the list is considered, and errors are ignored, so a failed request
		// shows nothing.
		NetRequester.getAd(req, new RPCListener() {
			
			@Override
			public void onRequestOK(RPCInfo rpc, RPCResponse response) {
				GetAdRes res = (GetAdRes)response;
				if(res.isValid() && res.AdList.size() > 0) {
					Ad ad = res.AdList.get(0);
					if(Config.getAdShowCount(ad.BossID, ad.AdID) < 1) {
						mShowingAd = ad;
						setAdvertisementMenu(true);
					}
				}
			}
			
			@Override
			public void onRequestError(RPCInfo rpc, Exception error) {
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		finishActivities(this);
		this.bindDeviceToken();
		super.onCreate(savedInstanceState);
		this.setSlideFinishEnabled(false);
		// Setup order matters: views before pages (pages take tab indicators), pages before pager
		// and tabs (both read the array), tabs before doIntentAction (which selects tabs).
		this.setContentView(R.layout.activity_main);
		this.setViewReferences();
		this.setPageViews();
		this.setViewPager();
		this.setTabLayout();
		this.setSlideMenu();
		this.doIntentAction(null);
		this.regesterEventHandlers();
		this.writeLogs();
		this.checkAdvertisement();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.doIntentAction(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Forwards start to each page; onStop and onDestroy do the same.
		for (PageView pageView : mPageViews) {
			pageView.onActivityStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (PageView pageView : mPageViews) {
			pageView.onActivityStop();
		}
	}

	@Override
	public void onBackPressed() {
		// Pages get the back press in index order; the first that returns true consumes it.
		for (PageView pageView : mPageViews) {
			boolean chiledHandled = pageView.onActivityBackPressed();
			if (chiledHandled) {
				return;
			}
		}
		
		// An open slide menu is closed first; otherwise back must be pressed twice to exit.
		if(SlideMenuController.isSlideMenuShown()) {
			SlideMenuController.hideSlideMenu();
		} else {
			// Example: a press at t=0 shows the toast; a press at 800 ms exits; a press at 1500 ms
			// instead shows the toast again and restarts the timer.
			if ((System.currentTimeMillis() - mLastOnBackPressedTime) > 1000) {
				Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
				mLastOnBackPressedTime = System.currentTimeMillis();
			} else {
				// Teardown runs only on this exit path: the slide menu is released, the log
				// session closed and flushed under mOldCustomerID, message logs uploaded and both
				// events unregistered before finishing.
				SlideMenuController.uninitialize();
				UserLogManager.addCloseTime();
				UserLogManager.flushToServer(this, mOldCustomerID);
				MessageLogManager.uploadLogs(this);
				EventNotifier.unregister(AppEvents.USER_LOG_ON, this);
				EventNotifier.unregister(AppEvents.USER_LOG_OFF, this);
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pages are destroyed after the superclass call.
		for (PageView pageView : mPageViews) {
			pageView.onActivityDestroy();
		}
	}
}
