/*
 * Shows one private message in a WebView and lets the user add it to or remove it from favourites.
 * onCreate reads TitleID from the intent, builds the page URL from it and the customer
 * credentials, then asks the server whether the message is already a favourite. The favourite
 * button stays invisible until that answer sets mbFavored and the icon. Taps send an add or a
 * delete request according to mbFavored, and the replies in onRequestOK flip the flag and the
 * icon. onResume and onPause together log how long the message was on screen.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.logs.MessageLogManager;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.DeleteMyCollectionReq;
import com.arcsoft.beautylink.net.req.IsCollectionReq;
import com.arcsoft.beautylink.net.req.MyCollectionReq;
import com.arcsoft.beautylink.net.res.CommonRes;
import com.arcsoft.beautylink.net.res.DeleteMyCollectionRes;
import com.arcsoft.beautylink.net.res.IsCollectionRes;
import com.arcsoft.beautylink.net.res.MyCollectionRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.WebViewUtils;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

/** 
* @ClassName: PrivateLetterDetailActivity
* @Description:详细信息页面
*/
public class PrivateLetterDetailActivity extends BaseActivity implements View.OnClickListener, RPCListener{
	/**
	 * Message id from the "TitleID" extra, or 0 if the extra is missing; used for the page URL,
	 * the favourite requests and the view log.
	 */
	private int mTitleID;
	private String mWebUrl;
	/**
	 * True when the message is in the user's favourites. It decides whether a tap adds or deletes,
	 * and it is set only from server replies.
	 */
	private boolean mbFavored = false;
	private ImageView mFavorBtn;
	private WebView mWebView;
	private void setTitleBar(){
		ImageView l_img = (ImageView)findViewById(R.id.title_bar_l_img);
		l_img.setImageResource(R.drawable.btn_title_bar_back);
		l_img.setOnClickListener(this);
		
		TextView textView = (TextView)findViewById(R.id.title_bar_text);
		textView.setText(R.string.view_detail_info);
		
		mFavorBtn = (ImageView)findViewById(R.id.title_bar_r_img);
		// Hidden but still taking its space in the title bar; it becomes visible once the
		// IsCollection reply has set the matching icon.
		mFavorBtn.setVisibility(View.INVISIBLE);
		mFavorBtn.setImageResource(R.drawable.btn_title_bar_collection);
		mFavorBtn.setOnClickListener(this);
	}
	
	private void setWebView(){
		mWebView = (WebView)findViewById(R.id.webview);
		mWebUrl = NetRequester.messageDetail(Config.getCustomerID(),
				mTitleID, Config.getOAuthToken(), "1", "1", 4);
		WebViewUtils.initBeautyLink(mWebView,mWebUrl);
	}
	
	private void getIntentExtra(){
		mTitleID = getIntent().getIntExtra("TitleID", 0);
	}
	
	private void checkIsCollection(){
		IsCollectionReq req = new IsCollectionReq();
		req.TitleID = mTitleID;
		req.Who = 2;
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken  = Config.getOAuthToken();
		NetRequester.isCollection(req, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);
		// getIntentExtra must run first because setWebView and checkIsCollection both use
		// mTitleID.
		getIntentExtra();
		setTitleBar();
		setWebView();
		checkIsCollection();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_l_img:
			finish();
			break;
		case R.id.title_bar_r_img:
			if(!mbFavored){
				// The button is disabled until the add or delete answers, so a second tap cannot
				// send a duplicate request. A failed or errored answer enables it again.
				v.setEnabled(false);
				MyCollectionReq req = new MyCollectionReq();
				req.TitleID = mTitleID;
				req.Who = 2;
				req.CustomerID = Config.getCustomerID();
				req.OAuthToken  = Config.getOAuthToken();
				NetRequester.myCollection(req, PrivateLetterDetailActivity.this);
			} else {
				v.setEnabled(false);
				DeleteMyCollectionReq req = new DeleteMyCollectionReq();
				req.TitleID = mTitleID;
				req.Who = 2;
				req.CustomerID = Config.getCustomerID();
				req.OAuthToken  = Config.getOAuthToken();
				NetRequester.deleteMyCollection(req, PrivateLetterDetailActivity.this);
			}
			break;
		}
	}
	
	/**
	 * Uptime when the screen last resumed; onPause measures the viewing time from it.
	 */
	private long mTimeStamp;

	@Override
	protected void onResume() {
		super.onResume();
		mTimeStamp = SystemClock.uptimeMillis();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Elapsed milliseconds are cut to whole seconds and one is added, so any visit counts as
		// at least 1 s: 2500 ms gives 2 + 1 = 3, and 400 ms gives 0 + 1 = 1.
		int timeSpent = (int)((SystemClock.uptimeMillis() - mTimeStamp)/1000+1);
		MessageLogManager.addLog(Config.getCustomerID(), "View", "PT0001", 
				getString(R.string.personal_letters), String.valueOf(mTitleID), timeSpent, "");
	}
	
	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response) {
		// Every reply is checked with isNotValid first. A failed reply of any type shows the error
		// and re-enables the button, so the type branches below only see replies that passed this
		// check.
		if (((CommonRes)response).isNotValid()) {
			ErrorShower.show((CommonRes)response);
			mFavorBtn.setEnabled(true);
		} else if(response instanceof IsCollectionRes){
			IsCollectionRes res = (IsCollectionRes)response;
			// Both the state and the icon come from the server: the cancel icon when the message
			// is a favourite, the plain icon otherwise.
			mbFavored = res.IsCollection == DataTypes.FAV_STATE_YES;
			if(mbFavored){
				mFavorBtn.setImageResource(R.drawable.btn_title_bar_collection_cancel);
			} else {
				mFavorBtn.setImageResource(R.drawable.btn_title_bar_collection);
			}
			mFavorBtn.setVisibility(View.VISIBLE);
		} else if(response instanceof MyCollectionRes){
			MyCollectionRes res = (MyCollectionRes)response;
			if(res.isValid()){
				Toast.makeText(PrivateLetterDetailActivity.this, R.string.favor_success, Toast.LENGTH_SHORT).show();
				mbFavored = true;
				mFavorBtn.setImageResource(R.drawable.btn_title_bar_collection_cancel);
				mFavorBtn.setEnabled(true);
			} else {
				ErrorShower.show(res);
			}
		} else if(response instanceof DeleteMyCollectionRes){
			DeleteMyCollectionRes res = (DeleteMyCollectionRes)response;
			if(res.isValid()){
				Toast.makeText(PrivateLetterDetailActivity.this, R.string.unfavor_success, Toast.LENGTH_SHORT).show();
				mbFavored = false;
				mFavorBtn.setImageResource(R.drawable.btn_title_bar_collection);
				mFavorBtn.setEnabled(true);
			} else {
				ErrorShower.show(res);
			}
		}
	}

	@Override
	public void onRequestError(RPCInfo info, Exception e) {
		// Any network error re-enables the button, which a tap may have disabled; the flag and the
		// icon stay as they were.
		mFavorBtn.setEnabled(true);
		ErrorShower.showNetworkError();
	}
}
