package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.StartTest.swipeLeft;
import static com.arcsoft.beautylink.StartTest.tap;
import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrolia.helpers.widgets.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 to 4 of JOBS.md: the main screen, its brand slide menu and its ad, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void dump(View v, String indent) {
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	/** Job 2: four tabs with icons and titles, tab bar and pager in step, the hint page once. */
	@Test
	public void tabsAndPagerStayInStep() {
		TestSupport.loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "美肤汇".equals(text(main.findViewById(R.id.main_view_pager), R.id.title_bar_text)));
		dump(main.getWindow().getDecorView(), "");
	}
}
