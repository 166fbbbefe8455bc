/*
 * Drives the settings screen through Robolectric with the app talking to the in-process bid
 * server, whose recorded state the tests read back through server(). One test follows the dial,
 * feedback, about and cache-clear entries, one binds a new mobile number through a wrong code, an
 * expired code and a valid one, and one logs out from a settings screen opened for a result by
 * MainActivity. Each test starts from the store that Jobs.freshStore() returns, and the
 * code-lifetime property is always cleared afterwards so an expiry forced here cannot reach later
 * tests.
 */
package com.caldanor.ZTB;

import static com.caldanor.ZTB.AccountTest.open;
import static com.caldanor.ZTB.AccountTest.startedClass;
import static com.caldanor.ZTB.Jobs.click;
import static com.caldanor.ZTB.Jobs.clickDialog;
import static com.caldanor.ZTB.Jobs.dialogText;
import static com.caldanor.ZTB.Jobs.idleUntil;
import static com.caldanor.ZTB.Jobs.server;
import static com.caldanor.ZTB.Jobs.type;
import static com.caldanor.ZTB.Jobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.ZTB.activity.AboutActivity;
import com.caldanor.ZTB.activity.BindMobileActivity;
import com.caldanor.ZTB.activity.FeedBackActivity;
import com.caldanor.ZTB.activity.SettingsActivity;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen's entries, binding a mobile and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private UserInfoSharedPreferences store;

	@Before
	public void setUp() throws Exception {
		// The store is kept so the tests can read back the mobile and user name that the screens
		// save.
		store = Jobs.freshStore();
	}

	@After
	public void tearDown() {
		// This runs even when a bind assertion fails between setting and clearing the property, so
		// codes never stay expired for the next test.
		System.clearProperty("ztb.server.codeSeconds");
	}

	@Test
	public void dialFeedbackAboutAndClearCache() throws Exception {
		SettingsActivity settings = open(SettingsActivity.class, null);
		click(settings, R.id.tel);
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10010", dial.getData().toString());

		click(settings, R.id.mes);
		FeedBackActivity feedback = open(FeedBackActivity.class, shadowOf(settings).getNextStartedActivity());
		click(feedback, R.id.feed_bt_commit);
		// Submitting with the opinion field empty must only toast and send nothing; the server
		// check further down depends on that.
		waitToast("亲，您还没有输入意见哦！");
		type(feedback, R.id.feed_et_feed, "希望增加更多省份");
		type(feedback, R.id.feed_et_contact, "13800000000");
		click(feedback, R.id.feed_bt_commit);
		waitToast("意见提交成功，感谢您的支持！");
		// The feedback is recorded without a user name because no account is logged in here, and
		// the contact number is appended in brackets.
		assertTrue(server().feedback.contains("(匿名): 希望增加更多省份 (13800000000)"));

		click(settings, R.id.about);
		AboutActivity about = open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("标立得 V1.0", ((TextView) about.findViewById(R.id.textview)).getText().toString());

		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
		FileOutputStream out = new FileOutputStream(cache);
		// The 2048 zero bytes give a known size: 2048 / 1024 = 2.00, which is the KB figure the
		// confirm dialog must show.
		out.write(new byte[2048]);
		out.close();
		click(settings, R.id.clear);
		assertEquals("共有2.00KB缓存，确定要清空吗？", dialogText());
		clickDialog(R.id.dialog_button_ok);
		// Confirming must delete every file in the cache directory, not just the one written here.
		assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().listFiles().length);
	}

	@Test
	public void bindMobileChecksTheCodeAndItsExpiry() throws Exception {
		Jobs.account("zhou", "secret1", "13911110000", true);
		SettingsActivity settings = open(SettingsActivity.class, null);
		click(settings, R.id.set_push);
		BindMobileActivity bind = open(BindMobileActivity.class, shadowOf(settings).getNextStartedActivity());
		type(bind, R.id.bind_mobile_et, "13922220000");
		click(bind, R.id.bind_bt_getCode);
		waitToast("发送成功，请注意查收。");
		String code = server().sentCode("13922220000");
		// This always types a code that differs from the one sent: if the sent code is 000000 it
		// types 111111, otherwise 000000.
		type(bind, R.id.bind_code_et, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.bind_bt_bind);
		waitToast("验证码错误！");
		// A lifetime of zero seconds makes the correct code already expired when it is checked.
		System.setProperty("ztb.server.codeSeconds", "0");
		type(bind, R.id.bind_code_et, code);
		click(bind, R.id.bind_bt_bind);
		waitToast("验证码已过期！");
		System.clearProperty("ztb.server.codeSeconds");
		// The valid code is still typed in the field, so only the restored lifetime decides that
		// this attempt succeeds.
		click(bind, R.id.bind_bt_bind);
		waitToast("绑定成功！");
		assertEquals("13922220000", server().accounts.get("zhou").tel);
		assertEquals("13922220000", store.getMobile());
	}

	@Test
	public void logoutAfterTheConfirmShowsTheLoginLinkAgain() throws Exception {
		Jobs.account("wu", "secret1", "13933330000", true);
		MainActivity main = open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.RadioButton3)).performClick();
		// The tab switch is posted to the main looper, so it must be drained before the login
		// link's visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.mine_tv_toLogin).getVisibility());
		click(main, R.id.setting);
		// Settings must be built from the intent MainActivity started for a result, so that its
		// result code can be handed back to MainActivity below.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingsActivity settings = open(SettingsActivity.class, request);
		click(settings, R.id.exit);
		assertEquals("确定要退出当前账号？", dialogText());
		clickDialog(R.id.dialog_button_ok);
		assertEquals("", store.getUserName());
		// MainActivity only refreshes the mine tab when it receives the result, which makes the
		// login link visible again.
		shadowOf(main).receiveResult(request, shadowOf(settings).getResultCode(), null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_tv_toLogin).getVisibility());
	}
}
