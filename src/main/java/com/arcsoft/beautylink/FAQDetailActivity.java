/*
 * Shows one FAQ answer in a WebView, loading the page whose URL NetRequester.messageDetail builds
 * from the stored customer id, the TitleID extra and the OAuth token. The title bar shows the
 * CategoryName extra, and its left image closes the screen. onCreate reads the extra before
 * calling setWebView because the URL depends on mTitleID.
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

public class FAQDetailActivity extends BaseActivity implements View.OnClickListener {

    private int mTitleID;
    private WebView mWebView;
    private String mWebUrl;

    private void setTitleBar() {
        final ImageView imageView = (ImageView) findViewById(R.id.title_bar_l_img);
        imageView.setImageResource(R.drawable.btn_title_bar_back);
        imageView.setOnClickListener(this);
        final TextView textView = (TextView) findViewById(R.id.title_bar_text);
        textView.setText(getIntent().getStringExtra("CategoryName"));
    }

    private void setWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        // The URL is built once here, so a change to the stored customer id or token after
        // creation does not reach this page.
        mWebUrl = NetRequester.messageDetail(Config.getCustomerID(), mTitleID, Config.getOAuthToken(), "1", "1", 3);
        WebViewUtils.initBeautyLink(mWebView, mWebUrl);
    }

    private void getIntentExtra() {
        // A missing TitleID extra gives 0, and that 0 still goes into the URL.
        mTitleID = getIntent().getIntExtra("TitleID", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        getIntentExtra();
        setTitleBar();
        setWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_l_img: {
                finish();
                break;
            }
        }
    }
}
