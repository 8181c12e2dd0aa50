package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The UI helpers under the screens: BaseActivity's loading dialog, and BitmapView through the bitmap cache. */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	/** Whether the view and every view around it are visible. */
	private static boolean showing(View view) {
		// Walks up while the parent is a View and stops at the window's root, which is not one.
		for (ViewParent v = view.getParent(); v instanceof View; v = v.getParent()) {
			if (((View) v).getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return view.getVisibility() == View.VISIBLE;
	}

	/** The first brand's logo once it is loaded: a bitmap, not the default image. */
	private static boolean logoLoaded(ManageBrandActivity manage) {
		ListView list = manage.findViewById(R.id.list_view);
		// Makes the list build its row views without a layout pass, so the first row can be
		// inspected.
		shadowOf(list).populateItems();
		if (list.getChildCount() == 0) {
			return false;
		}
		Drawable logo = ((ImageView) list.getChildAt(0).findViewById(R.id.company_logo)).getDrawable();
		// A BitmapDrawable created from the default brand image does not count as a loaded logo.
		return logo instanceof BitmapDrawable && shadowOf(logo).getCreatedFromResId() != R.drawable.img_default_brand_round_corner_small;
	}

	@Test
	public void loadingDialogCoversTheLoadAndLogosComeFromTheServerThenFromDisk() throws Exception {
		TestSupport.loggedIn();
		// Only create() runs here, so the loading text is checked before start and resume begin
		// the load.
		ActivityController<ManageBrandActivity> controller = Robolectric.buildActivity(ManageBrandActivity.class).create();
		ManageBrandActivity manage = controller.get();
		TextView loading = manage.findViewById(R.id.loading_text);
		assertTrue(showing(loading));
		assertEquals(manage.getString(R.string.loading_list), loading.getText().toString());
		controller.start().resume().visible();
		waitFor(() -> {
			// Each round advances the looper clock 300 ms, so delayed posts such as dismissing the
			// dialog can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return !showing(loading) && logoLoaded(manage);
		});

		// a new start with no network: the saved list, and its logos from the disk cache
		TestSupport.newProcess();
		TestSupport.offline(() -> {
			ManageBrandActivity offline = Robolectric.buildActivity(ManageBrandActivity.class).setup().get();
			waitFor(() -> logoLoaded(offline));
			return null;
		});
	}
}
