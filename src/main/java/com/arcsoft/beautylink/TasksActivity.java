/*
 * Lists the user's tasks and opens each one in a screen chosen by its Type. Each fetch saves a
 * valid list under a per-user cache name; an invalid reply or a network error reads the last saved
 * list instead. Any reply then switches the ViewSwitcher to child 1. Opening the screen clears the
 * new-task flag and the task notification. The newcomer task opens PersonalInfoActivity for a
 * result, and a RESULT_FIRST_USER return reloads the list.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Task;
import com.arcsoft.beautylink.net.req.GetTaskListReq;
import com.arcsoft.beautylink.net.res.GetTaskListRes;
import com.arcsoft.beautylink.utils.ConfigUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.SlideMenuController;
import com.belrolia.helpers.cache.BitmapView;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.CalendarUtils;

import java.util.List;

/**
 * 任务列表：每个任务按类型打开刮刮乐、邀请有礼或完善个人资料页面
 */
public class TasksActivity extends BaseActivity
	implements View.OnClickListener, RPCListener, AdapterView.OnItemClickListener
{
	/**
	 * Request code for PersonalInfoActivity; checked with RESULT_FIRST_USER in onActivityResult.
	 */
	private final static int REQUEST_NEWER_TASK = 1;

	private ViewSwitcher mLoadingSwitcher;
	private ListView mListView;

	/**
	 * Built once in onCreate before loadItems, because both reply callbacks save or read under it.
	 */
	private String mCacheName;

	/**
	 * Null until the first reply, and again if the cache read finds nothing; the adapter counts
	 * null as 0 rows.
	 */
	private List<Task> mListData;

	private void setTitleBar()
	{
		TextView title = (TextView)findViewById(R.id.title_bar_text);
		title.setText(R.string.renwu);

		ImageView titleLImg = (ImageView)findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);
	}

	private void setupViews()
	{
		mLoadingSwitcher = (ViewSwitcher)findViewById(R.id.loading_switcher);
		mListView = (ListView)findViewById(R.id.list_view);
		mListView.setAdapter(mListAdapter);
		mListView.setEmptyView(findViewById(R.id.empty_view));
		mListView.setOnItemClickListener(this);
	}

	private void setCacheName()
	{
		mCacheName = ConfigUtils.getCacheNamePersonal(this, "mListData");
	}

	private void loadItems()
	{
		GetTaskListReq req = new GetTaskListReq();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();

		NetRequester.getTaskList(req, this);
	}

	private void clearHasNewTaskItem()
	{
		Config.setHasNewTaskItem(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasks);
		setTitleBar();
		setupViews();
		// Must come before loadItems, since the callbacks use mCacheName.
		setCacheName();
		loadItems();
		// The flag is cleared as soon as the screen opens, before the list has loaded.
		clearHasNewTaskItem();
		clearJPushNotification(DataTypes.JPUSH_MY_TASKS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// PersonalInfoActivity returns RESULT_FIRST_USER once the profile is uploaded as complete,
		// so the newcomer task is gone from the reloaded list.
		if (requestCode == REQUEST_NEWER_TASK && resultCode == RESULT_FIRST_USER)
		{
			loadItems();
		}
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Task task = mListData.get(position);

		// A task whose Type matches none of the three constants does nothing when tapped.
		if (DataTypes.TASK_TYPE_GUA_GUA_LE.equals(task.Type))
		{
			Intent intent = new Intent(this, GuaGuaLeActivity.class);
			intent.putExtra(GuaGuaLeActivity.ACTIVITY_ID, task.ActivityID);
			startActivity(intent);
		}
		else if (DataTypes.TASK_TYPE_INVITE_GIFT.equals(task.Type))
		{
			Intent intent = new Intent(this, InviteGiftActivity.class);
			intent.putExtra(InviteGiftActivity.ACTIVITY_CODE, task.ActivityCode);
			// The company code and name are looked up by the task's BossID through
			// SlideMenuController.
			intent.putExtra(InviteGiftActivity.COMPNAY_CODE, SlideMenuController.getCompanyCode(task.BossID));
			intent.putExtra(InviteGiftActivity.COMPNAY_NAME, SlideMenuController.getCompanyName(task.BossID));
			intent.putExtra(InviteGiftActivity.ADD_COUNT, task.getPriceInt());
			intent.putExtra(InviteGiftActivity.MAX_COUNT, task.getLimitPriceInt());
			intent.putExtra(InviteGiftActivity.TASK_START_TIME, task.StartTime);
			startActivity(intent);
		}
		else if (DataTypes.TASK_TYPE_NEWER_TASK.equals(task.Type))
		{
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.SHOW_COMPLETE_BUTTON, true);
			// Started for a result so that finishing the profile reloads the list, via
			// onActivityResult.
			startActivityForResult(intent, REQUEST_NEWER_TASK);
		}
	}

	private BaseAdapter mListAdapter = new BaseAdapter()
	{
		// The two values returned by getItemViewType; getViewTypeCount returns 2 so each row
		// recycles a view of its own layout.
		private final int TYPE_TASK = 0;
		private final int TYPE_NEWER_TASK = 1;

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
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			Task task = (Task)getItem(position);

			// Newcomer tasks get their own fixed layout; every other Type shares the general task
			// row.
			return DataTypes.TASK_TYPE_NEWER_TASK.equals(task.Type) ? TYPE_NEWER_TASK : TYPE_TASK;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (getItemViewType(position) == TYPE_NEWER_TASK)
			{
				if (convertView == null)
				{
					convertView = getLayoutInflater().inflate(R.layout.item_task_newer_task, null);
				}
				// The newcomer row is returned as inflated, with no task fields bound.
				return convertView;
			}

			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_task, null);
			}

			Task task = (Task)getItem(position);

			BitmapView iconView = (BitmapView)convertView.findViewById(R.id.icon);
			iconView.loadFromURLSource(task.IconUrl, null);

			TextView titleView = (TextView)convertView.findViewById(R.id.title);
			titleView.setText(task.Title);

			TextView descView = (TextView)convertView.findViewById(R.id.desc);
			descView.setText(task.Summary);

			TextView dateView = (TextView)convertView.findViewById(R.id.valid_date);
			String dateStart = CalendarUtils.format(CalendarUtils.fromString(task.StartTime), "yyyy.MM.dd");
			String dateEnd = CalendarUtils.format(CalendarUtils.fromString(task.EndTime), "yyyy.MM.dd");
			String dateText = getString(R.string.activity_from_to);
			// The activity_from_to template holds the words START and END, which are replaced by
			// the yyyy.MM.dd dates.
			dateText = dateText.replace("START", dateStart);
			dateText = dateText.replace("END", dateEnd);
			dateView.setText(dateText);

			return convertView;
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestOK(RPCInfo info, RPCResponse response)
	{
		if (info.getRequest() instanceof GetTaskListReq)
		{
			GetTaskListRes res = (GetTaskListRes)response;

			if (res.isValid())
			{
				mListData = res.TaskList;
				// Only valid lists are saved, so the cache keeps the last good list.
				ObjectSaver.save(mCacheName, mListData);
			}
			else
			{
				// Falls back to the saved list; if nothing is saved, the list stays empty.
				mListData = (List<Task>)ObjectSaver.read(mCacheName);
				ErrorShower.show(res);
			}

			mListAdapter.notifyDataSetChanged();
			// Switched only after a reply, so child 1 appears once the list or its fallback is
			// set.
			mLoadingSwitcher.setDisplayedChild(1);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestError(RPCInfo info, Exception exception)
	{
		ErrorShower.showNetworkError();

		// The same cache fallback as an invalid reply, so an earlier good list still shows when
		// offline.
		mListData = (List<Task>)ObjectSaver.read(mCacheName);

		mListAdapter.notifyDataSetChanged();
		mLoadingSwitcher.setDisplayedChild(1);
	}
}
