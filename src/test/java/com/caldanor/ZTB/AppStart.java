/*
 * Launches the app from its manifest launcher intent and follows the chain of started activities,
 * up to five screens, printing the visible text of each. Every screen gets thirty rounds of 100 ms
 * of looper time plus a 50 ms real sleep, so background loads can post their results before the
 * view tree is printed.
 */
package com.caldanor.ZTB;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way its host does: the manifest's launcher activity, then each activity the
 * app starts, printing the text every screen shows. Run with: mvn -q test -Dtest=AppStart
 * (-Dztb.laterRun=true: a later run, past the first run's help pages).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// With ztb.laterRun set, isNewUser in the SHARE preferences is set to false first, so the
		// launch takes the later-run path.
		if (Boolean.getBoolean("ztb.laterRun")) {
			RuntimeEnvironment.getApplication().getSharedPreferences("SHARE", 0).edit().putBoolean("isNewUser", false).commit();
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Stops early when a screen starts nothing, since getNextStartedActivity then returns
		// null.
		for (int screen = 0; intent != null && screen < 5; screen++) {
			Activity activity = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
			}
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		// Hidden subtrees are skipped whole. Visible TextViews, buttons included, print in tree
		// order.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
