/*
 * Shows a web page for the activity id passed in the launching intent. The page URL is built from
 * the customer's id and OAuth token, and a back button closes the screen.
 */
package com.arcsoft.beautylink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.utils.WebViewUtils;

public class GuaGuaLeActivity extends Activity 
	implements View.OnClickListener 
{
	private void setTitleBar()
	{
		ImageView titleBtn = (ImageView)findViewById(R.id.title_bar_l_img);
		titleBtn.setImageResource(R.drawable.btn_title_bar_back);
		titleBtn.setOnClickListener(this);
		
		TextView titleText = (TextView)findViewById(R.id.title_bar_text);
		titleText.setText(R.string.gua_gua_le);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView()
	{
		int customerId = Config.getCustomerID();
		String token = Config.getOAuthToken();
		// getStringExtra returns null when the caller did not put ACTIVITY_ID, and that null is
		// passed on into the URL builder.
		String activityId = getIntent().getStringExtra(ACTIVITY_ID);
		String webUrl = NetRequester.guaGuaLe(customerId, token, activityId);
		WebViewUtils.initNormal((WebView)findViewById(R.id.webview), webUrl, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_gua_gua_le);
		
		setTitleBar();
		setWebView();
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

	/**
	 * Intent extra key that callers use to pass the activity id read in setWebView.
	 */
	public static final String ACTIVITY_ID = "ACTIVITY_ID";
}
