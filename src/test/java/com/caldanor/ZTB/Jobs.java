/*
 * Helpers shared by the job tests: access to the BidServer the test application holds, a polling
 * wait on the main looper, seeding of accounts and tenders, switching the network on and off, and
 * reading rows, toasts and dialogs. Every wait goes through idleUntil, which fails the test after
 * 15 seconds of wall-clock time.
 */
package com.caldanor.ZTB;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bidserver.BidServer;

import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserDB;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.MD5Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the job tests share: the in-process stand-in server, waiting, and reading screens. */
final class Jobs {
	static BidServer server() {
		return TestCaldanorApplication.server;
	}

	/** Runs the main looper until the condition holds; background tasks run meanwhile. */
	static void idleUntil(BooleanSupplier done) {
		// Each round idles the main looper, tests the condition, then sleeps 20 ms so background
		// threads can finish and post.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The app's local store starts empty for each test (its database handle is static). */
	static UserInfoSharedPreferences freshStore() throws Exception {
		// Nulls the two static fields by reflection. If either field is renamed, getDeclaredField
		// throws NoSuchFieldException and every test calling this fails.
		for (String name : new String[] { "manager", "mHelper" }) {
			Field f = UserDB.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		return UserInfoSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
	}

	/** An account on the server and, with logIn, its name in the app's store. */
	static void account(String name, String password, String tel, boolean logIn) throws Exception {
		BidServer.Account a = new BidServer.Account();
		// The server account holds the MD5 digest of the password, not the plain text.
		a.pswd = MD5Util.MD5(password);
		a.tel = tel;
		server().accounts.put(name, a);
		// logIn only writes the user name to the store; no password or profile is written.
		if (logIn) {
			UserInfoSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserName(name);
		}
	}

	/** Today's tenders added to the server's data, for a test to remove again. */
	static List<BidServer.Bid> todaysTenders(String seqPrefix, int count, String province) {
		List<BidServer.Bid> bids = new ArrayList<BidServer.Bid>();
		for (int i = 0; i < count; i++) {
			BidServer.Bid b = new BidServer.Bid();
			// Seqs are the prefix plus the index: prefix S7 with count 21 gives S70 to S720.
			b.seq = seqPrefix + i;
			b.name = "新增的今日招标" + i;
			b.type = b.notice = b.website = b.url = b.industry = b.purchaser = b.agency = b.content = "";
			b.province = province;
			bids.add(b);
		}
		server().bids.addAll(bids);
		return bids;
	}

	/** Takes the device's network away, or gives it a connected one again. */
	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how offline is simulated; online installs a connected Wi-Fi
		// network.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	static List<TenderItem> rows(ListView list) {
		List<TenderItem> rows = new ArrayList<TenderItem>();
		// Skips header and footer views. With one of each and getCount 22, positions 1 to 20 are
		// read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add((TenderItem) list.getItemAtPosition(i));
		}
		return rows;
	}

	static void type(android.app.Activity activity, int id, String text) {
		((android.widget.EditText) activity.findViewById(id)).setText(text);
	}

	static void click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void waitToast(String text) {
		// Only the latest toast is compared, so a matching toast from earlier in the same test
		// passes at once.
		idleUntil(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog was shown or the latest one is closed; otherwise returns the
		// text of the dialog_title_msg view from StyleAlertDialog's layout.
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.dialog_title_msg)).getText().toString();
	}

	static void clickDialog(int button) {
		// Clicks a button by id in the latest dialog, whether it is showing or not.
		View b = ShadowDialog.getLatestDialog().findViewById(button);
		b.performClick();
	}
}
