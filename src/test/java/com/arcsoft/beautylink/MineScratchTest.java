package com.arcsoft.beautylink;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineScratchTest {
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY) @Test public void t() {
		long t0 = System.currentTimeMillis();
		Bitmap b = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 240; i++) for (int j = 0; j < 120; j++) b.setPixel(i, j, 0xff000000);
		System.out.println("setPixel ms " + (System.currentTimeMillis() - t0));
	}
}
