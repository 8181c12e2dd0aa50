/*
 * Lists the user's favorites page by page, PAGE_SIZE items at a time, asking for the next page
 * when the last row scrolls into view. A long press keeps the row in mDeleteItem and opens a
 * slide-up confirm menu; confirming sends the delete request and removes the row once the server
 * accepts. A tap opens the private-letter or info detail screen, depending on the item's Type. One
 * onRequestOK and one onRequestError tell the two request kinds apart by the request's class.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Collection;
import com.arcsoft.beautylink.net.req.DeleteMyCollectionReq;
import com.arcsoft.beautylink.net.req.MyCollectionListReq;
import com.arcsoft.beautylink.net.res.DeleteMyCollectionRes;
import com.arcsoft.beautylink.net.res.MyCollectionListRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.menu.SlideUpMenu;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：分页列出收藏，长按删除，点击在对应的详情页打开
 */
public class FavoritesActivity extends BaseActivity
	implements View.OnClickListener, RPCListener, AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener
{
	/**
	 * Used both as the request page size and in the test onScroll uses to decide whether more
	 * pages may exist.
	 */
	private static final int PAGE_SIZE = 20;

	/** 私信的收藏（Who = 2），其余按资讯（Who = 1）打开 */
	private static final int WHO_PRIVATE_LETTER = 2;
	/**
	 * Any item Type other than WHO_PRIVATE_LETTER is treated as this one, both when deleting and
	 * when opening.
	 */
	private static final int WHO_INFO = 1;

	private ListView mListView;
	private SlideUpMenu mDelConfirmMenu;

	/**
	 * Backs the adapter; positions from the list view index straight into it, since the list has
	 * no header rows.
	 */
	private List<Collection> mListData = new ArrayList<Collection>();
	/**
	 * Last page index loaded successfully, 0 until the first reply; the next page requested is
	 * mPage + 1.
	 */
	private int mPage;
	/**
	 * Set before each list request and cleared in both callbacks, so onScroll never starts a
	 * second page load while one is running.
	 */
	private boolean mIsLoading;

	/** 长按选中、等待确认删除的收藏 */
	private Collection mDeleteItem;

	private void setTitleBar()
	{
		TextView title = (TextView)findViewById(R.id.title_bar_text);
		title.setText(R.string.my_favorites);

		ImageView titleLImg = (ImageView)findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);
	}

	private void setupViews()
	{
		mListView = (ListView)findViewById(R.id.favorites_list);
		mListView.setAdapter(mListAdapter);
		mListView.setEmptyView(findViewById(R.id.empty_view));
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnScrollListener(this);

		mDelConfirmMenu = new SlideUpMenu(this, R.color.half_transparent);
		mDelConfirmMenu.setContentView(R.layout.menu_del_confirm, this);
	}

	private void loadItems(int page)
	{
		// Set first so that scroll events arriving before the reply cannot start another load.
		mIsLoading = true;

		MyCollectionListReq req = new MyCollectionListReq();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		req.PageIndex = page;
		req.PageSize = PAGE_SIZE;

		NetRequester.myCollectionList(req, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		setTitleBar();
		setupViews();
		// Page indexes start at 1; a page-1 reply replaces the list instead of appending to it.
		loadItems(1);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// The detail screens can un-collect the item, so the list is read again on return.
		loadItems(1);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_bar_l_img:
				finish();
				break;

			case R.id.delete_cancel:
				mDelConfirmMenu.hide();
				break;

			case R.id.delete_ok:
				DeleteMyCollectionReq req = new DeleteMyCollectionReq();
				req.CustomerID = Config.getCustomerID();
				req.OAuthToken = Config.getOAuthToken();
				// The server expects 2 for private letters and 1 for every other type.
				req.Who = mDeleteItem.Type == WHO_PRIVATE_LETTER ? WHO_PRIVATE_LETTER : WHO_INFO;
				req.TitleID = mDeleteItem.TitleID;

				NetRequester.deleteMyCollection(req, this);

				mDelConfirmMenu.hide();
				// The dialog is hidden in both the success and the error callback for the delete
				// request.
				showLoadingDialog();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Collection item = mListData.get(position);

		Intent it;
		if (item.Type == WHO_PRIVATE_LETTER)
		{
			it = new Intent(this, PrivateLetterDetailActivity.class);
			it.putExtra("TitleID", item.TitleID);
		}
		else
		{
			it = new Intent(this, InfoDetailActivity.class);
			it.putExtra("TitleID", item.TitleID);
			it.putExtra("Title", item.Title);
			it.putExtra("ThumbUrl", item.ImgUrl);
			it.putExtra("CategoryCode", item.CategoryCode);
			it.putExtra("CategoryName", item.CategoryName);
		}
		startActivity(it);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		mDeleteItem = mListData.get(position);
		mDelConfirmMenu.show();
		// Returning true consumes the long press, so onItemClick does not also open the item.
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// A full last page means there may be more: the next one is asked for when the last row
		// shows.
		if (!mIsLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& mListData.size() == mPage * PAGE_SIZE)
		{
			loadItems(mPage + 1);
		}
	}

	private BaseAdapter mListAdapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return mListData.size();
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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Inflated with a null parent, and reused through convertView since every row has
				// the same layout.
				convertView = getLayoutInflater().inflate(R.layout.item_favorite, null);
			}

			Collection item = (Collection)getItem(position);

			BitmapView logoView = (BitmapView)convertView.findViewById(R.id.company_logo);
			logoView.loadFromURLSource(item.CompanyLogo, null);

			TextView companyView = (TextView)convertView.findViewById(R.id.company_name);
			companyView.setText(item.CompanyName);

			TextView timeView = (TextView)convertView.findViewById(R.id.time_tag);
			// AddTime is parsed with CalendarUtils.fromString and shown as yyyy.MM.dd.
			timeView.setText(CalendarUtils.format(CalendarUtils.fromString(item.AddTime), "yyyy.MM.dd"));

			BitmapView iconView = (BitmapView)convertView.findViewById(R.id.fav_item_icon);
			iconView.loadFromURLSource(item.ImgUrl, null);

			TextView descView = (TextView)convertView.findViewById(R.id.fav_item_desc);
			descView.setText(item.Title);

			TextView categoryView = (TextView)convertView.findViewById(R.id.category_name);
			categoryView.setText(item.CategoryName);

			return convertView;
		}
	};

	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response)
	{
		if (info.getRequest() instanceof MyCollectionListReq)
		{
			MyCollectionListRes res = (MyCollectionListRes)response;
			MyCollectionListReq req = (MyCollectionListReq)info.getRequest();

			if (res.isValid())
			{
				// Page 1 clears the old rows first, which makes onCreate and onRestart reloads
				// replace the list rather than duplicate it.
				if (req.PageIndex == 1)
				{
					mListData.clear();
				}
				mListData.addAll(res.CollectionList);
				// Taken from the request rather than counted, so it always names the page that
				// just arrived.
				mPage = req.PageIndex;
				mListAdapter.notifyDataSetChanged();
			}
			else
			{
				ErrorShower.show(res);
			}

			mIsLoading = false;
		}
		else if (info.getRequest() instanceof DeleteMyCollectionReq)
		{
			DeleteMyCollectionRes res = (DeleteMyCollectionRes)response;

			if (res.isValid())
			{
				// Removes the row kept at long-press time; if a page-1 reload replaced the list in
				// between, that object may no longer be in it.
				mListData.remove(mDeleteItem);
				mListAdapter.notifyDataSetChanged();
				showToast(R.string.unfavor_success);
			}
			else
			{
				ErrorShower.show(res);
			}

			hideLoadingDialog();
		}
	}

	@Override
	public void onRequestError(RPCInfo info, Exception exception)
	{
		ErrorShower.showNetworkError();

		// Clearing the flag lets a later scroll to the end retry the same page.
		if (info.getRequest() instanceof MyCollectionListReq)
		{
			mIsLoading = false;
		}
		else if (info.getRequest() instanceof DeleteMyCollectionReq)
		{
			hideLoadingDialog();
		}
	}
}
