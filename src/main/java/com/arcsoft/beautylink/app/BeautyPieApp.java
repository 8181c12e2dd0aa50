/*
 * Application subclass whose onCreate sets up the app's shared helpers before any screen code
 * runs. It starts error recording and object saving under the SD-card paths, then sets up WX, unit
 * conversion, the bitmap cache, the preference-backed Config and the other utility singletons, and
 * finally JPush. The order matters where one step reads another: UnitUtils comes before anything
 * that converts dip, and Config comes before initJPush, which reads the app ID from it.
 */
package com.arcsoft.beautylink.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.libs.AppKeyAndSecret;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.utils.BeautyCoinUtils;
import com.arcsoft.beautylink.utils.DownloadUtils;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.arcsoft.beautylink.utils.WebViewUtils;
import com.belrolia.helpers.cache.BitmapCache;
import com.belrolia.helpers.modules.FatalErrorRecorder;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.utils.DeviceUtils;
import com.belrolia.helpers.utils.UnitUtils;
import com.belrolia.helpers.utils.WXApiUtils;

public class BeautyPieApp extends Application {
    @Override
    public void onCreate() {
        AppKeyAndSecret.initialize(this);
        FatalErrorRecorder.initialize(SDCardPaths.ERR_CACHE_PATH, true);
        ObjectSaver.initialize(SDCardPaths.OBJ_CACHE_PATH, true);

        initWX();

        // UnitUtils must be ready before BitmapFilters is first read, because that class converts
        // dip to px in its static initializers.
        UnitUtils.initialize(this);

        BitmapCache.setIsDebugMode(false);
        BitmapCache.setMaxNumOfLoader(2);
        BitmapCache.setDownloadDirectory(SDCardPaths.BMP_CACHE_PATH);
        BitmapCache.setLoaderThreadPriority(1);
        // Caps bitmap memory at a third of the app's RAM budget, using integer division; a budget
        // of 96 gives 32, and 100 gives 33.
        BitmapCache.setMaxRAMUsage(DeviceUtils.getMaxRAMUsageForApp(this) / 3);
        BitmapCache.initialize(this);

        Config.initialize(this, "Prefs");
        BeautyCoinUtils.initialize(this);
        DownloadUtils.initialize(this);
        WebViewUtils.initialize(this);
        ErrorShower.initialize(this);
        NetRequester.initialize(this);

        initJPush();
    }

    private void initWX() {
        String appId = "YOUR_WX_APP_ID"; // 微信开放平台的appid
        WXApiUtils.initialize(this, appId);
    }

    private void initJPush() {
        //Set debug mode off
        JPushInterface.setDebugMode(false);

        JPushInterface.init(this);
        // Uses the Config app ID as the push alias, so Config.initialize must already have run.
        // The null argument passes no alias callback.
        JPushInterface.setAlias(BeautyPieApp.this, Config.getAppID(BeautyPieApp.this), null);

    }
}
