/*
 * Shows the signed-in customer's coupons under three tabs: usable, used and expired. onCreate sets
 * up the title bar, clears the new-certificate flag and its push notification, builds a per-user
 * cache key, wires the list and tabs, and then requests the prize list. A valid reply is sorted by
 * end time, split into three lists by divideListData, and cached as a whole. An invalid reply or a
 * network error reloads the cached list instead. The adapter reads whichever list mDisplayList
 * selects, and the loading switcher advances once per reply.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Prize;
import com.arcsoft.beautylink.net.req.GetPrizeListReq;
import com.arcsoft.beautylink.net.res.GetPrizeListRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.CalendarUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.widgets.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftCertificateActivity extends BaseActivity
	implements View.OnClickListener, RPCListener, TabLayout.OnItemSelectedListener
{
	/**
	 * Advanced with showNext once for each prize-list reply, whether it succeeded or failed.
	 */
	private ViewSwitcher mLoadingSwitcher;
	private TextView mEmptyView;
	private ListView mListView;
	
	/**
	 * Key that ObjectSaver uses to save and read the prize list. It must be set before any reply
	 * arrives, because both callbacks use it.
	 */
	private String mCacheName;
	
	/**
	 * Full list from the last valid reply or from the cache, and the only source for the three
	 * per-tab lists below.
	 */
	private List<Prize> mListData;
	
	/**
	 * Chooses which of the three lists the adapter reads. It defaults to 0 (usable), which matches
	 * tab 0 being selected in setupViews.
	 */
	private int mDisplayList;
	/**
	 * These values equal the tab positions handled in onItemSelected.
	 */
	private final int DISPLAY_LIST_USABLE = 0;
	private final int DISPLAY_LIST_USED = 1;
	private final int DISPLAY_LIST_EXPIRED = 2;
	/**
	 * Filled only by divideListData, which appends to these lists and does not clear them.
	 */
	private List<Prize> mListDataUsable = new ArrayList<Prize>();
	private List<Prize> mListDataUsed = new ArrayList<Prize>();
	private List<Prize> mListDataExpired = new ArrayList<Prize>();
	
	private void setTitleBar()
	{
		TextView title = (TextView)findViewById(R.id.title_bar_text);
		title.setText(R.string.gift_certificate);
		
		ImageView titleBarLImg = (ImageView)findViewById(R.id.title_bar_l_img);
		titleBarLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleBarLImg.setOnClickListener(this);
	}
	
	private void clearHasNewGiftCertificate()
	{
		Config.setHasNewGiftCertificate(false);
	}

	private void setCacheName()
	{
		mCacheName = ConfigUtils.getCacheNamePersonal(this, "mListData");
	}
	
	@Override
	public void onItemSelected(int position, View view) 
	{
		// Tab positions map one to one onto the display lists. Any other position leaves both the
		// list choice and the empty text unchanged, but still refreshes.
		switch (position)
		{
			case 0:
				mDisplayList = DISPLAY_LIST_USABLE;
				mEmptyView.setText(R.string.no_usable_gift_certifacate);
				break;
				
			case 1:
				mDisplayList = DISPLAY_LIST_USED;
				mEmptyView.setText(R.string.no_used_gift_certifacate);
				break;
				
			case 2:
				mDisplayList = DISPLAY_LIST_EXPIRED;
				mEmptyView.setText(R.string.no_expired_gift_certifacate);
				break;
		}
		
		// Makes getCount and getView read again from the newly chosen list.
		mListAdapter.notifyDataSetChanged();
	}

	private void setupViews()
	{
		mLoadingSwitcher = (ViewSwitcher)findViewById(R.id.loading_switcher);
		mEmptyView = (TextView)findViewById(R.id.empty_view);
		mListView = (ListView)findViewById(R.id.list_view);
		
		// The empty view appears whenever the selected list has zero items. Its text is set per
		// tab in onItemSelected.
		mListView.setEmptyView(mEmptyView);
		mListView.setAdapter(mListAdapter);
		
		TabLayout tab = (TabLayout)findViewById(R.id.tab_layout);
		tab.setInvokeSelectOnTouchDown(true);
		// Tab 0 is selected before this activity becomes the listener, so this first selection
		// does not pass through onItemSelected.
		tab.setSelectedItem(0, true);
		tab.setOnItemSelectedListener(this);
	}
	
	private void loadItems()
	{
		GetPrizeListReq req = new GetPrizeListReq();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		
		// The request is asynchronous, and the result comes back to onRequestOK or onRequestError
		// on this activity.
		NetRequester.getPrizeList(req, this);
	}
	
	/**
	 * Used status is checked before expiry. A used prize whose end date has also passed goes to
	 * the used list, not the expired one. A null mListData, for example an empty cache, leaves all
	 * three lists untouched. Because the loop keeps the input order, each list stays sorted by end
	 * time.
	 */
	private void divideListData()
	{
		if (mListData != null)
		{
			for (Prize prize : mListData)
			{
				if (DataTypes.PRIZE_ITEM_USED.equals(prize.Status))
				{
					mListDataUsed.add(prize);
				}
				else if (prize.isExpired())
				{
					mListDataExpired.add(prize);
				}
				else
				{
					mListDataUsable.add(prize);
				}
			}
		}
	}
	
	private BaseAdapter mListAdapter = new BaseAdapter()
	{
		@Override
		public int getCount() 
		{
			// A mDisplayList value outside the three constants yields zero rows.
			int count = 0;
			
			switch (mDisplayList)
			{
				case DISPLAY_LIST_USABLE:
					count = mListDataUsable.size();
					break;
					
				case DISPLAY_LIST_USED:
					count = mListDataUsed.size();
					break;
					
				case DISPLAY_LIST_EXPIRED:
					count = mListDataExpired.size();
					break;
			}
			
			return count;
		}
	
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
	
		@Override
		public Prize getItem(int position) 
		{
			// Stays null if mDisplayList matches none of the three constants.
			Prize prize = null;
			
			switch (mDisplayList)
			{
				case DISPLAY_LIST_USABLE:
					prize = mListDataUsable.get(position);
					break;
					
				case DISPLAY_LIST_USED:
					prize = mListDataUsed.get(position);
					break;
					
				case DISPLAY_LIST_EXPIRED:
					prize = mListDataExpired.get(position);
					break;
			}
			
			return prize;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_gift_certificate, null);
			}
			
			// Every row gets 15dp padding on the left, top and right, but only the last row gets
			// bottom padding. This keeps the gap between cards at 15dp. With three items, rows 0
			// and 1 get a bottom of 0 and row 2 gets 15dp.
			int padding = UnitUtils.dipToPxInt(15);
			if (position != getCount() - 1)
			{
				convertView.setPadding(padding, padding, padding, 0);
			}
			else
			{
				convertView.setPadding(padding, padding, padding, padding);
			}
			
			Prize prize = getItem(position);
			
			FrameLayout container = (FrameLayout)convertView.findViewById(R.id.container);
			
			// An unused prize that is past its end date takes the expired background before its
			// type is considered.
			if (DataTypes.PRIZE_ITEM_NOT_USED.equals(prize.Status) && prize.isExpired())
			{
				container.setBackgroundResource(R.drawable.bg_pic_expire);
			}
			else if (DataTypes.PRIZE_TYPE_LI_PIN_QUAN.equals(prize.Type))
			{
				container.setBackgroundResource(R.drawable.bg_pic_lipinquan);
			}
			else if (DataTypes.PRIZE_TYPE_FU_WU_QUAN.equals(prize.Type))
			{
				container.setBackgroundResource(R.drawable.bg_pic_fuwuquan);
			}
			
			TextView numberView = (TextView)convertView.findViewById(R.id.number);
			numberView.setText("NO." + prize.CouponCode);
			
			TextView warnView = (TextView)convertView.findViewById(R.id.warn);
			warnView.setVisibility(prize.willExpire() ? View.VISIBLE : View.GONE);
			if (DataTypes.PRIZE_ITEM_USED.equals(prize.Status))
			{
				warnView.setVisibility(View.GONE);
			}
			
			TextView companyView = (TextView)convertView.findViewById(R.id.company);
			companyView.setText(prize.CompanyName);
			// When the warning is visible, the company name is capped at 5 ems instead of 10 to
			// leave room for it.
			companyView.setMaxEms(warnView.getVisibility() == View.VISIBLE ? 5 : 10);
			
			ImageView typeView = (ImageView)convertView.findViewById(R.id.type);
			if (DataTypes.PRIZE_TYPE_LI_PIN_QUAN.equals(prize.Type))
			{
				typeView.setImageResource(R.drawable.pic_lipinquan);
			}
			else if (DataTypes.PRIZE_TYPE_FU_WU_QUAN.equals(prize.Type))
			{
				typeView.setImageResource(R.drawable.pic_fuwuquan);
			}
			
			TextView fromView = (TextView)convertView.findViewById(R.id.from);
			fromView.setText(prize.Title);
			
			TextView descView = (TextView)convertView.findViewById(R.id.desc);
			descView.setText(prize.Summary);
			
			TextView dateView = (TextView)convertView.findViewById(R.id.date);
			// Both dates are formatted as yyyy.MM.dd and substituted for the START and END
			// placeholders in the valid_date string.
			Calendar calendarStart = CalendarUtils.fromString(prize.StartTime);
			String dateStart = CalendarUtils.format(calendarStart, "yyyy.MM.dd");
			Calendar calendarEnd = CalendarUtils.fromString(prize.EndTime);
			String dateEnd = CalendarUtils.format(calendarEnd, "yyyy.MM.dd");
			String timeText = getString(R.string.valid_date);
			timeText = timeText.replace("START", dateStart);
			timeText = timeText.replace("END", dateEnd);
			dateView.setText(timeText);
			
			ImageView labelView = (ImageView)convertView.findViewById(R.id.label);
			// Same priority as divideListData: used is checked before expired.
			if (DataTypes.PRIZE_ITEM_USED.equals(prize.Status))
			{
				labelView.setVisibility(View.VISIBLE);
				labelView.setImageResource(R.drawable.label_used);
			}
			else if (prize.isExpired())
			{
				labelView.setVisibility(View.VISIBLE);
				labelView.setImageResource(R.drawable.label_expired);
			}
			else
			{
				labelView.setVisibility(View.GONE);
			}

			return convertView;
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response)
	{
		// Only prize-list replies are handled here.
		if (info.getRequest() instanceof GetPrizeListReq)
		{
			GetPrizeListRes res = (GetPrizeListRes)response;
			
			if (res.isValid())
			{
				// Sorts ascending by EndTime, so within each tab the coupons ending soonest come
				// first.
				Collections.sort(res.PrizeList, new Comparator<Prize>() 
				{
					@Override
					public int compare(Prize lhs, Prize rhs) 
					{
						Calendar lhsCalendar = CalendarUtils.fromString(lhs.EndTime);
						Calendar rhsCalendar = CalendarUtils.fromString(rhs.EndTime);
						return lhsCalendar.compareTo(rhsCalendar);
					}
				});
				mListData = res.PrizeList;
				divideListData();
				// Caches the sorted full list so a later failed load can fall back to it.
				ObjectSaver.save(mCacheName, mListData);
			}
			else
			{
				// Falls back to the list cached by an earlier valid reply. If nothing was cached,
				// the null result is tolerated by divideListData.
				mListData = (List<Prize>)ObjectSaver.read(mCacheName);
				divideListData();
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
		if (info.getRequest() instanceof GetPrizeListReq)
		{		
			ErrorShower.showNetworkError();
			// Same cache fallback as an invalid reply, after showing the network error.
			mListData = (List<Prize>)ObjectSaver.read(mCacheName);
			divideListData();
			mListAdapter.notifyDataSetChanged();
			mLoadingSwitcher.showNext();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gift_certificate);
		
		setTitleBar();
		// Opening this screen counts as having seen new certificates, so the flag and the matching
		// push notification are cleared.
		clearHasNewGiftCertificate();
		clearJPushNotification(DataTypes.JPUSH_GIFT_CERTIFICATE);
		// Must run before loadItems, because the reply callbacks use mCacheName.
		setCacheName();
		setupViews();
		loadItems();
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
}
