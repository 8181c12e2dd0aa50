/*
 * A settings tab page that handles login and logout, brand management, password reset, cache
 * clearing, update checks, an about screen and sharing an invite link. onCreate sets the title,
 * attaches click listeners, starts measuring the cache size, starts a silent update check and
 * registers for the brand-list event, which onActivityDestroy unregisters. Update responses go to
 * mUpdateListener, which fills mUpdateRes and mHasNewVersion; the check-update row and the update
 * dialog later read both. Logging out first asks the server whether the account has a password,
 * and if it has none, SetPasswordActivity runs before the logout. Menus are built lazily and send
 * their button clicks back into the same onClick(int) dispatcher.
 */
package com.arcsoft.beautylink.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.AboutActivity;
import com.arcsoft.beautylink.LaunchActivity;
import com.arcsoft.beautylink.LoginActivity;
import com.arcsoft.beautylink.ManageBrandActivity;
import com.arcsoft.beautylink.R;
import com.arcsoft.beautylink.ResetPasswordActivity;
import com.arcsoft.beautylink.SetPasswordActivity;
import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.app.RequestCodes;
import com.arcsoft.beautylink.app.SDCardPaths;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.libs.AppDefine;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.CheckPasswordReq;
import com.arcsoft.beautylink.net.req.CheckUpdateReq;
import com.arcsoft.beautylink.net.req.UpdateDeviceTokenReq;
import com.arcsoft.beautylink.net.res.CheckPasswordRes;
import com.arcsoft.beautylink.net.res.CheckUpdateRes;
import com.arcsoft.beautylink.utils.DownloadUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.menu.AlphaScaleMenu;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.modules.CacheCleaner;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.PackageUtils;
import com.belrolia.helpers.utils.WXApiUtils;

public class PageSettings extends PageView implements View.OnClickListener, RPCListener,
		CacheCleaner.CacheCleanerListener, EventNotifier.EventHandler {

	/**
	 * Shows the cache size or the cleaning state, and is rewritten only by OnCleanerStateChange.
	 */
	private TextView mCacheSizeView;

	private CacheCleaner mCacheCleaner;

	private SlideUpMenu mCacheCleanMenu;
	private SlideUpMenu mInviteFriendsMenu;

	private AlphaScaleMenu mUpdateMenu;

	/**
	 * checkUpdate ORs into this flag and nothing in this class sets it back to false, so after the
	 * first manual check every later response is treated as user-requested.
	 */
	private boolean mIsUserCheckUpdate;

	/**
	 * True once a response carried a valid version whose name differs from the installed one; it
	 * decides whether tapping check-update opens the dialog or asks the server again.
	 */
	private boolean mHasNewVersion;

	/**
	 * Last update response; showUpdateDialog and update_now read its first Versions entry.
	 */
	private CheckUpdateRes mUpdateRes;

	public PageSettings(Activity activity, int layoutId, View pageIndicator) {
		super(activity, layoutId, pageIndicator);
	}

	private void setTitleBar() {
		TextView title = (TextView) mRootView.findViewById(R.id.title_bar_text);
		title.setText(R.string.settings);
	}

	/**
	 * With a token the button turns red as an exit button and the password row shows; without one
	 * it turns green as register or login and the row is gone. It is rerun after logout so the
	 * page follows Config's token.
	 */
	private void setRegLoginAndPasswordButton() {
		TextView textViewButton = (TextView) findViewById(R.id.reg_login_exit_login);
		View goToMzpPwdButton = findViewById(R.id.go_to_mzp_pwd);
		View goToMzpPwdSplitter = findViewById(R.id.go_to_mzp_pwd_spliter_bottom);

		if (Config.getOAuthToken() != null) {
			textViewButton.setBackgroundResource(R.drawable.round_corner_red_pressable);
			textViewButton.setText(R.string.exit_login);

			goToMzpPwdButton.setVisibility(View.VISIBLE);
			goToMzpPwdSplitter.setVisibility(View.VISIBLE);
		} else {
			textViewButton.setBackgroundResource(R.drawable.round_corner_green_pressable);
			textViewButton.setText(R.string.register_login);

			goToMzpPwdButton.setVisibility(View.GONE);
			goToMzpPwdSplitter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityStart() {
		// Refreshed on every start because login may have changed in another activity.
		setRegLoginAndPasswordButton();
	}

	private void setListeners() {
		findViewById(R.id.go_to_invite_friends).setOnClickListener(this);
		findViewById(R.id.go_to_manage_brand).setOnClickListener(this);
		findViewById(R.id.go_to_mzp_pwd).setOnClickListener(this);
		findViewById(R.id.clear_cache).setOnClickListener(this);
		findViewById(R.id.go_to_check_update).setOnClickListener(this);
		findViewById(R.id.go_to_about_mzp).setOnClickListener(this);
		findViewById(R.id.reg_login_exit_login).setOnClickListener(this);
	}

	@Override
	public void OnCleanerStateChange(final CacheCleaner.CacheCleanerState state) {
		// The cleaner may report from a worker thread, so view updates are posted to the UI
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (state) {
				case BeginComputeSize:
					mCacheSizeView.setText(R.string.computing);
					break;
				case EndComputeSize:
					mCacheSizeView.setText(mCacheCleaner.getCacheSizeFormatedM() + " MB");
					break;
				case BeginClean:
					// Nothing in this class enables the clear button again after cleaning starts.
					mRootView.findViewById(R.id.clear_cache).setEnabled(false);
					mCacheSizeView.setText(R.string.clearing);
					break;
				case CheanEnd:
					mCacheSizeView.setText(R.string.zero_cache);
					break;
				default:
					break;
				}
			}
		});
	}

	private void showConfirmMenu() {
		// Built on first use and reused; its ok and cancel buttons reach onClick(int) through this
		// listener.
		if (mCacheCleanMenu == null) {
			mCacheCleanMenu = new SlideUpMenu(mActivity, R.color.half_transparent);
			mCacheCleanMenu.setContentView(R.layout.menu_clear_cache, this);
		}

		mCacheCleanMenu.show();
	}

	private void setCacheCleaner() {
		mCacheSizeView = (TextView) mRootView.findViewById(R.id.cache_size);
		// Measures SDCardPaths.CONTENT_PATH in the background; progress and the result arrive
		// through OnCleanerStateChange.
		mCacheCleaner = new CacheCleaner(SDCardPaths.CONTENT_PATH, this);
		mCacheCleaner.beginComputeSize();
	}

	private void showUpdateDialog() {

		// The dialog's title and text are filled only when it is first built, so later calls show
		// the text from the response seen at that time.
		if (mUpdateMenu == null) {
			mUpdateMenu = new AlphaScaleMenu(mActivity, R.color.prefered_menu_background);
			mUpdateMenu.setContentView(R.layout.menu_check_update, this);

			TextView title = (TextView) mUpdateMenu.findViewById(R.id.new_version);
			title.setText(getString(R.string.new_version_prefix) + mUpdateRes.Versions.get(0).Version);

			String strMessage = "";
			if (mUpdateRes != null) {
				// Numbers each description line and joins them without a trailing newline, e.g.
				// Desc ["a","b"] gives "1.a\n2.b".
				for (int i = 0; i < mUpdateRes.Versions.get(0).Desc.size(); i++) {
					strMessage += String.valueOf(i + 1) + ".";
					strMessage += mUpdateRes.Versions.get(0).Desc.get(i);
					if (i != mUpdateRes.Versions.get(0).Desc.size() - 1) {
						strMessage += "\n";
					}
				}
			}
			TextView content = (TextView) mUpdateMenu.getContentView().findViewById(R.id.update_text);
			content.setText(strMessage);

			// Taps on the background leave the dialog open; the back key closes it.
			mUpdateMenu.setWillHideOnBgClicked(false);
			mUpdateMenu.setWillHideOnBackPressed(true);
			mUpdateMenu.setScaleStart(0.75f);
			mUpdateMenu.setAnimationTimeout(200);
		}

		mUpdateMenu.show();
	}

	private void checkUpdate(boolean userCheck) {
		// ORing keeps an earlier user request in force if a silent check runs afterwards.
		mIsUserCheckUpdate |= userCheck;

		CheckUpdateReq req = new CheckUpdateReq();

		req.Version = PackageUtils.getPackageVersionName(mActivity);
		req.Gmid = AppDefine.GMID;
		// The common edition sends "0"; any other build sends "5".
		req.IsOEM = AppDefine.IS_COMMON_EDITION ? "0" : "5";
		req.OS = "Android";
		NetRequester.checkUpdate(req, mUpdateListener);
	}

	/**
	 * Handles only password-check responses; update-check responses go to mUpdateListener instead.
	 */
	@Override
	public void onRequestOK(RPCInfo rpcinfo, RPCResponse rpcresponse) {
		if (rpcinfo.getRequest() instanceof CheckPasswordReq) {
			CheckPasswordRes res = (CheckPasswordRes) rpcresponse;

			// Only code 200 with IsPwd equal to NOT_HAS_SRC_PASSWORD sends the user to set a
			// password first, and onActivityResult logs out when that returns OK; any other code
			// or value logs out at once.
			if (res.getCodeInt() == 200 && res.IsPwd == DataTypes.NOT_HAS_SRC_PASSWORD) {
				Intent it = createIntent(SetPasswordActivity.class);
				startActivityForResult(it, RequestCodes.SET_PASSWORD);
			} else {
				exitLogin();
			}
		}
	}

	@Override
	public void onRequestError(RPCInfo rpcinfo, Exception exception) {
		if (rpcinfo.getRequest() instanceof CheckPasswordReq) {
			// A failed password check still logs the user out.
			exitLogin();
		}
	}

	private void registerEventHandlers() {
		EventNotifier.register(AppEvents.GET_BRAND_LIST, this);
	}

	@Override
	public void onCreate() {
		setTitleBar();
		setListeners();
		setCacheCleaner();
		// false marks this as a silent check, so no toast and no error message appear.
		checkUpdate(false);
		registerEventHandlers();
	}

	@Override
	public void onSelected() {
		FlurryAgent.logEvent("Settings_V1.0");
	}

	/**
	 * One dispatcher for the page rows and the menu buttons; onActivityResult also calls it to
	 * repeat a click once login has succeeded.
	 */
	public void onClick(int viewId) {
		switch (viewId) {
		case R.id.reg_login_exit_login:
			// A logged-in user is logged out only after the password check; a user without a token
			// is sent to login.
			if (Config.hasOAuthToken()) {
				CheckPasswordReq req = new CheckPasswordReq();
				req.CustomerID = Config.getCustomerID();
				req.OAuthToken = Config.getOAuthToken();
				NetRequester.checkPassword(req, this);
			} else {
				startActivity(LoginActivity.class);
			}
			break;

		case R.id.go_to_invite_friends:
			if (mInviteFriendsMenu == null) {
				mInviteFriendsMenu = new SlideUpMenu(mActivity, R.color.half_transparent);
				mInviteFriendsMenu.setContentView(R.layout.menu_share, this);
			}
			FlurryAgent.logEvent("recommend_V1.5");
			mInviteFriendsMenu.show();
			break;

		case R.id.go_to_check_update:
			// If an earlier check found a new version, the dialog opens without another request.
			if (mHasNewVersion) {
				showUpdateDialog();
			} else {
				FlurryAgent.logEvent("CheckUpdate_V1.0");
				checkUpdate(true);
			}
			break;

		case R.id.go_to_about_mzp:
			FlurryAgent.logEvent("About_V1.0");
			startActivity(createIntent(AboutActivity.class));
			break;

		case R.id.go_to_manage_brand:
			if (Config.hasOAuthToken()) {
				startActivity(ManageBrandActivity.class);
			} else {
				// On RESULT_OK, onActivityResult repeats this click, which then has a token and
				// opens ManageBrandActivity.
				startActivityForResult(LoginActivity.class, RequestCodes.MANAGE_BRAND);
			}
			break;

		case R.id.go_to_mzp_pwd:
			if (Config.hasOAuthToken()) {
				startActivity(ResetPasswordActivity.class);
			} else {
				startActivityForResult(LoginActivity.class, RequestCodes.MZP_PASSWORD);
			}
			break;

		case R.id.clear_cache:
			showConfirmMenu();
			break;

		case R.id.clear_cache_ok:
			// Cleaning starts before the confirmation hides; its progress reaches the size label
			// through OnCleanerStateChange.
			mCacheCleaner.beginClean();
			mCacheCleanMenu.hide();
			break;

		case R.id.clear_cache_cancel:
			mCacheCleanMenu.hide();
			break;

		case R.id.cancel_select:
			mInviteFriendsMenu.hide();
			break;

		case R.id.share_weixin:
		case R.id.share_pengyouquan:
			// If WXApiUtils finds the app is not installed, break leaves the switch and nothing is
			// shared.
			if (!WXApiUtils.isAppInstalled()) {
				showToast(R.string.install_wx_first);
				break;
			}

			// The shared link carries the selected boss id as a query parameter.
			String bossid = Config.getSelectedBossId();
			String url = "http://api.vendor.example/mz/GotoampInstaller.aspx?apptype=appstore&bossid=" + bossid;
			String title = getString(R.string.super_vip_card);
			String desc = getString(R.string.share_to_friends);
			Bitmap thumb = getBitmap(R.drawable.logo_fang);

			// Two separate ifs, since each view id matches exactly one of them.
			if (viewId == R.id.share_weixin) {
				FlurryAgent.logEvent("recommendFriend_V1.5");
				WXApiUtils.shareWebpageSession(url, title, desc, thumb);
			}

			if (viewId == R.id.share_pengyouquan) {
				FlurryAgent.logEvent("recommendCircle_V1.5");
				WXApiUtils.shareWebpageTimeline(url, title, desc, thumb);
			}

			mInviteFriendsMenu.hide();
			break;

		case R.id.update_now:
			FlurryAgent.logEvent("UpdateNow_V1.0");
			mUpdateMenu.hide();
			// Downloads from the URL of the first version entry in mUpdateRes.
			DownloadUtils.download(mActivity, mUpdateRes.Versions.get(0).Url);
			break;

		case R.id.cancel:
			FlurryAgent.logEvent("Updatecancel_V1.0");
			mUpdateMenu.hide();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		onClick(v.getId());
	}

	/**
	 * A listener kept apart so that the page's own onRequestOK deals only with password checks.
	 */
	private RPCListener mUpdateListener = new RPCListener() {
		private String getCurrentVersion() {
			return PackageUtils.getPackageVersionName(mActivity);
		}

		// Shows "update available" and the dot when mHasNewVersion is true, otherwise the plain
		// check-update text with the dot hidden.
		private void setUpdateText() {
			// 这里使用 mRootView，而非 mPageIndicatorView
			TextView updateView = (TextView) mRootView.findViewById(R.id.update_text);
			ImageView dotTipView = (ImageView) mRootView.findViewById(R.id.dot_tip);

			if (mHasNewVersion) {
				updateView.setText(R.string.update_available);
				dotTipView.setVisibility(View.VISIBLE);
			} else {
				updateView.setText(R.string.check_update);
				dotTipView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onRequestOK(RPCInfo rpci, RPCResponse res) {
			mUpdateRes = (CheckUpdateRes) res;

			// A user-requested check always answers: a toast when no update is needed, or the
			// dialog at once.
			if (mIsUserCheckUpdate) {
				String version = getCurrentVersion();
				// An invalid response and an equal version name both mean no update; the names are
				// compared as strings, so "1.2" and "1.2.0" count as different.
				if (!mUpdateRes.isValid() || version.equals(mUpdateRes.Versions.get(0).Version)) {
					mHasNewVersion = false;
					hideIndicatorRedDot();
					setUpdateText();
					showToast(R.string.no_need_update);
				} else {
					mHasNewVersion = true;
					showIndicatorRedDot();
					setUpdateText();
					showUpdateDialog();
				}
			} else {
				String version = getCurrentVersion();
				if (!mUpdateRes.isValid() || version.equals(mUpdateRes.Versions.get(0).Version)) {
					mHasNewVersion = false;
					hideIndicatorRedDot();
					setUpdateText();
				} else {
					// A silent check opens the dialog only when the server's version differs from
					// the one stored in Config, and then stores it. Example: server reports 2.1
					// with 2.0 stored, so 2.1 is saved and the dialog opens; the next silent check
					// sees 2.1 stored and shows only the red dot.
					if (!mUpdateRes.Versions.get(0).Version.equals(Config.getLatestVersion())) {
						Config.setLatestVersion(mUpdateRes.Versions.get(0).Version);
						showUpdateDialog();
					}

					mHasNewVersion = true;
					showIndicatorRedDot();
					setUpdateText();
				}
			}
		}

		@Override
		public void onRequestError(RPCInfo rpci, Exception ex) {
			ex.printStackTrace();
			// Errors from silent checks are only printed.
			if (mIsUserCheckUpdate) {
				ErrorShower.showNetworkError();
			}
		}
	};

	@Override
	public void onEventArisen(int eventId, Object udata) {
		// The brand row and both its splitters hide when there are no boss IDs or just one, e.g.
		// null or ["x"]; two or more IDs show them.
		switch (eventId) {
		case AppEvents.GET_BRAND_LIST:
			String[] bossIDsArray = Config.getAllBossIDs();
			if (bossIDsArray == null || bossIDsArray.length <= 1) {
				findViewById(R.id.go_to_manage_brand).setVisibility(View.GONE);
				findViewById(R.id.go_to_manage_brand_spliter_top).setVisibility(View.GONE);
				findViewById(R.id.go_to_manage_brand_spliter_bottom).setVisibility(View.GONE);
			} else {
				findViewById(R.id.go_to_manage_brand).setVisibility(View.VISIBLE);
				findViewById(R.id.go_to_manage_brand_spliter_top).setVisibility(View.VISIBLE);
				findViewById(R.id.go_to_manage_brand_spliter_bottom).setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Repeats the original click after a successful login, or logs out after a password is
		// set; non-OK results and other codes are ignored.
		switch (requestCode) {
		case RequestCodes.MANAGE_BRAND:
			if (resultCode == RESULT_OK) {
				onClick(R.id.go_to_manage_brand);
			}
			break;
		case RequestCodes.MZP_PASSWORD:
			if (resultCode == RESULT_OK) {
				onClick(R.id.go_to_mzp_pwd);
			}
			break;
		case RequestCodes.SET_PASSWORD:
			if (resultCode == RESULT_OK) {
				exitLogin();
			}
			break;
		default:
			break;
		}
	}

	private void exitLogin() {
		// The logout request is built from the customer ID and token before Config clears them
		// below, and it is sent with no listener.
		UpdateDeviceTokenReq req = new UpdateDeviceTokenReq();
		req.Version = PackageUtils.getPackageVersionName(mActivity);
		req.Lat = "";
		req.Lng = "";
		req.Flag = -5;
		req.DeviceToken = Config.getAppID();
		req.Gmid = AppDefine.GMID;
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		NetRequester.updateDeviceToken(req, null);

		// Clearing these must come after the request above is built, since the request reads both
		// values.
		Config.setCustomerID(0);
		Config.setOAuthToken(null);

		setRegLoginAndPasswordButton();

		Intent intent = createIntent(LaunchActivity.class);
		// Restarts at LaunchActivity without the welcome page and finishes the host activity.
		intent.putExtra(LaunchActivity.SHOW_WELCOME_PAGE, false);
		startActivity(intent);
		mActivity.finish();
	}

	@Override
	public void onActivityDestroy() {
		// Pairs with the registration done in onCreate.
		EventNotifier.unregister(AppEvents.GET_BRAND_LIST, this);
	}
}
