/*
 * Checks that each radio tab puts its fragment into the realtabcontent container under the tags
 * Tab1 to Tab4. It also checks that the first Back press is consumed with a warning toast instead
 * of finishing.
 */
package com.caldanor.ZTB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.caldanor.ZTB.main.ClassificationFragment;
import com.caldanor.ZTB.main.JingBiaoFragment;
import com.caldanor.ZTB.main.MainActivity;
import com.caldanor.ZTB.main.MineFragment;
import com.caldanor.ZTB.main.ZhaoBiaoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The four radio tabs switch the four fragments; the first Back only warns. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void radioTabsSwitchFragmentsAndFirstBackOnlyWarns() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] expected = { ZhaoBiaoFragment.class, JingBiaoFragment.class, ClassificationFragment.class,
				MineFragment.class };
		int[] buttons = { R.id.RadioButton0, R.id.RadioButton1, R.id.RadioButton2, R.id.RadioButton3 };
		// Clicks run from the fourth tab down to the first, and each shown fragment is looked up
		// by container id after idling commits it.
		for (int i = 3; i >= 0; i--) {
			((RadioButton) main.findViewById(buttons[i])).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			assertEquals(expected[i], shown.getClass());
			assertEquals("Tab" + (i + 1), shown.getTag());
		}
		// Only one Back is sent; what a second press does is not exercised here.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) == false);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
