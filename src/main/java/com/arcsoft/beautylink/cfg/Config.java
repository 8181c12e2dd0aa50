/*
 * Keeps the app's settings as static getters and setters over the inherited Prefs store: the login
 * identity, the followed bosses, per boss sync dates and red dots, unread counts, new item flags,
 * the user profile and a few counters. Many keys are a fixed prefix followed by a boss id, a
 * category code or an ad id. The overloads without a boss id read the selected boss id at call
 * time, so they act on whichever boss was selected last. Apart from getAppID, which commits the id
 * it makes, the setters only put values and leave committing to the caller.
 */
package com.arcsoft.beautylink.cfg;

import android.content.Context;

import com.arcsoft.beautylink.R;
import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.net.data.CompanyCustomerRes;
import com.arcsoft.beautylink.utils.MoneyUtils;
import com.belrolia.helpers.prefs.Prefs;
import com.belrolia.helpers.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The app's persisted settings. It shares the one store of Prefs, so initialize, commit, putInt,
 * remove and the other Prefs methods are used through Config as well.
 */
public class Config extends Prefs {

	/**
	 * These strings are the stored key names; changing one leaves the value saved under the old
	 * name unread on installed apps.
	 */
	private static final String KEY_APP_ID = "AppID";
	private static final String KEY_CUSTOMER_ID = "CustomerID";
	private static final String KEY_OAUTH_TOKEN = "OAuthToken";
	private static final String KEY_SELECTED_BOSS_ID = "SelectedBossId";
	private static final String KEY_ALL_BOSS_IDS = "AllBossIDs";
	private static final String KEY_ALL_ENABLED_BOSS_IDS = "AllEnabledBossIDs";
	// Per boss: the key is followed by "-" and the boss id.
	private static final String KEY_LAST_INFO_DATE = "LastInfoDate-";
	/**
	 * Same per boss scheme as the info date: the prefix followed by the boss id, so boss "12" uses
	 * "LastInteractDate-12".
	 */
	private static final String KEY_LAST_INTERACT_DATE = "LastInteractDate-";
	/**
	 * For example, boss "12" reads and writes "ShowInfoRedDot-12"; each boss keeps its own dot.
	 */
	private static final String KEY_SHOW_INFO_RED_DOT = "ShowInfoRedDot-";
	private static final String KEY_SHOW_INTERACT_RED_DOT = "ShowInteractRedDot-";
	/**
	 * Per boss as well; getHasNewPrivateLetter() combines these flags over the enabled bosses.
	 */
	private static final String KEY_HAS_NEW_PRIVATE_LETTER = "HasNewPrivateLetter-";
	// Per selected boss and category: the key is followed by "boss id-category code".
	private static final String KEY_UNREAD_INFO_ITEM_COUNT = "UnReadInfoItemCount-";
	/**
	 * Same boss id-category code suffix as the unread info count, under its own prefix so the two
	 * counts never clash.
	 */
	private static final String KEY_UNREAD_INTERACT_ITEM_COUNT = "UnReadInteractItemCount-";
	/**
	 * These three flags are global, not per boss: one value serves all bosses.
	 */
	private static final String KEY_HAS_NEW_GIFT_CERTIFICATE = "HasNewGiftCertificate";
	private static final String KEY_HAS_NEW_WALLET_ITEM = "HasNewWalletItem";
	private static final String KEY_HAS_NEW_TASK_ITEM = "HasNewTaskItem";
	private static final String KEY_USER_PHOTO_URL = "UserPhotoUrl";
	private static final String KEY_USER_NICK_NAME = "UserNickName";
	private static final String KEY_USER_MOBILE_NUMBER = "UserMobileNumber";
	private static final String KEY_USER_SEX = "UserSex";
	private static final String KEY_USER_BIRTHDAY = "UserBirthday";
	private static final String KEY_USER_JOB = "UserJob";
	private static final String KEY_USER_SKIN_TYPE = "UserSkinType";
	private static final String KEY_IS_USER_INFO_PERFECT = "IsUserInfoPerfect";
	private static final String KEY_USER_INFO_CHANGED_TAG = "UserInfoChangedTag";
	private static final String KEY_USER_INFO_CHANGED_TIME = "UserInfoChangedTime";
	private static final String KEY_USER_MEIBI_COUNT = "UserMeibiCount";
	private static final String KEY_USER_LIQUANBAO_COUNT = "UserLiQuanBaoCount";
	private static final String KEY_USER_WALLET_MONEY_COUNT = "UserWalletMoneyCount";
	private static final String KEY_USER_TASKS_COUNT = "UserTasksCount";
	/**
	 * A prefix: the page key given to getIsFirstShowPage and setIsFirstShowPage follows it.
	 */
	private static final String KEY_IS_FIRST_SHOW_PAGE = "IsFirstShowPage-";
	private static final String KEY_LATEST_VERSION = "LatestVersion";
	/**
	 * A prefix: the boss id, "-" and the ad id follow it; boss "7" and ad "3" give
	 * "AdShowCount-7-3".
	 */
	private static final String KEY_AD_SHOW_COUNT = "AdShowCount-";

	// Identity / login

	/**
	 * Get the id of this install, made and saved on first use.
	 * @return 32 hex digits, never null.
	 */
	public static String getAppID() {
		// Made lazily: the first call finds no value, makes an id and commits it at once rather
		// than waiting for a caller's commit, so later calls read the same id back.
		String appId = getString(KEY_APP_ID, null);
		if (appId == null) {
			// A random UUID without its four hyphens, so its 36 characters become 32 hex digits.
			appId = UUID.randomUUID().toString().replace("-", "");
			putString(KEY_APP_ID, appId);
			commit();
		}
		return appId;
	}

	/**
	 * The context is ignored; this gives the same result as getAppID().
	 */
	public static String getAppID(Context context) {
		return getAppID();
	}

	/**
	 * @return The customer id, 0 when there is none.
	 */
	public static int getCustomerID() {
		// 0 doubles as "no customer", which hasCustomerID relies on, so a stored id of 0 reads as
		// absent.
		return getInt(KEY_CUSTOMER_ID, 0);
	}

	public static void setCustomerID(int customerId) {
		putInt(KEY_CUSTOMER_ID, customerId);
	}

	public static boolean hasCustomerID() {
		return getCustomerID() != 0;
	}

	/**
	 * With no customer this gives "0", not an empty string.
	 */
	public static String getCustomerIDString() {
		return String.valueOf(getCustomerID());
	}

	/**
	 * @return The token, null when not logged in.
	 */
	public static String getOAuthToken() {
		return getString(KEY_OAUTH_TOKEN, null);
	}

	public static void setOAuthToken(String token) {
		putString(KEY_OAUTH_TOKEN, token);
	}

	public static boolean hasOAuthToken() {
		// An empty token counts as absent, the same as null.
		String token = getOAuthToken();
		return token != null && token.length() > 0;
	}

	// Brands (bosses)

	/**
	 * @return The selected boss id, "" when there is none.
	 */
	public static String getSelectedBossId() {
		// The default is "" rather than null, so with no boss selected the per boss overloads
		// build keys with nothing after the prefix, such as "LastInfoDate-".
		return getString(KEY_SELECTED_BOSS_ID, "");
	}

	public static void setSelectedBossId(String bossId) {
		putString(KEY_SELECTED_BOSS_ID, bossId);
	}

	public static boolean hasSelectedBossId() {
		// Both null and "" count as no selection.
		String bossId = getSelectedBossId();
		return bossId != null && bossId.length() > 0;
	}

	/**
	 * Keeps only the BossID of each entry, in list order; a null list gives null, which the
	 * callers pass on to putStringArray unchanged.
	 */
	private static String[] getBossIDs(List<CompanyCustomerRes> bosses) {
		if (bosses == null) {
			return null;
		}
		String[] bossIds = new String[bosses.size()];
		for (int i = 0; i < bossIds.length; i++) {
			bossIds[i] = bosses.get(i).BossID;
		}
		return bossIds;
	}

	/**
	 * @return Ids of all the bosses the customer follows, or null.
	 */
	public static String[] getAllBossIDs() {
		// null when no array has been stored yet.
		return getStringArray(KEY_ALL_BOSS_IDS, null);
	}

	/**
	 * Replaces the whole stored array; ids of bosses that are no longer listed drop out, but their
	 * per boss keys (dates, red dots, letters) stay stored.
	 */
	public static void setAllBossIDs(List<CompanyCustomerRes> bosses) {
		putStringArray(KEY_ALL_BOSS_IDS, getBossIDs(bosses));
	}

	/**
	 * @return Ids of the enabled bosses the customer follows, or null.
	 */
	public static String[] getAllEnabledBossIDs() {
		return getStringArray(KEY_ALL_ENABLED_BOSS_IDS, null);
	}

	/**
	 * Stored under its own key, separate from all the followed bosses, so the two lists can
	 * differ.
	 */
	public static void setAllEnabledBossIDs(List<CompanyCustomerRes> bosses) {
		putStringArray(KEY_ALL_ENABLED_BOSS_IDS, getBossIDs(bosses));
	}

	// Per boss sync state; the overloads without a boss id are for the selected boss.

	/**
	 * @return The LastDate of the boss's last info list, "" before the first.
	 */
	public static String getLastInfoDate(String bossId) {
		// The key is the prefix plus the boss id; boss "12" reads "LastInfoDate-12".
		return getString(KEY_LAST_INFO_DATE + bossId, "");
	}

	public static String getLastInfoDate() {
		return getLastInfoDate(getSelectedBossId());
	}

	/**
	 * Writes only for the selected boss, since no overload takes a boss id, so the selection must
	 * be set before this is called.
	 */
	public static void setLastInfoDate(String date) {
		putString(KEY_LAST_INFO_DATE + getSelectedBossId(), date);
	}

	/**
	 * @return The LastDate of the boss's last interact list, "" before the first.
	 */
	public static String getLastInteractDate(String bossId) {
		// Same key scheme as getLastInfoDate, under the interact prefix.
		return getString(KEY_LAST_INTERACT_DATE + bossId, "");
	}

	public static String getLastInteractDate() {
		return getLastInteractDate(getSelectedBossId());
	}

	/**
	 * Like setLastInfoDate, this writes only for the boss selected at the moment of the call.
	 */
	public static void setLastInteractDate(String date) {
		putString(KEY_LAST_INTERACT_DATE + getSelectedBossId(), date);
	}

	public static boolean getShowInfoRedDot(String bossId) {
		// false until set, so a boss never seen shows no dot.
		return getBoolean(KEY_SHOW_INFO_RED_DOT + bossId, false);
	}

	public static boolean getShowInfoRedDot() {
		return getShowInfoRedDot(getSelectedBossId());
	}

	public static void setShowInfoRedDot(String bossId, boolean show) {
		putBoolean(KEY_SHOW_INFO_RED_DOT + bossId, show);
	}

	/**
	 * Reads the selection at call time and delegates to the per boss setter.
	 */
	public static void setShowInfoRedDot(boolean show) {
		setShowInfoRedDot(getSelectedBossId(), show);
	}

	public static boolean getShowInteractRedDot(String bossId) {
		return getBoolean(KEY_SHOW_INTERACT_RED_DOT + bossId, false);
	}

	public static boolean getShowInteractRedDot() {
		return getShowInteractRedDot(getSelectedBossId());
	}

	public static void setShowInteractRedDot(String bossId, boolean show) {
		putBoolean(KEY_SHOW_INTERACT_RED_DOT + bossId, show);
	}

	/**
	 * Reads the selection at call time and delegates to the per boss setter.
	 */
	public static void setShowInteractRedDot(boolean show) {
		setShowInteractRedDot(getSelectedBossId(), show);
	}

	public static int getUnReadInfoItemCount(String categoryCode) {
		// The key is the prefix, the selected boss id, "-" and the category code: boss "12" and
		// category "A1" give "UnReadInfoItemCount-12-A1", so counts of other bosses stay untouched
		// when the selection changes.
		return getInt(KEY_UNREAD_INFO_ITEM_COUNT + getSelectedBossId() + "-" + categoryCode, 0);
	}

	/**
	 * Overwrites the count; there is no adding here, so the caller passes the new total.
	 */
	public static void setUnReadInfoItemCount(String categoryCode, int count) {
		putInt(KEY_UNREAD_INFO_ITEM_COUNT + getSelectedBossId() + "-" + categoryCode, count);
	}

	public static int getUnReadInteractItemCount(String categoryCode) {
		// Same key shape as the info count, under the interact prefix.
		return getInt(KEY_UNREAD_INTERACT_ITEM_COUNT + getSelectedBossId() + "-" + categoryCode, 0);
	}

	public static void setUnReadInteractItemCount(String categoryCode, int count) {
		putInt(KEY_UNREAD_INTERACT_ITEM_COUNT + getSelectedBossId() + "-" + categoryCode, count);
	}

	// New item flags

	public static boolean getHasNewPrivateLetter(String bossId) {
		return getBoolean(KEY_HAS_NEW_PRIVATE_LETTER + bossId, false);
	}

	/**
	 * @return Whether any enabled boss has a new private letter.
	 */
	public static boolean getHasNewPrivateLetter() {
		// Only enabled bosses are checked: a flag saved for a boss missing from the enabled list
		// is ignored, and with no enabled list stored the answer is false.
		String[] bossIds = getAllEnabledBossIDs();
		if (bossIds != null) {
			for (String bossId : bossIds) {
				// Stops at the first boss whose flag is set.
				if (getHasNewPrivateLetter(bossId)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void setHasNewPrivateLetter(String bossId, boolean hasNew) {
		putBoolean(KEY_HAS_NEW_PRIVATE_LETTER + bossId, hasNew);
	}

	public static boolean getHasNewGiftCertificate() {
		return getBoolean(KEY_HAS_NEW_GIFT_CERTIFICATE, false);
	}

	public static void setHasNewGiftCertificate(boolean hasNew) {
		putBoolean(KEY_HAS_NEW_GIFT_CERTIFICATE, hasNew);
	}

	public static boolean getHasNewWalletItem() {
		return getBoolean(KEY_HAS_NEW_WALLET_ITEM, false);
	}

	public static void setHasNewWalletItem(boolean hasNew) {
		putBoolean(KEY_HAS_NEW_WALLET_ITEM, hasNew);
	}

	public static boolean getHasNewTaskItem() {
		return getBoolean(KEY_HAS_NEW_TASK_ITEM, false);
	}

	public static void setHasNewTaskItem(boolean hasNew) {
		putBoolean(KEY_HAS_NEW_TASK_ITEM, hasNew);
	}

	// User profile

	public static String getUserPhotoUrl() {
		// null until set; the other profile strings below follow the same rule.
		return getString(KEY_USER_PHOTO_URL, null);
	}

	public static void setUserPhotoUrl(String url) {
		putString(KEY_USER_PHOTO_URL, url);
	}

	public static String getUserNickName() {
		return getString(KEY_USER_NICK_NAME, null);
	}

	public static void setUserNickName(String nickName) {
		putString(KEY_USER_NICK_NAME, nickName);
	}

	public static String getUserMobileNumber() {
		return getString(KEY_USER_MOBILE_NUMBER, null);
	}

	public static void setUserMobileNumber(String mobileNumber) {
		putString(KEY_USER_MOBILE_NUMBER, mobileNumber);
	}

	/**
	 * @return DataTypes.USER_SEX_*, 0 when unset.
	 */
	public static int getUserSex() {
		// 0 means unset; getUserSexReadable maps it, and any value other than the two DataTypes
		// constants, to "".
		return getInt(KEY_USER_SEX, 0);
	}

	public static void setUserSex(int sex) {
		putInt(KEY_USER_SEX, sex);
	}

	public static String getUserSexReadable(Context context) {
		switch (getUserSex()) {
		case DataTypes.USER_SEX_FEMALE:
			return context.getString(R.string.female);
		case DataTypes.USER_SEX_MALE:
			return context.getString(R.string.male);
		default:
			return "";
		}
	}

	/**
	 * @return The birthday, null when unset.
	 */
	public static Calendar getUserBirthday() {
		// contains is needed because 0 millis is a real time; without the check an unset birthday
		// would come back as that instant instead of null.
		if (!contains(KEY_USER_BIRTHDAY)) {
			return null;
		}
		// Only the millis are stored, so the Calendar comes back in the default time zone of the
		// device reading it.
		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(getLong(KEY_USER_BIRTHDAY, 0));
		return birthday;
	}

	/**
	 * @param birthday
	 *            The birthday, or null to unset it.
	 */
	public static void setUserBirthday(Calendar birthday) {
		if (birthday == null) {
			// The key is removed rather than set to a marker value, so getUserBirthday can tell
			// that it is unset from the missing key.
			remove(KEY_USER_BIRTHDAY);
		} else {
			putLong(KEY_USER_BIRTHDAY, birthday.getTimeInMillis());
		}
	}

	/**
	 * @return The birthday as "yyyy-MM-dd", "" when unset.
	 */
	public static String getUserBirthdayReadable() {
		Calendar birthday = getUserBirthday();
		// Unset gives "", so display code needs no null check.
		return birthday == null ? "" : CalendarUtils.format(birthday, "yyyy-MM-dd");
	}

	/**
	 * @return DataTypes.JOB_*, 0 when unset.
	 */
	public static int getUserJob() {
		return getInt(KEY_USER_JOB, 0);
	}

	public static void setUserJob(int job) {
		putInt(KEY_USER_JOB, job);
	}

	/**
	 * Unset or unknown jobs give "", as for sex.
	 */
	public static String getUserJobReadable(Context context) {
		switch (getUserJob()) {
		case DataTypes.JOB_STUDENT:
			return context.getString(R.string.student);
		case DataTypes.JOB_WORKER:
			return context.getString(R.string.worker);
		case DataTypes.JOB_FREE_JOB:
			return context.getString(R.string.free_job);
		case DataTypes.JOB_BOSS:
			return context.getString(R.string.job_boss);
		case DataTypes.JOB_HOME_WOMEN:
			return context.getString(R.string.home_women);
		default:
			return "";
		}
	}

	public static String getUserSkinType() {
		return getString(KEY_USER_SKIN_TYPE, null);
	}

	public static void setUserSkinType(String skinType) {
		putString(KEY_USER_SKIN_TYPE, skinType);
	}

	/**
	 * @return 5 when the profile is complete, 0 when not.
	 */
	public static int getIsUserInfoPerfect() {
		return getInt(KEY_IS_USER_INFO_PERFECT, 0);
	}

	public static void setIsUserInfoPerfect(int perfect) {
		putInt(KEY_IS_USER_INFO_PERFECT, perfect);
	}

	/**
	 * @return Whether the profile was changed here and not yet uploaded.
	 */
	public static boolean getUserInfoChangedTag() {
		// false until set, so a fresh install has nothing waiting to upload.
		return getBoolean(KEY_USER_INFO_CHANGED_TAG, false);
	}

	public static void setUserInfoChangedTag(boolean changed) {
		putBoolean(KEY_USER_INFO_CHANGED_TAG, changed);
	}

	public static void setUserInfoChangedTimeToNow() {
		putLong(KEY_USER_INFO_CHANGED_TIME, System.currentTimeMillis());
	}

	public static void setUserMeibiCount(int count) {
		putInt(KEY_USER_MEIBI_COUNT, count);
	}

	public static void addUserMeibiCount(int count) {
		// Reads, adds and puts back, starting from 0 when absent: 30 stored plus 5 stores 35, and
		// a negative count lowers the stored value.
		putInt(KEY_USER_MEIBI_COUNT, getInt(KEY_USER_MEIBI_COUNT, 0) + count);
	}

	public static void setUserLiQuanBaoCount(int count) {
		putInt(KEY_USER_LIQUANBAO_COUNT, count);
	}

	public static String getUserLiQuanBaoCountString() {
		// Gives "0" when no count is stored.
		return String.valueOf(getInt(KEY_USER_LIQUANBAO_COUNT, 0));
	}

	public static void setUserWalletMoneyCount(double count) {
		putDouble(KEY_USER_WALLET_MONEY_COUNT, count);
	}

	public static String getUserWalletMoneyCountString() {
		// The formatting is that of MoneyUtils.formatLess; with no amount stored it formats 0.
		return MoneyUtils.formatLess(getDouble(KEY_USER_WALLET_MONEY_COUNT, 0));
	}

	public static void setUserTasksCount(int count) {
		putInt(KEY_USER_TASKS_COUNT, count);
	}

	public static String getUserTasksCountString() {
		// Gives "0" when no count is stored.
		return String.valueOf(getInt(KEY_USER_TASKS_COUNT, 0));
	}

	// Miscellaneous

	/**
	 * @return Whether the page (or hint) of the key has not been shown yet.
	 */
	public static boolean getIsFirstShowPage(String key) {
		// The default is true: a key never set means the page has not been shown yet; setting it
		// to false marks it as shown.
		return getBoolean(KEY_IS_FIRST_SHOW_PAGE + key, true);
	}

	public static void setIsFirstShowPage(String key, boolean isFirst) {
		putBoolean(KEY_IS_FIRST_SHOW_PAGE + key, isFirst);
	}

	/**
	 * @return The latest version the user was told of, or null.
	 */
	public static String getLatestVersion() {
		return getString(KEY_LATEST_VERSION, null);
	}

	public static void setLatestVersion(String version) {
		putString(KEY_LATEST_VERSION, version);
	}

	public static int getAdShowCount(String bossId, String adId) {
		// 0 for an ad that has never been counted.
		return getInt(KEY_AD_SHOW_COUNT + bossId + "-" + adId, 0);
	}

	public static void addAdShowCount(String bossId, String adId, int count) {
		// Adds to the stored count: 2 stored plus 1 stores 3.
		putInt(KEY_AD_SHOW_COUNT + bossId + "-" + adId, getAdShowCount(bossId, adId) + count);
	}

}
