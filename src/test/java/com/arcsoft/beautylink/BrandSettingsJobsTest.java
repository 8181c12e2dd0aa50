package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.app.SDCardPaths;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Boss;
import com.arcsoft.beautylink.net.data.HotStore;
import com.arcsoft.beautylink.net.req.CheckVerifyCodeReq;
import com.arcsoft.beautylink.net.req.CreateAccountV2Req;
import com.arcsoft.beautylink.net.req.GetVerifyCodeReq;
import com.arcsoft.beautylink.net.res.CheckVerifyCodeRes;
import com.arcsoft.beautylink.net.res.CreateAccountV2Res;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Jobs 33-38 of JOBS.md: manage and add brands, update, cache, about, recommend, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BrandSettingsJobsTest {

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	/**
	 * The BossID the stub server gives 兰芝雅.
	 */
	private static final String LZY = "54b5c60bfa4c380ca8d64a4f";

	/** The main screen, once the brand menu has loaded the brands the customer follows. */
	private static MainActivity mainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getAllBossIDs stays null until the brand menu's answer has been stored.
		waitFor(() -> Config.getAllBossIDs() != null);
		return main;
	}

	/** Builds the activity the given one has just started, which must be of the given class. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the start without waiting, so it only suits starts made synchronously by a click.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Waits for the loading dialog to go: the answer has come and the 300 ms hide has run. */
	private static void waitLoaded(Activity a) {
		View loading = a.findViewById(R.id.loading_text);
		waitFor(() -> {
			// Each poll moves the main looper 300 ms ahead, so the delayed hide can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return !loading.isShown();
		});
	}

	private static View row(AdapterView<?> list, int position) {
		// Without a layout pass the list has no children; populateItems makes them so getChildAt
		// is not null.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int image(View parent, int id) {
		// Compares the drawable's resource id rather than the drawable object.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A finger down and up on the middle of the child, as TabLayout selects on touch. */
	private static void tap(View parent, View child) {
		// The middle of the child in the parent's coordinates, e.g. left 40 and width 100 give x =
		// 90.
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		// Dispatched through the parent so TabLayout's own touch handling selects the tab.
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens 添加品牌 from the brand menu; the device's network location is then near 中关村, 北京. */
	private static ConcernBrandActivity addBrandScreen() {
		// Granted before the screen opens, so it can ask for the network location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_COARSE_LOCATION);
		MainActivity main = mainScreen();
		shadowOf((AdapterView<?>) main.findViewById(R.id.list_view)).performItemClick(0);
		ConcernBrandActivity add = next(main, ConcernBrandActivity.class);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.98);
		here.setLongitude(116.31);
		// Simulated after the screen has opened, so the location reaches the listener it
		// registered.
		shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// The second tab shows once the nearby stores can be looked up.
		waitFor(() -> add.findViewById(R.id.tab_item_2).getVisibility() == View.VISIBLE);
		return add;
	}

	/** Registers a new customer who follows 美肤汇 only, and stores them as a finished log-in does. */
	private static void newCustomer() throws Exception {
		// nanoTime modulo 10^8 fills the eight digits after "139".
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
		RPCResponse[] res = new RPCResponse[1];
		RPCListener listener = new RPCListener() {
			public void onRequestOK(RPCInfo info, RPCResponse response) {
				res[0] = response;
			}

			public void onRequestError(RPCInfo info, Exception e) {
				throw new AssertionError(e);
			}
		};
		GetVerifyCodeReq get = new GetVerifyCodeReq();
		get.Mobile = mobile;
		NetRequester.getVerifyCode(get, listener);
		waitFor(() -> res[0] != null);
		CheckVerifyCodeReq check = new CheckVerifyCodeReq();
		check.Mobile = mobile;
		check.VerfiyCode = TestSupport.readSms(mobile);
		// Cleared before each request, so waitFor waits for the new answer, not the previous one.
		res[0] = null;
		NetRequester.checkVerifyCode(check, listener);
		waitFor(() -> res[0] != null);
		CreateAccountV2Req create = new CreateAccountV2Req();
		create.Mobile = mobile;
		create.VerifyCodeToken = ((CheckVerifyCodeRes) res[0]).VerfiyCodeToken;
		// Already in the eight-character form the app sends, so it is passed as is.
		create.Password = "e10adc39";
		create.BossList = Collections.singletonList(new Boss(TestSupport.BOSS_ID));
		res[0] = null;
		NetRequester.createAccountV2(create, listener);
		waitFor(() -> res[0] != null);
		CreateAccountV2Res created = (CreateAccountV2Res) res[0];
		Config.setCustomerID(Integer.parseInt(created.CustomerID));
		Config.setOAuthToken(created.OAuthToken);
		Config.setSelectedBossId(TestSupport.BOSS_ID);
		// Commits, so screens built afterwards read this customer.
		Config.commit();
	}

	/** Job 33: 品牌管理 lists the brands followed, the one in use first; 兰芝雅 is dropped from the brand menu, then restored. */
	@Test
	public void manageBrandsDropsAndRestoresOne() {
		TestSupport.loggedIn();
		MainActivity main = mainScreen();
		View entry = main.findViewById(R.id.go_to_manage_brand);
		waitFor(() -> entry.getVisibility() == View.VISIBLE);
		// Each visit shows the switch as the server keeps it, and flips it.
		for (int[] flip : new int[][] { { R.drawable.btn_on, R.drawable.btn_off }, { R.drawable.btn_off, R.drawable.btn_on } }) {
			entry.performClick();
			ManageBrandActivity manage = next(main, ManageBrandActivity.class);
			AdapterView<?> list = manage.findViewById(R.id.list_view);
			waitLoaded(manage);
			assertEquals("美肤汇", text(row(list, 0), R.id.company_name));
			assertEquals("使用中", text(row(list, 0), R.id.company_in_use));
			assertEquals("兰芝雅", text(row(list, 1), R.id.company_name));
			assertEquals(flip[0], image(row(list, 1), R.id.company_check));
			// The third brand stays off on both visits.
			assertEquals(R.drawable.btn_off, image(row(list, 2), R.id.company_check));

			shadowOf(list).performItemClick(1);
			waitLoaded(manage);
			assertEquals(flip[1], image(row(list, 1), R.id.company_check));
			manage.findViewById(R.id.title_bar_l_img).performClick();
			assertTrue(manage.isFinishing());
			boolean enabled = flip[1] == R.drawable.btn_on;
			// The menu updates asynchronously after the screen closes, hence the wait.
			waitFor(() -> Arrays.asList(Config.getAllEnabledBossIDs()).contains(LZY) == enabled);
		}
	}

	/** Job 34: 添加品牌 offers the hot brands and the nearby stores not followed yet; the chosen ones are followed. */
	@Test
	public void addBrandFollowsTheChosenOnes() throws Exception {
		newCustomer();
		ConcernBrandActivity add = addBrandScreen();
		AdapterView<?> hot = add.findViewById(R.id.hot_brand_container);
		AdapterView<?> nearby = add.findViewById(R.id.chosen_store_container);
		// This customer follows one brand only: two hot brands are left to offer, and four nearby
		// stores.
		waitFor(() -> hot.getCount() == 2);
		assertEquals(4, nearby.getCount());

		// Found by text, because the order of the hot brands is not fixed.
		int lzy = shadowOf(hot).findIndexOfItemContainingText("兰芝雅");
		shadowOf(hot).performItemClick(lzy);
		assertEquals(R.drawable.icon_check, image(row(hot, lzy), R.id.image_view));
		tap(add.findViewById(R.id.tab_layout), add.findViewById(R.id.tab_item_2));
		// Child 1 of the ViewSwitcher is the nearby-stores page.
		assertEquals(1, ((ViewSwitcher) add.findViewById(R.id.view_switcher)).getDisplayedChild());
		assertEquals("雅诗妆", text(row(nearby, 0), R.id.store_name));
		assertEquals("中关村大街27号", text(row(nearby, 0), R.id.store_addr));
		shadowOf(nearby).performItemClick(0);
		add.findViewById(R.id.title_bar_r_btn).performClick();

		// The chosen hot brand becomes the selected one.
		waitFor(() -> LZY.equals(Config.getSelectedBossId()));
		assertTrue(add.isFinishing());
		// The followed brands now hold both choices plus the brand already followed.
		assertTrue(Arrays.asList(Config.getAllBossIDs()).containsAll(Arrays.asList(LZY, "000016", TestSupport.BOSS_ID)));
	}

	/** Job 35: the start offers 1.6; 立即更新 downloads it through DownloadManager, then hands it to the installer. */
	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		// Mounted storage is needed for the download to have a destination.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View row = main.findViewById(R.id.go_to_check_update);
		waitFor(() -> "有新版本".equals(text(row, R.id.update_text)));
		assertTrue(row.findViewById(R.id.dot_tip).isShown());
		assertEquals("发现新版本：1.6", text(main.getWindow().getDecorView(), R.id.new_version));
		assertTrue(main.findViewById(R.id.new_version).isShown());

		main.findViewById(R.id.update_now).performClick();
		assertEquals("开始下载：BeautyLink_1.6.apk", ShadowToast.getTextOfLatestToast());
		// The download service fetches the file and announces it, as the framework does.
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one download is queued.
		assertEquals(1, shadowOf(dm).getRequestCount());
		long id;
		try (Cursor queue = dm.query(new DownloadManager.Query())) {
			queue.moveToFirst();
			id = queue.getLong(queue.getColumnIndex(DownloadManager.COLUMN_ID));
		}
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		File apk = new File(shadowOf(request).getDestination().getPath());
		// The test plays the download service: it fetches the file to the requested destination.
		// Files.copy throws if the file is already there.
		apk.getParentFile().mkdirs();
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			Files.copy(in, apk.toPath());
		}
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Success is set before the broadcast, because the receiver reads the status from the
		// request.
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Runs the queued broadcast so the receiver starts the installer.
		shadowOf(Looper.getMainLooper()).idle();

		// The installer is started from the application context, not from main.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("placeholder apk"));
	}

	/** Job 36: 清除缓存 shows the size of the content folder, then empties it (its folders stay). */
	@Test
	public void clearCache() throws Exception {
		File junk = new File(SDCardPaths.BMP_CACHE_PATH, "junk.png");
		junk.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(junk)) {
			// 2 MiB of zeroes, enough for the size to read at least 2.0 MB.
			out.write(new byte[2 * 1024 * 1024]);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView size = main.findViewById(R.id.cache_size);
		// One decimal place, e.g. "2.0 MB".
		waitFor(() -> size.getText().toString().matches("\\d+\\.\\d MB"));
		assertTrue(Double.parseDouble(size.getText().toString().split(" ")[0]) >= 2.0);

		main.findViewById(R.id.clear_cache).performClick();
		main.findViewById(R.id.clear_cache_ok).performClick();
		// An empty folder shows "0 MB", with no decimal.
		waitFor(() -> "0 MB".equals(size.getText().toString()));
		assertFalse(junk.exists());
		assertTrue(junk.getParentFile().isDirectory());
	}

	/** Job 37: 关于 shows the app's name and version; the back image closes it. */
	@Test
	public void about() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.go_to_about_mzp).performClick();
		AboutActivity about = next(main, AboutActivity.class);
		assertEquals("BeautyLink1.5", text(about.getWindow().getDecorView(), R.id.version));
		about.findViewById(R.id.title_bar_l_img).performClick();
		assertTrue(about.isFinishing());
	}

	/** Job 38: 邀请好友 > 微信好友 sends WeChat the install page of the selected brand. */
	@Test
	public void recommendToWeChatFriends() {
		TestSupport.loggedIn();
		// Clears whatever an earlier test sent, so the request read below is this one's.
		WXAPIFactory.lastSentReq = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.go_to_invite_friends).performClick();
		assertTrue(main.findViewById(R.id.share_weixin).isShown());
		main.findViewById(R.id.share_weixin).performClick();

		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastSentReq;
		// The session scene sends to a chat with friends rather than to a shared feed.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("BeautyLink：一张超级会员卡", req.message.title);
		assertEquals("http://api.vendor.example/mz/GotoampInstaller.aspx?apptype=appstore&bossid=000013",
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.thumbData.length > 0);
	}

	/** Choosing nothing on 添加品牌 asks for at least one brand and sends nothing. */
	@Test
	public void addBrandWithNothingChosenAsksForOne() {
		TestSupport.loggedIn();
		ConcernBrandActivity add = addBrandScreen();
		add.findViewById(R.id.title_bar_r_btn).performClick();
		assertEquals("请至少选择一个品牌", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/** Brands followed, even switched off (花漾坊), are left out of the hot brands and the nearby stores. */
	@Test
	public void addBrandLeavesOutFollowedBrands() {
		TestSupport.loggedIn();
		// The hot brands show the list kept from an earlier visit until the answer replaces it.
		HotStore kept = new HotStore();
		kept.BossID = "000015";
		kept.CompanyName = "花漾坊";
		// Saved under the key ConcernBrandActivity reads its hot brand list from, before the
		// screen opens. The followed brand must be dropped from it as well.
		ObjectSaver.save("ConcernBrandActivity-mHotBrandData", new ArrayList<HotStore>(Collections.singletonList(kept)));
		ConcernBrandActivity add = addBrandScreen();
		AdapterView<?> nearby = add.findViewById(R.id.chosen_store_container);
		// Only one nearby store is left once the followed brands are taken out.
		assertEquals(1, nearby.getCount());
		assertEquals("雅诗妆", text(row(nearby, 0), R.id.store_name));
		// After the answer arrives, no hot brand is left to offer.
		waitFor(() -> ((AdapterView<?>) add.findViewById(R.id.hot_brand_container)).getCount() == 0);
	}

	/** The start shows a new version once; a current version is not offered, even when asked. */
	@Test
	public void updateOfferedOnceAndNotWhenCurrent() {
		// A latest version already stored means the start does not show the offer again.
		Config.setLatestVersion("1.6");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View row = main.findViewById(R.id.go_to_check_update);
		waitFor(() -> "有新版本".equals(text(row, R.id.update_text)));
		// null means the offer view was never inflated at start.
		assertNull(main.findViewById(R.id.new_version));
		row.performClick();
		assertTrue(main.findViewById(R.id.new_version).isShown());

		// The app's own versionName is set to the latest one, so it counts as current.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.6";
		MainActivity current = Robolectric.buildActivity(MainActivity.class).setup().get();
		View currentRow = current.findViewById(R.id.go_to_check_update);
		currentRow.performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("检查更新", text(currentRow, R.id.update_text));
		assertFalse(currentRow.findViewById(R.id.dot_tip).isShown());
		// Asking shows only a toast; the offer view is still never inflated.
		assertNull(current.findViewById(R.id.new_version));
	}
}
