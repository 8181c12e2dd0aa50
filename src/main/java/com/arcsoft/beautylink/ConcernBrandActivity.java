/*
 * Lets a user pick up to ten brands or stores to follow, from a hot-brand grid and a grid of
 * nearby stores sorted by distance, then sends the picks in one account request. The two grids
 * share one selection list, which their adapters read to draw check or add icons and which item
 * clicks change. The hot list comes straight from the network, while the nearby list waits for a
 * location fix first. Every network response arrives in onRequestOK, which branches on the
 * request's type. Whether the account call registers a new user or adds brands to an existing one
 * is set by an Intent extra and is kept until the response comes back.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Boss;
import com.arcsoft.beautylink.net.data.HotStore;
import com.arcsoft.beautylink.net.data.NearbyStore;
import com.arcsoft.beautylink.net.req.CreateAccountV2Req;
import com.arcsoft.beautylink.net.req.GetHotStoreListReq;
import com.arcsoft.beautylink.net.req.GetNearbyStoreListReq;
import com.arcsoft.beautylink.net.res.CreateAccountV2Res;
import com.arcsoft.beautylink.net.res.GetHotStoreListRes;
import com.arcsoft.beautylink.net.res.GetNearbyStoreListRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.LocationGetter;
import com.arcsoft.beautylink.utils.OnLocationGetListener;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.MathUtils;
import com.belrolia.helpers.utils.SecurityUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.widgets.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConcernBrandActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnItemSelectedListener, RPCListener, OnLocationGetListener, AdapterView.OnItemClickListener
{
	/**
	 * Values for the REQUEST_TYPE extra; they choose both the fields put into the account request
	 * and how its response is handled.
	 */
	public static final int REQUEST_TYPE_REGISTER = 0;
	public static final int REQUEST_TYPE_ADD_BRAND = 1;
	public static final String REQUEST_TYPE = "REQUEST_TYPE";
	/**
	 * Keys of the string extras read only when registering; the spelling of the constant name
	 * stands as written.
	 */
	public static final String VERFIY_CODE_TOKEN = "VERFIY_CODE_TOKEN";
	public static final String PASSWORD = "PASSWORD";
	public static final String MOBILE_NUMBER = "MOBILE_NUMBER";

	private TabLayout mTabLayout;
	private ViewSwitcher mViewSwitcher;

	private GridView mHotBrandContainer;
	private GridView mChosenStoreContainer;

	/**
	 * Holds the picks from both tabs in one list, so the ten-item limit in onItemClick counts both
	 * tabs together. Hot entries are plain BossIDs; nearby entries are BossID, a space and the
	 * entry's hashCode.
	 */
	private ArrayList<String> mSelectedBossIds = new ArrayList<String>();

	/**
	 * Set when the right title button is pressed and read again in onRequestOK, so the response
	 * follows the same branch as the request.
	 */
	private int mRequestType;

	/**
	 * Built from mSelectedBossIds on submit and passed along with the BRAND_ADDED event once the
	 * add succeeds.
	 */
	private List<Boss> mRequestBosses;

	/**
	 * The device position from onLocationGet, used as the origin when the nearby stores are sorted
	 * by distance.
	 */
	private double mLatitude;
	private double mLongitude;

	/**
	 * Key under which ObjectSaver keeps the last valid hot list, so the grid can show it before
	 * the network replies.
	 */
	private String mCacheName = "ConcernBrandActivity-mHotBrandData";
	private List<HotStore> mHotBrandData;
	/**
	 * Draws each hot store as an image, a name and a blank address line, with a check icon if its
	 * BossID is selected and an add icon if not.
	 */
	private BaseAdapter mHotBrandAdapter = new BaseAdapter()
	{

		@Override
		public int getCount()
		{
			return mHotBrandData == null ? 0 : mHotBrandData.size();
		}

		@Override
		public HotStore getItem(int position)
		{
			return mHotBrandData == null ? null : mHotBrandData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_brand, null);
			}

			BitmapView storeImage = (BitmapView) convertView.findViewById(R.id.store_image);
			TextView storeName = (TextView) convertView.findViewById(R.id.store_name);
			TextView storeAddr = (TextView) convertView.findViewById(R.id.store_addr);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);

			HotStore hotStore = getItem(position);
			storeImage.setEmptyDrawableResource(R.drawable.pic_default);
			storeImage.setErrorDrawableAsEmptyDrawable();
			storeImage.setScaleType(3);
			storeImage.loadFromURLSource(hotStore.FileURL, null);

			storeName.setText(hotStore.CompanyName);
			storeAddr.setText(null);
			if (mSelectedBossIds.contains(hotStore.BossID))
			{
				imageView.setImageResource(R.drawable.icon_check);
			}
			else
			{
				imageView.setImageResource(R.drawable.icon_add);
			}
			return convertView;
		}
	};

	private List<NearbyStore> mNearbyStoreData;
	/**
	 * Same layout as the hot adapter but also fills in the address. The icon depends on the
	 * composite BossID-plus-hashCode key, not on the plain BossID.
	 */
	private BaseAdapter mChosenStoreAdapter = new BaseAdapter()
	{

		@Override
		public int getCount()
		{
			return mNearbyStoreData == null ? 0 : mNearbyStoreData.size();
		}

		@Override
		public NearbyStore getItem(int position)
		{
			return mNearbyStoreData == null ? null : mNearbyStoreData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_brand, null);
			}

			BitmapView storeImage = (BitmapView) convertView.findViewById(R.id.store_image);
			TextView storeName = (TextView) convertView.findViewById(R.id.store_name);
			TextView storeAddr = (TextView) convertView.findViewById(R.id.store_addr);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);

			NearbyStore nearbyStore = getItem(position);
			storeImage.setEmptyDrawableResource(R.drawable.pic_default);
			storeImage.setErrorDrawableAsEmptyDrawable();
			storeImage.setScaleType(3);
			storeImage.loadFromURLSource(nearbyStore.FileURL, null);

			storeName.setText(nearbyStore.CompanyName);
			storeAddr.setText(nearbyStore.Address);

			// The key must be built exactly as in onItemClick, or a selected store would show the
			// add icon.
			if (mSelectedBossIds.contains(nearbyStore.BossID + " " + nearbyStore.hashCode()))
			{
				imageView.setImageResource(R.drawable.icon_check);
			}
			else
			{
				imageView.setImageResource(R.drawable.icon_add);
			}

			return convertView;
		}
	};

	private void setTitleBar()
	{

		// ============ title bar text
		TextView titleTxt = (TextView) findViewById(R.id.title_bar_text);
		titleTxt.setText(R.string.concern_brand);

		// ============ title bar image
		ImageView titleLImg = (ImageView) findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);

		// ============ title bar button
		TextView titleRBtn = (TextView) findViewById(R.id.title_bar_r_btn);
		titleRBtn.setText(R.string.exprience_immediately);
		titleRBtn.setOnClickListener(this);
	}

	/**
	 * The hot grid is filled from the ObjectSaver cache before its adapter is set, so a list saved
	 * by an earlier visit shows at once; each grid shows its own empty view while it has no items.
	 */
	private void setupViews()
	{

		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mTabLayout.setContainSplitter(true);
		mTabLayout.setInvokeSelectOnTouchUp(true, UnitUtils.dipToPx(10));
		mTabLayout.setSelectedItem(0);
		mTabLayout.setOnItemSelectedListener(this);

		mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

		mHotBrandData = ObjectSaver.read(mCacheName);

		mHotBrandContainer = (GridView) findViewById(R.id.hot_brand_container);
		mHotBrandContainer.setEmptyView(findViewById(R.id.empty_view));
		mHotBrandContainer.setAdapter(mHotBrandAdapter);
		mHotBrandContainer.setOnItemClickListener(this);

		mChosenStoreContainer = (GridView) findViewById(R.id.chosen_store_container);
		mChosenStoreContainer.setEmptyView(findViewById(R.id.empty_view_2));
		mChosenStoreContainer.setAdapter(mChosenStoreAdapter);
		mChosenStoreContainer.setOnItemClickListener(this);
	}

	/**
	 * Toggles the tapped item in mSelectedBossIds and redraws only the grid that was tapped. A new
	 * pick is refused with a toast once ten items are selected in total, but removing an item is
	 * always allowed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		if (parent == mHotBrandContainer)
		{
			HotStore hotStore = mHotBrandData.get(position);

			if (mSelectedBossIds.contains(hotStore.BossID))
			{
				mSelectedBossIds.remove(hotStore.BossID);
				mHotBrandAdapter.notifyDataSetChanged();
			}
			else
			{
				if (mSelectedBossIds.size() >= 10)
				{
					showToast(R.string.select_more_than_10);
				}
				else
				{
					mSelectedBossIds.add(hotStore.BossID);
					mHotBrandAdapter.notifyDataSetChanged();
				}
			}
		}

		if (parent == mChosenStoreContainer)
		{
			NearbyStore nearbyStore = mNearbyStoreData.get(position);

			if (mSelectedBossIds.contains(nearbyStore.BossID + " " + nearbyStore.hashCode()))
			{
				// Nearby picks use the composite key, so picking the same boss on both tabs adds
				// two separate entries.
				mSelectedBossIds.remove(nearbyStore.BossID + " " + nearbyStore.hashCode());
				mChosenStoreAdapter.notifyDataSetChanged();
			}
			else
			{
				if (mSelectedBossIds.size() >= 10)
				{
					showToast(R.string.select_more_than_10);
				}
				else
				{
					mSelectedBossIds.add(nearbyStore.BossID + " " + nearbyStore.hashCode());
					mChosenStoreAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	private void loadHotBrands()
	{
		NetRequester.getHotStoreList(this);
	}

	/**
	 * The nearby request is not sent here; it is sent from onLocationGet when the LocationGetter
	 * delivers a fix.
	 */
	private void loadChosenStores()
	{
		LocationGetter locationGetter = new LocationGetter(this, this);
		locationGetter.startNetwork();
	}

	/**
	 * The position is kept in fields as well, because the comparator in onRequestOK measures
	 * distances from it when the response arrives; the coordinates go into the request as decimal
	 * strings.
	 */
	@Override
	public void onLocationGet(Location location)
	{
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();

		GetNearbyStoreListReq req = new GetNearbyStoreListReq();
		req.Latitude = location.getLatitude() + "";
		req.Longitude = location.getLongitude() + "";
		NetRequester.getNearbyStoreList(req, this);
	}

	/**
	 * Views must be set up before the loads start, because the responses redraw the adapters
	 * attached in setupViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concern_brand);

		setTitleBar();
		setupViews();

		loadHotBrands();
		loadChosenStores();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_bar_l_img:
		{
			finish();
		}
			break;

		case R.id.title_bar_r_btn:
		{
			// A missing extra means registration.
			mRequestType = getIntent().getIntExtra(REQUEST_TYPE, REQUEST_TYPE_REGISTER);
			// When adding brands and both lists have loaded empty, there is nothing to pick, so
			// the screen just closes. A list that is still null because it never loaded does not
			// count as empty.
			if (mRequestType == REQUEST_TYPE_ADD_BRAND && mHotBrandData != null && mHotBrandData.size() == 0 && mNearbyStoreData != null && mNearbyStoreData.size() == 0)
			{
				finish();
				return;
			}
			if (mRequestType == REQUEST_TYPE_ADD_BRAND && mSelectedBossIds.isEmpty())
			{
				showToast(R.string.select_at_least_1);
				return;
			}

			// This dialog is hidden in onRequestOK or onRequestError, and only for the account
			// request.
			showLoadingDialog();

			mRequestBosses = new ArrayList<Boss>();
			for (String bossId : mSelectedBossIds)
			{
				mRequestBosses.add(new Boss(bossId));
			}
			// Only possible when registering, since adding with no picks returns early above. A
			// single fixed boss ID is sent, so the boss list is never empty.
			if (mRequestBosses.isEmpty())
			{
				mRequestBosses.add(new Boss("000013"));
			}

			CreateAccountV2Req req = new CreateAccountV2Req();
			req.BossList = mRequestBosses;
			req.DeviceToken = Config.getAppID();
			req.DeviceUUID = Config.getAppID();

			switch (mRequestType)
			{
			case REQUEST_TYPE_REGISTER:
			{
				req.Mobile = getIntent().getStringExtra(MOBILE_NUMBER);
				req.VerifyCodeToken = getIntent().getStringExtra(VERFIY_CODE_TOKEN);
				String password = getIntent().getStringExtra(PASSWORD);
				// Sends characters 8 through 15 of the string from getMD5String, e.g. the eight
				// characters following the first eight.
				req.Password = SecurityUtils.getMD5String(password).substring(8, 16);
			}
				break;

			case REQUEST_TYPE_ADD_BRAND:
			{
				// Adding brands goes to the current account, using the customer ID and token saved
				// in Config after registration.
				req.CustomerID = Config.getCustomerIDString();
				req.OAuthToken = Config.getOAuthToken();
			}
				break;
			}

			NetRequester.createAccountV2(req, this);
		}
			break;

		}
	}

	/**
	 * Tab positions match the ViewSwitcher's children: 0 for the hot grid, 1 for the nearby grid.
	 */
	@Override
	public void onItemSelected(int item, View view)
	{
		mViewSwitcher.setDisplayedChild(item);
	}

	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response)
	{
		if (info.getRequest() instanceof GetHotStoreListReq)
		{
			GetHotStoreListRes res = (GetHotStoreListRes) response;
			if (res.isValid())
			{
				// Each valid hot response is filtered against Config.getAllBossIDs(), replaces the
				// cache, and takes the place of the list loaded from it.
				res.filterStoreList(Config.getAllBossIDs());
				mHotBrandData = res.StoreList;
				ObjectSaver.save(mCacheName, mHotBrandData);

				mHotBrandAdapter.notifyDataSetChanged();
			}
			else
			{
				ErrorShower.show(res);
			}
		}

		if (info.getRequest() instanceof GetNearbyStoreListReq)
		{
			GetNearbyStoreListRes res = (GetNearbyStoreListRes) response;
			if (res.isValid())
			{
				res.filterStoreList(Config.getAllBossIDs());

				// Sorts nearest first by the distance from mLatitude/mLongitude to each store's
				// parsed coordinates; a store 2 km away comes before one 5 km away, and equal
				// distances compare as 0. Store coordinates that are not numbers make parseDouble
				// throw.
				Collections.sort(res.StoreList, new Comparator<NearbyStore>()
				{
					@Override
					public int compare(NearbyStore lhs, NearbyStore rhs)
					{
						double lat1 = Double.parseDouble(lhs.Latitude);
						double lng1 = Double.parseDouble(lhs.Longitude);
						double lat2 = Double.parseDouble(rhs.Latitude);
						double lng2 = Double.parseDouble(rhs.Longitude);

						double dis1 = MathUtils.getPointDistance(mLatitude, mLongitude, lat1, lng1);
						double dis2 = MathUtils.getPointDistance(mLatitude, mLongitude, lat2, lng2);

						return dis1 < dis2 ? -1 : (dis1 > dis2 ? 1 : 0);
					}
				});

				mNearbyStoreData = res.StoreList;
				mChosenStoreAdapter.notifyDataSetChanged();

				// The second tab and its splitter are shown only after a valid nearby list
				// arrives.
				findViewById(R.id.tab_splitter).setVisibility(View.VISIBLE);
				findViewById(R.id.tab_item_2).setVisibility(View.VISIBLE);
			}
			else
			{
				ErrorShower.show(res);
			}
		}

		if (info.getRequest() instanceof CreateAccountV2Req)
		{
			hideLoadingDialog();
			CreateAccountV2Res res = (CreateAccountV2Res) response;
			if (res.isValid())
			{
				switch (mRequestType)
				{
				case REQUEST_TYPE_REGISTER:
				{
					// An unparseable CustomerID is saved as 0.
					Config.setCustomerID(MathUtils.tryParseInt(res.CustomerID, 0));
					Config.setOAuthToken(res.OAuthToken);

					startActivity(new Intent(this, MainActivity.class));
				}
					break;

				case REQUEST_TYPE_ADD_BRAND:
				{
					// After adding brands, the event carries the same Boss list that was sent.
					finishActivities(MainActivity.class.getName());

					EventNotifier.notify(AppEvents.BRAND_ADDED, mRequestBosses);
				}
					break;
				}
			}
			else
			{
				switch (mRequestType)
				{
				case REQUEST_TYPE_REGISTER:
				{
					ErrorShower.show(res);

					// Only during registration does this one error code close the screen after the
					// error is shown; other codes leave the user on the page to retry.
					if (res.getCodeInt() == -330)
					{
						finish();
					}
				}
					break;

				case REQUEST_TYPE_ADD_BRAND:
				{
					ErrorShower.show(res);
				}
					break;
				}
			}
		}
	}

	/**
	 * Only the account request showed the loading dialog, so only it hides the dialog here; every
	 * failed request shows the generic network error.
	 */
	@Override
	public void onRequestError(RPCInfo info, Exception e)
	{
		if (info.getRequest() instanceof CreateAccountV2Req)
		{
			hideLoadingDialog();
		}

		ErrorShower.showNetworkError();
	}

}
