/*
 * Shows the user's profile summary and activity counts and routes taps on its rows to the feature
 * screens. Config is the shared store: the load methods read it into the views, and server replies
 * in onRequestOK write into it and then re-render. Locally changed profile data is uploaded when
 * the page is selected, and a fetch at creation is skipped while changes are pending. Each row
 * needs a token; without one, onClick opens the login screen for a result, and onActivityResult
 * replays the same click once login returns RESULT_OK. The nine events registered in onCreate must
 * match the nine removed in onActivityDestroy.
 */
package com.arcsoft.beautylink.pages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.beautylink.BeautyCoinActivity;
import com.arcsoft.beautylink.FavoritesActivity;
import com.arcsoft.beautylink.GiftCertificateActivity;
import com.arcsoft.beautylink.LoginActivity;
import com.arcsoft.beautylink.PersonalInfoActivity;
import com.arcsoft.beautylink.PrivateLetterBrandActivity;
import com.arcsoft.beautylink.PrivateLettersActivity;
import com.arcsoft.beautylink.R;
import com.arcsoft.beautylink.TasksActivity;
import com.arcsoft.beautylink.TestSkinActivity;
import com.arcsoft.beautylink.VipCardsActivity;
import com.arcsoft.beautylink.WalletActivity;
import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.GetActivityCountReq;
import com.arcsoft.beautylink.net.req.MyInfoReq;
import com.arcsoft.beautylink.net.req.UpdateCustomerInfoV2Req;
import com.arcsoft.beautylink.net.res.GetActivityCountRes;
import com.arcsoft.beautylink.net.res.MyInfoRes;
import com.arcsoft.beautylink.net.res.UpdateCustomerInfoV2Res;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.MathUtils;

public class PageMine extends PageView implements View.OnClickListener,
		RPCListener, EventNotifier.EventHandler {

	/**
	 * Request codes for the login round trip, one per row; onActivityResult maps each one back to
	 * the view id whose click it replays, so the values must stay distinct within this class.
	 */
	private static final int REQUEST_CODE_GO_TO_PERSONAL_INFO = 8;
	private static final int REQUEST_CODE_GO_TO_MY_COUPONS = 9;
	private static final int REQUEST_CODE_GO_TO_MY_WALLET = 10;
	private static final int REQUEST_CODE_GO_TO_MY_VIP_CARDS = 11;
	private static final int REQUEST_CODE_GO_TO_MY_MEIBI = 12;
	private static final int REQUEST_CODE_GO_TO_MY_PERSONAL_LETTERS = 13;
	private static final int REQUEST_CODE_GO_TO_MY_FAVORITES = 14;
	private static final int REQUEST_CODE_GO_TO_MY_TASKS = 15;
	private static final int REQUEST_CODE_GO_TO_SKIN_TEST = 16;

	public PageMine(Activity owner, int id, View pager) {
		super(owner, id, pager);
	}

	/**
	 * True only while an upload is in flight; set in uploadUserInfoToServer and cleared on that
	 * request's reply or error, so onSelected never starts a second upload on top of a running
	 * one.
	 */
	private boolean mIsUploadingUserInfo = false;

	/**
	 * Binds the nine row views to this listener, so every tap arrives at onClick(View) and is
	 * dispatched by view id; the content descriptions are fixed strings, separate from the id
	 * names.
	 */
	private void setListeners() {
		View v = null;
		v = this.findViewById(R.id.go_to_personal_info);
		v.setContentDescription("go_to_personal_info");
		v.setOnClickListener(this);
		v = this.findViewById(R.id.go_to_my_vip_cards);
		v.setContentDescription("go_to_my_vip_cards");
		v.setOnClickListener(this);
		v = this.findViewById(R.id.go_to_my_coupons);
		v.setContentDescription("go_to_my_coupons");
		v.setOnClickListener(this);
		v = this.findViewById(R.id.go_to_my_wallet);
		v.setContentDescription("go_to_my_dollers");
		v.setOnClickListener(this);
		v = this.findViewById(R.id.go_to_my_tasks);
		v.setContentDescription("go_to_my_tasks");
		v.setOnClickListener(this);
		v = this.findViewById(R.id.go_to_my_personal_letters);
		v.setContentDescription("go_to_my_personal_letters");
		v.setOnClickListener(this);
		v = this.findViewById(R.id.go_to_my_favorites);
		v.setContentDescription("go_to_my_favorites");
		v.setOnClickListener(this);
		v = this.findViewById(R.id.go_to_my_meibi);
		v.setContentDescription("go_to_my_meibi");
		v.setOnClickListener(this);
		v = this.findViewById(R.id.go_to_skin_test);
		v.setContentDescription("go_to_skin_test");
		v.setOnClickListener(this);
	}

	/**
	 * The empty drawable follows the cached sex: NONE and FEMALE share the female icon, MALE gets
	 * the male one, and any other value leaves whatever empty drawable the view already had.
	 * Reusing it as the error drawable makes a failed download show the same placeholder.
	 */
	private void loadHeadPhoto() {
		BitmapView headPhotoView = (BitmapView)findViewById(R.id.head_photo);
		// Set Empty
		int sex = Config.getUserSex();
		switch(sex) {
		case DataTypes.USER_SEX_NONE:
		case DataTypes.USER_SEX_FEMALE:
			headPhotoView.setEmptyDrawableResource(R.drawable.icon_picture_female);
			break;
		case DataTypes.USER_SEX_MALE:
			headPhotoView.setEmptyDrawableResource(R.drawable.icon_picture_male);
			break;
		}
		// Set Error Drawable
		headPhotoView.setErrorDrawableAsEmptyDrawable();
		
		headPhotoView.loadFromURLSource(Config.getUserPhotoUrl(), BitmapFilters.ROUND_75);
	}

	private void loadUserNickName() {
		TextView textView = (TextView) findViewById(R.id.nick_name);
		textView.setText(Config.getUserNickName());
	}

	private void loadUserMobileNumber() {
		TextView textView = (TextView) findViewById(R.id.vip_number);
		textView.setText(Config.getUserMobileNumber());
	}

	/**
	 * The counts come from Config as ready-made strings, so any number formatting happens there,
	 * not in this page.
	 */
	private void loadUserLiQuanBaoCount() {
		TextView textView = (TextView) findViewById(R.id.liquanbao_count);
		textView.setText(Config.getUserLiQuanBaoCountString());
	}

	private void loadUserWalletMoneyCount() {
		TextView textView = (TextView) findViewById(R.id.wallet_money_count);
		textView.setText(Config.getUserWalletMoneyCountString());
	}

	private void loadUserTasksCount() {
		TextView textView = (TextView) findViewById(R.id.renwu_count);
		textView.setText(Config.getUserTasksCountString());
	}

	/**
	 * Without a token the cached profile is overwritten with placeholders before rendering. The
	 * nickname is the app name plus a number from the app ID's hash: a hash of -12345 gives abs
	 * 12345, 12345 % 9000 = 3345, plus 1000 = 4345. Every render path calls this method, so a
	 * logged-out page always shows these placeholders.
	 */
	private void loadUserInfoFromConfig() {
		if (!Config.hasOAuthToken()) {
			Config.setUserPhotoUrl(null);
			Config.setUserSex(DataTypes.USER_SEX_NONE);
			String randomName = getString(R.string.app_name); 
			Config.setUserNickName(randomName + (Math.abs(Config.getAppID().hashCode()) % 9000 + 1000));
			Config.setUserMobileNumber(getString(R.string.no_mobile_num));
		}
		this.loadHeadPhoto();
		this.loadUserNickName();
		this.loadUserMobileNumber();
		this.loadUserLiQuanBaoCount();
		this.loadUserWalletMoneyCount();
		this.loadUserTasksCount();
	}

	/**
	 * Sends the profile request and the activity-count request together; each reply is handled on
	 * its own in onRequestOK and re-renders every field, so the order of the replies does not
	 * matter. Does nothing without a token.
	 */
	private void loadUserInfoFromServer() {
		if (Config.hasOAuthToken()) {
			MyInfoReq myInfoReq = new MyInfoReq();
			myInfoReq.CustomerID = Config.getCustomerID();
			myInfoReq.OAuthToken = Config.getOAuthToken();
			NetRequester.myInfo(myInfoReq, this);
			GetActivityCountReq req = new GetActivityCountReq();
			req.CustomerID = Config.getCustomerID();
			req.OAuthToken = Config.getOAuthToken();
			NetRequester.getActivityCount(req, this);
		}
	}

	/**
	 * Refreshes only the counts, used when a new gift, task or money ticket arrives.
	 */
	private void loadActivityInfoFromServer() {
		if (Config.hasOAuthToken()) {
			GetActivityCountReq req = new GetActivityCountReq();
			req.CustomerID = Config.getCustomerID();
			req.OAuthToken = Config.getOAuthToken();
			NetRequester.getActivityCount(req, this);
		}
	}

	/**
	 * Sends the locally edited profile fields read from Config. It does not check for a token
	 * itself; the only caller is onSelected, which checks the changed tag and the in-flight flag.
	 */
	private void uploadUserInfoToServer() {
		mIsUploadingUserInfo = true;
		UpdateCustomerInfoV2Req req = new UpdateCustomerInfoV2Req();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		req.UserName = Config.getUserNickName();
		req.Sex = Config.getUserSex();
		req.Birthday = Config.getUserBirthdayReadable();
		req.Job = Config.getUserJob();
		req.Skin = Config.getUserSkinType();
		NetRequester.updateCustomerInfoV2(req, this);
	}

	/**
	 * Replies are told apart by the type of the original request, so one listener serves all three
	 * requests.
	 */
	@Override
	public void onRequestOK(RPCInfo rpcInfo, RPCResponse rpcResponse) {
		if (rpcInfo.getRequest() instanceof MyInfoReq) {
			MyInfoRes res = (MyInfoRes) rpcResponse;
			if (res.isValid()) {
				Config.setUserPhotoUrl(res.PhotoUrl);
				Config.setUserNickName(res.UserName);
				Config.setUserMobileNumber(res.Mobile);
				// A Sex value that is not an integer falls back to 0.
				Config.setUserSex(MathUtils.tryParseInt(res.Sex, 0));
				Config.setUserSkinType(res.Skin);
				Config.setIsUserInfoPerfect(res.PerfectInfo);
				Config.setUserMeibiCount(res.DollarCount);
				// Re-rendering through loadUserInfoFromConfig also puts the placeholders back if
				// the token was removed while the request was in flight.
				this.loadUserInfoFromConfig();
			} else {
				ErrorShower.show(res);
			}
		}
		if (rpcInfo.getRequest() instanceof GetActivityCountReq) {
			GetActivityCountRes res = (GetActivityCountRes) rpcResponse;
			if (res.isValid()) {
				Config.setUserLiQuanBaoCount(res.CouponCount);
				Config.setUserWalletMoneyCount(res.WalletCount);
				Config.setUserTasksCount(res.TaskCount);
				this.loadUserInfoFromConfig();
			} else {
				ErrorShower.show(res);
			}
		}
		if (rpcInfo.getRequest() instanceof UpdateCustomerInfoV2Req) {
			UpdateCustomerInfoV2Res res = (UpdateCustomerInfoV2Res) rpcResponse;
			mIsUploadingUserInfo = false;
			if (res.isValid()) {
				// The changed tag is cleared only on a valid reply, so after an invalid one
				// onSelected starts another upload.
				Config.setUserInfoChangedTag(false);
				// While the reply still reports the profile as incomplete (0), the profile and
				// counts are fetched again, so the page picks up the refreshed values, including
				// that flag.
				if(Config.getIsUserInfoPerfect() == 0) {
					this.loadUserInfoFromServer();	
				}
			} else {
				ErrorShower.show(res);
			}
		}
	}

	@Override
	public void onRequestError(RPCInfo rpcInfo, Exception exc) {
		// Every failed request shows the same generic toast. A failed upload keeps the changed
		// tag, so onSelected starts another one.
		if (rpcInfo.getRequest() instanceof UpdateCustomerInfoV2Req) {
			// Clearing the flag here lets the next onSelected retry the upload.
			mIsUploadingUserInfo = false;
		}
		this.showToast(R.string.error_unknown);
	}

	/**
	 * Log off re-renders from Config, and without a token that path replaces the cached profile
	 * with placeholders. WANT_JOIN_HUODONG behaves exactly like a tap on the tasks row, login gate
	 * included.
	 */
	@Override
	public void onEventArisen(int eventType, Object data) {
		switch (eventType) {
		case AppEvents.USER_LOG_ON:
			this.loadUserInfoFromServer();
			break;
		case AppEvents.USER_LOG_OFF:
			this.loadUserInfoFromConfig();
			break;

		case AppEvents.RECEIVED_PRIVATE_LETTER:
			this.showNewMessageRedDot();
			break;
		case AppEvents.GET_BRAND_LIST:
			this.showNewMessageRedDot();
			break;
		case AppEvents.RECEIVED_GIFT_PACKAGE:
		case AppEvents.RECEIVED_NEW_TASK:
		case AppEvents.RECEIVED_NEW_MONEY_TICKET:
			this.showNewMessageRedDot();
			this.loadActivityInfoFromServer();
			break;
		case AppEvents.WANT_JOIN_HUODONG:
			this.onClick(R.id.go_to_my_tasks);
			break;
		case AppEvents.BRAND_ADDED:
			this.loadUserInfoFromServer();
			break;
		}
	}

	/**
	 * Cached values are drawn first so the page is filled at once. The server fetch is skipped
	 * while changes are pending because its reply writes nickname, sex and skin into Config and
	 * would overwrite the unsent edits before onSelected uploads them.
	 */
	@Override
	public void onCreate() {
		this.setListeners();
		this.loadUserInfoFromConfig();
		if (!Config.getUserInfoChangedTag()) {
			this.loadUserInfoFromServer();
		}
		// Each event added here needs a matching unregister in onActivityDestroy, or this page
		// stays registered after the activity ends.
		EventNotifier.register(AppEvents.USER_LOG_ON, this);
		EventNotifier.register(AppEvents.USER_LOG_OFF, this);
		EventNotifier.register(AppEvents.RECEIVED_PRIVATE_LETTER, this);
		EventNotifier.register(AppEvents.RECEIVED_GIFT_PACKAGE, this);
		EventNotifier.register(AppEvents.RECEIVED_NEW_MONEY_TICKET, this);
		EventNotifier.register(AppEvents.RECEIVED_NEW_TASK, this);
		EventNotifier.register(AppEvents.GET_BRAND_LIST, this);
		EventNotifier.register(AppEvents.WANT_JOIN_HUODONG, this);
		EventNotifier.register(AppEvents.BRAND_ADDED, this);
	}

	/**
	 * Called whenever the page comes into view and from onActivityStart; it redraws from Config so
	 * edits made on other screens show up, then starts at most one upload of pending changes.
	 */
	@Override
	public void onSelected() {
		FlurryAgent.logEvent("My_V1.0");
		this.loadUserInfoFromConfig();
		if (Config.getUserInfoChangedTag() && !mIsUploadingUserInfo) {
			this.uploadUserInfoToServer();
		}
	}

	/**
	 * Each of the four flags drives its own dot; INVISIBLE rather than GONE keeps the layout from
	 * shifting. The page-level dot is shown if any single flag is set and hidden only when all
	 * four are clear.
	 */
	private void showNewMessageRedDot() {
		boolean hasNewPrivateLetter = Config.getHasNewPrivateLetter();
		boolean hasNewGiftCertificate = Config.getHasNewGiftCertificate();
		boolean hasNewWalletItem = Config.getHasNewWalletItem();
		boolean hasNewTaskItem = Config.getHasNewTaskItem();
		if (hasNewPrivateLetter) {
			this.findViewById(R.id.dot_tip).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.dot_tip).setVisibility(View.INVISIBLE);
		}
		if (hasNewGiftCertificate) {
			this.findViewById(R.id.liquanbao_dot_tip_right).setVisibility(
					View.VISIBLE);
		} else {
			this.findViewById(R.id.liquanbao_dot_tip_right).setVisibility(
					View.INVISIBLE);
		}
		if (hasNewWalletItem) {
			this.findViewById(R.id.wallet_dot_tip_right).setVisibility(
					View.VISIBLE);
		} else {
			this.findViewById(R.id.wallet_dot_tip_right).setVisibility(
					View.INVISIBLE);
		}
		if (hasNewTaskItem) {
			this.findViewById(R.id.tasks_dot_tip_right).setVisibility(
					View.VISIBLE);
		} else {
			this.findViewById(R.id.tasks_dot_tip_right).setVisibility(
					View.INVISIBLE);
		}
		if (hasNewPrivateLetter || hasNewGiftCertificate || hasNewWalletItem || hasNewTaskItem) {
			this.showIndicatorRedDot();
		} else {
			this.hideIndicatorRedDot();
		}
	}

	/**
	 * Returning to the activity repeats the selection logic and recomputes the dots, since the
	 * flags may have changed on other screens.
	 */
	@Override
	public void onActivityStart() {
		this.onSelected();
		this.showNewMessageRedDot();
	}

	/**
	 * Each row follows one pattern: with a token it opens its screen, sometimes logging an
	 * analytics event first; without one it opens login with the row's request code.
	 * onActivityResult calls this method again with the same id, and that second call passes the
	 * gate. Ids not handled here are ignored.
	 */
	public void onClick(int id) {
		switch (id) {
		case R.id.go_to_personal_info:
			if(Config.hasOAuthToken()) {
				FlurryAgent.logEvent("PInfo_V1.0");
				this.startActivity(PersonalInfoActivity.class);
			} else {
				this.startActivityForResult(LoginActivity.class,
						REQUEST_CODE_GO_TO_PERSONAL_INFO);
			}
			break;
		case R.id.go_to_my_coupons:
			if(Config.hasOAuthToken()) {
				this.startActivity(GiftCertificateActivity.class);
			} else {
				this.startActivityForResult(LoginActivity.class,
						REQUEST_CODE_GO_TO_MY_COUPONS);
			}
			break;
		case R.id.go_to_my_wallet:
			if(Config.hasOAuthToken()) {
				this.startActivity(WalletActivity.class);
			} else {
				this.startActivityForResult(LoginActivity.class,
						REQUEST_CODE_GO_TO_MY_WALLET);
			}
			break;
		case R.id.go_to_my_tasks:
			if(Config.hasOAuthToken()) {
				this.startActivity(TasksActivity.class);
			} else {
				this.startActivityForResult(LoginActivity.class,
						REQUEST_CODE_GO_TO_MY_TASKS);
			}
			break;
		case R.id.go_to_my_vip_cards:
			if(Config.hasOAuthToken()) {
				FlurryAgent.logEvent("Cards_V1.0");
				this.startActivity(VipCardsActivity.class);
			} else {
				this.startActivityForResult(LoginActivity.class,
						REQUEST_CODE_GO_TO_MY_VIP_CARDS);
			}
			break;
		case R.id.go_to_my_meibi:
			if(Config.hasOAuthToken()) {
				this.startActivity(BeautyCoinActivity.class);
			} else {
				this.startActivityForResult(LoginActivity.class,
						REQUEST_CODE_GO_TO_MY_MEIBI);
			}
			break;
		case R.id.go_to_my_personal_letters:
			if(Config.hasOAuthToken()) {
				FlurryAgent.logEvent("SMS_V1.0");
				Intent intent = null;
				// With exactly one enabled ID the page jumps straight to that conversation and
				// clears its new-letter flag first; a null array, an empty one or several IDs open
				// the brand list instead.
				String[] bossIDs = Config.getAllEnabledBossIDs();
				if(bossIDs != null && bossIDs.length == 1) {
					intent = this.createIntent(PrivateLettersActivity.class);
					intent.putExtra("BossID", bossIDs[0]);
					Config.setHasNewPrivateLetter(bossIDs[0], false);
				} else {
					intent = this.createIntent(PrivateLetterBrandActivity.class);
				}
				this.startActivity(intent);
			} else {
				this.startActivityForResult(LoginActivity.class,
						REQUEST_CODE_GO_TO_MY_PERSONAL_LETTERS);
			}
			break;
		case R.id.go_to_my_favorites:
			if(Config.hasOAuthToken()) {
				this.startActivity(FavoritesActivity.class);
			} else {
				this.startActivityForResult(LoginActivity.class,
						REQUEST_CODE_GO_TO_MY_FAVORITES);
			}
			break;
		case R.id.go_to_skin_test:
			if(Config.hasOAuthToken()) {
				FlurryAgent.logEvent("SkinTest_V1.0");
				this.startActivity(TestSkinActivity.class);
			} else {
				this.startActivityForResult(LoginActivity.class,
						REQUEST_CODE_GO_TO_SKIN_TEST);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Forwards to onClick(int), which is also called directly for replays after login and for the
	 * join event.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		this.onClick(id);
	}

	/**
	 * Only RESULT_OK replays the click; a cancelled login or an unknown request code leaves the
	 * page as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_GO_TO_PERSONAL_INFO:
			if (resultCode == Activity.RESULT_OK) {
				this.onClick(R.id.go_to_personal_info);
			}
			
			break;
			
		case REQUEST_CODE_GO_TO_MY_COUPONS:
			if (resultCode == Activity.RESULT_OK) {
				this.onClick(R.id.go_to_my_coupons);
			}
			
			break;
			
		case REQUEST_CODE_GO_TO_MY_WALLET:
			if (resultCode == Activity.RESULT_OK) {
				this.onClick(R.id.go_to_my_wallet);
			}
			
			break;
			
		case REQUEST_CODE_GO_TO_MY_VIP_CARDS:
			if (resultCode == Activity.RESULT_OK) {
				this.onClick(R.id.go_to_my_vip_cards);
			}
			
			break;
			
		case REQUEST_CODE_GO_TO_MY_MEIBI:
			if (resultCode == Activity.RESULT_OK) {
				this.onClick(R.id.go_to_my_meibi);
			}
			
			break;
			
		case REQUEST_CODE_GO_TO_MY_PERSONAL_LETTERS:
			if (resultCode == Activity.RESULT_OK) {
				this.onClick(R.id.go_to_my_personal_letters);
			}
			
			break;
			
		case REQUEST_CODE_GO_TO_MY_FAVORITES:
			if (resultCode == Activity.RESULT_OK) {
				this.onClick(R.id.go_to_my_favorites);
			}
			
			break;
			
		case REQUEST_CODE_GO_TO_MY_TASKS:
			if (resultCode == Activity.RESULT_OK) {
				this.onClick(R.id.go_to_my_tasks);
			}
			
			break;

		case REQUEST_CODE_GO_TO_SKIN_TEST:
			if (resultCode == Activity.RESULT_OK) {
				this.onClick(R.id.go_to_skin_test);
			}
			
			break;
			
		}
	}

	/**
	 * Removes the same nine registrations made in onCreate, so the notifier stops delivering
	 * events to this page once the activity is destroyed.
	 */
	@Override
	public void onActivityDestroy() {
		EventNotifier.unregister(AppEvents.USER_LOG_ON, this);
		EventNotifier.unregister(AppEvents.USER_LOG_OFF, this);
		EventNotifier.unregister(AppEvents.RECEIVED_PRIVATE_LETTER, this);
		EventNotifier.unregister(AppEvents.RECEIVED_GIFT_PACKAGE, this);
		EventNotifier.unregister(AppEvents.RECEIVED_NEW_MONEY_TICKET, this);
		EventNotifier.unregister(AppEvents.RECEIVED_NEW_TASK, this);
		EventNotifier.unregister(AppEvents.GET_BRAND_LIST, this);
		EventNotifier.unregister(AppEvents.WANT_JOIN_HUODONG, this);
		EventNotifier.unregister(AppEvents.BRAND_ADDED, this);
	}

}
