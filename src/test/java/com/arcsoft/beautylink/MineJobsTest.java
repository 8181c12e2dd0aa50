package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.TestSupport.tap;
import static com.arcsoft.beautylink.TestSupport.text;
import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.Collection;
import com.arcsoft.beautylink.net.req.MyCollectionReq;
import com.arcsoft.beautylink.net.req.MyInfoReq;
import com.arcsoft.beautylink.net.res.MyInfoRes;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.widgets.ImageViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 17-24 of JOBS.md: the Mine tab and the screens it opens, logged in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	/**
	 * Opens the Mine tab of the main screen, logged in as the seeded customer who has seen the hint
	 * page and the update offer; a tap the brand's ad swallows (it skips the ad) is made again.
	 */
	private static ActivityController<MainActivity> mineTab() {
		// The hint page and the update offer would otherwise come up over the tab.
		TestSupport.loggedIn();
		Config.setIsFirstShowPage("IntroductoryPage", false);
		Config.setLatestVersion("1.6");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.main_view_pager);
		// The tap is repeated because the first one may be swallowed by the ad. Page 2 is Mine.
		waitFor(() -> {
			tap(c.get().findViewById(R.id.tab_indicator_mine));
			return pager.getCurrentItem() == 2;
		});
		return c;
	}

	/** Taps an entry of the Mine tab and builds the screen it starts. */
	private static <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
		from.findViewById(entry).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The profile the server now holds, read with the app's own MyInfo call. */
	private static MyInfoRes serverProfile() {
		MyInfoReq req = new MyInfoReq();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		final MyInfoRes[] res = new MyInfoRes[1];
		// Errors are ignored, so only waitFor's limit ends a failing call.
		NetRequester.myInfo(req, new RPCListener() {
			public void onRequestOK(RPCInfo info, RPCResponse response) {
				res[0] = (MyInfoRes) response;
			}

			public void onRequestError(RPCInfo info, Exception e) {
			}
		});
		waitFor(() -> res[0] != null);
		return res[0];
	}

	/** From the Mine tab, changes the job on the personal info screen and comes back. */
	private static void changeJob(ActivityController<MainActivity> c, int job) {
		// Main is paused and stopped, so its later restart and resume are the "return" that
		// uploads the change.
		c.pause().stop();
		PersonalInfoActivity info = open(c.get(), R.id.go_to_personal_info, PersonalInfoActivity.class);
		// Job 0 means the profile has not loaded yet; choosing a job before then could be
		// overwritten.
		waitFor(() -> Config.getUserJob() != 0);
		info.findViewById(R.id.change_job).performClick();
		info.findViewById(job).performClick();
		info.findViewById(R.id.title_bar_l_img).performClick();
	}

	/** Job 17: the Mine tab shows the profile, counts and badges; a changed profile is uploaded on return. */
	@Test
	public void mineTabShowsProfileAndUploadsAChange() throws Exception {
		// Set before the main screen is built, so the tasks dot and the tab badge show on first
		// display.
		Config.setHasNewTaskItem(true);
		ActivityController<MainActivity> c = mineTab();
		MainActivity main = c.get();
		waitFor(() -> "小美".equals(text(main, R.id.nick_name)) && !"0".equals(text(main, R.id.renwu_count)));
		assertEquals("13800000001", text(main, R.id.vip_number));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tasks_dot_tip_right).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_indicator_mine).findViewById(R.id.red_dot).getVisibility());

		changeJob(c, R.id.job_student);
		// the network is off on return: the upload fails, and the next change is uploaded all the same
		TestSupport.offline(() -> {
			c.restart().start().resume();
			// The failed upload shows the generic error toast.
			waitFor(() -> main.getString(R.string.error_unknown).equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
		changeJob(c, R.id.job_free);
		c.restart().start().resume();
		waitFor(() -> !Config.getUserInfoChangedTag());
		// job_free is held on the server as 3.
		assertEquals(3, serverProfile().Job);
	}

	/** Job 18: a camera photo cropped and uploaded, then nickname, sex, birthday, job and skin. */
	@Test
	public void personalInfoChangesPhotoAndEveryField() throws Exception {
		TestSupport.loggedIn();
		ActivityController<PersonalInfoActivity> c = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
		PersonalInfoActivity info = c.get();
		ShadowActivity shadow = shadowOf(info);
		waitFor(() -> "小美".equals(text(info, R.id.nick_name)));

		info.findViewById(R.id.change_head_photo).performClick();
		info.findViewById(R.id.take_photo).performClick();
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera app writes its picture where it was asked to.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(shot)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picture is already at EXTRA_OUTPUT, so the result carries no data.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		ImageCropperActivity cropper = Robolectric.buildActivity(ImageCropperActivity.class, crop).setup().get();
		cropper.findViewById(R.id.title_bar_r_btn).performClick();
		// The cropper's own result code is forwarded, without data.
		shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), null);
		// The URL changes to an uploaded one only after the server has accepted the photo.
		waitFor(() -> Config.getUserPhotoUrl().contains("/img/upload/"));
		String fromCamera = Config.getUserPhotoUrl();
		assertEquals(fromCamera, serverProfile().PhotoUrl);

		// The album's picker answers with the cropped picture itself.
		info.findViewById(R.id.change_head_photo).performClick();
		info.findViewById(R.id.select_from_gallery).performClick();
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(picture, 0, 0, 128, 128)));
		waitFor(() -> !fromCamera.equals(Config.getUserPhotoUrl()));
		assertEquals(Config.getUserPhotoUrl(), serverProfile().PhotoUrl);

		// Paused and stopped while the sub-screens edit, so the restart shows what they saved.
		c.pause().stop();
		ChangeNickNameActivity nick = open(info, R.id.change_nick_name, ChangeNickNameActivity.class);
		((EditText) nick.findViewById(R.id.nick_name_editor)).setText("美美");
		nick.findViewById(R.id.title_bar_r_btn).performClick();
		assertTrue(nick.isFinishing());
		ChangeSexActivity sex = open(info, R.id.change_sex, ChangeSexActivity.class);
		sex.findViewById(R.id.selection_0).performClick();
		assertTrue(sex.isFinishing());
		c.restart().start().resume();

		info.findViewById(R.id.change_birth_day).performClick();
		((DatePicker) info.findViewById(R.id.date_picker)).updateDate(1992, 2, 8);
		info.findViewById(R.id.set_time).performClick();
		info.findViewById(R.id.change_job).performClick();
		info.findViewById(R.id.job_student).performClick();
		info.findViewById(R.id.change_skin_type).performClick();
		info.findViewById(R.id.skin_type_you_xing).performClick();

		assertEquals("美美", text(info, R.id.nick_name));
		assertEquals(info.getString(R.string.male), text(info, R.id.sex));
		assertEquals("1992-03-08", text(info, R.id.birthday));
		assertEquals(info.getString(R.string.student), text(info, R.id.job));
		assertEquals(info.getString(R.string.skin_type_you_xing), text(info, R.id.skin_type));
		// The changes are only flagged for upload on return, not sent yet.
		assertTrue(Config.getUserInfoChangedTag());
	}

	/** Touches a view where it is, as a finger does: down and up at its centre. */
	private static void touch(View v) {
		// Sent straight to the view in its own coordinates, with the up 50 ms after the down, then
		// idled so the click runs.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an option of the skin test's current page. */
	private static void answer(TestSkinActivity a, int option) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.theme_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The current page is the child whose left edge lies at item x width.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				touch(((ViewGroup) page.findViewById(R.id.questions)).getChildAt(option));
				return;
			}
		}
	}

	/** Starts the skin test and answers the six single-choice pages and the options of the last one. */
	private static TestSkinActivity takeSkinTest(int[] answers, int... lastPage) {
		TestSupport.loggedIn();
		TestSkinActivity a = Robolectric.buildActivity(TestSkinActivity.class).setup().get();
		a.findViewById(R.id.start_test).performClick();
		for (int option : answers) {
			answer(a, option);
		}
		for (int option : lastPage) {
			answer(a, option);
		}
		return a;
	}

	/** Job 19: the skin test's questions, its result, and the result sent to the server. */
	@Test
	public void skinTestShowsAndSendsTheResult() {
		// The first option on all six pages and option 4 on the last page score a dry result.
		TestSkinActivity a = takeSkinTest(new int[] {0, 0, 0, 0, 0, 0}, 4);
		View submit = a.findViewById(R.id.submit);
		assertTrue(submit.isEnabled());
		submit.performClick();

		assertEquals("干性肌肤", text(a, R.id.test_result));
		assertEquals(a.getString(R.string.test_skin_result), text(a, R.id.title_bar_text));
		assertTrue(((LinearLayout) a.findViewById(R.id.suggestions)).getChildCount() > 0);
		waitFor(() -> "干性肌肤".equals(serverProfile().Skin));
	}

	/** Job 20: the member cards and the QR code of a card (legacy bitmaps: native setPixel is too slow here). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void vipCardsShowCardsAndTheirCode() {
		MainActivity main = mineTab().get();
		VipCardsActivity cards = open(main, R.id.go_to_my_vip_cards, VipCardsActivity.class);
		LinearLayout container = (LinearLayout) cards.findViewById(R.id.container);
		waitFor(() -> container.getChildCount() == 2);

		View card = container.getChildAt(0);
		assertEquals("美肤汇", ((TextView) card.findViewById(R.id.company)).getText().toString());
		card.findViewById(R.id.qr_code).performClick();
		TextView code = (TextView) cards.findViewById(R.id.card_code);
		assertEquals("6200130001", code.getText().toString());
		// The enlarged code's image sits under card_code's grandparent, not under the card's row.
		ImageView qr = (ImageView) ((View) code.getParent().getParent()).findViewById(R.id.qr_code);
		assertNotNull(qr.getDrawable());
	}

	/** Job 21: the consumption records per brand and one brand's orders. */
	@Test
	public void consumeRecordsListBrandsAndOrders() {
		TestSupport.loggedIn();
		VipCardsActivity cards = Robolectric.buildActivity(VipCardsActivity.class).setup().get();
		cards.findViewById(R.id.title_bar_r_btn).performClick();
		// The records screen is started asynchronously, so the test waits for it to be queued.
		waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
		Intent intent = shadowOf(cards).getNextStartedActivity();
		ConsumeRecordsActivity records = Robolectric.buildActivity(ConsumeRecordsActivity.class, intent).setup().get();
		assertEquals("1032", text(records, R.id.total_consume));
		ListView brands = (ListView) records.findViewById(R.id.list_view);
		assertEquals(2, brands.getAdapter().getCount());

		shadowOf(brands).performItemClick(0);
		ConsumeRecordDetailActivity detail = Robolectric.buildActivity(ConsumeRecordDetailActivity.class,
				shadowOf(records).getNextStartedActivity()).setup().get();
		waitFor(() -> "554".equals(text(detail, R.id.total_consume_0)));
		// Tab child 2 shows the second total, total_consume_1.
		tap(((ViewGroup) detail.findViewById(R.id.tab_layout)).getChildAt(2));
		waitFor(() -> "712".equals(text(detail, R.id.total_consume_1)));
		assertEquals("美肤汇" + detail.getString(R.string.consumption_record), text(detail, R.id.title_bar_text));
	}

	/** Job 22: the favourites list, opening one in its detail screen, deleting one. */
	@Test
	public void favoritesListOpenAndDelete() {
		TestSupport.loggedIn();
		// Article 104 is collected first, as the info detail screen does, so the seeded favourite stays.
		MyCollectionReq req = new MyCollectionReq();
		req.CustomerID = Config.getCustomerID();
		req.OAuthToken = Config.getOAuthToken();
		req.Who = 1;
		req.TitleID = 104;
		final boolean[] collected = new boolean[1];
		NetRequester.myCollection(req, new RPCListener() {
			public void onRequestOK(RPCInfo info, RPCResponse response) {
				collected[0] = true;
			}

			public void onRequestError(RPCInfo info, Exception e) {
			}
		});
		waitFor(() -> collected[0]);

		MainActivity main = mineTab().get();
		FavoritesActivity favorites = open(main, R.id.go_to_my_favorites, FavoritesActivity.class);
		ListView list = (ListView) favorites.findViewById(R.id.favorites_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		int count = list.getAdapter().getCount();
		View row = list.getChildAt(0);
		assertEquals("会员日全场八折", ((TextView) row.findViewById(R.id.fav_item_desc)).getText().toString());
		assertEquals("美肤汇", ((TextView) row.findViewById(R.id.company_name)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(favorites).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(104, detail.getIntExtra("TitleID", 0));

		row.performLongClick();
		favorites.findViewById(R.id.delete_ok).performClick();
		waitFor(() -> list.getAdapter().getCount() == count - 1);
		// After the delete, 101 is last, one place up from before.
		assertEquals(101, ((Collection) list.getAdapter().getItem(count - 2)).TitleID);
	}

	/** Job 23: the beauty coin page, signed for the customer and the selected brand. */
	@Test
	public void beautyCoinPageOpens() {
		MainActivity main = mineTab().get();
		BeautyCoinActivity coins = open(main, R.id.go_to_my_meibi, BeautyCoinActivity.class);
		String url = shadowOf((WebView) coins.findViewById(R.id.webview)).getLastLoadedUrl();
		// The URL carries the selected brand, the customer and the token ahead of the sign.
		assertTrue(url, url.startsWith("http://api.makeup-service.example/mz/dollar.aspx?bossid=000013&uid=1001&token=token1001"));
		assertTrue(url.contains("&sign="));
	}

	/** Job 24: tapping an image of a detail page opens the album of the page's images. */
	@Test
	public void photoAlbumShowsThePageImages() throws Exception {
		TestSupport.loggedIn();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("TitleID", 101);
		InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, it).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webview);
		String pageUrl = shadowOf(web).getLastLoadedUrl();

		// The page's script (open_image.js) collects the page's images and reports the tapped one.
		List<String> images = new ArrayList<>();
		try (InputStream in = new URL(pageUrl).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// Only double-quoted src attributes are matched.
			Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(s.useDelimiter("\\A").next());
			while (m.find()) images.add(m.group(1));
		}
		assertEquals(2, images.size());
		Object bridge = shadowOf(web).getJavascriptInterface("imagelistner");
		// The bridge's class may not be public, hence setAccessible before invoking.
		Method openImage = bridge.getClass().getMethod("openImage", String.class, String[].class);
		openImage.setAccessible(true);
		// The second of two images is tapped, so the album's title reads 2/2.
		openImage.invoke(bridge, images.get(1), images.toArray(new String[0]));

		Intent albumIntent = shadowOf(detail).getNextStartedActivity();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, albumIntent).setup().get();
		assertEquals("2/2", text(album, R.id.title_bar_text));
		waitFor(() -> {
			// Tag 1 is the viewer of the second image.
			ImageViewer iv = (ImageViewer) album.findViewById(R.id.container).findViewWithTag(1);
			return iv != null && iv.getBitmap() != null;
		});
		album.findViewById(R.id.title_bar_r_img).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(album.getString(R.string.image_saved_at)));
	}

	/** Skin scoring: the last page's sensitive signs and the band of the six answers; the result is kept. */
	@Test
	public void skinTestScoresSensitiveOilyAndKeepsTheResult() {
		// With nothing chosen on the last page, submit stays disabled until options are picked.
		TestSkinActivity a = takeSkinTest(new int[] {3, 3, 3, 3, 3, 1});
		View submit = a.findViewById(R.id.submit);
		assertFalse(submit.isEnabled());
		answer(a, 0);
		answer(a, 1);
		submit.performClick();
		assertEquals("油性敏感肌", text(a, R.id.test_result));

		// A new test screen shows the kept result instead of the questions.
		TestSkinActivity again = Robolectric.buildActivity(TestSkinActivity.class).setup().get();
		assertEquals("油性敏感肌", text(again, R.id.test_result));
		again.findViewById(R.id.restart_test).performClick();
		assertTrue(again.isFinishing());
		TestSkinActivity restarted = Robolectric.buildActivity(TestSkinActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals(restarted.getString(R.string.skin_test), text(restarted, R.id.title_bar_text));
	}

	/** The complete button uploads only a whole profile; it then returns RESULT_FIRST_USER. */
	@Test
	public void completeButtonNeedsTheWholeProfile() {
		// Customer 1002 has given only a mobile number.
		Config.setCustomerID(1002);
		Config.setOAuthToken("token1002");
		Intent withButton = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)
				.putExtra(PersonalInfoActivity.SHOW_COMPLETE_BUTTON, true);
		PersonalInfoActivity partial = Robolectric.buildActivity(PersonalInfoActivity.class, withButton).setup().get();
		// The mask shows while the button's screen loads the profile.
		assertEquals(View.VISIBLE, partial.findViewById(R.id.mask).getVisibility());
		waitFor(() -> "13800000002".equals(Config.getUserMobileNumber()));
		// A partial profile shows need_all and the screen stays open.
		partial.findViewById(R.id.title_bar_r_btn).performClick();
		assertEquals(partial.getString(R.string.need_all), ShadowToast.getTextOfLatestToast());
		assertFalse(partial.isFinishing());

		TestSupport.loggedIn();
		PersonalInfoActivity whole = Robolectric.buildActivity(PersonalInfoActivity.class, withButton).setup().get();
		waitFor(() -> "13800000001".equals(Config.getUserMobileNumber()));
		whole.findViewById(R.id.title_bar_r_btn).performClick();
		waitFor(whole::isFinishing);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(whole).getResultCode());
		// 5 is what a whole profile leaves in getIsUserInfoPerfect.
		assertEquals(5, Config.getIsUserInfoPerfect());
	}

	/** A harmless mistake: an empty nickname is refused and the old one is kept. */
	@Test
	public void emptyNicknameIsRefused() {
		TestSupport.loggedIn();
		Config.setUserNickName("小美");
		ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
		assertEquals("小美", text(nick, R.id.nick_name_editor));
		nick.findViewById(R.id.nick_name_deletor).performClick();
		// The delete button hides once the field is empty.
		assertEquals(View.GONE, nick.findViewById(R.id.nick_name_deletor).getVisibility());
		nick.findViewById(R.id.title_bar_r_btn).performClick();

		assertFalse(nick.isFinishing());
		assertEquals(nick.getString(R.string.need_all), ShadowToast.getTextOfLatestToast());
		assertEquals("小美", Config.getUserNickName());
		// Nothing is flagged for upload, since the old name was kept.
		assertFalse(Config.getUserInfoChangedTag());
	}
}
