package com.arcsoft.beautylink;

import android.content.Intent;

/**
 * 试用品牌产品列表: the trial (QT0003) twin of the booking list. It lists the same way, with its
 * own layout, and opens the trial detail screen with the same extras.
 */
public class TryProductActivity extends BookProductActivity {

	@Override
	public void setContentView(int layoutResID) {
		// Whatever layout the booking list asks for, the trial layout is used in its place.
		super.setContentView(R.layout.activity_try_product);
	}

	@Override
	public void startActivity(Intent intent) {
		// Only the booking detail screen is swapped for the trial one. The extras on the intent
		// are kept, and other targets start unchanged.
		if (BookProductDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent.setClass(this, TryProductDetailActivity.class);
		}
		super.startActivity(intent);
	}
}
