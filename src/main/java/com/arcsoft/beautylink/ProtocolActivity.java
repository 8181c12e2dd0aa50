/*
 * Shows the service agreement in a WebView, with a close button in the title bar. The page slides
 * in from the bottom when opened, and closing it plays the reverse pair of animations so it slides
 * back down.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.arcsoft.beautylink.utils.WebViewUtils;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        setTitleBar();
        setWebView();
        // Called in onCreate so that this activity enters with the slide-in animation instead of
        // the default one.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_scale_out);
    }
    
    private void setTitleBar(){
		TextView textView = (TextView)findViewById(R.id.title_bar_text);
		textView.setText(R.string.service_agreement);
		
		TextView l_btn = (TextView)findViewById(R.id.title_bar_l_btn);
		l_btn.setText(R.string.close);
		l_btn.setOnClickListener(this);
	}
    
    private void setWebView(){
        String url = "http://api.agreement-host.example/mz/service.aspx";
        WebView webView = (WebView) findViewById(R.id.webview);
        WebViewUtils.initNormal(webView, url);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_l_btn:
			finish();
			// Must come right after finish() to replace the default exit animation.
			overridePendingTransition(R.anim.alpha_scale_in, R.anim.slide_bottom_out);
			break;
		}
	}
}
