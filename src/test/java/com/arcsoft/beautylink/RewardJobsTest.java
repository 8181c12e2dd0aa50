package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.TestSupport.tap;
import static com.arcsoft.beautylink.TestSupport.text;
import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.beautylink.cfg.Config;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 28-32 of JOBS.md: wallet, cash back, gift certificates, tasks, inviting friends, logged in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

	@Before
	public void newProcess() throws Exception {
		// Each test starts from a fresh process state, so flags and saved data do not leak between
		// tests.
		TestSupport.newProcess();
	}

	/** The screen the activity has just started, created as Android would create it from the intent. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Takes and consumes the last started intent. If nothing was started it is null and the
		// next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the same intent passes its extras, as Android would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the Mine tab and taps one of its entries, once the brands the customer follows are known. */
	private static <T extends Activity> T openFromMine(int entry, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.tab_indicator_mine));
		// A null value means the followed brands are not known yet.
		waitFor(() -> Config.getAllEnabledBossIDs() != null);
		main.findViewById(entry).performClick();
		return next(main, screen);
	}

	private static void waitLoaded(Activity a) {
		ViewSwitcher switcher = (ViewSwitcher) a.findViewById(R.id.loading_switcher);
		// Child 1 is the loaded content; child 0 shows while loading.
		waitFor(() -> switcher.getDisplayedChild() == 1);
	}

	/** Clicks the row of a list that shows the text, as a finger on it does. */
	private static void clickRow(ListView list, String text) {
		// Runs pending layout so the list has created its row views before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (rowText(row).contains(text)) {
				// Child index i counts only rows on screen. The adapter position must add the
				// first visible position, or a scrolled list would click the wrong item.
				list.performItemClick(row, list.getFirstVisiblePosition() + i, i);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** All the texts a view shows, in order, separated by "|". */
	private static String rowText(View v) {
		if (v instanceof TextView) {
			// An INVISIBLE or GONE text contributes nothing. A Button is a TextView, so its label
			// counts here too.
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
		}
		StringBuilder b = new StringBuilder();
		// A hidden group hides all its children, so they are skipped whatever their own
		// visibility.
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(rowText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The page a web view or a browser gets from the stub server. */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only the start of input, so next() returns the whole body
			// as one token. An empty body makes next() throw.
			return scanner.useDelimiter("\\A").next();
		}
	}

	/** Where a short link sends a browser. */
	private static String redirect(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Without this, the connection would follow the redirect and return the target page. The
		// header would then be lost. A response with no Location gives null.
		connection.setInstanceFollowRedirects(false);
		return connection.getHeaderField("Location");
	}

	/** A time n days from now, as the server writes times. */
	private static String day(int n) {
		// The L keeps the product in long. In int, 25 days (2,160,000,000 ms) would pass the int
		// maximum of 2,147,483,647 and wrap to a date in the past.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() + n * 86400000L));
	}

	/** The date n days from now, as the screens show dates. */
	private static String date(int n) {
		// The first ten characters are the yyyy/MM/dd part. The screens show it as yyyy.MM.dd,
		// with the time of day dropped.
		return day(n).substring(0, 10).replace('/', '.');
	}

	/** What a phone reads from a QR code on screen (its light modules are transparent over a white page). */
	private static String readQrCode(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// ZXing's luminance source reads only the RGB bits and ignores alpha. A fully
			// transparent pixel (alpha 0) would therefore count as black, so it is painted opaque
			// white, as the page behind it would show.
			pixels[i] = pixels[i] >>> 24 == 0 ? 0xFFFFFFFF : pixels[i];
		}
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// PURE_BARCODE tells the reader the image holds nothing but the code, unrotated. It then
		// reads the modules directly and does not search for the code.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
	}

	/** The phone's address book: two contacts, of whom only 小丽 has a number. */
	public static class AddressBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
				// Only contact id "1" gets a number; any other id gets an empty cursor. This
				// relies on the contact id being the first selection argument.
				if ("1".equals(args[0])) {
					phones.addRow(new Object[] {"13912345678"});
				}
				return phones;
			}
			// Any URI other than the phone table is answered with the contact list.
			MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			contacts.addRow(new Object[] {"1", "小丽"});
			contacts.addRow(new Object[] {"2", "阿芳"});
			return contacts;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Job 28: the wallet shows the sum of the usable coupons, grouped by brand, and a coupon's details. */
	@Test
	public void walletShowsSumCouponsByBrandAndDetails() {
		TestSupport.loggedIn();
		Config.setHasNewWalletItem(true);
		WalletActivity wallet = openFromMine(R.id.go_to_my_wallet, WalletActivity.class);
		// The new-item mark is cleared as the screen opens, before its data arrives.
		assertFalse(Config.getHasNewWalletItem());
		waitLoaded(wallet);

		// The sum counts only usable coupons: 50 + 20.5 = 70.5. W0002's 30 has ended and is left
		// out, though its card is still listed.
		assertEquals("70.5", text(wallet, R.id.money_count));
		ViewGroup container = (ViewGroup) wallet.findViewById(R.id.container);
		assertEquals("兰芝雅|¥ 30|W0002|美肤汇|¥ 50|W0001|¥ 20.5|W0003|", rowText(container));
		// W0002 ended yesterday: gray, the others not
		assertEquals(R.drawable.background_money_gray, shadowOf(container.getChildAt(1).findViewById(R.id.money_bg).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.background_money, shadowOf(container.getChildAt(3).findViewById(R.id.money_bg).getBackground()).getCreatedFromResId());

		container.getChildAt(3).performClick();
		View detail = container.getChildAt(3).findViewById(R.id.item_wallet_item_content_2);
		assertTrue(rowText(detail), rowText(detail).contains("满200元可用|活动说明：到店消费满200元可用|"));
		// the opened detail has its card's colour
		assertEquals(R.drawable.label_orange, shadowOf(detail.findViewById(R.id.invite).getBackground()).getCreatedFromResId());

		wallet.findViewById(R.id.go_to_make_money).performClick();
		assertEquals(TasksActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 29: the cash back of the invite task, reached from its invite screen, with the warning of a task started days ago. */
	@Test
	public void cashBackListsTheFriendsInvitedAndLeadsToTheWallet() {
		TestSupport.loggedIn();
		TasksActivity tasks = openFromMine(R.id.go_to_my_tasks, TasksActivity.class);
		waitLoaded(tasks);
		clickRow((ListView) tasks.findViewById(R.id.list_view), "邀请好友得现金");
		InviteGiftActivity invite = next(tasks, InviteGiftActivity.class);
		invite.findViewById(R.id.view_gf_value).performClick();
		MoneyReturnActivity cashBack = next(invite, MoneyReturnActivity.class);
		waitLoaded(cashBack);

		// The total is the two friends' cash back: 10 + 15.5 = 25.5.
		assertEquals("25.5", text(cashBack, R.id.count));
		assertEquals(View.VISIBLE, cashBack.findViewById(R.id.nearly_overdue).getVisibility());
		ListView list = (ListView) cashBack.findViewById(R.id.list_view);
		assertEquals("小丽|" + date(-3) + "|¥ 10|", rowText(list.getChildAt(0)));
		assertTrue(rowText(list.getChildAt(1)).startsWith("阿芳|") && rowText(list.getChildAt(1)).endsWith("|¥ 15.5|"));

		cashBack.findViewById(R.id.view_pack).performClick();
		assertEquals(WalletActivity.class.getName(), shadowOf(cashBack).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 30: coupons split into usable, used and expired tabs; one about to expire warns. */
	@Test
	public void giftCertificatesSplitIntoUsableUsedAndExpired() {
		TestSupport.loggedIn();
		Config.setHasNewGiftCertificate(true);
		GiftCertificateActivity gifts = openFromMine(R.id.go_to_my_coupons, GiftCertificateActivity.class);
		assertFalse(Config.getHasNewGiftCertificate());
		waitLoaded(gifts);
		ListView list = (ListView) gifts.findViewById(R.id.list_view);
		ViewGroup tabs = (ViewGroup) gifts.findViewById(R.id.tab_layout);

		assertEquals(2, list.getChildCount());
		// P0001 ends in three days, so it carries the about-to-expire mark. P0002 does not.
		assertEquals("美肤汇|即将过期|NO.P0001|洁面乳小样兑换券|到店出示券号兑换|有效期：" + date(-5)
				+ "至" + date(3) + "|", rowText(list.getChildAt(0)));
		assertTrue(rowText(list.getChildAt(1)).startsWith("美肤汇|NO.P0002|免费面部护理一次|"));

		tap(tabs.getChildAt(1));
		// Switching tabs changes the adapter's data. Rows must be built again before children are
		// counted.
		shadowOf(list).populateItems();
		assertEquals(1, list.getChildCount());
		assertTrue(rowText(list.getChildAt(0)).startsWith("兰芝雅|NO.P0003|"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.label).getVisibility());

		tap(tabs.getChildAt(2));
		shadowOf(list).populateItems();
		assertEquals(1, list.getChildCount());
		assertTrue(rowText(list.getChildAt(0)).startsWith("美肤汇|NO.P0004|护手霜兑换券|"));
	}

	/** Job 31: the task list clears the new-task mark, and the scratch-card task opens its page. */
	@Test
	public void tasksListOpensTheScratchCard() throws Exception {
		TestSupport.loggedIn();
		Config.setHasNewTaskItem(true);
		TasksActivity tasks = openFromMine(R.id.go_to_my_tasks, TasksActivity.class);
		assertFalse(Config.getHasNewTaskItem());
		waitLoaded(tasks);
		ListView list = (ListView) tasks.findViewById(R.id.list_view);
		assertEquals(3, list.getChildCount());
		assertEquals("刮刮乐赢好礼|每天一次刮奖机会|活动时间：" + date(-5) + "至"
				+ date(25) + "|", rowText(list.getChildAt(0)));

		clickRow(list, "刮刮乐赢好礼");
		GuaGuaLeActivity scratch = next(tasks, GuaGuaLeActivity.class);
		String html = page(shadowOf((WebView) scratch.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(html, html.contains("刮刮乐赢好礼") && html.contains("美肤汇"));
	}

	/** Job 31: a customer whose profile is incomplete gets the newcomer task, which opens the profile to complete. */
	@Test
	public void newcomerTaskOpensThePersonalInfoToComplete() {
		// Customer 1002 has an incomplete profile. Its settings are committed so the screens read
		// them.
		Config.setCustomerID(1002);
		Config.setOAuthToken("token1002");
		Config.setSelectedBossId("000013");
		Config.commit();
		TasksActivity tasks = openFromMine(R.id.go_to_my_tasks, TasksActivity.class);
		waitLoaded(tasks);
		ListView list = (ListView) tasks.findViewById(R.id.list_view);

		clickRow(list, "新手任务");
		PersonalInfoActivity info = next(tasks, PersonalInfoActivity.class);
		assertEquals(View.VISIBLE, info.findViewById(R.id.title_bar_r_btn).getVisibility());
		assertEquals("完成", text(info, R.id.title_bar_r_btn));
	}

	/** Job 31: the invite task's screen tells its reward, shares the task's link by WeChat, texts the short link and invite code to a contact, and shows them as a QR code. */
	@Test
	public void inviteGiftSharesByWeChatSmsAndQrCode() throws Exception {
		TestSupport.loggedIn();
		// Registered under the contacts authority, so the invite screen's queries for contacts and
		// numbers reach AddressBook.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		TasksActivity tasks = openFromMine(R.id.go_to_my_tasks, TasksActivity.class);
		waitLoaded(tasks);
		clickRow((ListView) tasks.findViewById(R.id.list_view), "邀请好友得现金");
		InviteGiftActivity invite = next(tasks, InviteGiftActivity.class);
		ViewGroup tabs = (ViewGroup) invite.findViewById(R.id.tab_layout);
		assertEquals("每成功邀请一位好友，可获得10元返现，最多可得100元。", text(invite, R.id.desc_view));

		invite.findViewById(R.id.invite_wx_friends).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastSentReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("送你一张超级会员卡", req.message.title);
		String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
		assertTrue(page(link).contains("邀请好友得现金"));

		tap(tabs.getChildAt(2));
		TextView send = (TextView) invite.findViewById(R.id.title_bar_r_btn);
		assertEquals(View.VISIBLE, send.getVisibility());
		// Sending stays disabled until a contact is picked.
		assertFalse(send.isEnabled());
		clickRow((ListView) invite.findViewById(R.id.list), "小丽");
		assertTrue(send.isEnabled());
		Field shortLink = InviteGiftActivity.class.getDeclaredField("mShortShareUrl");
		shortLink.setAccessible(true);
		// The short link is read from the screen's field. The send is held until it differs from
		// the WeChat link, so the text carries the shortened link.
		waitFor(() -> !link.equals(shortLink.get(invite)));
		send.performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		// Only 小丽 has a number, so picking her yields this recipient.
		assertEquals("smsto:13912345678", sms.getDataString());
		Matcher m = Pattern.compile("下载地址：(\\S+) ，注册时填写邀请码MFH可得奖励。").matcher(sms.getStringExtra("sms_body"));
		assertTrue(sms.getStringExtra("sms_body"), m.find());
		// The short link in the text must redirect to the same page that was shared by WeChat.
		assertEquals(link, redirect(m.group(1)));

		tap(tabs.getChildAt(3));
		// The send button is only hidden, not gone, on the QR code tab.
		assertEquals(View.INVISIBLE, send.getVisibility());
		assertEquals("邀请码：MFH", text(invite, R.id.invite_code));
		assertEquals("让好友扫描二维码下载BeautyLink，注册时填写美肤汇的邀请码即可。", text(invite, R.id.invite_text));
		assertEquals(link, readQrCode((ImageView) invite.findViewById(R.id.qr_code)));
	}

	/** Job 32: a brand's page links to inviting friends; that page is shared to a WeChat chat from its menu. */
	@Test
	public void inviteFriendsSharesThePageLinkedFromABrandPage() throws Exception {
		TestSupport.loggedIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
				.putExtra("TitleID", 104).putExtra("Title", "会员日全场八折").putExtra("CategoryCode", "CT0006");
		InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// Takes the first beautylink: link in the brand page's HTML. It is handed to the page's
		// client as a tap on it would be.
		Matcher link = Pattern.compile("href=\"(beautylink:[^\"]+)\"").matcher(page(shadowOf(web).getLastLoadedUrl()));
		assertTrue(link.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));

		InviteFriendsActivity invite = next(detail, InviteFriendsActivity.class);
		assertEquals("邀请好友", text(invite, R.id.title_bar_text));
		String shown = shadowOf((WebView) invite.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(page(shown).contains("美肤汇邀请你加入BeautyLink，注册时填写邀请码MFH"));
		invite.findViewById(R.id.title_bar_r_img).performClick();
		View weixin = invite.findViewById(R.id.share_weixin);
		assertTrue(weixin.isShown());
		weixin.performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastSentReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(shown, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("美肤汇会员日，约上好友一起来", req.message.title);
		// The share panel closes after the share is sent.
		waitFor(() -> !weixin.isShown());
	}

	/** A screen whose answer is refused (the session ended elsewhere) says so and keeps showing what it last had. */
	@Test
	public void refusedAnswerShowsTheLastSavedWallet() {
		TestSupport.loggedIn();
		// The first open loads the wallet once with a valid token. This gives the second open
		// something saved to fall back on.
		waitLoaded(Robolectric.buildActivity(WalletActivity.class).setup().get());
		// A token the stub server does not accept makes the next answer be refused.
		Config.setOAuthToken("token-of-an-ended-session");
		Config.commit();
		WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		waitLoaded(wallet);
		assertEquals(wallet.getString(R.string.error_m_201), ShadowToast.getTextOfLatestToast());
		assertEquals("70.5", text(wallet, R.id.money_count));
		assertTrue(rowText(wallet.findViewById(R.id.container)).contains("美肤汇|¥ 50|W0001|"));
	}

	/** The cash back warns only once three days have passed since its task began. */
	@Test
	public void cashBackDoesNotWarnWithinThreeDays() {
		TestSupport.loggedIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyReturnActivity.class)
				.putExtra(MoneyReturnActivity.TASK_START_TIME, day(-2));
		MoneyReturnActivity cashBack = Robolectric.buildActivity(MoneyReturnActivity.class, intent).setup().get();
		assertEquals(View.GONE, cashBack.findViewById(R.id.nearly_overdue).getVisibility());
	}
}
