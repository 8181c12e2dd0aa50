/*
 * Shows one booking detail message in a WebView and drives the title bar's right button from the
 * booking state the server reports. The button stays hidden until the CheckInteractiveOrder reply
 * arrives; setOrderBtn then labels it and shows it. A click opens the result page when already
 * booked, otherwise SelectTimeActivity for a result. A RESULT_OK return marks the state as booked
 * locally, without asking the server again. A subclass can swap the layout and the three button
 * labels through the protected fields, which onCreate and setOrderBtn read.
 */
package com.arcsoft.beautylink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.CheckInteractiveOrderReq;
import com.arcsoft.beautylink.net.res.CheckInteractiveOrderRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.WebViewUtils;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

/**
 * 预约详情：活动页面，标题栏右侧按钮进入预约(选择时间、门店)或查看预约结果
 */
public class BookProductDetailActivity extends BaseActivity implements View.OnClickListener, RPCListener {

	/**
	 * Request code for SelectTimeActivity; onActivityResult reacts only to this code together with
	 * RESULT_OK.
	 */
	private static final int REQUEST_CODE_SELECT_TIME = 1;

	/** 布局与按钮文字(可预约、已预约、已结束)，试用详情页替换为试用的 */
	protected int mLayoutRes = R.layout.activity_book_product_detail;
	protected int mStrOrder = R.string.booking;
	protected int mStrOrdered = R.string.booked;
	protected int mStrPast = R.string.book_past;

	private String mBossID, mCategoryCode, mCategoryName;
	private int mTitleID;
	private String mStartDate, mEndDate, mCurrentDate;
	private boolean mbExpired;
	/**
	 * Holds IsOrder from the server reply, compared against the DataTypes BOOKING_STATE constants;
	 * it is 0 until the reply, while the button is still invisible.
	 */
	private int mOrderState;
	private TextView mOrderBtn;
	private WebView mWebView;

	private void getIntentExtra() {
		Intent it = getIntent();
		mTitleID = it.getIntExtra("TitleID", 0);
		mBossID = it.getStringExtra("BossID");
		mCategoryCode = it.getStringExtra("CategoryCode");
		// 以下参数仅从列表进入时传入，推送和私信进入时由CheckInteractiveOrder取得
		mCategoryName = it.getStringExtra("CategoryName");
		mStartDate = it.getStringExtra("StartDate");
		mEndDate = it.getStringExtra("EndDate");
		mCurrentDate = it.getStringExtra("CurrentDate");
		// Defaults to false when the extra is absent, so on push entry only a server state of
		// BOOKING_STATE_OVERDUE can show the past label.
		mbExpired = it.getBooleanExtra("IsExpired", false);
	}

	private void setTitleBar() {
		ImageView imageView = (ImageView) findViewById(R.id.title_bar_l_img);
		imageView.setImageResource(R.drawable.btn_title_bar_back);
		imageView.setOnClickListener(this);

		TextView textView = (TextView) findViewById(R.id.title_bar_text);
		// On push or private-letter entry no CategoryName extra is passed, so the title falls back
		// to the generic detail string.
		if (mCategoryName != null) {
			textView.setText(mCategoryName);
		} else {
			textView.setText(R.string.detail);
		}

		// 预约状态取得之前不显示
		mOrderBtn = (TextView) findViewById(R.id.title_bar_r_btn);
		mOrderBtn.setVisibility(View.INVISIBLE);
		mOrderBtn.setOnClickListener(this);
	}

	private void setWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		String url = NetRequester.messageDetail(Config.getCustomerID(), mTitleID, Config.getOAuthToken(), "1", "1", 2);
		WebViewUtils.initBeautyLink(mWebView, url);
	}

	/** 根据预约状态显示按钮：已预约可查看结果，已过期不可点击 */
	private void setOrderBtn() {
		// Booked is tested before expiry, so a booked item whose period has ended still shows the
		// booked label and stays clickable to reach the result page.
		if (mOrderState == DataTypes.BOOKING_STATE_ORDERD) {
			mOrderBtn.setText(mStrOrdered);
			mOrderBtn.setEnabled(true);
		} else if (mbExpired || mOrderState == DataTypes.BOOKING_STATE_OVERDUE) {
			mOrderBtn.setText(mStrPast);
			mOrderBtn.setEnabled(false);
		} else {
			mOrderBtn.setText(mStrOrder);
			mOrderBtn.setEnabled(true);
		}
		mOrderBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * The reply arrives asynchronously in onRequestOK or onRequestError; only a valid reply makes
	 * the button visible.
	 */
	private void checkOrderState() {
		CheckInteractiveOrderReq req = new CheckInteractiveOrderReq();
		req.BossID = mBossID;
		req.CategoryCode = mCategoryCode;
		req.MessageID = mTitleID;
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		NetRequester.checkInteractiveOrder(req, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutRes);

		getIntentExtra();
		setTitleBar();
		setWebView();
		// Runs after setTitleBar because the reply handler writes to mOrderBtn.
		checkOrderState();

		// The notification key joins the prefix constant with boss ID, category code and title ID
		// using dashes, for example prefix-B1-C2-15, so it must be built from the same fields in
		// the same order.
		clearJPushNotification(DataTypes.JPUSH_RESERVE_DETAIL + "-" + mBossID + "-" + mCategoryCode + "-" + mTitleID);
	}

	private void gotoReserveResult() {
		Intent it = new Intent(this, ReserveResultActivity.class);
		it.putExtra("TitleID", mTitleID);
		it.putExtra("CategoryCode", mCategoryCode);
		it.putExtra("BossID", mBossID);
		startActivity(it);
	}

	/**
	 * Forwards the dates, which may already have been replaced by the server reply, so the time
	 * picker gets them even when the intent carried none.
	 */
	private void gotoSelectTime() {
		Intent it = new Intent(this, SelectTimeActivity.class);
		it.putExtra("TitleID", mTitleID);
		it.putExtra("CategoryCode", mCategoryCode);
		it.putExtra("BossID", mBossID);
		it.putExtra("StartDate", mStartDate);
		it.putExtra("EndDate", mEndDate);
		it.putExtra("CurrentDate", mCurrentDate);
		startActivityForResult(it, REQUEST_CODE_SELECT_TIME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_l_img:
			finish();
			break;
		case R.id.title_bar_r_btn:
			// Any state other than booked, including overdue, reaches the time picker; an overdue
			// button is disabled, so that click cannot happen.
			if (mOrderState == DataTypes.BOOKING_STATE_ORDERD) {
				gotoReserveResult();
			} else {
				gotoSelectTime();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 预约已提交(结果页已由选择时间页打开)
		if (requestCode == REQUEST_CODE_SELECT_TIME && resultCode == Activity.RESULT_OK) {
			// The booking is taken as made from the picker's RESULT_OK alone; the server is not
			// queried again.
			mOrderState = DataTypes.BOOKING_STATE_ORDERD;
			setOrderBtn();
		}
	}

	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response) {
		CheckInteractiveOrderRes res = (CheckInteractiveOrderRes) response;
		if (res.isValid()) {
			// Server dates overwrite the intent values so that push entries, which pass no dates,
			// still have a range for the picker.
			mStartDate = res.StartDate;
			mEndDate = res.EndDate;
			mCurrentDate = res.CurrentDate;
			mOrderState = res.IsOrder;
			setOrderBtn();
		} else {
			// On an invalid reply, and on a network error below, setOrderBtn is never called, so
			// the button stays invisible and booking cannot be started.
			ErrorShower.show(res);
		}
	}

	@Override
	public void onRequestError(RPCInfo info, Exception e) {
		ErrorShower.showNetworkError();
	}
}
