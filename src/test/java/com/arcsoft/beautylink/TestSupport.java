package com.arcsoft.beautylink;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.utils.SlideMenuController;
import com.belrolia.helpers.cache.BitmapCache;
import com.belrolia.helpers.cache.BitmapFilter;
import com.belrolia.helpers.cache.BitmapSourceURL;
import com.belrolia.helpers.modules.EventNotifier;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * What the tests share: waiting for the stub server's real answers on the main looper, and the
 * seeded customer of stubs/stubserver/data.json.
 */
public class TestSupport {
	/** Seeded customer 1001: profile complete, follows 000013 (selected) and 54b5c60bfa4c380ca8d64a4f. */
	public static final String MOBILE = "13800000001";
	public static final String PASSWORD = "123456";
	public static final int CUSTOMER_ID = 1001;
	public static final String TOKEN = "token1001";
	public static final String BOSS_ID = "000013";

	/**
	 * Robolectric keeps the app's static state from test to test, where a start from the launcher
	 * is a new process: no activity alive, no event handler registered, the brand menu closed, no
	 * bitmap in memory. Every test class calls this before each test.
	 */
	public static void newProcess() throws Exception {
		((List<?>) field(BaseActivity.class, "sActivities").get(null)).clear();
		((Map<?, ?>) field(BitmapCache.class, "bitmapInfos").get(null)).clear();
		// Zeroed together with the map it belongs to, so the cache starts empty on both counts.
		field(BitmapCache.class, "ramUsage").setLong(null, 0);
		((Map<?, ?>) field(EventNotifier.class, "mHandlers").get(null)).clear();
		field(SlideMenuController.class, "mIsSlideMenuShown").setBoolean(null, false);
	}

	private static Field field(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		// The fields are private statics: setAccessible opens them, and get(null) or setX(null)
		// reaches the static value.
		field.setAccessible(true);
		return field;
	}

	/** Idles the main looper until the condition holds, as answers arrive from worker threads. */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline uses wall-clock time because answers come from worker threads in real time,
		// not on the paused looper clock.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				// Idle first, so callbacks already posted from worker threads run before the
				// condition is checked.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// Gives worker threads real time to finish before the next round.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Lets conditions throw checked exceptions; an interrupted sleep fails the test the
			// same way.
			throw new RuntimeException(e);
		}
		// Reached only when the condition never held within 15 s.
		fail("timed out waiting for the stub server's answer");
	}

	/** Taps a view as a finger does: down and up at its centre, dispatched from the window's root. */
	public static void tap(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// Dispatching from the root lets parents see and intercept the touch as they would a
		// finger's.
		tapAt(v.getRootView(), xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f);
	}

	/** Taps the window at a point. */
	public static void tapAt(View root, float x, float y) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 50 ms after down, well under the long-press timeout, so it counts as a click.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the view shows the picture at the URL, as the app's bitmap cache holds it through the filter. */
	public static boolean shows(ImageView v, String url, BitmapFilter filter) {
		Bitmap cached = BitmapCache.getOnUIThread(new BitmapSourceURL(url, filter), null).getBitmap();
		// Identity check: the view must hold the very Bitmap object the cache has for that URL and
		// filter.
		return cached != null && v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() == cached;
	}

	/** Runs the steps with the network off: the proxy points at a port nobody listens on. */
	public static void offline(Callable<?> steps) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Port 0 gets a free port. The socket closes when this block ends, so nothing listens
		// there while the steps run.
		try (ServerSocket off = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(off.getLocalPort()));
		}
		try {
			steps.call();
		} finally {
			// Restored even when a step fails, so later tests reach the stub server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Stores the seeded customer as a finished log-in does, for jobs that begin logged in. */
	public static void loggedIn() {
		Config.setCustomerID(CUSTOMER_ID);
		Config.setOAuthToken(TOKEN);
		Config.setSelectedBossId(BOSS_ID);
		Config.commit();
	}

	/** Reads the verification code the stub server "sent" to a mobile, as the phone would show it. */
	public static String readSms(String mobile) throws Exception {
		// The proxy port is the stub server's port. NO_PROXY sends this request straight there
		// instead of through the proxy setting.
		URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/outbox?mobile=" + mobile);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter reads the whole body as one token, and trim drops any line break.
			// For a mobile with no code the stub answers 404, and getInputStream throws.
			return scanner.useDelimiter("\\A").next().trim();
		}
	}
}
