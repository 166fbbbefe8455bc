/*
 * Checks where the app goes after the launch screen, stepping the main looper's clock instead of
 * waiting in real time. A fresh install must lead to the three-page help pager, and a leftward
 * drag on the last page must open MainActivity exactly once. Once that has happened, or once the
 * shared preference flag says the user is not new, the launch screen must lead straight to
 * MainActivity. Pressing back and destroying the launch screen before its delay has passed must
 * start nothing.
 */
package com.caldanor.ZTB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.caldanor.ZTB.activity.NoviceHelpActivity;
import com.caldanor.ZTB.main.LaunchActivity;
import com.caldanor.ZTB.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash, the help pages on a first run, MainActivity on later runs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Builds the launch screen, checks that it does not finish before the delay has run, then
	 * advances the clock by two seconds and returns the activity it started. The intent returned
	 * is null if nothing was started.
	 */
	private Intent splashThen() {
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsHelpThenASwipeOnTheLastPageOpensMain() {
		Intent next = splashThen();
		assertEquals(NoviceHelpActivity.class.getName(), next.getComponent().getClassName());

		NoviceHelpActivity help = Robolectric.buildActivity(NoviceHelpActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.activity_novice_help_vp);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last page without animation, so the pager's last child is that page once
		// the looper has been drained.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		View last = pager.getChildAt(pager.getChildCount() - 1);
		long t = SystemClock.uptimeMillis();
		// Three events drag 20 pixels to the left (x goes 100, 90, 80), a swipe past the last
		// page. The second move checks that one drag does not start MainActivity twice.
		last.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		last.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 90, 50, 0));
		last.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 50, 0));

		assertTrue(help.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertNull("one drag opens MainActivity once", shadowOf(help).getNextStartedActivity());
		// A second launch after the help pages must skip them, so completing the help must have
		// stored that the user is no longer new.
		assertEquals(MainActivity.class.getName(), splashThen().getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashOpensNothing() {
		ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).setup();
		splash.get().onBackPressed();
		// The screen is torn down before the delay runs out, so the pending step must not start
		// anything once it fires.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void laterRunsOpenMain() {
		// commit() writes synchronously, so the flag is set before the launch screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("SHARE", Context.MODE_PRIVATE).edit()
				.putBoolean("isNewUser", false).commit();
		assertEquals(MainActivity.class.getName(), splashThen().getComponent().getClassName());
	}
}
