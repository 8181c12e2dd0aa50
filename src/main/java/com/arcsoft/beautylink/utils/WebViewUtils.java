/*
 * Prepares WebViews for the app with a shared user agent, JavaScript enabled and page scripts
 * loaded once from assets. initialize must run before pages finish loading so the cached script
 * strings are set. initBeautyLink turns links whose URL begins with "beautylink" into a launch of
 * InviteFriendsActivity, injects two scripts after each page and exposes ImageOpener to page code.
 * initNormal keeps navigation inside the view and, when asked, injects the title script and
 * exposes TitleSetter, whose calls reach the title bar through SetTitleRunnable on the UI thread.
 */
package com.arcsoft.beautylink.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.arcsoft.beautylink.InviteFriendsActivity;
import com.arcsoft.beautylink.PhotoAlbumActivity;
import com.arcsoft.beautylink.R;
import com.belrolia.helpers.utils.AssetsUtils;
import com.belrolia.helpers.utils.EnDeCodeUtils;
import com.belrolia.helpers.utils.StringUtils;

public class WebViewUtils {
    private static String mJSPostDownloadUrl;
    private static String mJSOpenImage;
    private static String mJSSetActivityTitle;
    
    private static String mUserAgent;
    
    /**
     * Each script is read from assets only while its field is still null, so repeated calls reuse
     * the first read.
     */
    public static void initialize(Context context) {
        if (mJSPostDownloadUrl == null) {
            mJSPostDownloadUrl = AssetsUtils.readTextFile(context, "post_download_url.js");
        }
        if (mJSOpenImage == null) {
            mJSOpenImage = AssetsUtils.readTextFile(context, "open_image.js");
        }
        if (mJSSetActivityTitle == null) {
            mJSSetActivityTitle = AssetsUtils.readTextFile(context, "set_title.js");
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    public static void initBeautyLink(WebView webView, String url) {
        // The agent string is built from the first WebView passed in and then reused for every
        // later view.
        if (mUserAgent == null) {
            mUserAgent = webView.getSettings().getUserAgentString()
                    + " BeautyLink/1.4";
        }
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("beautylink")) {
                    // A trailing "&" gives the last parameter an end marker, so getStringBetween
                    // can find its value too.
                    String paramUrl = url+"&";
                    Intent intent = new Intent(view.getContext(), InviteFriendsActivity.class);
                    String putUrl = StringUtils.getStringBetween(paramUrl.replace("?", "&"), "&url=", "&");
                    String putShareUrl = StringUtils.getStringBetween(paramUrl, "shareurl=", "&");
                    String putIcon = StringUtils.getStringBetween(paramUrl, "icon=", "&");
                    String putTitle = StringUtils.getStringBetween(paramUrl, "title=", "&");
                    String putDes = StringUtils.getStringBetween(paramUrl, "des=", "&");
                    String putT = StringUtils.getStringBetween(paramUrl, "t=", "&");
                    intent.putExtra("url", EnDeCodeUtils.urlDecode(putUrl));
                    intent.putExtra("shareurl", EnDeCodeUtils.urlDecode(putShareUrl));
                    intent.putExtra("icon", EnDeCodeUtils.urlDecode(putIcon));
                    intent.putExtra("title", EnDeCodeUtils.urlDecode(putTitle));
                    intent.putExtra("des", EnDeCodeUtils.urlDecode(putDes));
                    intent.putExtra("t", EnDeCodeUtils.urlDecode(putT));
                    view.getContext().startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches stops the WebView's default handling; ordinary
                // links are loaded into this same view.
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                // After every finished page the two cached script strings are passed to loadUrl,
                // the download-link script first.
                view.loadUrl(mJSPostDownloadUrl);
                view.loadUrl(mJSOpenImage);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(mUserAgent);
        
        // Page scripts reach ImageOpener.openImage under the name "imagelistner".
        webView.addJavascriptInterface(new ImageOpener(webView), "imagelistner");
        
        webView.loadUrl(url);
    }
    
    public static void initNormal(WebView webView, String url) {
        initNormal(webView, url, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void initNormal(WebView webView, String url, boolean willSetActivityTitle) {
        if (mUserAgent == null) {
            mUserAgent = webView.getSettings().getUserAgentString()
                    + " BeautyLink/1.4";
        }
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is read back from the view's tag; when it was never set the tag is null
                // and no title script runs.
                Boolean willSetActivityTitle =
                        (Boolean) view.getTag(R.id.key_will_setActivity_title);
                if (willSetActivityTitle != null
                        && willSetActivityTitle) {
                    view.loadUrl(mJSSetActivityTitle);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(mUserAgent);
        
        if (willSetActivityTitle) {
            // The flag is stored on the view so the client above can check it after each page
            // load.
            webView.setTag(R.id.key_will_setActivity_title, willSetActivityTitle);
            webView.addJavascriptInterface(new TitleSetter(webView), "titleSetter");
        }
        
        webView.loadUrl(url);
    }
    
    private static class ImageOpener {
        private Context mContext;
        
        public ImageOpener(WebView webView) {
            mContext = webView.getContext();
        }
        
        @JavascriptInterface
        public void openImage(String imgUrl, String[] allImgUrls) {
            Intent intent = new Intent();
            intent.setClass(mContext, PhotoAlbumActivity.class);
            intent.putExtra("EXTRA_URL", imgUrl);
            intent.putExtra("EXTRA_ALL_URLS", allImgUrls);
            mContext.startActivity(intent);
        }
    }
    
    private static class TitleSetter {
        private Context mContext;
        
        public TitleSetter(WebView webView) {
            mContext = webView.getContext();
        }
        
        @JavascriptInterface
        public void setTitle(String title) {
            // Non-activity contexts and null or empty titles are ignored.
            if (mContext instanceof Activity) {
                if (title != null
                        && title.length() > 0) {
                    Activity activity = (Activity) mContext;
                    // Methods marked @JavascriptInterface are called off the UI thread, so the
                    // view update is posted to it.
                    activity.runOnUiThread(new SetTitleRunnable(activity, title));
                }
            }
        }
    }
    
    private static class SetTitleRunnable implements Runnable {
        private TextView mTextView;
        private String mTitle;
        
        public SetTitleRunnable(Activity activity, String title) {
            // The title view is looked up when the runnable is built; if the activity has none,
            // run does nothing.
            mTextView = (TextView) activity.findViewById(R.id.title_bar_text);
            mTitle = title;
        }
        
        @Override
        public void run() {
            if (mTextView != null) {
                mTextView.setText(mTitle);
            }
        }
    }
}
