/*
 * Base for the app's activities: it tracks each created instance in a static list, treats a quick
 * rightward swipe as a back press, and offers a lazily built loading overlay plus toast helpers.
 * Lifecycle hooks keep the shared state in step: onCreate adds to the list and onDestroy removes,
 * onResume and onPause flip the shown flag that decides how the overlay appears, onPause also
 * commits Config, and onStart and onStop bracket a Flurry session.
 */
package com.arcsoft.beautylink;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.push.JPushNotification;
import com.flurry.android.FlurryAgent;
import com.belrolia.helpers.menu.AlphaScaleMenu;
import com.belrolia.helpers.menu.AnimatedMenu;
import com.belrolia.helpers.menu.OnMenuHiddenListener;
import com.belrolia.helpers.utils.ArrayUtils;
import com.belrolia.helpers.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/** 所有Activity的基类 */
public class BaseActivity extends Activity {

	/** 所有未结束的Activity */
	private static final List<Activity> sActivities = new ArrayList<Activity>();

	/** 当前页面是否已显示 */
	private boolean mIsShown;

	/** 当前页面是否已起结束标志 */
	private boolean mIsFinished;

	/** 是否启用滑动返回手势 */
	private boolean mSlideFinishEnabled = true;

	/** 加载中对话框 */
	private AlphaScaleMenu mLoadingMenu;

	/** 加载中对话框的文字 */
	private TextView mLoadingText;

	/** 按下开始时间 */
	private long mTouchDownT = Long.MIN_VALUE;
	/** 按下开始位置 */
	private float mTouchDownX = Float.NEGATIVE_INFINITY,
			mTouchDownY = Float.NEGATIVE_INFINITY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivities.add(this);
	}

	protected void setSlideFinishEnabled(boolean enabled){
		mSlideFinishEnabled = enabled;
	}

	/**
	 * Returns true only on ACTION_UP when all three tests pass against the last ACTION_DOWN:
	 * rightward travel over 60 dip, speed of at least 1 dip per millisecond, and an angle from
	 * horizontal of at most 30 degrees; e.g. 300 px right and 100 px down gives atan(1/3), about
	 * 18 degrees, which passes. ACTION_DOWN only records the start, and other actions return
	 * false.
	 */
	protected boolean detectSlideFinish(MotionEvent ev){
		boolean r = false;

		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			mTouchDownT = System.currentTimeMillis();
			mTouchDownX = ev.getRawX();
			mTouchDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			double upT = System.currentTimeMillis();
			double upX = ev.getRawX();
			double upY = ev.getRawY();

			// 判断滑动的距离是否足够
			r = true;
			float minDistance = 60;
			// Only positive horizontal travel counts, so a leftward swipe always fails here.
			r &= (upX - mTouchDownX) > UnitUtils.dipToPx(minDistance);

			// 判断滑动的速度是否足够
			double minSpeed = 1.0;
			// Speed is in dip per millisecond; e.g. 200 dip in 150 ms gives about 1.33, enough to
			// pass.
			double speed = UnitUtils.pxToDip((float)(upX - mTouchDownX)) / (upT - mTouchDownT);
			r &= speed >= minSpeed;

			// 判断滑动是否逾越Y轴（滑动角度是否足够小）
			double degree = Math.atan(Math.abs(upY - mTouchDownY) / (upX - mTouchDownX));
			double maxAlpha = Math.PI / 6;
			r &= degree <= maxAlpha;

			// 滑动完成条件达成，返回按钮完成效果
			if (r){
				onBackPressed();
			}
			break;
		}

		return r;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mSlideFinishEnabled && detectSlideFinish(ev)){
			// Turning the event into ACTION_CANCEL before passing it on makes views under the
			// finger drop their pressed state instead of taking the release as a click.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}

		return super.dispatchTouchEvent(ev);
	}

	/** 获取所有未结束的Activity，包括当前页面 */
	protected List<Activity> getActivities() {
		// Drops entries whose finish has run but whose onDestroy has not yet removed them; i--
		// keeps the index on the element that moved into the freed slot. The shared list itself is
		// returned.
		for (int i = 0; i < sActivities.size(); i++) {
			BaseActivity activity = (BaseActivity) sActivities.get(i);
			if (activity.isFinished()) {
				sActivities.remove(i);
				i--;
			}
		}
		return sActivities;
	}

	/** 根据Activity类对象列表结束Activity */
	protected void finishActivities(Activity... exceptActivityList) {
		for (Activity activity : sActivities) {
			// An activity is finished only when it is absent from the exception array, so passing
			// this keeps the caller open.
			if (ArrayUtils.countOf(exceptActivityList, activity) == 0) {
				activity.finish();
			}
		}
	}

	/** 根据Activity类名列表结束Activity */
	protected void finishActivities(String... exceptNameList) {
		for (Activity activity : sActivities) {
			// Same rule, but matched by fully qualified class name instead of by instance.
			if (ArrayUtils.countOf(exceptNameList, activity.getClass()
					.getName()) == 0) {
				activity.finish();
			}
		}
	}

	/** 当前页面是否已显示 */
	public boolean isShown(){
		return mIsShown;
	}

	/** 加载对话框被取消时的回调函数 */
	protected void onLoadingDialogCanceled() {
	}

	/** 加载中对话框 */
	protected void showLoadingDialog(String text) {
		// The overlay is built once per activity and reused; later calls only replace its text and
		// show it again, and background taps do not dismiss it.
		if (mLoadingMenu == null) {
			// 初始化加载中对话框
			mLoadingMenu = new AlphaScaleMenu(this, R.color.half_transparent);
			mLoadingMenu.setContentView(R.layout.menu_loading, null);
			mLoadingMenu.setScaleStart(0.75f);
			mLoadingMenu.setWillHideOnBgClicked(false);
			mLoadingMenu
					.setOnMenuHiddenListener(new OnMenuHiddenListener() {
						@Override
						public void onMenuHidden(AnimatedMenu menu,
								boolean immediately) {
							// Each hide the menu reports is forwarded to the hook subclasses can
							// override.
							onLoadingDialogCanceled();
						}
					});
			mLoadingText = (TextView) mLoadingMenu
					.findViewById(R.id.loading_text);
		}
		mLoadingText.setText(text);
		// Before onResume the activity is not on screen, so the overlay appears without animation;
		// once resumed it animates in.
		if (mIsShown) {
			mLoadingMenu.show();
		} else {
			mLoadingMenu.showImediately();
		}
	}

	protected void showLoadingDialog(int stringId) {
		showLoadingDialog(getString(stringId));
	}

	protected void showLoadingDialog() {
		showLoadingDialog(R.string.loading);
	}

	protected void hideLoadingDialog() {
		if (mLoadingMenu != null) {
			mLoadingMenu.hide();
		}
	}

	/** 根据资源编号获取Bitmap对象 */
	public Bitmap getBitmap(int resId) {
		return BitmapFactory.decodeResource(this.getResources(), resId);
	}

	/** 根据字符串显示Toast */
	public void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/** 根据字符串资源编号显示Toast */
	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/** 根据字符串显示Toast，并显示较长时间 */
	public void showToastLong(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	/** 根据字符串资源编号显示Toast，并显示较长时间 */
	public void showToastLong(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void clearJPushNotification(String type) {
		JPushNotification.clearByType(this, type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sActivities.remove(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsShown = false;
		// 将配置修改提交到磁盘
		Config.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsShown = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
        FlurryAgent.onEndSession(this);
	}

	public boolean isFinished() {
		return mIsFinished;
	}

	@Override
	public void finish() {
		super.finish();
		// Set so getActivities can drop this instance before onDestroy takes it out of the list.
		mIsFinished = true;
	}

	public void finishWithResult(int resultCode){
		setResult(resultCode);
		finish();
	}
}
