/*
 * Shows one information article in a WebView and lets the user collect it or share it. onCreate
 * reads the title ID, category and source flags from the intent, loads the detail page, builds the
 * save/share and share menus, and asks the server whether the article is already collected. On the
 * push path it also asks the server for the title, summary and cover. Button taps go through
 * onClick(int) and server replies through onRequestOK, and both read or update mbFavored and the
 * favour button's enabled state. Visible time between onResume and onPause is logged as a view.
 */
package com.arcsoft.beautylink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.app.SDCardPaths;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.logs.MessageLogManager;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.DeleteMyCollectionReq;
import com.arcsoft.beautylink.net.req.GetMsgByPushReq;
import com.arcsoft.beautylink.net.req.IsCollectionReq;
import com.arcsoft.beautylink.net.req.MyCollectionReq;
import com.arcsoft.beautylink.net.res.DeleteMyCollectionRes;
import com.arcsoft.beautylink.net.res.GetMsgByPushRes;
import com.arcsoft.beautylink.net.res.IsCollectionRes;
import com.arcsoft.beautylink.net.res.MyCollectionRes;
import com.arcsoft.beautylink.utils.BeautyCoinUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.WebViewUtils;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.menu.AlphaScaleMenu;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.BitmapUtils;
import com.belrolia.helpers.utils.SecurityUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.utils.WXApiUtils;

import java.net.URL;

public class InfoDetailActivity extends BaseActivity implements View.OnClickListener, RPCListener {

	/**
	 * Request codes for the login screen; onActivityResult uses them to replay the collect or
	 * share tap that needed a login.
	 */
	private static final int REQUEST_CODE_COLLECT = 1, REQUEST_CODE_SHARE = 2;

	private String mBossId, mCategoryCode, mCategoryName;
	private int mTitleID;
	private String mWebUrl;
	private WebView mWebView;
	/**
	 * Chooses whether a collect tap adds or deletes the item; it starts false and changes only on
	 * successful server replies.
	 */
	private boolean mbFavored = false;
	private TextView mFavorBtn;
	/**
	 * Uptime in milliseconds at the last onResume, read in onPause to work out the seconds spent.
	 */
	private long mTimeStamp;
	private boolean mFromInteract = false;
	private boolean mFromPush = false;

	private String mTitle, mDesc, mThumbPath;
	private AlphaScaleMenu mSaveShareMenu;
	private SlideUpMenu mShareMenu;

	/**
	 * Must run first in onCreate, because setTitleBar and setWebView read mFromInteract and
	 * mTitleID. The push path keeps only the IDs and leaves title, summary, category name and
	 * thumbnail to the GetMsgByPushReq reply; the other path takes them straight from the intent.
	 */
	private void getIntentExtra() {
		Intent intent = getIntent();
		mTitleID = intent.getIntExtra("TitleID", 0);
		mCategoryCode = intent.getStringExtra("CategoryCode");
		mFromInteract = intent.getBooleanExtra("FromInteract", false);
		mFromPush = intent.getBooleanExtra("FromPush", false);

		if (mFromPush) {
			mBossId = intent.getStringExtra("BossID");

			GetMsgByPushReq req = new GetMsgByPushReq();
			req.BossID = mBossId;
			req.TitleID = mTitleID;
			req.CategoryCode = mCategoryCode;
			req.MsgType = DataTypes.JPUSH_INFO_DETAIL;

			// The reply arrives in onRequestOK, which fills mTitle, mDesc, mCategoryName and
			// mThumbPath.
			NetRequester.getMsgByPush(req, this);
		} else {
			mTitle = intent.getStringExtra("Title");
			mDesc = intent.getStringExtra("Desc");
			mCategoryName = intent.getStringExtra("CategoryName");

			// The thumbnail is looked up by the MD5 of the thumb URL's path under
			// BMP_CACHE_PATH. Any failure here is swallowed and leaves mThumbPath null, so sharing
			// proceeds without a thumbnail.
			try {
				String thumbUrlStr = intent.getStringExtra("ThumbUrl");
				String thumbUrlMd5 = SecurityUtils.getMD5String(new URL(thumbUrlStr).getPath().getBytes());

				mThumbPath = SDCardPaths.BMP_CACHE_PATH + "/" + thumbUrlMd5;
			} catch (Exception e) {
			}
		}
	}

	private void setTitleBar() {
		ImageView imageView;

		imageView = (ImageView) findViewById(R.id.title_bar_l_img);
		imageView.setImageResource(R.drawable.btn_title_bar_back);
		imageView.setOnClickListener(this);

		TextView textView = (TextView) findViewById(R.id.title_bar_text);
		textView.setText(R.string.detail);

		imageView = (ImageView) findViewById(R.id.title_bar_r_img);
		imageView.setContentDescription("SaveShare");
		imageView.setImageResource(R.drawable.bg_btn_more);
		// The 35dp height matches the save/share menu's top margin in setMenus, so the menu opens
		// just below this button. When opened from interact the button is hidden, and it is the
		// only control here that shows the save/share menu.
		imageView.getLayoutParams().height = UnitUtils.dipToPxInt(35);
		if (mFromInteract) {
			imageView.setVisibility(View.GONE);
		}
		imageView.setOnClickListener(this);
	}

	private void setWebView() {
		mWebView = (WebView) findViewById(R.id.webview);

		int nCustId = Config.getCustomerID();
		String strOAuthToken = Config.getOAuthToken();
		// The page URL carries the customer ID and OAuth token; the last argument is 2 when opened
		// from interact, otherwise 1.
		mWebUrl = NetRequester.messageDetail(nCustId, mTitleID, strOAuthToken, "1", "1", mFromInteract ? 2: 1);

		WebViewUtils.initBeautyLink(mWebView, mWebUrl);
	}

	/**
	 * Builds the same detail URL as setWebView but passes an empty string in place of the OAuth
	 * token, so the shared link is not built from the user's token.
	 */
	private String getShareUrl() {
		return NetRequester.messageDetail(Config.getCustomerID(), mTitleID, "", "1", "1", mFromInteract ? 2: 1);
	}

	/**
	 * Both menus take this activity as click listener, so taps on their buttons go through
	 * onClick(View) to onClick(int).
	 */
	private void setMenus() {
		// save/share
		mSaveShareMenu = new AlphaScaleMenu(this, R.color.transparent);
		mSaveShareMenu.setContentView(R.layout.menu_save_share, this);

		// The menu grows from scale 0 about a pivot 80% across its width at its top edge, so it
		// seems to unfold from near the top-right corner where the title bar button sits.
		mSaveShareMenu.setScaleStart(0f);
		mSaveShareMenu.setScalePivotX(0.8f);
		mSaveShareMenu.setScalePivotY(0f);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.topMargin = UnitUtils.dipToPxInt(this, 35);
		layoutParams.rightMargin = UnitUtils.dipToPxInt(this, 0);
		mSaveShareMenu.setLayoutParams(layoutParams);

		// share
		mShareMenu = new SlideUpMenu(this, R.color.prefered_menu_background);
		mShareMenu.setContentView(R.layout.menu_share, this);
	}

	/**
	 * Depends on setMenus having inflated mSaveShareMenu. The button stays disabled until a valid
	 * IsCollectionReq reply sets its real state.
	 */
	private void setFavorBtn() {
		mFavorBtn = (TextView) mSaveShareMenu.findViewById(R.id.btn_collect);
		mFavorBtn.setEnabled(false);
	}

	/**
	 * Who = 1 is sent in every collection request in this class.
	 */
	private void checkFavorState() {
		IsCollectionReq req = new IsCollectionReq();
		req.TitleID = mTitleID;
		req.Who = 1;
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();

		NetRequester.isCollection(req, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);

		// Order matters: the intent extras feed the title bar and the URL, and setFavorBtn looks
		// up a view inside the menu built by setMenus.
		getIntentExtra();
		setTitleBar();
		setWebView();
		setMenus();
		setFavorBtn();
		checkFavorState();

		BeautyCoinUtils.addDollar(2);
		// Clears the notification whose tag joins the push type, boss ID, category code and title
		// ID with hyphens; mBossId is set only on the push path.
		clearJPushNotification(DataTypes.JPUSH_INFO_DETAIL + "-" + mBossId + "-" + mCategoryCode + "-" + mTitleID);
	}

	/**
	 * Single handler, keyed by view ID, for real taps and for taps replayed by onActivityResult
	 * after a login.
	 */
	public void onClick(int id) {
		switch (id) {
		case R.id.title_bar_l_img:
			finish();
			break;
		case R.id.title_bar_r_img:
			mSaveShareMenu.show();
			break;
		case R.id.btn_share:
			// A null token means not logged in; after a successful login onActivityResult runs
			// this case again with REQUEST_CODE_SHARE.
			if (Config.getOAuthToken() == null) { // not login
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SHARE);
			} else {
				FlurryAgent.logEvent("MShare_V1.0");
				mSaveShareMenu.hide();
				mShareMenu.show();
			}
			break;
		case R.id.share_pengyouquan:
			if (WXApiUtils.isAppInstalled()) {
				FlurryAgent.logEvent("MFriendCircle_V1.0");
				MessageLogManager.addLog(Config.getCustomerID(), "Share", mCategoryCode, mCategoryName,
						String.valueOf(mTitleID), 0, "pengyou");

				// mThumbPath stays null when the thumbnail URL could not be parsed. The crop runs
				// only when decoding returned a bitmap, and the share call gets null otherwise.
				Bitmap thumb = BitmapFactory.decodeFile(mThumbPath);
				if (thumb != null) {
					thumb = BitmapUtils.centerCrop(thumb);
				}

				WXApiUtils.shareWebpageTimeline(getShareUrl(), mTitle, mDesc, thumb);
				mShareMenu.hide();
			} else {
				Toast.makeText(this, R.string.install_wx_first, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_weixin:
			if (WXApiUtils.isAppInstalled()) {
				FlurryAgent.logEvent("MFriend_V1.0");
				MessageLogManager.addLog(Config.getCustomerID(), "Share", mCategoryCode, mCategoryName,
						String.valueOf(mTitleID), 0, "weixin");

				// Unlike the timeline share, the chat share uses the app name as its title and the
				// article title as its description.
				String title = getString(R.string.app_name);
				Bitmap thumb = BitmapFactory.decodeFile(mThumbPath);
				if (thumb != null) {
					thumb = BitmapUtils.centerCrop(thumb);
				}

				WXApiUtils.shareWebpageSession(getShareUrl(), title, mTitle, thumb);
				mShareMenu.hide();
			} else {
				Toast.makeText(this, R.string.install_wx_first, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cancel_select:
			mShareMenu.hide();
			break;

		case R.id.btn_collect:
			if (Config.getOAuthToken() == null) { // not login
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_COLLECT);
			} else {
				// mbFavored picks add or delete. Disabling the button first keeps it from being
				// tapped again while the request is outstanding; every reply or error for these
				// two requests enables it again.
				if (!mbFavored) {
					FlurryAgent.logEvent("Collect_V1.0");

					mFavorBtn.setEnabled(false);

					MyCollectionReq req = new MyCollectionReq();
					req.TitleID = mTitleID;
					req.Who = 1;
					req.CustomerID = Config.getCustomerID();
					req.OAuthToken = Config.getOAuthToken();

					NetRequester.myCollection(req, this);
				} else {
					mFavorBtn.setEnabled(false);

					DeleteMyCollectionReq req = new DeleteMyCollectionReq();
					req.TitleID = mTitleID;
					req.Who = 1;
					req.CustomerID = Config.getCustomerID();
					req.OAuthToken = Config.getOAuthToken();

					NetRequester.deleteMyCollection(req, this);
				}

				// The menu closes as soon as the request is sent, before any reply.
				mSaveShareMenu.hide();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		onClick(v.getId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTimeStamp = SystemClock.uptimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Integer division drops the fraction and 1 is added, so any visit counts as at least one
		// second: 2500 ms gives 2 + 1 = 3, and 400 ms gives 0 + 1 = 1.
		int nSpendSecond = (int) ((SystemClock.uptimeMillis() - mTimeStamp) / 1000 + 1);
		MessageLogManager.addLog(Config.getCustomerID(), "View", mCategoryCode, mCategoryName,
				String.valueOf(mTitleID), nSpendSecond, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled login does nothing; only RESULT_OK replays the pending tap, which now finds
		// a token.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_COLLECT:
				onClick(R.id.btn_collect);
				break;
			case REQUEST_CODE_SHARE:
				onClick(R.id.btn_share);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response) {
		// Replies are told apart by the class of the original request, and the response is cast to
		// the matching result type.
		if (info.getRequest() instanceof IsCollectionReq) {
			IsCollectionRes res = (IsCollectionRes) response;
			if (res.isValid()) {

				// The server reports a collected item as FAV_STATE_YES. Any other value is treated
				// as not collected.
				mbFavored = res.IsCollection == DataTypes.FAV_STATE_YES;

				if (mbFavored) {
					mFavorBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_title_bar_collection_cancel, 0, 0,
							0);
					mFavorBtn.setText(R.string.cancel);

				} else {
					mFavorBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_title_bar_collection, 0, 0, 0);
					mFavorBtn.setText(R.string.favourite);
				}

				mFavorBtn.setEnabled(true);
			} else {
				// On an invalid reply the button is left disabled, as setFavorBtn set it, so
				// collecting stays unavailable on this screen.
				ErrorShower.show(res);
			}
		} else if (info.getRequest() instanceof MyCollectionReq) {
			MyCollectionRes res = (MyCollectionRes) response;
			if (res.isValid()) {
				Toast.makeText(this, R.string.favor_success, Toast.LENGTH_SHORT).show();

				// Local state flips only after the server confirms, and the Collection log entry
				// is written only on this success path.
				mbFavored = true;
				mFavorBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_title_bar_collection_cancel, 0, 0, 0);
				mFavorBtn.setText(R.string.cancel);
				mFavorBtn.setEnabled(true);
				MessageLogManager.addLog(Config.getCustomerID(), "Collection", mCategoryCode, mCategoryName,
						String.valueOf(mTitleID), 0, "");
			} else {
				ErrorShower.show(res);
				mFavorBtn.setEnabled(true);
			}
		} else if (info.getRequest() instanceof DeleteMyCollectionReq) {
			DeleteMyCollectionRes res = (DeleteMyCollectionRes) response;
			if (res.isValid()) {
				Toast.makeText(this, R.string.unfavor_success, Toast.LENGTH_SHORT).show();

				mbFavored = false;
				mFavorBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_title_bar_collection, 0, 0, 0);
				mFavorBtn.setText(R.string.favourite);
				mFavorBtn.setEnabled(true);
			} else {
				ErrorShower.show(res);
				mFavorBtn.setEnabled(true);
			}
		} else if (info.getRequest() instanceof GetMsgByPushReq) {
			// Fills the share text and category name that the other path reads from intent extras;
			// until this reply arrives they keep their initial null values.
			GetMsgByPushRes res = (GetMsgByPushRes) response;
			mTitle = res.Title;
			mDesc = res.Summary;
			mCategoryName = res.CategoryName;

			// As on the intent path, only the URL's path bytes are hashed. A malformed CoverIMG is
			// swallowed and leaves mThumbPath null.
			try {
				URL thumbUrl = new URL(res.CoverIMG);
				String thumbUrlMd5 = SecurityUtils.getMD5String(thumbUrl.getPath().getBytes());

				mThumbPath = SDCardPaths.BMP_CACHE_PATH + "/" + thumbUrlMd5;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onRequestError(RPCInfo info, Exception exception) {
		// Every failed request shows the same generic network error. A failed collect or uncollect
		// enables the button again, so the user can retry.
		if (info.getRequest() instanceof MyCollectionReq || info.getRequest() instanceof DeleteMyCollectionReq) {
			mFavorBtn.setEnabled(true);
		}
		ErrorShower.showNetworkError();
	}
}
