/*
 * Serves as the entry screen. With a stored customer ID it hands off to MainActivity and closes
 * without showing anything; otherwise it shows a three-page guide with login and register buttons.
 * Each guide page stacks two full-size PageImage views, and scrolling fades the top layers in and
 * out while the indicator follows the selected page. mPages keeps each created page by position so
 * the scroll listener can reach its top layer.
 */
package com.arcsoft.beautylink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.arcsoft.beautylink.cfg.Config;
import com.belrolia.helpers.utils.ThreadUtils;
import com.belrolia.helpers.widgets.PageIndicator;

public class LaunchActivity extends BaseActivity implements View.OnClickListener {
	public static final String SHOW_WELCOME_PAGE = "SHOW_WELCOME_PAGE";
	private ViewPager mViewPager;
	private PageIndicator mPageIndicator;
	/**
	 * instantiateItem fills this array. With an offscreen limit of 2 and only 3 pages, the pager
	 * keeps every page created whichever page is shown.
	 */
	private FrameLayout[] mPages = new FrameLayout[3];

	private void setShowWelcomePage() {
		// A missing extra counts as true, so a plain launch waits through
		// ThreadUtils.trySleep(1000) before super.onCreate and any layout.
		boolean show = getIntent().getBooleanExtra(SHOW_WELCOME_PAGE, true);
		if (show) {
			ThreadUtils.trySleep(1000);
		}
	}

	private void setupViews() {
		findViewById(R.id.go_to_login).setOnClickListener(this);
		findViewById(R.id.go_to_register).setOnClickListener(this);

		mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
		mPageIndicator.init(3, R.drawable.page_indicator,
				R.drawable.page_indicator_selected);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each call builds a fresh page, and only positions 0 to 2 are given images.
				FrameLayout page = new FrameLayout(LaunchActivity.this);
				PageImage pb = new PageImage(LaunchActivity.this);
				PageImage pc = new PageImage(LaunchActivity.this);

				switch (position) {
				case 0:
					pb.setPageImage(R.drawable.yindao_1);
					pc.setPageImage(R.drawable.yindao_1_c);
					break;
				case 1:
					pb.setPageImage(R.drawable.yindao_2);
					pc.setPageImage(R.drawable.yindao_2_c);
					break;
				case 2:
					pb.setPageImage(R.drawable.yindao_3);
					pc.setPageImage(R.drawable.yindao_3_c);
					break;
				}

				// Child 0 is the background image and child 1 the top layer
				// faded while scrolling.
				page.addView(pb, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				page.addView(pc, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

				mPages[position] = page;
				container.addView(page);
				return page;
			}

		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mPageIndicator.setPageIndex(position);
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// setAlpha needs Honeycomb, so older devices show the pages without any fade.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// cross-fade the content layer of the current page against the others
					if (mPages[0] != null)
						mPages[0].getChildAt(1).setAlpha(Math.abs(positionOffset));

					if (mPages[1] != null)
						mPages[1].getChildAt(1).setAlpha(Math.abs(positionOffset));

					if (mPages[2] != null)
						mPages[2].getChildAt(1).setAlpha(Math.abs(positionOffset));

					// Every existing page's top layer first gets the scroll offset, then the page
					// at position gets the complement. At position 0 with offset 0.3, page 0's top
					// layer is 0.7 opaque and pages 1 and 2 are 0.3.
					if (mPages[position] != null)
						mPages[position].getChildAt(1).setAlpha(1.f - Math.abs(positionOffset));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowWelcomePage();
		setSlideFinishEnabled(false);
		if (Config.hasCustomerID()) {
			super.onCreate(savedInstanceState);
			// MainActivity is started only when getActivities() holds a single entry; either way
			// this screen finishes at once.
			if (getActivities().size() == 1) {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
		} else {
			// The animated theme is set before super.onCreate and setContentView, as Android needs
			// for a theme to take effect.
			setTheme(R.style.AppThemeWithAnim);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_launch);
			setupViews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_to_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.go_to_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}

	private class PageImage extends View {
		private Drawable mDrawable;

		public PageImage(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public PageImage(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public PageImage(Context context) {
			super(context);
		}

		/**
		 * This must be called before the view first draws, since onDraw reads mDrawable.
		 */
		public void setPageImage(int drawableId) {
			mDrawable = getContext().getResources().getDrawable(drawableId);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The drawable is scaled to the view width with its aspect ratio kept, so its height
			// may run past or short of the view. A 720 by 1280 drawable in a 1080-wide view gets
			// 1280*1080/720 = 1920. Multiplying before dividing keeps integer precision.
			int ty = mDrawable.getIntrinsicHeight() * getWidth()
					/ mDrawable.getIntrinsicWidth();
			mDrawable.setBounds(0, 0, getWidth(), ty);
			mDrawable.draw(canvas);
		}
	}
}
