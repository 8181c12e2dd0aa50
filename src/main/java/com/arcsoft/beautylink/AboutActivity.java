/*
 * Shows the about screen: onCreate inflates the layout, fills the title bar with the about title
 * and a back image whose click finishes the activity, then writes the app name followed by the
 * package version name.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.helpers.utils.PackageUtils;

/** 关于页面 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private void setTitleBar() {
		TextView textView = (TextView) findViewById(R.id.title_bar_text);
		textView.setText(R.string.about);
		ImageView imageView = (ImageView) findViewById(R.id.title_bar_l_img);
		imageView.setImageResource(R.drawable.btn_title_bar_back);
		imageView.setOnClickListener(this);
	}

	private void setVersion() {
		String version = PackageUtils.getPackageVersionName(this);
		TextView textView = (TextView) findViewById(R.id.version);
		// Name and version are joined with no separator, so any spacing must come from the string
		// resource or the version name itself.
		textView.setText(getString(R.string.app_name) + version);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleBar();
		setVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_l_img: // 返回按钮
			finish();
			break;
		default:
			break;
		}
	}
}
