/*
 * Shows an invite page in a WebView and lets the user share a link from it through a slide-up
 * menu. onCreate reads the intent extras first, because the title bar, web view, menu and icon
 * download all use the fields they fill. The share menu's buttons report to this same listener, so
 * one switch in onClick(int) handles both title bar and menu taps. A share sends mShareUrl,
 * mTitle, mDes and the icon bitmap fetched from mIcon.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.beautylink.utils.WebViewUtils;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.network.HttpImageGetter;
import com.belrolia.helpers.utils.BitmapUtils;
import com.belrolia.helpers.utils.WXApiUtils;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener{
	private WebView mWebView;
	private String mWebUrl;
	private String mShareUrl;
	private Bitmap mIconBitmap;
	private String mIcon;
	private String mTitle;
	private String mDes;
	private SlideUpMenu mShareMenu;
	private String mT;
	
	/**
	 * Every extra is read as a String, and a missing key leaves its field null.
	 */
	private void getIntentExtra() {
		Intent it = getIntent();
		mWebUrl = it.getStringExtra("url");
		mShareUrl = it.getStringExtra("shareurl");
		mIcon = it.getStringExtra("icon");
		mTitle = it.getStringExtra("title");
		mDes = it.getStringExtra("des");
		mT = it.getStringExtra("t");
	}
	private void setTitleBar(){
		ImageView leftImg = (ImageView)findViewById(R.id.title_bar_l_img);
		leftImg.setImageResource(R.drawable.btn_title_bar_back);
		leftImg.setOnClickListener(this);
		
		TextView titleText = (TextView)findViewById(R.id.title_bar_text);
		// The title text comes from the "t" extra, not from a resource.
		titleText.setText(mT);
		
		ImageView rightImg = (ImageView)findViewById(R.id.title_bar_r_img);
		rightImg.setContentDescription("Share");
		rightImg.setImageResource(R.drawable.bg_btn_share2);
		rightImg.setOnClickListener(this);
	}
	private void setWebView(){
		mWebView = (WebView)findViewById(R.id.webview);
		WebViewUtils.initNormal(mWebView, mWebUrl);
	}
	private void setMenus(){
		mShareMenu = new SlideUpMenu(
				this,
				R.color.prefered_menu_background);
		mShareMenu.setContentView(R.layout.menu_share, this);
	}
	/**
	 * The downloaded icon is center-cropped to 128 by 128 and kept as the share thumbnail. Until
	 * onGetImage runs, mIconBitmap is null, and a share made before then passes null.
	 */
	private void setIconBitmap(){
		HttpImageGetter httpImageGetter = new HttpImageGetter(){
			@Override
			public void onGetImage(Bitmap bitmap) throws Exception {
				mIconBitmap = BitmapUtils.centerCrop(bitmap, 128, 128);
			}
		};
		httpImageGetter.addUrl(mIcon);
		httpImageGetter.start();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		getIntentExtra();
		setTitleBar();
		setWebView();
		setMenus();
		setIconBitmap();
	}
	@Override
	public void onClick(View v) {
		onClick(v.getId());
	}
	/**
	 * Taking an id rather than a View lets one switch serve both the title bar and the share menu
	 * content, whose listener is this activity.
	 */
	public void onClick(int viewId){
		switch (viewId) {
		case R.id.title_bar_r_img:
			FlurryAgent.logEvent("MShare2_V1.3");//统计
			mShareMenu.show();
			break;
		case R.id.title_bar_l_img:
			finish();
			break;
		case R.id.share_weixin:
		case R.id.share_pengyouquan:
			// Without the app no share is attempted and the menu stays open, because the break
			// leaves the switch before hide runs.
			if(!WXApiUtils.isAppInstalled()){
				Toast.makeText(this, R.string.install_wx_first, Toast.LENGTH_SHORT).show();
				break;
			}
			if (viewId == R.id.share_weixin) {
				FlurryAgent.logEvent("MFriend2_V1.3");//统计
				WXApiUtils.shareWebpageSession(mShareUrl, mTitle, mDes, mIconBitmap);
			}
			
			if (viewId == R.id.share_pengyouquan) {
				FlurryAgent.logEvent("MFriendCircle2_V1.3");//统计
				WXApiUtils.shareWebpageTimeline(mShareUrl, mTitle, mDes, mIconBitmap);
			}
			// Reached only after a share call, for either target.
			mShareMenu.hide();
			break;
		case R.id.cancel_select:
			mShareMenu.hide();
			break;
		default:
			break;
		}
	}
}
