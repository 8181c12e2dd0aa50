package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.GetAdReq;
import com.arcsoft.beautylink.wheelview.WheelView;
import com.arcsoft.beautylink.widgets.PullToRefreshListView;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.arcsoft.beautylink.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/** Jobs 10-16 of JOBS.md: info and interact tabs, lists, articles, FAQ, booking and trying, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class InfoInteractJobsTest {
	/**
	 * Id of the second brand, the one tapping 兰芝雅 selects in MainScreenTest; tests that set it see
	 * that brand's stores and articles.
	 */
	private static final String LZY = "54b5c60bfa4c380ca8d64a4f";

	/** The time screen a booking detail opened last, to hand it that screen's result. */
	private IntentForResult toTime;

	@Before
	public void newProcess() throws Exception {
		// Every test starts from TestSupport's new-process state, so none relies on settings or
		// screens an earlier test left.
		TestSupport.newProcess();
	}

	/** Taps an item of a tab layout as a finger does: down and up at its centre. */
	private static void tap(View v) {
		// Events go to the parent because the tab layout picks the item by position; getLeft and
		// getTop are in the parent's coordinates, so a tab at left 200 and width 100 is hit at x
		// 250.
		View parent = (View) v.getParent();
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down, a plain tap rather than a long press.
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click and selection work the touch posted, so the caller sees the new tab at
		// once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls a list down by a finger's long drag from its top row and lets go. */
	private static void pull(PullToRefreshListView v) {
		// Starts 10 px below the list's top row; ten moves of 60 px, 20 ms apart, end 600 px lower
		// at t + 220 ms.
		float x = v.getWidth() / 2f, y = v.getRefreshableView().getTop() + 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 60 * i, 0));
		}
		// No idle afterwards: the caller reads the refreshing label before the reload's answer is
		// handled.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
	}

	/**
	 * Throws ClassCastException unless v is a TextView.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The shown view whose content description (or, with byText, text) is the given one; null if none. */
	private static View find(Activity a, String what, boolean byText) {
		// The search ignores case and matches any text containing what, and skips children that
		// are not VISIBLE; the first match in tree order wins.
		ArrayList<View> out = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(out, what,
				byText ? View.FIND_VIEWS_WITH_TEXT : View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return out.isEmpty() ? null : out.get(0);
	}

	/** Waits for the shown view of that text and clicks the list row or the clickable view holding it. */
	private static void clickItem(Activity a, String title) {
		// The rows arrive from the server, so the view is looked up again once it exists.
		waitFor(() -> find(a, title, true) != null);
		View v = find(a, title, true);
		// Stops at a view with a click listener or at a direct child of a ListView.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof ListView) {
			ListView list = (ListView) v.getParent();
			// A row is clicked through its list, so the list's item listener runs; the row's own
			// performClick would not reach it.
			list.performItemClick(v, list.getPositionForView(v), 0);
		} else {
			v.performClick();
		}
	}

	/**
	 * The oldest screen started and not yet looked at. Robolectric keeps every start in two lists
	 * (plain and for result): both are taken from, to keep them in step.
	 */
	private static IntentForResult started(Activity from) {
		shadowOf(from).getNextStartedActivity();
		// Null when nothing was started, so callers reading intent fail there.
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** Builds the screen the activity started, checking which it is. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = started(from).intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The started intent is handed over unchanged, so the new screen gets the extras the old
		// one put in.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ActivityController<MainActivity> main() {
		// Logged in before the screen is built, as the screen's creation expects.
		TestSupport.loggedIn();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static <T extends Activity> T open(Class<T> screen, String code, String name) {
		// The extras a category row puts in: CategoryCode as the tab tests check, CategoryName
		// shown as the title.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), screen);
		it.putExtra("CategoryCode", code);
		it.putExtra("CategoryName", name);
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	/**
	 * From a booking or trying detail: its button, the second time slot of the first day, the
	 * brand's default store (which comes selected), chosen with a tap. Returns the time screen once the order is sent.
	 */
	private SelectTimeActivity chooseTimeAndStore(BookProductDetailActivity detail, String store) {
		View button = detail.findViewById(R.id.title_bar_r_btn);
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		// Kept in the field: book hands the time screen's result back to the detail through this
		// record.
		toTime = started(detail);
		assertEquals(SelectTimeActivity.class.getName(), toTime.intent.getComponent().getClassName());
		SelectTimeActivity time = Robolectric.buildActivity(SelectTimeActivity.class, toTime.intent).setup().get();
		((WheelView) time.findViewById(R.id.wheel_time)).setCurrentItem(1);
		assertTrue(text(time.findViewById(R.id.time_display)).endsWith(" 12:00-14:00"));

		time.findViewById(R.id.goto_select_addr).performClick();
		// The address screen may be started by a posted step, so this waits until a start for
		// result is recorded.
		waitFor(() -> shadowOf(time).peekNextStartedActivityForResult() != null);
		IntentForResult toAddr = started(time);
		SelectAddressActivity addr = Robolectric.buildActivity(SelectAddressActivity.class, toAddr.intent).setup().get();
		waitFor(() -> find(addr, store, true) != null);
		// both wheels stop at once: two searches go out, the earlier one is dropped and each store is listed once
		addr.onScrollingFinished(null);
		addr.onScrollingFinished(null);
		// A fixed second for the dropped search's answer to come in; counting earlier could miss a
		// late duplicate row.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		ArrayList<View> rows = new ArrayList<View>();
		addr.getWindow().getDecorView().findViewsWithText(rows, store, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one row with the store's text, not one per search.
		assertEquals(1, rows.size());
		assertTrue("the brand's default store comes selected", find(addr, store, true).isSelected());
		// Tapped through touch events, like the tabs, rather than with performClick.
		tap(find(addr, store, true));
		assertEquals(Activity.RESULT_OK, shadowOf(addr).getResultCode());
		// receiveResult finds the request code by the started intent, so it must be toAddr's own.
		shadowOf(time).receiveResult(toAddr.intent, Activity.RESULT_OK, shadowOf(addr).getResultIntent());
		return time;
	}

	/** Books through the screens and returns the result screen the time screen opens. */
	private ReserveResultActivity book(BookProductDetailActivity detail, String store) {
		SelectTimeActivity time = chooseTimeAndStore(detail, store);
		// Read before the time screen finishes, to compare with the result screen.
		String when = text(time.findViewById(R.id.time_display));
		// The time screen finishes once the order is answered; bookingMadeIsReportedAsSuch relies
		// on a refused order leaving it open.
		waitFor(() -> time.isFinishing());
		// No data with the code; the detail changes its button from the code alone (booked or
		// tried afterwards).
		shadowOf(detail).receiveResult(toTime.intent, shadowOf(time).getResultCode(), null);
		// The result screen is started by the time screen, not by the detail.
		ReserveResultActivity result = next(time, ReserveResultActivity.class);
		// The result screen fills its time in later, so this waits for it.
		waitFor(() -> text(result.findViewById(R.id.text_time)).equals(when));
		assertEquals(store, text(result.findViewById(R.id.text_addr)));
		return result;
	}

	/** Job 10: the Info tab's categories with unread counts; an opened category is read, a pull refreshes. */
	@Test
	public void infoTabShowsUnreadCountsAndRefreshes() {
		MainActivity main = main().get();
		// CT0002 is waited for since the categories come from the server; rows are found by their
		// code as content description.
		waitFor(() -> find(main, "CT0002", false) != null);
		assertEquals("2", text(find(main, "CT0001", false).findViewById(R.id.new_item_count)));
		assertEquals("护肤课堂", text(find(main, "CT0002", false).findViewById(R.id.category_title)));

		View row = find(main, "CT0001", false);
		ListView list = (ListView) row.getParent();
		// Opening CT0001 marks it read, which the pull below must keep.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent it = started(main).intent;
		assertEquals(InfoListActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("CT0001", it.getStringExtra("CategoryCode"));

		// The list sits inside the PullToRefreshListView, whose header shows the labels.
		PullToRefreshListView pullView = (PullToRefreshListView) list.getParent();
		TextView header = (TextView) pullView.findViewById(R.id.pull_to_refresh_text);
		pull(pullView);
		// Right after release, before any answer: the refreshing label.
		assertEquals(main.getString(R.string.pull_to_refresh_refreshing_label), text(header));
		// Back to the pull label once the reload is answered.
		waitFor(() -> text(header).equals(main.getString(R.string.pull_to_refresh_pull_label)));
		// nothing new since the last load: the read category stays read, the other keeps its count
		assertEquals(View.INVISIBLE, find(main, "CT0001", false).findViewById(R.id.new_item_count).getVisibility());
		assertEquals("1", text(find(main, "CT0002", false).findViewById(R.id.new_item_count)));
	}

	/** Job 11: a category's items, a parent and its child each opening their article. */
	@Test
	public void infoListOpensItemsAndChildren() {
		TestSupport.loggedIn();
		InfoListActivity list = open(InfoListActivity.class, "CT0001", "美妆资讯");
		assertEquals("美妆资讯", text(list.findViewById(R.id.title_bar_text)));
		clickItem(list, "春季护肤五要点");
		Intent it = started(list).intent;
		// Each click starts one screen and started takes the oldest, so each check reads the start
		// its click made.
		assertEquals(101, it.getIntExtra("TitleID", 0));
		assertEquals("换季时节，肌肤需要更多呵护。", it.getStringExtra("Desc"));
		clickItem(list, "防晒霜怎么选");
		assertEquals(102, started(list).intent.getIntExtra("TitleID", 0));
	}

	/** Job 12: the article page, collect and un-collect, sharing to a friend and to moments with the reward, the reading time. */
	@Test
	public void infoDetailCollectsSharesAndLogsReading() throws Exception {
		// a missing file decodes to nothing, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The controller is kept to leave the app from the main screen at the end.
		ActivityController<MainActivity> mc = main();
		InfoListActivity list = open(InfoListActivity.class, "CT0002", "护肤课堂");
		clickItem(list, "洁面的正确步骤");
		Intent it = started(list).intent;
		// the list's picture of the article is on disk once shown, for the share's thumbnail
		ImageView picture = (ImageView) ((View) find(list, "洁面的正确步骤", true).getParent()).findViewById(R.id.big_image);
		// The detail is built only after the picture is on disk, since the share's thumbnail is
		// read from there.
		waitFor(() -> TestSupport.shows(picture, it.getStringExtra("ThumbUrl"), null));
		ActivityController<InfoDetailActivity> c = Robolectric.buildActivity(InfoDetailActivity.class, it).setup();
		InfoDetailActivity detail = c.get();
		WebView web = (WebView) detail.findViewById(R.id.webview);
		assertEquals(NetRequester.messageDetail(1001, 103, "token1001", "1", "1", 1), shadowOf(web).getLastLoadedUrl());
		// The page's script calls the app under this name; it must stay as registered.
		assertNotNull(shadowOf(web).getJavascriptInterface("imagelistner"));

		TextView collect = (TextView) detail.findViewById(R.id.btn_collect);
		waitFor(() -> collect.isEnabled());
		assertEquals(detail.getString(R.string.favourite), text(collect));
		// The reading reward's toast may come in between: the toasts are looked for among all shown.
		collect.performClick();
		// showedToast looks through every toast shown, not only the latest.
		waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.favor_success)));
		assertEquals(detail.getString(R.string.cancel), text(collect));
		collect.performClick();
		waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.unfavor_success)));

		// The share buttons are reached through the title bar's menu, in this order.
		detail.findViewById(R.id.title_bar_r_img).performClick();
		detail.findViewById(R.id.btn_share).performClick();
		detail.findViewById(R.id.share_weixin).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastSentReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// Sent to a friend: the page link without token, the article title as description.
		assertEquals(NetRequester.messageDetail(1001, 103, "", "1", "1", 1), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("洁面的正确步骤", req.message.description);
		assertNotNull(req.message.thumbData);
		detail.findViewById(R.id.share_pengyouquan).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastSentReq).scene);

		// WeChat answers the share: success, the reward arrives
		Intent answer = new Intent(detail, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(entry.isFinishing());
		assertTrue(ShadowToast.showedToast(detail.getString(R.string.share_succeed)));
		// The reward comes with a server answer after the share, hence the wait; 4 coins.
		waitFor(() -> ShadowToast.showedToast("+4" + detail.getString(R.string.meibi)));

		// three seconds of reading, then the customer leaves the app from the main screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The detail ends first, then two back presses within a second leave the app from the main
		// screen.
		c.pause().stop().destroy();
		mc.get().onBackPressed();
		mc.get().onBackPressed();
		// readingLogged wants the exact seconds, so a change in how the screen counts its time
		// changes this 4.
		waitFor(() -> readingLogged("103", 4));
	}

	/** Whether the stub server received a reading log of the article for that many seconds. */
	private static boolean readingLogged(String msgId, int seconds) throws Exception {
		// The stub server listens on the proxy port; NO_PROXY sends this request straight to it
		// instead of through the proxy settings.
		URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/logs");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter reads the whole body as one token; the body must be a JSON array of
			// logged requests.
			for (JsonElement log : JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonArray()) {
				// Requests with no List are skipped; each log must still have a Request object.
				JsonElement list = log.getAsJsonObject().getAsJsonObject("Request").get("List");
				for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
					JsonObject o = e.getAsJsonObject();
					// Only Event is checked for presence: a View event must carry MsgID and
					// ViewDate, the seconds read.
					if (o.has("Event") && o.get("Event").getAsString().equals("View") && o.get("MsgID").getAsString().equals(msgId)
							&& o.get("ViewDate").getAsInt() == seconds) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** A cancelled share (the customer backs out in WeChat) is told and earns nothing. */
	@Test
	public void cancelledShareEarnsNoCoins() {
		TestSupport.loggedIn();
		// Error code -2 is the customer backing out.
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(entry.isFinishing());
		assertEquals(entry.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
		// a request queued after any reward's: once it is answered, a reward's answer has come
		boolean[] later = new boolean[1];
		// Any request would do; GetAd is one that needs no setup.
		NetRequester.getAd(new GetAdReq(), new RPCListener() {
			public void onRequestOK(RPCInfo info, RPCResponse response) {
				later[0] = true;
			}

			public void onRequestError(RPCInfo info, Exception e) {
				later[0] = true;
			}
		});
		waitFor(() -> later[0]);
		// Looked for among all toasts shown, so a reward shown earlier would also fail this.
		assertFalse("no reward follows", ShadowToast.showedToast("+4" + entry.getString(R.string.meibi)));
	}

	/** Job 13: the Interact tab routes each category to its screen; an interact item opens without the share menu. */
	@Test
	public void interactTabOpensEachKindOfList() {
		MainActivity main = main().get();
		tap(main.findViewById(R.id.tab_indicator_interaction));
		// The interaction tab is page 1 of the pager.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
		String[][] routes = { { "QT0001", "FAQActivity" }, { "QT0002", "BookProductActivity" },
				{ "QT0003", "TryProductActivity" }, { "HD0001", "InteractListActivity" } };
		// Only HD0001 is waited for; the other codes are expected in the same answer.
		waitFor(() -> find(main, "HD0001", false) != null);
		for (String[] route : routes) {
			View row = find(main, route[0], false);
			ListView list = (ListView) row.getParent();
			list.performItemClick(row, list.getPositionForView(row), 0);
			// Each click's start is taken before the next click, so started always reads the one
			// just made.
			Intent it = started(main).intent;
			assertEquals("com.arcsoft.beautylink." + route[1], it.getComponent().getClassName());
			assertEquals(route[0], it.getStringExtra("CategoryCode"));
		}

		InteractListActivity list = open(InteractListActivity.class, "HD0001", "互动话题");
		clickItem(list, "晒出你的护肤心得");
		InfoDetailActivity detail = next(list, InfoDetailActivity.class);
		// Interact items get no title bar image, so no share menu.
		assertEquals(View.GONE, detail.findViewById(R.id.title_bar_r_img).getVisibility());
		assertEquals(NetRequester.messageDetail(1001, 161, "token1001", "1", "1", 2),
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Job 14: the FAQ list and an answer's page. */
	@Test
	public void faqListOpensAnAnswer() {
		TestSupport.loggedIn();
		FAQActivity faq = open(FAQActivity.class, "QT0001", "常见问题");
		clickItem(faq, "如何预约到店体验？");
		FAQDetailActivity answer = next(faq, FAQDetailActivity.class);
		assertEquals("常见问题", text(answer.findViewById(R.id.title_bar_text)));
		assertEquals(NetRequester.messageDetail(1001, 132, "token1001", "1", "1", 3),
				shadowOf((WebView) answer.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Job 15: booking an item: date and time, the store, the order, its result; the detail then says booked. */
	@Test
	public void bookAProduct() {
		TestSupport.loggedIn();
		BookProductActivity products = open(BookProductActivity.class, "QT0002", "预约体验");
		clickItem(products, "面部深层清洁体验");
		BookProductDetailActivity detail = next(products, BookProductDetailActivity.class);
		TextView button = (TextView) detail.findViewById(R.id.title_bar_r_btn);
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(detail.getString(R.string.booking), text(button));

		ReserveResultActivity result = book(detail, "美肤汇天河店");
		assertEquals(detail.getString(R.string.result_success), text(result.findViewById(R.id.result_title)));
		assertEquals(detail.getString(R.string.booking_success), text(result.findViewById(R.id.result_desc)));
		assertEquals(detail.getString(R.string.booked), text(button));
	}

	/** Job 16: trying a product, the same flow with the trial wording. */
	@Test
	public void tryAProduct() {
		TestSupport.loggedIn();
		TryProductActivity products = open(TryProductActivity.class, "QT0003", "免费试用");
		clickItem(products, "新款精华液免费试用");
		TryProductDetailActivity detail = next(products, TryProductDetailActivity.class);
		TextView button = (TextView) detail.findViewById(R.id.title_bar_r_btn);
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(detail.getString(R.string.trying), text(button));

		ReserveResultActivity result = book(detail, "美肤汇天河店");
		assertEquals(detail.getString(R.string.trying_success), text(result.findViewById(R.id.result_desc)));
		assertEquals(detail.getString(R.string.tried), text(button));
	}

	/** An item booked already says so and leads to its result; a screen still offering it gets the server's refusal. */
	@Test
	public void bookingMadeIsReportedAsSuch() {
		TestSupport.loggedIn();
		// The second brand holds the store 兰芝雅南京路店 booked below.
		Config.setSelectedBossId(LZY);
		BookProductActivity products = open(BookProductActivity.class, "QT0002", "预约体验");
		clickItem(products, "水光肌护理体验");
		Intent it = started(products).intent;
		BookProductDetailActivity detail = Robolectric.buildActivity(BookProductDetailActivity.class, it).setup().get();
		// Two details from one intent: stale is loaded before the booking and keeps offering it.
		BookProductDetailActivity stale = Robolectric.buildActivity(BookProductDetailActivity.class, it).setup().get();
		// Waited for so that stale shows the state from before the booking.
		waitFor(() -> stale.findViewById(R.id.title_bar_r_btn).getVisibility() == View.VISIBLE);
		book(detail, "兰芝雅南京路店");

		BookProductDetailActivity again = Robolectric.buildActivity(BookProductDetailActivity.class, it).setup().get();
		TextView button = (TextView) again.findViewById(R.id.title_bar_r_btn);
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		// A detail built after the booking reads booked from the server.
		assertEquals(again.getString(R.string.booked), text(button));
		button.performClick();
		assertEquals(ReserveResultActivity.class.getName(), started(again).intent.getComponent().getClassName());

		// The stale detail still sends the order; the server refuses it, the refusal is toasted
		// and the time screen stays open.
		SelectTimeActivity time = chooseTimeAndStore(stale, "兰芝雅南京路店");
		waitFor(() -> time.getString(R.string.error_m_210).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(time.isFinishing());
	}

	/** An ended item is marked in the list, and its detail offers no booking. */
	@Test
	public void endedItemCannotBeBooked() {
		TestSupport.loggedIn();
		BookProductActivity products = open(BookProductActivity.class, "QT0002", "预约体验");
		waitFor(() -> find(products, "眼部护理体验", true) != null);
		// Only the ended item's mark shows; others have it GONE.
		assertEquals(View.VISIBLE, endTag(products, "眼部护理体验").getVisibility());
		assertEquals(View.GONE, endTag(products, "面部深层清洁体验").getVisibility());

		clickItem(products, "眼部护理体验");
		BookProductDetailActivity detail = next(products, BookProductDetailActivity.class);
		TextView button = (TextView) detail.findViewById(R.id.title_bar_r_btn);
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(detail.getString(R.string.book_past), text(button));
		// The button says the item ended and cannot be pressed.
		assertFalse(button.isEnabled());
	}

	/** The "ended" mark of the list row showing that title. */
	private static View endTag(Activity a, String title) {
		View row = find(a, title, true);
		// Climbs from the title to the row holding the mark.
		while (row.findViewById(R.id.end_tag) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.end_tag);
	}

	/** Paging: a full page asks for the next, a short page is the last one. */
	@Test
	public void pagingStopsAtTheLastPage() {
		TestSupport.loggedIn();
		Config.setSelectedBossId(LZY);
		InfoListActivity list = open(InfoListActivity.class, "CT0002", "护肤课堂");
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_list_view)).getRefreshableView();
		// Rows minus the "loading more" footer: a full first page is 20.
		waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 20);
		// Row 19 is the page's last; reaching it asks for page 2, which brings one article, 21 in
		// all.
		lv.setSelection(19);
		waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 21);
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving the end and coming back repeats the end check; page 2 was short, so no request
		// goes out.
		lv.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		// the "loading more" row stays hidden: no page 3 is asked for
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());
	}

	/** A later page that fails is asked for again at the list end, in the info list and the booking list alike. */
	@Test
	public void failedPageIsAskedForAgain() throws Exception {
		TestSupport.loggedIn();
		Config.setSelectedBossId(LZY);
		// the brand's 21 articles of CT0002, which both screens page alike
		for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(InfoListActivity.class, BookProductActivity.class)) {
			Activity a = open(screen, "CT0002", "护肤课堂");
			ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_list_view)).getRefreshableView();
			waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 20);
			// Counted before, so the wait sees the toast of the failed page, not an earlier one.
			int toasts = ShadowToast.shownToastCount();
			TestSupport.offline(() -> {
				lv.setSelection(19);
				waitFor(() -> ShadowToast.shownToastCount() > toasts);
				return null;
			});
			lv.setSelection(0);
			shadowOf(Looper.getMainLooper()).idle();
			// Back at the end, online again, the same page is asked for once more.
			lv.setSelection(19);
			// 20 rows plus page 2's one article.
			waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 21);
		}
	}
}
