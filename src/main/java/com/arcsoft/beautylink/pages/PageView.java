/*
 * Base for pages hosted inside an Activity: it inflates the page layout into mRootView, keeps an
 * optional page-indicator view, and forwards activity starts, strings, bitmaps, toasts and
 * UI-thread posting to the host Activity. Lifecycle and selection events reach a page through
 * empty hook methods that subclasses override. findViewById searches only the page's own inflated
 * root, not the Activity's window.
 */
package com.arcsoft.beautylink.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.arcsoft.beautylink.R;
import com.arcsoft.beautylink.cfg.Config;
import com.belrolia.helpers.anims.FadeAnim;
import com.belrolia.helpers.menu.AnimatedMenu;
import com.belrolia.helpers.utils.UnitUtils;

public class PageView {

	/** Canceled. */
	public static final int RESULT_CANCELED = 0;
	/** Start of user-defined activity results. */
	public static final int RESULT_FIRST_USER = 1;
	/** Standard activity result: operation succeeded. */
	public static final int RESULT_OK = -1;

	protected Activity mActivity;
	protected LayoutInflater mInflater;
	protected View mRootView;

	protected View mPageIndicatorView;
	protected boolean mIsSelected;

	public PageView(Activity activity, int layoutId, View pageIndicator) {
		mActivity = activity;
		mInflater = activity.getLayoutInflater();
		// With a null parent the inflated view is not attached to any container, and the layout
		// params of its XML root are not applied.
		mRootView = mInflater.inflate(layoutId, null);

		// May be null; the red-dot methods check for that before touching it.
		mPageIndicatorView = pageIndicator;
	}

	public Intent createIntent(Class<?> cls) {
		return new Intent(mActivity, cls);
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	public void startActivity(Class<?> cls) {
		startActivity(createIntent(cls));
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mActivity.startActivityForResult(intent, requestCode);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(createIntent(cls), requestCode);
	}

	public void onCreate() {
	}

	public View findViewById(int id) {
		return mRootView.findViewById(id);
	}

	public View getRootView() {
		return mRootView;
	}

	public String getString(int resId) {
		return mActivity.getString(resId);
	}

	public Bitmap getBitmap(int resId) {
		return BitmapFactory.decodeResource(mActivity.getResources(), resId);
	}

	public void runOnUiThread(Runnable runnable) {
		mActivity.runOnUiThread(runnable);
	}

	public void showToast(int strResId) {
		Toast.makeText(mActivity, strResId, Toast.LENGTH_SHORT).show();
	}

	public void checkIntroductoryPage() {
		// The "IntroductoryPage" flag is cleared right after the hint is shown, so on later calls
		// this method shows nothing.
		boolean isFirstShow = Config.getIsFirstShowPage("IntroductoryPage");
		if (isFirstShow) {
			AnimatedMenu animatedMenu = new AnimatedMenu(mActivity, R.color.half_transparent) {

				@Override
				protected void processContentViewLayoutParams(RelativeLayout.LayoutParams lp) {
					// Pins the hint 48dp from the left and 32dp from the top of its parent.
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp.leftMargin = UnitUtils.dipToPxInt(48);
					lp.topMargin = UnitUtils.dipToPxInt(32);
				}

				@Override
				protected void playShowAnimation(View contentView) {
					FadeAnim.fadeVisible(contentView);
				}

				@Override
				protected void playHideAnimation(View contentView) {
					FadeAnim.fadeGone(contentView);
				}
			};

			// The null listener means clicks inside the hint go to no handler.
			animatedMenu.setContentView(R.layout.page_hint_switch_brand, null);
			animatedMenu.show();

			Config.setIsFirstShowPage("IntroductoryPage", false);
		}
	}

	public void showIndicatorRedDot() {
		if (mPageIndicatorView != null) {
			mPageIndicatorView.findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
		}
	}

	public void hideIndicatorRedDot() {
		if (mPageIndicatorView != null) {
			// INVISIBLE hides the dot but keeps its space, unlike GONE.
			mPageIndicatorView.findViewById(R.id.red_dot).setVisibility(View.INVISIBLE);
		}
	}

	public void onSelected() {
	}

	public void onUnSelected() {
	}

	public void setSelected(boolean selected) {
		// Only stores the flag; onSelected and onUnSelected are not called from here.
		mIsSelected = selected;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void onActivityStart() {
	}

	public void onActivityStop() {
	}

	public void onActivityDestroy() {
	}

	public boolean onActivityBackPressed() {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
