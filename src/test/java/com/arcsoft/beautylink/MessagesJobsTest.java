package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.TestSupport.BOSS_ID;
import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.data.CompanyPrivateList;
import com.arcsoft.beautylink.net.data.PrivateLetter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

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
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

/** Jobs 25-27 of JOBS.md: private letters, push messages and usage logs, logged in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
	private static final String LZY = "54b5c60bfa4c380ca8d64a4f";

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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
	}

	private static void touch(View v, int action) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f, 0));
	}

	/** The main screen of the seeded customer, once the brands it follows are known. */
	private static MainActivity main() {
		TestSupport.loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> Config.getAllEnabledBossIDs() != null);
		return main;
	}

	/** Delivers a broadcast as the push service does, with the payload of gaps/api.md 5.1. */
	private static void push(String action, int notificationId, String type, String bossId, String categoryCode, String titleId) {
		String json = "{\"type\":\"" + type + "\",\"BossID\":\"" + bossId + "\",\"CategoryCode\":\"" + categoryCode
				+ "\",\"CategoryName\":\"%E7%A7%81%E4%BF%A1\",\"TitleID\":\"" + titleId + "\"}";
		app().sendBroadcast(new Intent(action).addCategory(app().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, json)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A push the service shows (its notification) and the app is told of. */
	private static NotificationManager received(int notificationId, String type, String bossId, String categoryCode, String titleId) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notificationId, new Notification());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, notificationId, type, bossId, categoryCode, titleId);
		return nm;
	}

	/** The user opens the push: the screen the receiver brings up, and the one it goes on to. */
	private static Intent opened(String type, String bossId, String categoryCode, String titleId, Class<?> screen) {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 0, type, bossId, categoryCode, titleId);
		Intent it = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
		return next(Robolectric.buildActivity(MainActivity.class, it).setup().get(), screen);
	}

	private static Intent next(Activity a, Class<?> screen) {
		Intent it;
		do {
			it = shadowOf(a).getNextStartedActivity();
		} while (it != null && !screen.getName().equals(it.getComponent().getClassName()));
		assertNotNull(screen.getName() + " " + shadowOf(a).getNextStartedActivityForResult(), it);
		return it;
	}

	/** Opens a conversation and waits until its first page has come from the server. */
	private static ActivityController<PrivateLettersActivity> conversation(Intent it) {
		ActivityController<PrivateLettersActivity> c = Robolectric.buildActivity(PrivateLettersActivity.class, it).setup();
		ListView list = c.get().findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.loading_view).getVisibility() == View.GONE);
		return c;
	}

	private static Intent chat(String bossId) {
		return new Intent(app(), PrivateLettersActivity.class).putExtra("BossID", bossId);
	}

	private static List<PrivateLetter> letters(Activity a) {
		ListView list = a.findViewById(R.id.list_view);
		List<PrivateLetter> l = new ArrayList<>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) l.add((PrivateLetter) list.getAdapter().getItem(i));
		return l;
	}

	private static PrivateLetter last(Activity a) {
		List<PrivateLetter> l = letters(a);
		return l.get(l.size() - 1);
	}

	/** Opens the conversation again until what the server gives holds. */
	private static PrivateLettersActivity reopenUntil(String bossId, Predicate<List<PrivateLetter>> p) {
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
		list.setSelection(letters(a).indexOf(letter) + 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getTag() == letter) return list.getChildAt(i);
		}
		throw new AssertionError("no row for the letter");
	}

	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.edit_input)).setText(text);
		a.findViewById(R.id.btn_send).performClick();
	}

	/** Job 25: the brands with letters and their marks; a conversation: load, send a text and a photo, delete one. */
	@Test
	public void privateLetters() throws Exception {
		MainActivity main = main();
		received(1, "1001", BOSS_ID, "", "");
		tap(main.findViewById(R.id.tab_indicator_mine));
		tap(main.findViewById(R.id.go_to_my_personal_letters));
		PrivateLetterBrandActivity brands = Robolectric.buildActivity(PrivateLetterBrandActivity.class,
				next(main, PrivateLetterBrandActivity.class)).setup().get();
		ListView list = brands.findViewById(R.id.list_view);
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
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Config.getHasNewPrivateLetter(BOSS_ID));
		assertEquals(View.GONE, list.getChildAt(list.indexOfChild(mine)).findViewById(R.id.dot_tip).getVisibility());

		PrivateLettersActivity a = conversation(next(brands, PrivateLettersActivity.class)).get();
		assertEquals("美肤汇", ((TextView) a.findViewById(R.id.title_bar_text)).getText().toString());
		assertEquals("欢迎成为美肤汇会员！", letters(a).get(0).Summary);
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_bar).getVisibility());

		String text = "周六下午可以到店吗？" + System.nanoTime();
		send(a, text);
		assertEquals(text, last(a).Summary);
		assertEquals("", ((EditText) a.findViewById(R.id.edit_input)).getText().toString());

		File photo = new File(app().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		a.findViewById(R.id.btn_add).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		a.findViewById(R.id.gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(2, last(a).MessageType);

		PrivateLettersActivity b = reopenUntil(BOSS_ID, l -> l.get(l.size() - 1).MessageType == 2
				&& l.get(l.size() - 1).CoverImg.contains("/img/upload/") && l.stream().anyMatch(x -> text.equals(x.Summary)));
		PrivateLetter sent = letters(b).stream().filter(x -> text.equals(x.Summary)).findFirst().get();
		assertEquals(1, sent.IsCustomerReply);
		longPress(row(b, sent).findViewById(R.id.talk_content_txt));
		b.findViewById(R.id.delete_private_letter).performClick();
		b.findViewById(R.id.delete_ok).performClick();
		assertFalse(letters(b).contains(sent));
		reopenUntil(BOSS_ID, l -> l.stream().noneMatch(x -> x.TitleID == sent.TitleID));
	}
}
