package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.StartTest.swipeLeft;
import static com.arcsoft.beautylink.TestSupport.tap;
import static com.arcsoft.beautylink.TestSupport.tapAt;
import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.GetAdReq;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 2 to 4 of JOBS.md: the main screen, its brand slide menu and its ad, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The same brand id as InfoInteractJobsTest; tapping 兰芝雅 selects it.
	 */
	private static final String LZY = "54b5c60bfa4c380ca8d64a4f";

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
	}

	/** The shown TextView under root whose text is the given one, or null. */
	private static TextView shown(View root, String text) {
		// Text must equal exactly, and isShown needs every ancestor visible; the first match in
		// child order wins.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = shown(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lets the 300 ms show / hide animations of menus end. */
	private static void settle() {
		// 400 ms leaves 100 ms past the 300 ms animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Presses and releases the back key, through the window as the key arrives. */
	private static void pressBack(MainActivity main) {
		// Through the activity's key dispatch, so views and the back handling both see the key,
		// unlike a direct onBackPressed.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Customer 1001 logged in, the update already announced and the hint page seen, unless a test wants them. */
	private static void loggedInQuiet() {
		TestSupport.loggedIn();
		Config.setLatestVersion("1.6");
		Config.setIsFirstShowPage("IntroductoryPage", false);
	}

	private static MainActivity mainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The brand name shown means the brand list has come in.
		waitFor(() -> shown(main.getWindow().getDecorView(), "美肤汇") != null);
		return main;
	}

	private static View decor(MainActivity main) {
		return main.getWindow().getDecorView();
	}

	/** Job 2: four tabs with icons and titles, tab bar and pager in step, the hint page on first show. */
	@Test
	public void tabsAndPagerStayInStep() {
		TestSupport.loggedIn();
		Config.setLatestVersion("1.6");
		// A show count of 1 is what a skipped ad leaves, so the ad stays away from this test.
		Config.addAdShowCount(TestSupport.BOSS_ID, "AD001", 1);
		MainActivity main = mainScreen();

		// the hint page points at the brand button; a tap beside it closes it
		TextView hint = shown(decor(main), main.getString(R.string.my_brand));
		assertNotNull(hint);
		// The hint's first sibling is beside the text; tapping it closes the hint.
		tap(((ViewGroup) hint.getParent()).getChildAt(0));
		settle();
		assertNull(shown(decor(main), main.getString(R.string.my_brand)));

		int[] tabs = { R.id.tab_indicator_info, R.id.tab_indicator_interaction, R.id.tab_indicator_mine, R.id.tab_indicator_setings };
		String[] titles = { "资讯", "互动", "我的", "设置" };
		for (int i = 0; i < 4; i++) {
			View tab = main.findViewById(tabs[i]);
			assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tab_indicator_title)).getText().toString());
			assertNotNull(((ImageView) tab.findViewById(R.id.tab_indicator_icon)).getDrawable());
		}
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
		assertTrue(main.findViewById(R.id.tab_indicator_info).isSelected());

		tap(main.findViewById(R.id.tab_indicator_mine));
		assertEquals(2, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.tab_indicator_mine).isSelected());

		// From tab 2 a swipe goes to 3, and the tab bar follows the pager.
		swipeLeft(pager);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.tab_indicator_setings).isSelected());
		assertFalse(main.findViewById(R.id.tab_indicator_mine).isSelected());

		// the hint page shows on the first start only
		assertNull(shown(decor(mainScreen()), main.getString(R.string.my_brand)));
	}

	/** Job 2: back first closes what is open over the screen, then needs two presses within a second. */
	@Test
	public void backTwiceLeaves() throws Exception {
		loggedInQuiet();
		Config.addAdShowCount(TestSupport.BOSS_ID, "AD001", 1);
		MainActivity main = mainScreen();

		// The left title image opens the brand menu and its cover.
		tap(main.findViewById(R.id.title_bar_l_img));
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.cover).getVisibility());
		pressBack(main);
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.cover).getVisibility());
		// The press that closes the menu shows no exit toast.
		assertNull(ShadowToast.getLatestToast());

		pressBack(main);
		assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
		// More than the one second window, so the next press counts as a first press again.
		Thread.sleep(1100);
		// A new first press, which only shows the toast again.
		pressBack(main);
		assertFalse(main.isFinishing());
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	/** Job 3: the followed brands from the server; choosing one reloads the pages; the add-brand entry. */
	@Test
	public void slideMenuSwitchesBrand() {
		loggedInQuiet();
		Config.addAdShowCount(TestSupport.BOSS_ID, "AD001", 1);
		MainActivity main = mainScreen();
		ListView brands = (ListView) main.findViewById(R.id.list_view);

		tap(main.findViewById(R.id.title_bar_l_img));
		settle();
		// Three rows: 美肤汇, 兰芝雅 and the add-brand entry; 花漾坊 is not among them.
		assertEquals(3, brands.getChildCount());
		assertNotNull(shown(brands, "美肤汇"));
		assertNull(shown(brands, "花漾坊"));

		tap(shown(brands, "兰芝雅"));
		settle();
		assertEquals(LZY, Config.getSelectedBossId());
		assertEquals(View.GONE, main.findViewById(R.id.cover).getVisibility());
		waitFor(() -> shown(decor(main), "保湿精华使用指南") != null);
		assertNull(shown(decor(main), "春季护肤五要点"));
		assertEquals("兰芝雅", ((TextView) main.findViewById(R.id.title_bar_text)).getText().toString());

		tap(main.findViewById(R.id.title_bar_l_img));
		settle();
		tap(shown(brands, main.getString(R.string.add_brand)));
		settle();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(ConcernBrandActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(1, add.getIntExtra("REQUEST_TYPE", 0));
	}

	/** Job 3 rules: the selected brand survives a restart; one no longer enabled falls back to the first. */
	@Test
	public void selectedBrandSurvivesRestart() {
		loggedInQuiet();
		Config.addAdShowCount(TestSupport.BOSS_ID, "AD001", 1);
		Config.setSelectedBossId(LZY);
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> shown(decor(first.get()), "兰芝雅") != null);
		// Pausing and stopping is where the screen saves its settings.
		first.pause().stop();

		// a new process reads the settings the paused screen saved
		Config.initialize(RuntimeEnvironment.getApplication(), "Prefs");
		assertEquals(LZY, Config.getSelectedBossId());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shown(decor(again), "保湿精华使用指南") != null);
		assertNotNull(shown(decor(again), "兰芝雅"));

		// An id not among the enabled brands.
		Config.setSelectedBossId("000015");
		MainActivity disabled = mainScreen();
		// the fallback comes with the server's brand list, after any cached one is shown
		waitFor(() -> TestSupport.BOSS_ID.equals(Config.getSelectedBossId()));
		assertNull(shown(decor(disabled), "花漾坊"));
	}

	/** Job 4: the brand's ad shows once its image is in; joining opens the tasks on the Mine tab. */
	@Test
	public void adJoinOpensTasks() {
		loggedInQuiet();
		MainActivity main = mainScreen();
		waitFor(() -> main.findViewById(R.id.join).isShown());
		settle();
		tap(main.findViewById(R.id.join));
		settle();

		assertFalse(main.findViewById(R.id.join).isShown());
		assertEquals(3, Config.getAdShowCount(TestSupport.BOSS_ID, "AD001"));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
		assertEquals(TasksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 4 rules: a tap beside the ad skips it, as its skip button does; a skipped ad is not offered again. */
	@Test
	public void skippedAdIsNotOfferedAgain() {
		loggedInQuiet();
		MainActivity main = mainScreen();
		waitFor(() -> main.findViewById(R.id.jump).isShown());
		settle();
		// A tap at the decor's top left corner lands outside the ad.
		tapAt(decor(main), 5, 5);
		settle();
		assertFalse(main.findViewById(R.id.jump).isShown());
		assertEquals(1, Config.getAdShowCount(TestSupport.BOSS_ID, "AD001"));
		assertNull(shadowOf(main).getNextStartedActivity());
		// Skipping leaves the first tab, unlike joining.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());

		MainActivity again = mainScreen();
		// a GetAd queued after the screen's own: once it is answered, the screen's has come
		boolean[] later = new boolean[1];
		NetRequester.getAd(new GetAdReq(), new RPCListener() {
			public void onRequestOK(RPCInfo info, RPCResponse response) {
				later[0] = true;
			}

			public void onRequestError(RPCInfo info, Exception e) {
				later[0] = true;
			}
		});
		waitFor(() -> later[0]);
		// The ad's views are not built at all, not merely hidden.
		assertNull(again.findViewById(R.id.jump));
	}
}
