/*
 * Robolectric tests that walk the account screens against the BidServer held by the test
 * application. Each test starts from an emptied local store, seeds server accounts with
 * Jobs.account, fills fields with type, presses buttons with click and waits for the exact toast
 * the screen must show. Results between activities are handed over by hand:
 * getNextStartedActivityForResult captures the request intent, and receiveResult delivers the
 * child's result code and data to the parent. Each test therefore does that step itself, in the
 * order the app would.
 */
package com.caldanor.ZTB;

import static com.caldanor.ZTB.Jobs.click;
import static com.caldanor.ZTB.Jobs.clickDialog;
import static com.caldanor.ZTB.Jobs.dialogText;
import static com.caldanor.ZTB.Jobs.idleUntil;
import static com.caldanor.ZTB.Jobs.server;
import static com.caldanor.ZTB.Jobs.type;
import static com.caldanor.ZTB.Jobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.ZTB.activity.BindMobileActivity;
import com.caldanor.ZTB.activity.CommitNewPwdActivity;
import com.caldanor.ZTB.activity.EditAccountInfo;
import com.caldanor.ZTB.activity.LoginActivity;
import com.caldanor.ZTB.activity.RegistActivity;
import com.caldanor.ZTB.activity.SettingsActivity;
import com.caldanor.ZTB.activity.SubSetChoiceArea;
import com.caldanor.ZTB.activity.SubSetChoiceData;
import com.caldanor.ZTB.activity.SubSetChoiceIndustry;
import com.caldanor.ZTB.activity.SubscribeSettingActivity;
import com.caldanor.ZTB.activity.ToUpdatePwdActivity;
import com.caldanor.ZTB.activity.UserInfoActivity;
import com.caldanor.ZTB.activity.UserInfoEditActivity;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.main.MainActivity;
import com.caldanor.ZTB.util.CommonUtil;
import com.caldanor.ZTB.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的, login, register, forgotten password, user info, company and subscription. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Handle on the app's user store, rebuilt by setUp so that names and profiles from one test
	 * never reach the next.
	 */
	private UserInfoSharedPreferences store;

	@Before
	public void setUp() throws Exception {
		store = Jobs.freshStore();
	}

	/**
	 * setup drives the activity through create, start and resume, so its views exist on return; a
	 * null intent gives the default launch intent. Other test classes import this too.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Selects the fourth tab, 我的, and idles the main looper so the fragment switch is committed
	 * before its views are looked up.
	 */
	private MainActivity mine() {
		MainActivity main = open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.RadioButton3)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Takes the next started activity off the shadow's queue, so a second call sees the one after
	 * it.
	 */
	static String startedClass(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Each call opens a new LoginActivity. waitToast fails the test if the given text is not the
	 * latest toast within 15 seconds.
	 */
	private LoginActivity login(String name, String password, String toast) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.user_login, name);
		type(login, R.id.pwd_login, password);
		click(login, R.id.login_bt_login);
		waitToast(toast);
		return login;
	}

	@Test
	public void mineLeadsToLoginAndLoginShowsTheName() throws Exception {
		Jobs.account("zhang", "secret1", "13911112222", false);
		server().accounts.get("zhang").company = "南京建设";
		server().accounts.get("zhang").province = "江苏省";
		MainActivity main = mine();
		Intent request = null;
		// While logged out, every 我的 entry must lead to login. request keeps the last one, from
		// the subscription row, so the login result can be returned to it.
		for (int entry : new int[] { R.id.mine_tv_toLogin, R.id.mine_rl_wdsc, R.id.mine_rl_wddy, R.id.mine_rl_jrts, R.id.mine_rl_subsetting }) {
			click(main, entry);
			request = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
		}

		// Empty fields, a wrong password and the right one must give these three toasts in turn.
		login("", "", "用户名不能为空");
		login("zhang", "wrong1", "用户名或密码错误");
		LoginActivity login = login("zhang", "secret1", "登录成功");
		// A successful login finishes with result code 100, and the profile from the server lands
		// in the store.
		assertEquals(100, shadowOf(login).getResultCode());
		assertEquals("13911112222", store.getMobile());
		assertEquals("the password is not kept", "", store.getPassword());
		assertEquals("南京建设", store.getCompany());
		// Delivering the login result to 我的 must reveal the user name there.
		shadowOf(main).receiveResult(request, 100, shadowOf(login).getResultIntent());
		TextView name = (TextView) main.findViewById(R.id.mine_tv_userName);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("zhang", name.getText().toString());
		// The account's province reaches the subscription screen after login without further
		// setup.
		SubscribeSettingActivity settings = open(SubscribeSettingActivity.class, null);
		assertEquals("江苏省", ((TextView) settings.findViewById(R.id.area_tv)).getText().toString());
	}

	@Test
	public void registerWithTheSmsCodeThenLogsIn() throws Exception {
		Jobs.account("taken", "secret1", "13922223333", false);
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.login_bt_regist);
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		RegistActivity regist = open(RegistActivity.class, request);

		click(regist, R.id.regist_bt_regist);
		waitToast("用户名不能为空");
		type(regist, R.id.user_et, "li");
		type(regist, R.id.pwd_et, "12345");
		click(regist, R.id.regist_bt_regist);
		// Name li with the 5-character 12345 fails on the password even though the phone is still
		// empty, so the password is checked before the phone.
		waitToast("请输入6位以上数字或英文字母");
		type(regist, R.id.num_et, "12345");
		click(regist, R.id.reg_bt_getCode);
		waitToast("请检查您输入的手机号！");
		type(regist, R.id.num_et, "13922223333");
		click(regist, R.id.reg_bt_getCode);
		waitToast("手机号以存在！");

		type(regist, R.id.num_et, "13933334444");
		click(regist, R.id.reg_bt_getCode);
		waitToast("发送成功，请注意查收。");
		// The code is read back from the server, so the test never needs to know how it is made.
		type(regist, R.id.code_et, server().sentCode("13933334444"));
		type(regist, R.id.pwd_et, "secret2");
		type(regist, R.id.comp_et, "扬州建工");
		type(regist, R.id.city_et, "扬州");
		click(regist, R.id.regist_bt_regist);
		waitToast("注册成功");
		// Registration returns code 1001. Delivering it to LoginActivity makes that screen log the
		// new user in by itself.
		assertEquals(1001, shadowOf(regist).getResultCode());
		assertEquals("扬州建工", server().accounts.get("li").company);
		assertEquals("the password is not kept", "", store.getPassword());

		shadowOf(login).receiveResult(request, 1001, shadowOf(regist).getResultIntent());
		waitToast("登录成功");
		assertEquals("li", store.getUserName());

		// A second registration under li is refused for its name, although 000000 was never sent
		// as a code.
		RegistActivity again = open(RegistActivity.class, null);
		type(again, R.id.user_et, "li");
		type(again, R.id.pwd_et, "secret3");
		type(again, R.id.num_et, "13944445555");
		type(again, R.id.code_et, "000000");
		click(again, R.id.regist_bt_regist);
		waitToast("用户名已存在！");
	}

	@Test
	public void forgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() throws Exception {
		Jobs.account("wang", "oldpass", "13955556666", false);
		ToUpdatePwdActivity find = open(ToUpdatePwdActivity.class, null);
		type(find, R.id.tudpwd_num_et, "13955556666");
		click(find, R.id.tudpwd_bt_getCode);
		waitToast("发送成功，请注意查收。");
		String code = server().sentCode("13955556666");
		// The wrong code is chosen so that it can never equal the sent one: if the server sent
		// 000000 the test types 111111, otherwise it types 000000.
		type(find, R.id.tudpwd_code_et, code.equals("000000") ? "111111" : "000000");
		click(find, R.id.tudpwd_bt_next);
		waitToast("验证码错误");
		type(find, R.id.tudpwd_code_et, code);
		click(find, R.id.tudpwd_bt_next);
		// A correct code makes this screen finish; the started CommitNewPwdActivity intent is read
		// after that.
		idleUntil(find::isFinishing);

		CommitNewPwdActivity commit = open(CommitNewPwdActivity.class, shadowOf(find).getNextStartedActivity());
		type(commit, R.id.commit_pwd_et, "newpass");
		type(commit, R.id.commit_pwd_et2, "newpas2");
		click(commit, R.id.commit_pwd_bt);
		// newpass against newpas2 differs only in the last letter and must still be refused.
		waitToast("Sorry，您两次输入的密码不一致！");
		type(commit, R.id.commit_pwd_et2, "newpass");
		click(commit, R.id.commit_pwd_bt);
		waitToast("密码修改成功");

		// After the change the old password fails and only the new one logs in.
		login("wang", "oldpass", "用户名或密码错误");
		login("wang", "newpass", "登录成功");
	}

	@Test
	public void userInfoShowsUnsetFieldsAndItsEditIsSavedOnTheServer() throws Exception {
		// ghost is not on the server, so loading the profile fails; the test then checks that the
		// stored mobile is left as it was.
		store.setUserName("ghost");
		store.setMobile("13900000000");
		open(UserInfoActivity.class, null);
		waitToast("获取用户资料失败，请重新登录");
		assertEquals("a failed reply leaves the stored profile", "13900000000", store.getMobile());

		Jobs.account("zhao", "secret1", "13966667777", true);
		UserInfoActivity info = open(UserInfoActivity.class, null);
		TextView email = (TextView) info.findViewById(R.id.info_email);
		// zhao has no email on the server, so the screen must show 未设置 once the reply has arrived.
		idleUntil(() -> "未设置".equals(email.getText().toString()));
		assertEquals("13966667777", ((TextView) info.findViewById(R.id.info_mobile)).getText().toString());

		click(info, R.id.img_edit);
		Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
		UserInfoEditActivity edit = open(UserInfoEditActivity.class, request);
		type(edit, R.id.info_edit_email, "zhao@example.org");
		type(edit, R.id.info_edit_company, "无锡电力");
		click(edit, R.id.edit_gender_ll);
		// Item 1 of the gender list is what the server stores as "1" and what the info screen
		// later shows as 男.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
		click(edit, R.id.tv_done);
		idleUntil(edit::isFinishing);
		// A saved edit finishes with code 1000, and the info screen refreshes on receiving it even
		// with null data.
		assertEquals(1000, shadowOf(edit).getResultCode());
		assertEquals("zhao@example.org", server().accounts.get("zhao").email);
		assertEquals("1", server().accounts.get("zhao").gender);

		shadowOf(info).receiveResult(request, 1000, null);
		assertEquals("zhao@example.org", email.getText().toString());
		assertEquals("男", ((TextView) info.findViewById(R.id.info_gender)).getText().toString());
		assertEquals("无锡电力", ((TextView) info.findViewById(R.id.info_company)).getText().toString());
	}

	@Test
	public void companyAndCityAreCheckedThenSaved() throws Exception {
		Jobs.account("qian", "secret1", "13977778888", true);
		MainActivity main = mine();
		click(main, R.id.edit_info);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		EditAccountInfo edit = open(EditAccountInfo.class, request);
		type(edit, R.id.comp_et, "");
		click(edit, R.id.confirm_bt);
		waitToast("公司名不能为空");
		type(edit, R.id.comp_et, "<公司>");
		type(edit, R.id.city_et, "杭州");
		click(edit, R.id.confirm_bt);
		waitToast("公司名不符合规范");
		type(edit, R.id.comp_et, "杭州交通集团");
		type(edit, R.id.city_et, "杭州!");
		click(edit, R.id.confirm_bt);
		waitToast("城市名不符合规范");
		type(edit, R.id.city_et, "杭州");
		click(edit, R.id.confirm_bt);
		waitToast("修改成功");
		assertEquals("杭州交通集团", server().accounts.get("qian").company);
		assertEquals("杭州", server().accounts.get("qian").city);
		// The reply reaches 我的 with code 50. A new EditAccountInfo must then show the saved
		// company, and the store must hold the saved city.
		shadowOf(main).receiveResult(request, 50, shadowOf(edit).getResultIntent());
		assertEquals("杭州交通集团", ((TextView) open(EditAccountInfo.class, null).findViewById(R.id.comp_et)).getText().toString());
		assertEquals("杭州", store.getCity());
	}

	/**
	 * Taps a settings row, checks that it opened the expected picker for a result, and returns the
	 * request so the pick can be relayed later.
	 */
	private Intent pick(Activity settings, int row, Class<? extends Activity> picker) {
		click(settings, row);
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), request.getComponent().getClassName());
		return request;
	}

	/**
	 * Waits for the list's adapter, then scans rows by equals until the item is found. The item
	 * must be present, because the scan has no end bound; the position doubles as the id in the
	 * click.
	 */
	private static void choose(Activity picker, int list, Object item) {
		ListView view = (ListView) picker.findViewById(list);
		idleUntil(() -> view.getAdapter() != null);
		int pos = 0;
		while (!item.equals(view.getAdapter().getItem(pos))) {
			pos++;
		}
		view.performItemClick(null, pos, pos);
	}

	/**
	 * The picker must have finished itself after the choice; its result code and data are then
	 * handed to the settings screen.
	 */
	private static void deliver(Activity settings, Intent request, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(settings).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void subscriptionSettingsAreSavedOnTheServerAndShownNextTime() throws Exception {
		Jobs.account("sun", "secret1", "13988889999", true);
		SubscribeSettingActivity settings = open(SubscribeSettingActivity.class, null);
		assertEquals("全国", ((TextView) settings.findViewById(R.id.area_tv)).getText().toString());

		Intent request = pick(settings, R.id.subset_ll_choice_area, SubSetChoiceArea.class);
		SubSetChoiceArea area = open(SubSetChoiceArea.class, request);
		choose(area, R.id.area_lv_arealist, "江苏省");
		deliver(settings, request, area);

		request = pick(settings, R.id.subset_ll_choice_industry, SubSetChoiceIndustry.class);
		SubSetChoiceIndustry industry = open(SubSetChoiceIndustry.class, request);
		choose(industry, R.id.listView1, "IT服务");
		choose(industry, R.id.listView2, "软件开发");
		deliver(settings, request, industry);

		request = pick(settings, R.id.subset_ll_choice_data, SubSetChoiceData.class);
		SubSetChoiceData data = open(SubSetChoiceData.class, request);
		choose(data, R.id.listView, "最近一周");
		deliver(settings, request, data);

		click(settings, R.id.sub_bt_commit);
		waitToast("订阅设置成功");
		assertEquals("江苏省", server().accounts.get("sun").province);
		assertEquals("软件开发", server().accounts.get("sun").industry);
		assertEquals("1", server().accounts.get("sun").time);

		SubscribeSettingActivity next = open(SubscribeSettingActivity.class, null);
		assertEquals("江苏省", ((TextView) next.findViewById(R.id.area_tv)).getText().toString());
		assertEquals("软件开发", ((TextView) next.findViewById(R.id.industry_tv)).getText().toString());
		assertEquals("最近一周", ((TextView) next.findViewById(R.id.data_tv)).getText().toString());

		request = pick(next, R.id.subset_ll_choice_area, SubSetChoiceArea.class);
		area = open(SubSetChoiceArea.class, request);
		choose(area, R.id.area_lv_arealist, "北京市");
		deliver(next, request, area);
		click(next, R.id.sub_bt_commit);
		// No toast is waited for here, so the loop polls the server until the new province is
		// saved.
		idleUntil(() -> "北京市".equals(server().accounts.get("sun").province));
		// Changing only the area must leave the saved time at "1".
		assertEquals("a new area keeps the saved time", "1", server().accounts.get("sun").time);
	}

	@Test
	public void phoneNumberAndPasswordDigestRules() throws Exception {
		assertTrue(CommonUtil.isPhoneNum("15000000000"));
		assertTrue(CommonUtil.isPhoneNum("+8613800000000"));
		assertFalse(CommonUtil.isPhoneNum("12000000000"));
		assertFalse(CommonUtil.isPhoneNum("1380000000"));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5("123456"));
	}
}
