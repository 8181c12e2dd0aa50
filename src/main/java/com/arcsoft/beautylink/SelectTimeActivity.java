/*
 * Lets the user pick a day and a time range on two wheels, then a store, and submits the booking.
 * The days come from the start, end and current dates in the intent; the time ranges come from a
 * string array resource. Tapping the address button loads the brand's stores and opens
 * SelectAddressActivity with the default store preselected. Its RESULT_OK data plus the wheel
 * choices form the order request. When the order is accepted, this screen opens the result page,
 * returns RESULT_OK to its caller and closes.
 */
package com.arcsoft.beautylink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Store;
import com.arcsoft.beautylink.net.req.GetStoreListByBossIDReq;
import com.arcsoft.beautylink.net.req.InteractiveOrderReq;
import com.arcsoft.beautylink.net.res.GetStoreListByBossIDRes;
import com.arcsoft.beautylink.net.res.InteractiveOrderRes;
import com.arcsoft.beautylink.utils.DateUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.wheelview.ArrayWheelAdapter;
import com.arcsoft.beautylink.wheelview.OnWheelChangedListener;
import com.arcsoft.beautylink.wheelview.WheelView;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 预约/试用：选择日期和时间段，再选择门店后提交
 */
public class SelectTimeActivity extends BaseActivity implements View.OnClickListener, RPCListener {

	/**
	 * Request code for SelectAddressActivity; only this code with RESULT_OK triggers the order.
	 */
	private static final int REQUEST_CODE_SELECT_ADDR = 1;

	private WheelView mWheelDate;
	private WheelView mWheelTime;
	private TextView mTimeDisplay;

	/**
	 * Wheel contents: a wheel's current item index is used directly as an index into these lists.
	 */
	private ArrayList<String> mDates = new ArrayList<String>();
	private ArrayList<String> mTimes = new ArrayList<String>();

	private int mTitleID;
	private String mBossID;
	private String mCategoryCode;

	private void getIntentExtra() {
		Intent it = getIntent();
		mTitleID = it.getIntExtra("TitleID", 0);
		mBossID = it.getStringExtra("BossID");
		mCategoryCode = it.getStringExtra("CategoryCode");
		setDates(it.getStringExtra("StartDate"), it.getStringExtra("EndDate"), it.getStringExtra("CurrentDate"));
		// Filled here, before setTimeSelector builds the wheel adapters from the list.
		mTimes.addAll(Arrays.asList(getResources().getStringArray(R.array.time_ranges)));
	}

	/** 可选日期：从开始日期(已开始则从当前日期)到截止日期的每一天 */
	private void setDates(String start, String end, String cur) {
		// If the booking has already started, counting begins at the current day; for example,
		// start on the 3rd, current on the 5th and end on the 7th give the 5th, 6th and 7th.
		Calendar from = DateUtils.getCalendarFromDate(start);
		Calendar current = DateUtils.getCalendarFromDate(cur);
		if (current.after(from)) {
			from = current;
		}
		Calendar to = DateUtils.getCalendarFromDate(end);
		// Clears the time of day on the first day, so each step of the loop lands on midnight and
		// the format yields one entry per calendar day.
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);

		// This yyyy-MM-dd string is both the wheel label and the ReserveDate sent to the server.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// The end day is included, since the loop runs while from is not after to.
		while (!from.after(to)) {
			mDates.add(format.format(from.getTime()));
			from.add(Calendar.DATE, 1);
		}
	}

	private void setTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.title_bar_text);
		titleText.setText(R.string.select_time);

		ImageView titleLImg = (ImageView) findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);
	}

	private void setTimeDisplay() {
		// Joins the chosen day and time range with a space, read from the wheels each time, so it
		// always matches what order will send.
		mTimeDisplay.setText(mDates.get(mWheelDate.getCurrentItem()) + " " + mTimes.get(mWheelTime.getCurrentItem()));
	}

	private void setTimeSelector() {
		mTimeDisplay = (TextView) findViewById(R.id.time_display);

		mWheelDate = (WheelView) findViewById(R.id.wheel_date);
		mWheelDate.setAdapter(new ArrayWheelAdapter(this, mDates));
		mWheelDate.setCurrentItem(0);

		mWheelTime = (WheelView) findViewById(R.id.wheel_time);
		mWheelTime.setAdapter(new ArrayWheelAdapter(this, mTimes));
		mWheelTime.setCurrentItem(0);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTimeDisplay();
			}
		};
		mWheelDate.addChangingListener(listener);
		mWheelTime.addChangingListener(listener);
		// Called once by hand because the listeners fire only on later changes.
		setTimeDisplay();

		findViewById(R.id.goto_select_addr).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_time);

		getIntentExtra();
		setTitleBar();
		setTimeSelector();
	}

	/** 取得品牌的默认门店，作为选择门店页的初始选择 */
	private void loadStores() {
		// The dialog is hidden in onRequestOK or onRequestError, whichever reply arrives.
		showLoadingDialog();
		GetStoreListByBossIDReq req = new GetStoreListByBossIDReq();
		req.BossID = mBossID;
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		NetRequester.getStoreListByBossID(req, this);
	}

	private void gotoSelectAddress(GetStoreListByBossIDRes res) {
		// The first store is the fallback when no store has IsDefault equal to 1; the first
		// default found wins.
		Store store = res.List.get(0);
		for (Store s : res.List) {
			if (s.IsDefault == 1) {
				store = s;
				break;
			}
		}
		Intent it = new Intent(this, SelectAddressActivity.class);
		it.putExtra("Province", res.Province);
		it.putExtra("City", res.City);
		it.putExtra("StoreId", store.StoreID);
		it.putExtra("BossID", mBossID);
		startActivityForResult(it, REQUEST_CODE_SELECT_ADDR);
	}

	/** 提交预约 */
	private void order(Intent data) {
		showLoadingDialog();
		InteractiveOrderReq req = new InteractiveOrderReq();
		req.BossID = mBossID;
		req.CategoryCode = mCategoryCode;
		req.MessageID = mTitleID;
		// SelectAddressActivity returns the store ID as a string, so it is parsed here; a
		// non-numeric value would throw NumberFormatException.
		req.StoreID = Integer.parseInt(data.getStringExtra("STORE_ID"));
		req.StoreName = data.getStringExtra("STORE_NAME");
		req.Province = data.getStringExtra("PROVINCE");
		req.City = data.getStringExtra("CITY");
		req.Address = data.getStringExtra("ADDRESS");
		// Day and time are read from the wheels at submit time, so changes made before picking the
		// store count.
		req.ReserveDate = mDates.get(mWheelDate.getCurrentItem());
		req.ReserveTime = mTimes.get(mWheelTime.getCurrentItem());
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		NetRequester.interactiveOrder(req, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_l_img:
			finish();
			break;
		case R.id.goto_select_addr:
			loadStores();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SELECT_ADDR && resultCode == Activity.RESULT_OK) {
			order(data);
		}
	}

	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response) {
		// Hidden first, for both request kinds and for valid and invalid replies alike.
		hideLoadingDialog();
		if (info.getRequest() instanceof GetStoreListByBossIDReq) {
			GetStoreListByBossIDRes res = (GetStoreListByBossIDRes) response;
			if (res.isValid()) {
				gotoSelectAddress(res);
			} else {
				ErrorShower.show(res);
			}
		} else if (info.getRequest() instanceof InteractiveOrderReq) {
			InteractiveOrderRes res = (InteractiveOrderRes) response;
			if (res.isValid()) {
				Intent it = new Intent(this, ReserveResultActivity.class);
				it.putExtra("TitleID", mTitleID);
				it.putExtra("CategoryCode", mCategoryCode);
				it.putExtra("BossID", mBossID);
				// The result page is started before this screen finishes; RESULT_OK then tells
				// BookProductDetailActivity to mark the item as booked.
				startActivity(it);
				setResult(RESULT_OK);
				finish();
			} else {
				ErrorShower.show(res);
			}
		}
	}

	@Override
	public void onRequestError(RPCInfo info, Exception e) {
		hideLoadingDialog();
		ErrorShower.showNetworkError();
	}
}
