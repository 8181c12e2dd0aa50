package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.app.BeautyPieApp;
import com.belrolia.helpers.widgets.PageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1 of JOBS.md, and the start command of the README: the Application and the launcher
 * activity of the manifest, as a device starts them; what the first screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Without this reset an activity, handler or cached bitmap left by an earlier test would
		// make this launch behave like a second start in a running process.
		TestSupport.newProcess();
	}

	/** The activity the manifest's launcher intent names, created with that intent. */
	private static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Returns null when no activity in the manifest has the MAIN action with the LAUNCHER
		// category, which the assert below reports.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, resume and visible, so layout has run and the touch
		// coordinates used by swipes and taps are real.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Swipes a finger right to left across most of the view, to the next page of a pager. */
	static void swipeLeft(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// The swipe runs along the vertical centre from 90% to 10% of the width. For example, a
		// 1000-wide view at x 0 goes from 900 to 100.
		float y = xy[1] + v.getHeight() / 2f, from = xy[0] + v.getWidth() * 0.9f, to = xy[0] + v.getWidth() * 0.1f;
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart let the pager see a gradual drag rather than one jump. The up
			// event comes 20 ms after the last move.
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to, y, 0));
		// Runs the settle scroll and page-change callbacks the pager posted, so the asserts see
		// the new page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints the shown views with what a user sees of them: texts, buttons, pager, indicator. */
	private static void print(View v, String indent, StringBuilder out) {
		// A hidden view returns before its children are visited, so a whole hidden subtree is
		// skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		Resources res = v.getResources();
		// Only ids whose top byte is 0x7f, the app's own package, are named. Framework ids and ids
		// with no resource entry print without a name.
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " #" + res.getResourceEntryName(v.getId()) : "";
		String line = null;
		// Button comes before TextView because a Button is also a TextView.
		if (v instanceof Button) {
			line = "button [" + ((Button) v).getText() + "]" + (v.hasOnClickListeners() ? " clickable" : "");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line = "text \"" + ((TextView) v).getText() + "\"";
		} else if (v instanceof ViewPager) {
			ViewPager pager = (ViewPager) v;
			line = "pager: " + pager.getAdapter().getCount() + " pages, page " + (pager.getCurrentItem() + 1) + " shown";
		} else if (v instanceof PageIndicator) {
			line = "page indicator: " + ((ViewGroup) v).getChildCount() + " dots, dot " + (selectedDot((PageIndicator) v) + 1) + " selected";
		}
		if (line != null) {
			out.append(indent).append(line).append(id).append('\n');
		}
		// A pager or indicator prints as one summary line, so its pages and dots are not walked.
		if (v instanceof ViewGroup && !(v instanceof ViewPager) && !(v instanceof PageIndicator)) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children keep the parent's indent, so the output is a flat list in child order.
				print(group.getChildAt(i), indent, out);
			}
		}
	}

	/** The index of the dot showing the selected image, -1 if none. */
	private static int selectedDot(PageIndicator indicator) {
		// Each getDrawable call gives a new Drawable, so dots are matched on the ConstantState
		// that drawables from one resource share.
		Object selected = indicator.getResources().getDrawable(R.drawable.page_indicator_selected).getConstantState();
		for (int i = 0; i < indicator.getChildCount(); i++) {
			// Every child of the indicator is taken to be an ImageView; any other child fails the
			// cast.
			if (((ImageView) indicator.getChildAt(i)).getDrawable().getConstantState() == selected) {
				return i;
			}
		}
		return -1;
	}

	/** Job 1: a first start shows the three intro pages, their indicator and login / register. */
	@Test
	public void firstStartShowsIntroWithLoginAndRegister() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BeautyPieApp);
		Activity first = launch();

		StringBuilder out = new StringBuilder();
		print(first.findViewById(android.R.id.content), "  ", out);
		System.out.println("Application " + first.getApplication().getClass().getSimpleName() + " created; launcher activity "
				+ first.getClass().getSimpleName() + " shows:\n" + out);

		ViewPager pager = (ViewPager) first.findViewById(R.id.view_pager);
		PageIndicator indicator = (PageIndicator) first.findViewById(R.id.page_indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, selectedDot(indicator));
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, selectedDot(indicator));
		swipeLeft(pager);
		assertEquals(2, selectedDot(indicator));

		// getNextStartedActivity takes the intent off the queue, so the next check sees only the
		// intent the register tap started.
		tap(first.findViewById(R.id.go_to_login));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		tap(first.findViewById(R.id.go_to_register));
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 1 with a stored customer: no intro, the main screen opens at once, but no second one. */
	@Test
	public void storedCustomerGoesStraightToMainScreen() throws Exception {
		TestSupport.loggedIn();
		Activity first = launch();
		// With a stored customer, the launcher activity finishes itself and shows no intro.
		assertTrue(first.isFinishing());
		assertNull(first.findViewById(R.id.view_pager));
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// the launcher icon tapped again while the main screen is open
		Robolectric.buildActivity(MainActivity.class, next).setup();
		// The second start must finish without opening another main screen while one is alive.
		Activity again = launch();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
