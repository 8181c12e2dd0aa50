/*
 * Robolectric tests that drive the app's private-letter screens, its push-notification receiver
 * and its log uploads against the stub server. The helpers above the tests fake a finger, deliver
 * push broadcasts the way the push service does, open conversations and read letters straight from
 * the list adapter. Most tests log in through TestSupport and build MainActivity. They then either
 * broadcast a push and follow the intents it starts, or open a conversation and act on its rows.
 * The static list of conversation controllers is shared by conversation() and the @After method,
 * which destroys whatever is still alive. Server-side effects are checked by reopening a
 * conversation until a predicate holds, or by reading the stub's /logs endpoint.
 */
package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.TestSupport.BOSS_ID;
import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.arcsoft.beautylink.app.BitmapFilters;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.data.CompanyPrivateList;
import com.arcsoft.beautylink.net.data.PrivateLetter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/** Jobs 25-27 of JOBS.md: private letters, push messages and usage logs, logged in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	/**
	 * A brand ID other than BOSS_ID; the push and resend tests use it, so their letters and
	 * per-brand flags stay apart from the conversation that privateLetters works on.
	 */
	private static final String LZY = "54b5c60bfa4c380ca8d64a4f";
	/** Open conversations hear every new-letter push (event 2), so each test closes its own. */
	private static final List<ActivityController<PrivateLettersActivity>> conversations = new ArrayList<>();

	/**
	 * Skips controllers already destroyed: reopenUntil destroys its rejected conversations itself,
	 * but they stay in the list.
	 */
	@After
	public void closeConversations() {
		for (ActivityController<PrivateLettersActivity> c : conversations) {
			if (!c.get().isDestroyed()) c.pause().stop().destroy();
		}
		// The list is static, so it must be emptied here, or the next test would try to close this
		// test's activities.
		conversations.clear();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps a view as a finger does: down and up at its centre, dispatched from the window's root. */
	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}

	/** Holds a finger on a view past the long-press timeout. */
	private static void longPress(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		// No ACTION_UP is sent; idling the main looper lets the long-press callback queued by
		// ACTION_DOWN run. For example, a 400 ms timeout means 800 ms of idling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
	}

	private static void touch(View v, int action) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// The down time and the event time are the same instant, so an UP built this way carries
		// no elapsed time.
		long t = SystemClock.uptimeMillis();
		// The coordinates are the view's window position plus half its size; a view at (10, 200)
		// measuring 100x40 gets (60, 220). Dispatching from the root lets the hierarchy's own hit
		// testing choose the target, so a covered or scrolled-away view gets no touch.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f, 0));
	}

	/** The main screen of the seeded customer, once the brands it follows are known. */
	private static MainActivity main() {
		TestSupport.loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The boss IDs arrive from the server after setup, so this poll keeps later steps from
		// running while the list is still null.
		waitFor(() -> Config.getAllEnabledBossIDs() != null);
		return main;
	}

	/** Delivers a broadcast as the push service does, with the payload of gaps/api.md 5.1. */
	private static void push(String action, int notificationId, String type, String bossId, String categoryCode, String titleId) {
		// The payload is built by concatenation without escaping, so the arguments must not
		// contain quotes. An empty argument is sent as an empty field, not left out. CategoryName
		// is a fixed percent-encoded value.
		String json = "{\"type\":\"" + type + "\",\"BossID\":\"" + bossId + "\",\"CategoryCode\":\"" + categoryCode
				+ "\",\"CategoryName\":\"%E7%A7%81%E4%BF%A1\",\"TitleID\":\"" + titleId + "\"}";
		// The package name as category and the notification ID extra mirror a real delivery; the
		// receiver can use the ID to cancel that notification.
		app().sendBroadcast(new Intent(action).addCategory(app().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, json)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId));
		// Idling runs the receiver and anything it posts before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A push the service shows (its notification) and the app is told of. */
	private static NotificationManager received(int notificationId, String type, String bossId, String categoryCode, String titleId) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// A blank notification is posted under the ID first, so a test can later check that the
		// app cancelled it, because getNotification then returns null.
		nm.notify(notificationId, new Notification());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, notificationId, type, bossId, categoryCode, titleId);
		return nm;
	}

	/** The user opens the push: the screen the receiver brings up, and the one it goes on to. */
	private static Intent opened(String type, String bossId, String categoryCode, String titleId, Class<?> screen) {
		// The opened push carries notification ID 0; only the started intents are checked here.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 0, type, bossId, categoryCode, titleId);
		Intent it = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
		// The receiver's intent is built into a real MainActivity, whose own started intents are
		// then followed to the wanted screen.
		return next(Robolectric.buildActivity(MainActivity.class, it).setup().get(), screen);
	}

	private static Intent next(Activity a, Class<?> screen) {
		Intent it;
		// Each intent that does not match is consumed and lost. If the queue runs dry, it is null
		// and the assertion names the screen that never started.
		do {
			it = shadowOf(a).getNextStartedActivity();
		} while (it != null && !screen.getName().equals(it.getComponent().getClassName()));
		assertNotNull(screen.getName(), it);
		return it;
	}

	/** Opens a conversation and waits until its first page has come from the server. */
	private static ActivityController<PrivateLettersActivity> conversation(Intent it) {
		ActivityController<PrivateLettersActivity> c = Robolectric.buildActivity(PrivateLettersActivity.class, it).setup();
		// The controller is registered before the wait, so @After still closes it if waitFor
		// fails.
		conversations.add(c);
		ListView list = c.get().findViewById(R.id.list_view);
		// Adapter position 0 is a header row holding the loading indicator, not a letter. A fresh
		// view is inflated on each poll, and the header is hidden once the first page has loaded.
		waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.loading_view).getVisibility() == View.GONE);
		return c;
	}

	private static Intent chat(String bossId) {
		return new Intent(app(), PrivateLettersActivity.class).putExtra("BossID", bossId);
	}

	private static List<PrivateLetter> letters(Activity a) {
		ListView list = a.findViewById(R.id.list_view);
		List<PrivateLetter> l = new ArrayList<>();
		// Starts at 1 to skip the header. An empty conversation gives an empty list, and last()
		// would then throw IndexOutOfBoundsException.
		for (int i = 1; i < list.getAdapter().getCount(); i++) l.add((PrivateLetter) list.getAdapter().getItem(i));
		return l;
	}

	private static PrivateLetter last(Activity a) {
		List<PrivateLetter> l = letters(a);
		return l.get(l.size() - 1);
	}

	/** Opens the conversation again until what the server gives holds. */
	private static PrivateLettersActivity reopenUntil(String bossId, Predicate<List<PrivateLetter>> p) {
		// Up to 50 fresh openings, each fetching the first page again, because the server's view
		// of sends and deletes lags behind the screen. The activity returned stays open and is
		// closed by @After.
		for (int i = 0; i < 50; i++) {
			ActivityController<PrivateLettersActivity> c = conversation(chat(bossId));
			if (p.test(letters(c.get()))) return c.get();
			c.pause().stop().destroy();
		}
		throw new AssertionError("the server's letters never matched");
	}

	/** The row of a letter, scrolled into view. */
	private static View row(Activity a, PrivateLetter letter) {
		ListView list = a.findViewById(R.id.list_view);
		List<PrivateLetter> l = letters(a);
		for (int i = 0; i < l.size(); i++) {
			// The match is by identity, so the letter must come from this activity's adapter; i +
			// 1 accounts for the header row.
			if (l.get(i) == letter) list.setSelection(i + 1);
		}
		// Idling lets the list lay out around the selection before its children are searched.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Finding the row relies on each row's tag being the very letter object it shows.
			if (list.getChildAt(i).getTag() == letter) return list.getChildAt(i);
		}
		throw new AssertionError("no row for the letter");
	}

	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.edit_input)).setText(text);
		a.findViewById(R.id.btn_send).performClick();
	}

	/** Sends a w x h photo through the input bar's camera or album, as that app hands it back; returns the action asked of it. */
	private static String sendPhoto(Activity a, int button, int w, int h) throws Exception {
		a.findViewById(R.id.btn_add).performClick();
		// Gives what the add-button click posts 300 ms to run before the camera or album button is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		a.findViewById(button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		Uri output = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A camera intent names its output file in EXTRA_OUTPUT. An album intent does not, so the
		// picture is written to photo.png in the cache and handed back as the result's data URI.
		File photo = output != null ? new File(output.getPath()) : new File(app().getCacheDir(), "photo.png");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank w×h PNG; the different sizes let a test tell photos apart after upload by
			// width alone.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// With an output file, the result carries no data, because the camera has already written
		// the file.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, output != null ? null : new Intent().setData(Uri.fromFile(photo)));
		return pick.intent.getAction();
	}

	/** Job 25: the brands with letters and their marks; a conversation: load, send a text and a photo, delete one. */
	@Test
	public void privateLetters() throws Exception {
		MainActivity main = main();
		// A new-letter push of type 1001 for BOSS_ID, so that brand's row should show its dot and
		// the other row should not.
		received(1, "1001", BOSS_ID, "", "");
		tap(main.findViewById(R.id.tab_indicator_mine));
		main.findViewById(R.id.go_to_my_personal_letters).performClick();
		PrivateLetterBrandActivity brands = Robolectric.buildActivity(PrivateLetterBrandActivity.class,
				next(main, PrivateLetterBrandActivity.class)).setup().get();
		ListView list = brands.findViewById(R.id.list_view);
		// The stub server is expected to list exactly two brands; the loop checks the dot of both.
		waitFor(() -> list.getChildCount() == 2);
		View mine = null;
		for (int i = 0; i < 2; i++) {
			View r = list.getChildAt(i);
			CompanyPrivateList brand = (CompanyPrivateList) r.getTag();
			assertEquals(BOSS_ID.equals(brand.BossID) ? View.VISIBLE : View.GONE, r.findViewById(R.id.dot_tip).getVisibility());
			if (BOSS_ID.equals(brand.BossID)) mine = r;
		}
		assertEquals("美肤汇", ((TextView) mine.findViewById(R.id.brand_name)).getText().toString());
		list.performItemClick(mine, list.indexOfChild(mine), 0);
		// Idling lets the click handler clear the brand's flag and redraw the row before the two
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Config.getHasNewPrivateLetter(BOSS_ID));
		assertEquals(View.GONE, list.getChildAt(list.indexOfChild(mine)).findViewById(R.id.dot_tip).getVisibility());

		PrivateLettersActivity a = conversation(next(brands, PrivateLettersActivity.class)).get();
		assertEquals("美肤汇", ((TextView) a.findViewById(R.id.title_bar_text)).getText().toString());
		assertEquals("欢迎成为美肤汇会员！", letters(a).get(0).Summary);
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_bar).getVisibility());

		// A MessageType 3 letter carries child entries; its row should show the first child's
		// cover through the CROP_60_0 filter.
		PrivateLetter card = letters(a).stream().filter(x -> x.MessageType == 3).findFirst().get();
		// a child row shows its own picture
		waitFor(() -> TestSupport.shows(row(a, card).findViewById(R.id.small_image), card.ChildList.get(0).CoverImg, BitmapFilters.CROP_60_0));
		row(a, card).findViewById(R.id.big_layout).performClick();
		Intent page = next(a, PrivateLetterDetailActivity.class);
		assertEquals(card.TitleID, page.getIntExtra("TitleID", 0));
		PrivateLetterDetailActivity detail = Robolectric.buildActivity(PrivateLetterDetailActivity.class, page).setup().get();
		View favour = detail.findViewById(R.id.title_bar_r_img);
		waitFor(() -> favour.getVisibility() == View.VISIBLE);
		favour.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The second click is made only once the button is enabled again, so the toasts show a
		// collect followed by an uncollect.
		waitFor(favour::isEnabled);
		favour.performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		// The nanoTime suffix keeps the text unique on the shared server, so reopenUntil can pick
		// out this exact letter.
		String text = "周六下午可以到店吗？" + System.nanoTime();
		send(a, text);
		// The letter shows at once from the local echo, before the server has it, and the input
		// field is emptied.
		assertEquals(text, last(a).Summary);
		assertEquals("", ((EditText) a.findViewById(R.id.edit_input)).getText().toString());

		assertEquals(Intent.ACTION_GET_CONTENT, sendPhoto(a, R.id.gallery, 64, 48));
		assertEquals(2, last(a).MessageType);

		// Waits until the server has stored both the uploaded photo (an /img/upload/ cover, last
		// in the list) and the text.
		PrivateLettersActivity b = reopenUntil(BOSS_ID, l -> l.get(l.size() - 1).MessageType == 2
				&& l.get(l.size() - 1).CoverImg.contains("/img/upload/") && l.stream().anyMatch(x -> text.equals(x.Summary)));
		PrivateLetter sent = letters(b).stream().filter(x -> text.equals(x.Summary)).findFirst().get();
		assertEquals(1, sent.IsCustomerReply);
		// A long press on the text brings up the delete option, and delete_ok confirms it.
		longPress(row(b, sent).findViewById(R.id.talk_content_txt));
		b.findViewById(R.id.delete_private_letter).performClick();
		b.findViewById(R.id.delete_ok).performClick();
		assertTrue(letters(b).stream().noneMatch(x -> x == sent));
		// Reopened lists hold new objects, so the server-side check compares by TitleID, not
		// identity.
		reopenUntil(BOSS_ID, l -> l.stream().noneMatch(x -> x.TitleID == sent.TitleID));
	}

	/** Job 26: a new-letter push marks the brand and the Mine tab; opened, it brings the conversation up, which clears its notification. */
	@Test
	public void pushNewLetter() {
		MainActivity main = main();
		View badge = main.findViewById(R.id.tab_indicator_mine).findViewById(R.id.red_dot);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// Notification 7 stays until a screen cancels it; the receiver only sets the brand flag
		// and shows the Mine badge.
		NotificationManager nm = received(7, "1001", LZY, "", "");
		assertTrue(Config.getHasNewPrivateLetter(LZY));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertNotNull(shadowOf(nm).getNotification(7));

		Intent chat = opened("1001", LZY, "", "", PrivateLettersActivity.class);
		assertEquals(LZY, chat.getStringExtra("BossID"));
		assertFalse(Config.getHasNewPrivateLetter(LZY));
		conversation(chat);
		// Building the conversation, not opening the push, is what cancels notification 7.
		assertNull(shadowOf(nm).getNotification(7));
	}

	/** Each opened push type brings its screen up over the main screen; the screens that own a type clear its notification. */
	@Test
	public void pushRoutes() {
		TestSupport.loggedIn();
		// Each row holds the push type, CategoryCode, TitleID, the screen expected, and whether
		// that screen cancels the notification. For example, 2001/HD0001 reaches
		// InfoDetailActivity but keeps its notification, while 3001/CT0001 reaches the same screen
		// and clears it.
		Object[][] routes = {
				{"2001", "QT0002", "141", BookProductDetailActivity.class, true},
				{"2001", "QT0003", "151", TryProductDetailActivity.class, true},
				{"2001", "HD0001", "161", InfoDetailActivity.class, false},
				{"3001", "CT0001", "101", InfoDetailActivity.class, true},
				{"4001", "", "", GiftCertificateActivity.class, true},
				{"6001", "", "", TasksActivity.class, true},
				{"7001", "", "", MoneyReturnActivity.class, true},
				{"7002", "", "", WalletActivity.class, true}};
		// Pre-incremented, so the rows use notification IDs 101 to 108 and never share one.
		int id = 100;
		for (Object[] r : routes) {
			String type = (String) r[0], category = (String) r[1], title = (String) r[2];
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) r[3];
			NotificationManager nm = received(++id, type, BOSS_ID, category, title);
			// Each line holds trivially except for its own type, which must have set its flag on
			// receipt.
			assertTrue(!type.equals("4001") || Config.getHasNewGiftCertificate());
			assertTrue(!type.equals("6001") || Config.getHasNewTaskItem());
			assertTrue(!type.equals("7002") || Config.getHasNewWalletItem());
			Intent it = opened(type, BOSS_ID, category, title, screen);
			// Only pushes that carry a TitleID are expected to pass it on as an int, together with
			// the category.
			if (!title.isEmpty()) {
				assertEquals(Integer.parseInt(title), it.getIntExtra("TitleID", 0));
				assertEquals(category, it.getStringExtra("CategoryCode"));
			}
			Robolectric.buildActivity(screen, it).setup();
			// Passes when the notification is gone exactly for rows marked true; the message names
			// the type and category.
			assertEquals(type + " " + category, r[4], shadowOf(nm).getNotification(id) == null);
		}
	}

	/** Opened without a token, a push that needs an account asks for a log-in and then goes on; with no customer, the app starts anew. */
	@Test
	public void pushThroughLogin() {
		// Only a customer ID is set here, not a token.
		Config.setCustomerID(TestSupport.CUSTOMER_ID);
		Config.commit();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 0, "1001", LZY, "", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
		ShadowActivity.IntentForResult login;
		// Drains started-for-result intents until the login screen appears; the loop would throw
		// if none came.
		do {
			login = shadowOf(main).getNextStartedActivityForResult();
		} while (!LoginActivity.class.getName().equals(login.intent.getComponent().getClassName()));
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		// Robolectric does not return results between activities by itself, so the calling
		// activity is set here and the result is handed to main by hand after the login finishes.
		shadowOf(l).setCallingActivity(main.getComponentName());
		((EditText) l.findViewById(R.id.account)).setText(TestSupport.MOBILE);
		((EditText) l.findViewById(R.id.password)).setText(TestSupport.PASSWORD);
		l.findViewById(R.id.login).performClick();
		waitFor(l::isFinishing);
		shadowOf(main).receiveResult(login.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		// After the result, main goes on to the conversation the push asked for.
		assertEquals(LZY, next(main, PrivateLettersActivity.class).getStringExtra("BossID"));

		// With neither customer nor token, an opened push starts LaunchActivity instead of
		// MainActivity.
		Config.setCustomerID(0);
		Config.setOAuthToken(null);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 0, "7002", "", "", "");
		assertEquals(LaunchActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	/** A blank letter is not sent: the field is cleared and nothing is added. */
	@Test
	public void blankLetterIsNotSent() {
		TestSupport.loggedIn();
		PrivateLettersActivity a = conversation(chat(BOSS_ID)).get();
		int count = letters(a).size();
		// Only spaces: the field must still be cleared, and the letter count must stay the same.
		send(a, "   ");
		assertEquals("", ((EditText) a.findViewById(R.id.edit_input)).getText().toString());
		assertEquals(count, letters(a).size());
	}

	/** Letters that cannot be sent stay, marked failed, when the conversation is opened again; each resent reaches the server as it was. */
	@Test
	public void failedLettersKeptForResend() throws Exception {
		main();
		PrivateLettersActivity a = conversation(chat(LZY)).get();
		// long enough to wrap with the text measure of the tests, a pixel a character
		String text = "这条消息先发不出去，稍后再重发".repeat(12) + System.nanoTime();
		// All three sends run with the network off; each waits for its letter to be marked failed
		// before the next.
		TestSupport.offline(() -> {
			send(a, text);
			waitFor(() -> last(a).bSendFailed);
			sendPhoto(a, R.id.take_photo, 64, 48);
			// A photo letter gets its Date when it is queued, even though it never reached the
			// server.
			assertNotNull(last(a).Date);
			waitFor(() -> last(a).bSendFailed);
			sendPhoto(a, R.id.gallery, 32, 32);
			waitFor(() -> last(a).bSendFailed);
			return null;
		});

		// Reopening shows that failed letters were kept locally, not only on the screen that made
		// them.
		PrivateLettersActivity b = conversation(chat(LZY)).get();
		List<PrivateLetter> failed = letters(b).stream().filter(x -> x.bSendFailed).collect(Collectors.toList());
		assertEquals(3, failed.size());
		TextView wrapping = row(b, failed.stream().filter(x -> text.equals(x.Summary)).findFirst().get()).findViewById(R.id.talk_content_txt);
		// The text measures wider than its layout, so the row is taller than one line, which puts
		// the fail mark somewhere a real touch has to find it.
		assertTrue("the letter wraps", wrapping.getPaint().measureText(text) > wrapping.getLayout().getWidth());
		for (PrivateLetter letter : failed) {
			// tapped where it shows: a mark off the screen gets no touch
			tap(row(b, letter).findViewById(R.id.send_fail_view));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(b.findViewById(R.id.resend_ok).isShown());
			b.findViewById(R.id.resend_ok).performClick();
			assertEquals(View.GONE, row(b, letter).findViewById(R.id.send_fail_view).getVisibility());
		}
		// Exactly two photo letters with no failures means both resent photos arrived once each.
		PrivateLettersActivity c = reopenUntil(LZY, l -> l.stream().noneMatch(x -> x.bSendFailed) && l.stream().anyMatch(x -> text.equals(x.Summary))
				&& l.stream().filter(x -> x.MessageType == 2).count() == 2);
		List<PrivateLetter> sent = letters(c).stream().filter(x -> x.MessageType == 2).collect(Collectors.toList());
		List<Integer> widths = new ArrayList<>();
		for (PrivateLetter photo : sent) {
			// Each cover is downloaded and decoded, and its width identifies the photo: 64 for the
			// camera one and 32 for the album one.
			try (InputStream in = new URL(photo.CoverImg).openStream()) {
				widths.add(ImageIO.read(in).getWidth());
			}
		}
		assertTrue(widths.toString(), widths.contains(64) && widths.contains(32));
	}

	/** Job 27: a letter's page viewed and the app left: the message and usage logs reach the server. */
	@Test
	public void usageLogsReachServer() throws Exception {
		// earlier tests' sessions reach the same server: this one's launched from now on
		long since = System.currentTimeMillis() / 1000;
		// since is in seconds, so LaunchTime is compared as seconds too.
		MainActivity main = main();
		// Opening letter 202's page and stopping it is what should produce the message log.
		Robolectric.buildActivity(PrivateLetterDetailActivity.class,
				new Intent(app(), PrivateLetterDetailActivity.class).putExtra("TitleID", 202)).setup().pause().stop();
		// Two back presses are made on the main screen; the test relies on them ending the
		// session, so the usage log is sent.
		main.onBackPressed();
		main.onBackPressed();
		waitFor(() -> {
			boolean message = false, usage = false;
			for (JsonElement e : serverLogs()) {
				JsonObject log = e.getAsJsonObject();
				String req = log.get("Request").toString();
				// The Request's JSON text is searched for the quoted fields, so MsgID must arrive
				// as the string "202".
				if (log.get("Endpoint").getAsString().equals("AppMessageLogs")) {
					message |= req.contains("\"MsgID\":\"202\"") && req.contains("\"CategoryCode\":\"PT0001\"");
				} else if (log.getAsJsonObject("Request").get("CustomerID").getAsInt() == TestSupport.CUSTOMER_ID) {
					for (JsonElement session : log.getAsJsonObject("Request").getAsJsonArray("List")) {
						usage |= session.getAsJsonObject().get("LaunchTime").getAsLong() >= since;
					}
				}
			}
			return message && usage;
		});
	}

	/** The usage logs the stub server has received (GET /logs). */
	private static JsonArray serverLogs() throws Exception {
		// The stub server listens on the port given as http.proxyPort; NO_PROXY sends this request
		// straight to it.
		URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/logs");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter reads the whole body as one token; an empty body would make next()
			// throw.
			return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonArray();
		}
	}
}
