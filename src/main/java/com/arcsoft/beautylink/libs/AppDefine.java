/*
 * Constants for the app: service endpoints, a default brand id, a channel string that decides
 * which edition is built, and the app key and secret fetched from native code.
 */
package com.arcsoft.beautylink.libs;

public class AppDefine {

	public static final String API_URL = "http://api.makeup-cloud.example/mzmakeup/";
	public static final String PROTOCOL_URL = "http://api.makeup-cloud.example/mz/service.aspx";
	public static final String INSTALLER_URL = "http://api.makeup-cloud.example/mz/GotoampInstaller.aspx";
	public static final String MESSAGE_DETAIL_URL = "http://api.makeup-cloud.example/mz/MessageDetail.aspx";
	public static final String INVITE_URL = "http://amp.makeup-cloud.example/task/myinvite";
	public static final String TASK_DETAIL_URL = "http://amp.makeup-cloud.example/Task";
	public static final String MEIBI_DETAIL_URL = "http://api.makeup-cloud.example/mz/dollar.aspx";
	public static final String COMMON_API_URL = "http://api.makeup-cloud.example/CommonAPI/";
	public static final String GUA_GUA_LE_URL = "http://amp.makeup-cloud.example/task/GuaGuaLe";
	public static final String GIFT_PACKAGE_URL = "http://amp.makeup-cloud.example/task/MyPrize";
	public static final String FLURRY_KEY =  "YOUR_FLURRY_KEY";
	public static final String DEFAULT_CONCERN_BRAND_ID = "000013";
	public static final String GMID = "appstore-aimeipai-1200-20140403-retail-001";
	
	/**
	 * The edition is chosen from the channel text. With the value above it contains "-aimeipai-",
	 * so this is true and IS_CUSTOMIZED_EDITION is false.
	 */
	public static final boolean IS_COMMON_EDITION = GMID.contains("-aimeipai-");
	public static final boolean IS_CUSTOMIZED_EDITION = !IS_COMMON_EDITION;
	public static final String CUSTOM_EDITION_BRAND_ID = "NO_ID";
	
	/**
	 * These two are not compile-time constants, so the first read of either one initialises this
	 * class and loads the native library through AppKeyAndSecret.
	 */
	public static final String APP_KEY = AppKeyAndSecret.getAppKeyRelease();
	public static final String APP_SECRET = AppKeyAndSecret.getAppSecretRelease();
	
}
