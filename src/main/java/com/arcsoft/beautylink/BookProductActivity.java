/*
 * Lists booking items for one category taken from the launching intent, paged 20 at a time through
 * GetInteractiveCategoryList. setListView first shows page 1 as cached by ObjectSaver under a
 * per-category name, then onCreate requests page 1; onRequestOK replaces the list and rewrites the
 * cache for page 1, or appends for later pages. Pulling down reloads page 1, and reaching the list
 * end asks for the next page only when every page so far came back full. Each row opens
 * BookProductDetailActivity with the item's dates and an expiry flag computed from its own end and
 * current dates.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.ChildInfoItem;
import com.arcsoft.beautylink.net.data.InfoItem;
import com.arcsoft.beautylink.net.req.GetInteractiveCategoryListReq;
import com.arcsoft.beautylink.net.res.GetInteractiveCategoryListRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.DateUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.widgets.PullToRefreshBase;
import com.arcsoft.beautylink.widgets.PullToRefreshListView;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import java.util.Calendar;
import java.util.List;

/**
 * 预约品牌项目列表
 */
public class BookProductActivity extends BaseActivity implements View.OnClickListener, RPCListener {

	private BookingItemAdapter mAdapter;
	private List<InfoItem> mData;
	private PullToRefreshListView mListView;
	private String mCategoryName;
	private String mCategoryCode;
	/**
	 * Highest page requested so far; loadItems sets it and onRequestError steps it back.
	 */
	private int mPageCount;
	private static final int PAGE_SIZE = 20;
	/**
	 * Per-category ObjectSaver key, built in setListView from mCategoryCode.
	 */
	private String mCacheName;
	private Calendar mEndCalendar; // 预约的截止日期
	private Calendar mCurrentCalendar; // 预约列表的当前日期

	/** 输入参数初始化成员变量 */
	private void setValues() {
		// mCategoryCode must be set here before setListView builds the cache name and before any
		// request is sent.
		mCategoryName = getIntent().getStringExtra("CategoryName");
		mCategoryCode = getIntent().getStringExtra("CategoryCode");
	}

	/** 标题栏 */
	private void setTitleBar() {
		TextView textView = (TextView) findViewById(R.id.title_bar_text);
		textView.setContentDescription("title_bar_text");
		textView.setText(mCategoryName);
		ImageView imageView = (ImageView) findViewById(R.id.title_bar_l_img);
		imageView.setContentDescription("title_bar_l_img");
		imageView.setImageResource(R.drawable.btn_title_bar_back);
		imageView.setOnClickListener(this);
	}

	/** 用于展示的ListView */
	private void setListView() {
		mCacheName = ConfigUtils.getCacheNameBrand(this, "mData", mCategoryCode);
		// The cached page 1 fills the list at once while the network load runs; the adapter treats
		// a null list as empty.
		mData = (List<InfoItem>) ObjectSaver.read(mCacheName);
		mAdapter = new BookingItemAdapter();

		mListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view);
		mListView.setContentDescription("pull_to_refresh_list_view");
		mListView.getRefreshableView().setDivider(null);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadItems(1);
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// A full last page suggests more data: after pages 1 and 2 with 40 items, 40 == 2
				// * 20 so page 3 is requested; if page 2 held only 35 items nothing more loads.
				if (mData.size() == mPageCount * PAGE_SIZE) {
					loadItems(++mPageCount);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_product);
		// Order matters: setValues supplies the category for the title and cache name, and
		// setListView creates mListView before loadItems uses it.
		setValues();
		setTitleBar();
		setListView();
		loadItems(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_l_img:
			finish();
			break;
		}
	}

	/**
	 * 从网络加载数据
	 *
	 * @param pageIndex
	 *            页号
	 */
	private void loadItems(int pageIndex) {
		// mPageCount is set before the request, for the check at the list end. onRequestOK
		// decides between replacing and appending from the request's own page.
		mPageCount = pageIndex;
		// Page 1 shows the pull-down refresh indicator, later pages the load-more indicator;
		// onRequestOK and onRequestError both clear it.
		if (pageIndex == 1) {
			mListView.setRefreshing();
		} else {
			mListView.setLoadingMore();
		}
		GetInteractiveCategoryListReq req = new GetInteractiveCategoryListReq();
		req.PageIndex = pageIndex;
		req.PageSize = PAGE_SIZE;
		req.CategoryCode = mCategoryCode;
		req.BossID = Config.getSelectedBossId();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		// The reply arrives on this activity through onRequestOK or onRequestError.
		NetRequester.getInteractiveCategoryList(req, this);
	}

	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response) {
		mListView.onRefreshComplete();
		GetInteractiveCategoryListRes res = (GetInteractiveCategoryListRes) response;
		if(res.isValid()){
			// The page is read from the answered request rather than from mPageCount, so a reply
			// is applied in the mode of the page it answers.
			if (((GetInteractiveCategoryListReq) info.getRequest()).PageIndex == 1) {
				mData = res.List;
				// Only page 1 is cached, so the next visit to this category starts from the first
				// page.
				ObjectSaver.save(mCacheName, mData);
			} else {
				mData.addAll(res.List);
			}
			mAdapter.notifyDataSetChanged();
		}else{
			// A reply that fails isValid leaves the list unchanged and shows its error.
			ErrorShower.show(res);
		}
	}

	@Override
	public void onRequestError(RPCInfo info, Exception e) {
		// On failure the refresh indicator is stopped, and mPageCount goes back from a failed
		// later page, which is then requested again at the list end.
		mListView.onRefreshComplete();
		if (mPageCount > 1) {
			mPageCount--;
		}
		ErrorShower.showNetworkError();
	}

	/**
	 * 根据预约截止日期和预约当前日期计算日期对象
	 *
	 * @param end
	 *            预约截止日期
	 * @param cur
	 *            预约当前日期
	 */
	private void setCalendars(String end, String cur) {
		// Both fields are shared scratch state, overwritten on every isExpired call.
		mEndCalendar = DateUtils.getCalendarFromDate(end);
		mCurrentCalendar = DateUtils.getCalendarFromDate(cur);
	}

	/**
	 * 根据预约对象自身的日期判断其是否已过期
	 *
	 * @param item
	 *            数据对象
	 * @return 数据是否过期
	 */
	private boolean isExpired(InfoItem item) {
		setCalendars(item.EndDate, item.CurrentDate);
		// An item counts as expired when its end is at or before its current date, so equal dates
		// already mean expired.
		return mEndCalendar.getTimeInMillis() <= mCurrentCalendar
				.getTimeInMillis();
	}

	/**
	 * 根据数据对象开启预约详情页
	 *
	 * @param item
	 *            数据对象
	 */
	private void gotoDetail(InfoItem item) {
		Intent it = new Intent(this, BookProductDetailActivity.class);
		it.putExtra("TitleID", item.TitleID);
		it.putExtra("BossID", Config.getSelectedBossId());
		it.putExtra("StartDate", item.StartDate);
		it.putExtra("EndDate", item.EndDate);
		it.putExtra("CurrentDate", item.CurrentDate);
		it.putExtra("CategoryName", mCategoryName);
		it.putExtra("CategoryCode", mCategoryCode);
		it.putExtra("IsExpired", isExpired(item));
		startActivity(it);
	}

	/**
	 * A child opens with its own TitleID but the parent's dates, category and expiry flag.
	 */
	private void gotoDetail(final InfoItem item, final ChildInfoItem child) {
		Intent it = new Intent(this, BookProductDetailActivity.class);
		it.putExtra("TitleID", child.TitleID);
		it.putExtra("BossID", Config.getSelectedBossId());
		it.putExtra("StartDate", item.StartDate);
		it.putExtra("EndDate", item.EndDate);
		it.putExtra("CurrentDate", item.CurrentDate);
		it.putExtra("CategoryName", mCategoryName);
		it.putExtra("CategoryCode", mCategoryCode);
		it.putExtra("IsExpired", isExpired(item));
		startActivity(it);
	}

	/**
	 * ListView适配器
	 */
	private class BookingItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, as with no cache before the first reply, shows as empty.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so rows are never reused.
			final InfoItem item = mData.get(position);
			View view = null;
			LayoutInflater inflater = getLayoutInflater();

			// With no children the row is one large image card; otherwise it is a header image
			// followed by one row per child.
			if ((item.ChildList == null) || (item.ChildList.size() == 0)) {
        /*
         * 显示大图布局
         */
				view = inflater.inflate(R.layout.item_info_detail_0, null);
				((TextView) view.findViewById(R.id.time_stamp))
						.setText(DateUtils.formatDate(BookProductActivity.this,
								item.Date));

				((TextView) view.findViewById(R.id.big_image_title))
						.setText(item.Title);
				((TextView) view.findViewById(R.id.big_image_text))
						.setText(item.Summary);

				BitmapView bigImageView = (BitmapView) view
						.findViewById(R.id.big_image);
				bigImageView
						.setEmptyDrawableResource(R.drawable.img_default_brand);
				bigImageView.setErrorDrawableAsEmptyDrawable();
				bigImageView.setScaleType(3);
				bigImageView.loadFromURLSource(item.CoverImg, null);

				view.findViewById(R.id.single_layout).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoDetail(item);
							}
						});

			} else {
        /*
         * 显示多类别的布局
         */
				view = inflater.inflate(R.layout.item_info_detail_1, null);
				((TextView) view.findViewById(R.id.time_stamp))
						.setText(DateUtils.formatDate(BookProductActivity.this,
								item.Date));
				((TextView) view.findViewById(R.id.big_image_text))
						.setText(item.Title);

				LinearLayout layout = (LinearLayout) view
						.findViewById(R.id.multi_layout);
				// E.g. three children inflate item_info_detail_2 for the first two and
				// item_info_detail_3 for the last.
				for (int i = 0; i < item.ChildList.size(); i++) {
					View v = null;
					if (i == item.ChildList.size() - 1) {
						v = inflater.inflate(R.layout.item_info_detail_3,
								layout, false);
					} else {
						v = inflater.inflate(R.layout.item_info_detail_2,
								layout, false);
					}
					layout.addView(v);
					final ChildInfoItem child = item.ChildList.get(i);
					v.setTag(child);
					((TextView) v.findViewById(R.id.small_text))
							.setText(child.Title);

					BitmapView smallImageView = (BitmapView) v
							.findViewById(R.id.small_image);
					smallImageView
							.setEmptyDrawableResource(R.drawable.img_default_brand_small);
					smallImageView.setErrorDrawableAsEmptyDrawable();
					smallImageView.setScaleType(3);
					smallImageView.loadFromURLSource(child.CoverImg,
							BitmapFilters.CROP_60_0);

					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoDetail(item, child);
						}
					});
	          /*
	           * 显示已结束的标记
	           */
					ImageView endTag = (ImageView) v
							.findViewById(R.id.end_tag);
					if (endTag != null) {
						// The child's end tag follows the parent item's dates, the same expiry
						// that gotoDetail passes for that child.
						if (isExpired(item)) {
							endTag.setVisibility(View.VISIBLE);
						} else {
							endTag.setVisibility(View.GONE);
						}
					}
				}

				BitmapView bigImageView = (BitmapView) view
						.findViewById(R.id.big_image);
				bigImageView
						.setEmptyDrawableResource(R.drawable.img_default_brand);
				bigImageView.setErrorDrawableAsEmptyDrawable();
				bigImageView.setScaleType(3);
				bigImageView.loadFromURLSource(item.CoverImg, null);

				// The header click target is looked up inside multi_layout and opens the parent
				// item.
				layout.findViewById(R.id.big_layout).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoDetail(item);
							}
						});
			}
	      /*
	       * 显示已结束的标记
	       */
			ImageView endTag = (ImageView) view.findViewById(R.id.end_tag);
			// Layouts without an end_tag view skip the marker; otherwise it shows only when the
			// item is expired.
			if (endTag != null) {
				if (isExpired(item)) {
					endTag.setVisibility(View.VISIBLE);
				} else {
					endTag.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

}
