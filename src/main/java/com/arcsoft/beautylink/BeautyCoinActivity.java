/*
 * Shows the beauty-coin detail page in a WebView: the URL comes from NetRequester.meibiDetail
 * using the selected boss ID, customer ID and OAuth token read from Config, and
 * WebViewUtils.initNormal loads it; the title bar back image finishes the activity.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.utils.WebViewUtils;

/**
 * 美币明细页，WebView加载
 */
public class BeautyCoinActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_coin);
		setTitleBar();
		setWebView();
	}

	private void setTitleBar() {
		ImageView imageView = (ImageView) findViewById(R.id.title_bar_l_img);
		imageView.setImageResource(R.drawable.btn_title_bar_back);
		imageView.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.title_bar_text);
		textView.setText(R.string.my_meibi);
	}

	private void setWebView() {
		String bossId = Config.getSelectedBossId();
		int customerId = Config.getCustomerID();
		String oauthToken = Config.getOAuthToken();
		// The URL is rebuilt from the current Config values each time onCreate runs.
		String url = NetRequester.meibiDetail(bossId, customerId, oauthToken);
		WebView webView = (WebView) findViewById(R.id.webview);
		WebViewUtils.initNormal(webView, url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_l_img:
			finish();
			break;
		default:
			break;
		}
	}

}
