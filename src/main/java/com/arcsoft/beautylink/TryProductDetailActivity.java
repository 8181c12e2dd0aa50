/*
 * Shows the trial detail through the booking detail's flow; it only sets the layout and three
 * status strings in inherited fields, then calls the parent's onCreate.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;

/**
 * 试用详情：与预约详情相同的流程，文字为试用的
 */
public class TryProductDetailActivity extends BookProductDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mLayoutRes = R.layout.activity_try_product_detail;
		mStrOrder = R.string.trying;
		mStrOrdered = R.string.tried;
		mStrPast = R.string.try_past;
		super.onCreate(savedInstanceState);
	}
}
