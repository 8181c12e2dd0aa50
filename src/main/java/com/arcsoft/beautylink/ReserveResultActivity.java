/*
 * Shows the outcome of a booking or trial. onCreate sends GetInteractiveOrderReq, built from
 * intent extras plus the customer ID and OAuth token stored in Config. The reply fills in the
 * time, the store and a status panel. getIntentExtra must run before loadTexts, because loadTexts
 * copies mBossID into the request.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.GetInteractiveOrderReq;
import com.arcsoft.beautylink.net.res.GetInteractiveOrderRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

public class ReserveResultActivity extends BaseActivity implements View.OnClickListener, RPCListener {
	
	private TextView mTextTime;
	private TextView mTextAddr;
	private TextView mTextTitle;
	private TextView mTextDesc;
	private LinearLayout mResultLayout;
	
	/**
	 * Kept after loadTexts so the reply handler can choose booking or trial wording.
	 */
	private String mCategoryCode;
	private String mBossID;
	
	// 设置标题栏ui
	private void setTitleBar() {
		TextView titleText = (TextView)findViewById(R.id.title_bar_text);
		titleText.setText(R.string.select_time_addr);
		ImageView titleLImg = (ImageView)findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);
	}

	private void findViews() {
		mTextTime = (TextView)findViewById(R.id.text_time);
		mTextAddr = (TextView)findViewById(R.id.text_addr);
		mTextTitle = (TextView)findViewById(R.id.result_title);
		mTextDesc = (TextView)findViewById(R.id.result_desc);
		mResultLayout = (LinearLayout)findViewById(R.id.result_layout);
	}
	
	// 加载ui文字
	private void loadTexts() {
		GetInteractiveOrderReq request = new GetInteractiveOrderReq();
		// TitleID falls back to 0 when the extra is absent.
		request.MessageID = getIntent().getIntExtra("TitleID", 0);
		mCategoryCode = getIntent().getStringExtra("CategoryCode");
		request.CategoryCode = mCategoryCode;
		request.BossID = mBossID;
		request.CustomerID = Config.getCustomerID();
		request.OAuthToken = Config.getOAuthToken();
		NetRequester.getInteractiveOrder(request, this);
	}

	// 获取传入参数
	private void getIntentExtra() {
		mBossID = getIntent().getStringExtra("BossID");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_result);
		
		getIntentExtra();
		setTitleBar();
		findViews();
		// findViews runs first so the views exist when the reply is handled.
		loadTexts();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_l_img:
			finish();
			break;
		}
	}

	@Override
	public void onRequestOK(RPCInfo rpcInfo, RPCResponse res) {
		GetInteractiveOrderRes response = (GetInteractiveOrderRes) res;
		if (response.isValid()) { // 获取互动票券结果是否正确
			// Date and time are joined with a single space.
			mTextTime.setText(response.ReserveDate + " " + response.ReserveTime);
			mTextAddr.setText(response.StoreName);
			
			// 显示预约，体验
			switch (response.Status) {
			case DataTypes.RESERVE_RESULT_FAIL:
				mResultLayout.setBackgroundResource(R.drawable.failure);
				mTextTitle.setText(R.string.result_fail);
				// ARGB colours with alpha 0xFF, so fully opaque.
				mTextTitle.setTextColor(0xFF212121);
				mTextDesc.setText(DataTypes.CATEGORY_CODE_BOOKING.equals(mCategoryCode) ? R.string.booking_fail : R.string.trying_fail);
				break;
			case DataTypes.RESERVE_RESULT_PROCESSING:
				mResultLayout.setBackgroundResource(R.drawable.process);
				mTextTitle.setText(R.string.result_process);
				mTextTitle.setTextColor(0xFF3D9A36);
				mTextDesc.setText(DataTypes.CATEGORY_CODE_BOOKING.equals(mCategoryCode) ? R.string.booking_process : R.string.trying_process);
				break;
			case DataTypes.RESERVE_RESULT_SUCCESS:
				mResultLayout.setBackgroundResource(R.drawable.success);
				mTextTitle.setText(R.string.result_success);
				mTextTitle.setTextColor(0xFFE0347A);
				mTextDesc.setText(DataTypes.CATEGORY_CODE_BOOKING.equals(mCategoryCode) ? R.string.booking_success : R.string.trying_success);
				break;
			}
		} else { // 预约结果失败
			ErrorShower.show(response);
		}
	}

	@Override
	public void onRequestError(RPCInfo rpcInfo, Exception ex) {
		// Only one request is sent here, so the request type needs no check.
		ErrorShower.showNetworkError();
	}

}
