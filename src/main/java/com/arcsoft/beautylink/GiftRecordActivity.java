/*
 * Lists the customer's gift records, grouped under the day each was added. onCreate builds the
 * views, sets a per-user cache key and requests the gift list. A valid reply is sorted newest
 * first and flattened into one mixed list, where an AddTime String comes before each run of gifts
 * from the same date; that list is cached. A failed load shows the cached mixed list instead. The
 * adapter tells headers from gifts by their runtime type and uses a separate row layout for each.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Gift;
import com.arcsoft.beautylink.net.req.GetGiftListReq;
import com.arcsoft.beautylink.net.res.GetGiftListRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftRecordActivity extends BaseActivity
	implements View.OnClickListener, RPCListener
{
	private ViewSwitcher mLoadingSwitcher;
	private ListView mListView;
	
	private String mCacheName;
	
	/**
	 * Mixed list in display order: String AddTime headers and Gift entries. It is null until the
	 * first reply, or when the cache is empty.
	 */
	private List<Object> mListData;

	private void setTitleBar()
	{
		TextView title = (TextView)findViewById(R.id.title_bar_text);
		title.setText(R.string.gift_record);
		
		ImageView titleLImg = (ImageView)findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);
	}
	
	private void setupViews()
	{
		mLoadingSwitcher = (ViewSwitcher)findViewById(R.id.loading_switcher);
		mListView = (ListView)findViewById(R.id.list_view);
		mListView.setAdapter(mListAdapter);
		// The empty view also shows while mListData is still null, since getCount then returns 0.
		mListView.setEmptyView(findViewById(R.id.empty_view));
	}

	private void setCacheName()
	{
		mCacheName = ConfigUtils.getCacheNamePersonal(this, "mListData");
	}
	
	private void loadItems()
	{
		GetGiftListReq req = new GetGiftListReq();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		
		NetRequester.getGiftList(req, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_record);
		setTitleBar();
		setupViews();
		// Set before loadItems so the key exists when either callback saves or reads the cache.
		setCacheName();
		loadItems();
	}	
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Rebinds the rows from the current mListData each time the activity becomes visible
		// again.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.title_bar_l_img:
				finish();
				break;
		}
	}
	
	private BaseAdapter mListAdapter = new BaseAdapter()
	{
		// These values must stay within 0 to getViewTypeCount() - 1, because ListView uses them to
		// pick recycled views.
		private final int TYPE_TIME = 0;
		private final int TYPE_ITEM = 1;
		
		@Override
		public int getCount() 
		{
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public Object getItem(int position) 
		{
			return mListData.get(position);
		}
		
		@Override
		public int getViewTypeCount() 
		{
			// With two view types, ListView only passes back a convertView inflated from the same
			// layout, so each branch below can reuse it directly.
			return 2;
		}

		@Override
		public int getItemViewType(int position) 
		{
			Object obj = getItem(position);
			
			// Any String entry is a date header; every other entry is treated as a Gift.
			return obj instanceof String ? TYPE_TIME : TYPE_ITEM;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = null;
			
			switch (getItemViewType(position))
			{
				case TYPE_TIME:
					if (convertView == null)
					{
						convertView = getLayoutInflater().inflate(R.layout.item_time, null);
					}
					
					view = convertView;
					
					// The header holds the full AddTime of the first gift of that day, but only
					// its date part is shown.
					Calendar calendarTimeTag = CalendarUtils.fromString((String)getItem(position));
					String timeTag = CalendarUtils.format(calendarTimeTag, "yyyy.MM.dd");
					TextView timeTagView = (TextView)convertView.findViewById(R.id.time_tag);
					timeTagView.setText(timeTag);
					break;
				
				case TYPE_ITEM:
					if (convertView == null)
					{
						convertView = getLayoutInflater().inflate(R.layout.item_gift_record, null);
					}
					
					view = convertView;
					
					Gift gift = (Gift)getItem(position);
					
					BitmapView bitmapView = (BitmapView)convertView.findViewById(R.id.icon);
					bitmapView.loadFromURLSource(gift.IconUrl, null);
					
					TextView text = (TextView)convertView.findViewById(R.id.text);
					text.setText(gift.PrizeType);
					
					TextView titleView = (TextView)convertView.findViewById(R.id.title);
					titleView.setText(gift.Title);
					
					TextView descView = (TextView)convertView.findViewById(R.id.desc);
					descView.setText(gift.Summary);
					
					TextView timeView = (TextView)convertView.findViewById(R.id.time);
					Calendar calendarStart = CalendarUtils.fromString(gift.StartTime);
					String dateStart = CalendarUtils.format(calendarStart, "yyyy.MM.dd");
					Calendar calendarEnd = CalendarUtils.fromString(gift.EndTime);
					String dateEnd = CalendarUtils.format(calendarEnd, "yyyy.MM.dd");
					// START and END in duijiang_from_to are replaced with the formatted start and
					// end dates.
					String timeText = getString(R.string.duijiang_from_to);
					timeText = timeText.replace("START", dateStart);
					timeText = timeText.replace("END", dateEnd);
					timeView.setText(timeText);
					
					TextView idView = (TextView)convertView.findViewById(R.id.id);
					idView.setText(gift.CouponCode);
					
					ImageView statusView = (ImageView)convertView.findViewById(R.id.status);
					// Used is checked before overdue, so a used, overdue gift shows only the used
					// icon.
					if (DataTypes.GIFT_STATUS_USED.equals(gift.Status))
					{
						statusView.setImageResource(R.drawable.icon_used);
						statusView.setVisibility(View.VISIBLE);
					}
					else if (gift.isOverdue())
					{
						statusView.setImageResource(R.drawable.icon_overdue);
						statusView.setVisibility(View.VISIBLE);
					}
					else
					{
						statusView.setVisibility(View.GONE);
					}
					break;
			}
			
			return view;
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response) 
	{
		if (info.getRequest() instanceof GetGiftListReq)
		{
			GetGiftListRes res = (GetGiftListRes)response;
			
			if (res.isValid())
			{
				// sort
                Collections.sort(res.GiftList, new Comparator<Gift>() 
                {
					@Override
					public int compare(Gift lhs, Gift rhs) 
					{
						Calendar lhsCalendar = CalendarUtils.fromString(lhs.AddTime);
						Calendar rhsCalendar = CalendarUtils.fromString(rhs.AddTime);
						// The arguments are reversed, so the newest AddTime comes first.
						return rhsCalendar.compareTo(lhsCalendar);
					}
                });
                // insert addTime string
                mListData = new ArrayList<Object>();
                // Starting from null means the first gift always opens a header. Gifts A and B
                // added on one day and C on an earlier day produce [A.AddTime, A, B, C.AddTime,
                // C].
                String date = null;
                for (Gift gift : res.GiftList)
                {
                	// After sorting, gifts of one date sit next to each other, so each date gets
                	// exactly one header.
                	if (!gift.getAddTimeDate().equals(date))
                	{
                		mListData.add(gift.AddTime);
                		date = gift.getAddTimeDate();
                	}
                	
                	mListData.add(gift);
                }
                // save to cache
    			ObjectSaver.save(mCacheName, mListData);
			}
			else
			{
				// Falls back to the mixed list from an earlier valid reply, or null if none was
				// cached.
				mListData = (List<Object>)ObjectSaver.read(mCacheName);
				ErrorShower.show(res);
			}
			
			mListAdapter.notifyDataSetChanged();
			mLoadingSwitcher.showNext();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onRequestError(RPCInfo info, Exception exception) 
	{
		// Unlike onRequestOK, this does not check the request type, so any failed request from
		// this listener loads the cache.
		ErrorShower.showNetworkError();
		
		mListData = (List<Object>)ObjectSaver.read(mCacheName);
		
		mListAdapter.notifyDataSetChanged();
		mLoadingSwitcher.showNext();
	}
}
