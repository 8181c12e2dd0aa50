/*
 * Shows the signed-in customer's private-message threads, one row per company, with the newest
 * first. onCreate fills mData from a per-user cache so the list can appear at once, then requests
 * a fresh list from the server. A valid reply replaces mData, is sorted by date, is written back
 * to the same cache and is redrawn. Tapping a row opens PrivateLettersActivity for that company's
 * BossID and clears its new-message dot.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.CompanyPrivateList;
import com.arcsoft.beautylink.net.req.MyPrivateLetterBossListReq;
import com.arcsoft.beautylink.net.res.MyPrivateLetterBossListRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.DateUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 私信品牌列表页面
 *
 */
public class PrivateLetterBrandActivity extends BaseActivity implements View.OnClickListener, RPCListener{
	private PrivateLetterBrandAdapter mAdapter;
	private List<CompanyPrivateList> mData;
	private ListView mListView;
	/**
	 * Per-user cache key built from "mData"; the same name is read in setListView and written in
	 * onRequestOK, so the cache holds the last sorted server list.
	 */
	private String mCacheName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter_brand);
		setTitleBar();
		setListView();
		// loadPage runs after setListView so the adapter exists before any reply calls
		// notifyDataSetChanged on it.
		loadPage();
	}

	private void setTitleBar(){
		ImageView l_img = (ImageView) findViewById(R.id.title_bar_l_img);
		l_img.setContentDescription("title_bar_l_img");
		l_img.setImageResource(R.drawable.btn_title_bar_back);
		l_img.setOnClickListener(this);
		
		TextView textView = (TextView) findViewById(R.id.title_bar_text);
		textView.setContentDescription("title_bar_text");
		textView.setText(R.string.my_personal_letters);
	}

	private void setListView() {
		mCacheName = ConfigUtils.getCacheNamePersonal(this, "mData");
		// If the read gives null, the adapter treats it as an empty list, so no guard is needed
		// here.
		mData = (List<CompanyPrivateList>) ObjectSaver.read(mCacheName);
		
		mAdapter = new PrivateLetterBrandAdapter();
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setContentDescription("list_view");
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's item comes from the tag that getView sets rather than from position,
				// so it is the object drawn on that row.
				CompanyPrivateList data = (CompanyPrivateList) view.getTag();
				
				Intent intent = new Intent(PrivateLetterBrandActivity.this,
						PrivateLettersActivity.class);
				intent.putExtra("BossID", data.BossID);
				startActivity(intent);
				/** 去掉新消息红点标记 */
				Config.setHasNewPrivateLetter(data.BossID, false);
				// Redraws so getView reads the cleared flag again and hides the dot for this row.
				mAdapter.notifyDataSetChanged();
			}
		});		
	}

	private void loadPage() {
		MyPrivateLetterBossListReq req = new MyPrivateLetterBossListReq();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		NetRequester.myPrivateLetterBossList(req, this);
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
	public void onRequestOK(RPCInfo info, RPCResponse response) {
		if (info.getRequest() instanceof MyPrivateLetterBossListReq) {
			MyPrivateLetterBossListRes res = (MyPrivateLetterBossListRes) response;
			if (res.isValid()) {
				mData = res.CompanyList;
				// Sorts newest first: compare returns 1 when arg0 is earlier, so later dates move
				// up. An empty Date is read as 1970/1/1 00:00:00, so undated companies fall to the
				// end. Equal dates return 0 and keep their order, since Collections.sort is
				// stable.
				Collections.sort(mData, new Comparator<CompanyPrivateList>() {
					@Override
					public int compare(CompanyPrivateList arg0, CompanyPrivateList arg1) {
		    			String date0 = "".equals(arg0.Date) ? "1970/1/1 00:00:00" : arg0.Date;
		    			String date1 = "".equals(arg1.Date) ? "1970/1/1 00:00:00" : arg1.Date;
	        			Calendar lEnd = DateUtils.getCalendarFromDate(date0);
	        			Calendar rEnd = DateUtils.getCalendarFromDate(date1);
	        			return lEnd.before(rEnd) ? 1 : (rEnd.before(lEnd) ? -1 : 0);
	                }
				});
				// Saving after the sort means the cached list shown at the next start is already
				// in display order.
				ObjectSaver.save(mCacheName, mData);
				mAdapter.notifyDataSetChanged();
			} else {
				ErrorShower.show(res);
			}
		}
	}

	@Override
	public void onRequestError(RPCInfo info, Exception e) {
		// Only this screen's own request type is handled; errors for other requests are ignored.
		if (info.getRequest() instanceof MyPrivateLetterBossListReq) {
			ErrorShower.showNetworkError();
		}
	}
	
	private class PrivateLetterBrandAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// mData is null until the cache or the server supplies a list, so the count is 0 until
			// then.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public CompanyPrivateList getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field below, including the dot's visibility, is set on
			// each call and no value from an earlier row stays.
			if(convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.item_private_letter_brand, parent,false);
			CompanyPrivateList data = getItem(position);
			
			final BitmapView brandIcon = (BitmapView)convertView.findViewById(R.id.brand_icon);
			brandIcon.setEmptyDrawableResource(R.drawable.img_default_brand_round_corner);
	        brandIcon.setErrorDrawableAsEmptyDrawable();
	        brandIcon.loadFromURLSource(	data.BrandIcon,
					BitmapFilters.CROP_64_6);
			
			((TextView) convertView.findViewById(R.id.brand_name)).setText(data.CompanyName);
			((TextView) convertView.findViewById(R.id.new_item)).setText(Html.fromHtml(data.Title));
			((TextView) convertView.findViewById(R.id.update_time))
					.setText("".equals(data.Date) ? "" : DateUtils.formatDate(PrivateLetterBrandActivity.this,
											data.Date));
			// The dot is shown only while the stored flag for this BossID is true; onItemClick
			// clears it.
			if (Config.getHasNewPrivateLetter(data.BossID)) {
				convertView.findViewById(R.id.dot_tip).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.dot_tip).setVisibility(View.GONE);
			}
			convertView.setTag(data);
			return convertView;
		}
		
	}
}
