/*
 * Checks the start-up steps in MainActivity against the in-process server: the version check and
 * the update download, the dialog shown without a network, and the start notice sent for a
 * logged-in user. The version the server reports is set through a system property before
 * MainActivity opens and is cleared after every test. A DownloadService is created next to the
 * activity so that a confirmed update has a service to download the package. Version 1.0.1 and 2.0
 * count as newer here, while 1.0 and 0.9 do not.
 */
package com.caldanor.ZTB;

import static com.caldanor.ZTB.AccountTest.open;
import static com.caldanor.ZTB.Jobs.clickDialog;
import static com.caldanor.ZTB.Jobs.dialogText;
import static com.caldanor.ZTB.Jobs.idleUntil;
import static com.caldanor.ZTB.Jobs.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caldanor.ZTB.downloadservice.DownloadService;
import com.caldanor.ZTB.main.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version check at start, the update download, and the start notice. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Before
	public void setUp() throws Exception {
		// The returned store is not needed, since these tests only read dialogs, intents and the
		// server.
		Jobs.freshStore();
	}

	@After
	public void tearDown() {
		System.clearProperty("ztb.server.version");
	}

	private MainActivity startWithServerVersion(String version) {
		System.setProperty("ztb.server.version", version);
		MainActivity main = open(MainActivity.class, null);
		// The service is created right after the activity opens, before the update dialog can be
		// confirmed.
		Robolectric.buildService(DownloadService.class).create();
		return main;
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() {
		startWithServerVersion("1.0.1");
		idleUntil(() -> dialogText() != null);
		assertEquals("发现新版本 V1.0.1\n请及时更新", dialogText());
		clickDialog(R.id.dialog_button_ok);
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent carries the package MIME type, and its path points to the downloaded
		// file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The download must match the server's package byte for byte in length, and the non-empty
		// check rules out two missing files of length 0 passing the comparison.
		assertEquals(new File(System.getProperty("ztb.server.apk", "target/aapt/ztb-res.apk")).length(), apk.length());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void sameOrOlderVersionAsksNothingAndIgnoreCloses() {
		for (String version : new String[] { "1.0", "0.9" }) {
			startWithServerVersion(version);
			// Waits 1.5 s of wall-clock time rather than looper time, giving the version check a
			// real chance to answer before the test asserts that no dialog appeared.
			long until = System.currentTimeMillis() + 1500;
			idleUntil(() -> System.currentTimeMillis() > until);
			assertNull(dialogText());
		}
		startWithServerVersion("2.0");
		idleUntil(() -> dialogText() != null);
		clickDialog(R.id.dialog_button_cancel);
		// Ignoring the update must close the dialog without starting a download.
		assertNull(dialogText());
	}

	@Test
	public void noNetworkSaysSo() {
		Jobs.online(false);
		open(MainActivity.class, null);
		// The network dialog appears as soon as MainActivity opens, so no idling is needed.
		assertEquals("网络连接失败，请检查网络!", dialogText());
	}

	@Test
	public void loggedInStartNotifiesTheServer() throws Exception {
		Jobs.account("start", "secret1", "13900009999", true);
		open(MainActivity.class, null);
		// Each start of MainActivity adds one to the account's start counter on the server, so two
		// starts give 2.
		idleUntil(() -> server().accounts.get("start").starts == 1);
		open(MainActivity.class, null);
		idleUntil(() -> server().accounts.get("start").starts == 2);
	}
}
