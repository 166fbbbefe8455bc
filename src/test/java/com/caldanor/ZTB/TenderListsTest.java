/*
 * Loads the 招标 (tab 0) and 中标 (tab 1) lists in MainActivity and checks every row against the bids
 * held by the in-process server, which the tests share and change. Expected counts always come
 * from server().select with the same filters the app should use, so the tests do not hard-code
 * data. Tests that add bids through Jobs.todaysTenders always remove them in a finally block,
 * because the server's bid list outlives a single test. The tests cover pull-to-refresh, loading
 * further pages (a page holds 20 rows, as the last test shows), region choice, the located
 * province, the subscription list, replies that arrive late, offline loads, and the reload after a
 * detail screen.
 */
package com.caldanor.ZTB;

import static com.caldanor.ZTB.Jobs.clickDialog;
import static com.caldanor.ZTB.Jobs.dialogText;
import static com.caldanor.ZTB.Jobs.idleUntil;
import static com.caldanor.ZTB.Jobs.rows;
import static com.caldanor.ZTB.Jobs.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import bidserver.BidServer;

import com.caldanor.ZTB.activity.SubSetChoiceArea;
import com.caldanor.ZTB.activity.SubscribeSettingActivity;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.main.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The 招标 and 中标 tabs' lists through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TenderListsTest {
	private UserInfoSharedPreferences store;
	/**
	 * Reassigned by every open(), so shown() and the result forwarding always refer to the latest
	 * MainActivity.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		store = Jobs.freshStore();
	}

	@After
	public void tearDown() {
		// Cleared after every test so a located province cannot make a dialog appear in another
		// test.
		System.clearProperty("ztb.location.province");
	}

	/**
	 * Builds a new MainActivity and clicks the radio button for the tab, where 0 is RadioButton0
	 * and 1 is RadioButton1; any other index throws ArrayIndexOutOfBoundsException. The list is
	 * taken from the fragment shown after the looper is drained, so it may still be empty.
	 */
	private ListView open(int tab) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(new int[] { R.id.RadioButton0, R.id.RadioButton1 }[tab])).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return (ListView) shown().findViewById(R.id.id_xlistView);
	}

	/**
	 * Waits until the first load has put at least one row in the list. It therefore requires the
	 * server to hold data for that tab.
	 */
	private ListView start(int tab) {
		ListView list = open(tab);
		idleUntil(() -> rows(list).size() > 0);
		return list;
	}

	/** The view of the tab shown now. */
	private View shown() {
		// The list views live in the fragment placed in realtabcontent, so they must be looked up
		// there rather than in the whole activity.
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
	}

	/**
	 * Returns the number of bids the server itself selects for the province and result type, with
	 * -1 and true as the other filters. An empty province leaves the province unfiltered, as the
	 * nationwide case relies on.
	 */
	private int today(String province, int resultType) {
		return server().select(province, "", "", "", String.valueOf(resultType), -1, true, null).size();
	}

	/**
	 * Checks that the row count matches, that every sequence starts with the prefix, and that the
	 * province matches unless an empty province is passed. Each row's notice type and source
	 * website must also equal those of the server bid with the same sequence, and get() throws if
	 * no such bid exists.
	 */
	private void assertRows(ListView list, String province, String seqPrefix, int count) {
		List<TenderItem> rows = rows(list);
		assertEquals(count, rows.size());
		for (TenderItem item : rows) {
			assertTrue(item.getBidSeq(), item.getBidSeq().startsWith(seqPrefix));
			assertTrue(province.isEmpty() || province.equals(item.getProvince()));
			BidServer.Bid bid = server().bids.stream().filter(b -> b.seq.equals(item.getBidSeq())).findFirst().get();
			assertEquals(bid.notice, item.getNoticeTypeName());
			assertEquals(bid.website, item.getSrcWebsite());
		}
	}

	private String popupText() {
		// Reads the count banner from the most recent popup window the application has shown.
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return ((TextView) popup.getContentView().findViewById(R.id.bid_num)).getText().toString();
	}

	private void pull(ListView list) {
		long t = android.os.SystemClock.uptimeMillis();
		// A 300-pixel downward drag (y goes from 100 to 400) within 60 ms, ending with ACTION_UP,
		// is what starts a pull-to-refresh.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 100, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 50, 400, 0));
	}

	@Test
	public void todaysTendersListThenPullRefreshCountsOnlyNewItems() {
		ListView list = start(0);
		int count = today("", 0);
		assertRows(list, "", "S", count);
		// On the first load every row counts as new, so the banner shows the whole count.
		assertEquals(count + "条新信息", popupText());

		// One extra bid whose sequence starts with S99 is added after the first load, so the
		// refresh must report only that one, not count + 1.
		List<BidServer.Bid> added = Jobs.todaysTenders("S99", 1, "北京市");
		try {
			pull(list);
			idleUntil(() -> rows(list).size() == count + 1);
			assertEquals("1条新信息", popupText());
		} finally {
			// The added bid is removed even if the refresh times out, so that other tests' counts
			// stay right.
			server().bids.removeAll(added);
		}
	}

	@Test
	public void todaysResultsOnTheSecondTab() {
		ListView list = start(1);
		assertRows(list, "", "", today("", 1));
		for (TenderItem item : rows(list)) {
			// Result rows never use the S prefix that tender rows carry, so the second tab must
			// not mix in tenders.
			assertTrue(!item.getBidSeq().startsWith("S"));
		}
	}

	@Test
	public void loadMoreLoggedOutShowsTheLoginBarAndLoggedInStepsBackOnAnEmptyPage() throws Exception {
		ListView list = start(0);
		View remind = main.findViewById(R.id.zb_remind_rl);
		list.findViewById(R.id.bldlistview_footer_content).performClick();
		// Logged out, loading more must not fetch a page; it only shows the login bar.
		assertEquals(View.VISIBLE, remind.getVisibility());

		Jobs.account("pager", "secret1", "13900000001", true);
		int count = rows(list).size();
		list.findViewById(R.id.bldlistview_footer_content).performClick();
		// The first page already holds every row, so the next page is empty and must only toast.
		idleUntil(() -> "无更多数据！".equals(ShadowToast.getTextOfLatestToast()));
		// Adding 21 - count bids brings the total to 21 when the first page showed everything, so
		// a retried second page has exactly one row. This only works if that page is asked for
		// again after the empty reply.
		List<BidServer.Bid> extra = Jobs.todaysTenders("S8", 21 - count, "西藏自治区");
		try {
			list.findViewById(R.id.bldlistview_footer_content).performClick();
			idleUntil(() -> rows(list).size() == count + 1);
		} finally {
			server().bids.removeAll(extra);
		}
	}

	@Test
	public void chosenRegionReloadsAndIsStoredAndNationwideMeansEveryProvince() {
		ListView list = start(0);
		main.findViewById(R.id.local_layout).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SubSetChoiceArea.class.getName(), request.intent.getComponent().getClassName());

		for (String city : new String[] { "江苏省", "全国" }) {
			Activity area = Robolectric.buildActivity(SubSetChoiceArea.class, request.intent).setup().get();
			ListView areas = (ListView) area.findViewById(R.id.area_lv_arealist);
			idleUntil(() -> areas.getAdapter() != null);
			int pos = 0;
			// Finds the city's position by a linear search; a city missing from the adapter runs
			// past its end and throws.
			while (!city.equals(areas.getAdapter().getItem(pos))) {
				pos++;
			}
			assertTrue(areas.getAdapter().isEnabled(pos));
			areas.performItemClick(null, pos, pos);
			Intent data = shadowOf(area).getResultIntent();
			// The activity built from the same request is destroyed in neither pass, so each pass
			// builds a new one and hands its result to MainActivity by hand.
			shadowOf(main).receiveResult(request.intent, shadowOf(area).getResultCode(), data);
			// 全国 is stored and queried as an empty province, which selects bids from every
			// province.
			String province = "全国".equals(city) ? "" : city;
			idleUntil(() -> rows(list).size() == today(province, 0));
			assertRows(list, province, "S", today(province, 0));
			assertEquals(province, store.getDiqu());
			assertEquals(city, ((TextView) main.findViewById(R.id.local_pos)).getText().toString());
		}
	}

	@Test
	public void locatedProvinceAsksToSwitchAndSwitchReloads() {
		// Gives the app a located province, which differs from the empty default and so makes the
		// app offer to switch.
		System.setProperty("ztb.location.province", "北京市");
		ListView list = start(0);
		assertEquals("定位为北京市是否切换？", dialogText());
		clickDialog(R.id.dialog_button_ok);
		idleUntil(() -> rows(list).size() == today("北京市", 0));
		assertRows(list, "北京市", "S", today("北京市", 0));
		assertEquals("北京市", store.getDiqu());
	}

	@Test
	public void subscriptionTabAsksForLoginThenSettingsThenListsTheSubscription() throws Exception {
		ListView list = start(0);
		View subscription = main.findViewById(R.id.zb_rl_wdsc);
		subscription.performClick();
		assertEquals("您尚未登录，请登录后查看", dialogText());
		// Cancelling must not open anything; the next click is made after logging in.
		clickDialog(R.id.dialog_button_cancel);

		Jobs.account("subscriber", "secret1", "13900000002", true);
		subscription.performClick();
		assertEquals("请完善订阅信息！", dialogText());
		clickDialog(R.id.dialog_button_ok);
		assertEquals(SubscribeSettingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The province is set both on the server account and in the local store, so that the
		// server query and the app's own check both see a complete subscription.
		server().accounts.get("subscriber").province = "江苏省";
		store.setProvince("江苏省");
		subscription.performClick();
		// Passes false where today() passes true, so the subscription count can differ from
		// today's count for the same province.
		int expected = server().select("江苏省", "", "", "", "0", -1, false, null).size();
		idleUntil(() -> rows(list).size() == expected);
		assertRows(list, "江苏省", "S", expected);
	}

	@Test
	public void aReplyThatComesAfterATabSwitchStaysWithItsTab() throws Exception {
		Jobs.account("switcher", "secret1", "13900000005", true);
		server().accounts.get("switcher").province = "北京市";
		store.setProvince("北京市");
		for (int tab = 0; tab < 2; tab++) {
			ListView list;
			// While this thread holds the server's monitor the server answers nothing, so the
			// subscription request is still pending when the block ends. That reply must then fill
			// the subscription list and not one opened later.
			synchronized (server()) {// the server answers nothing until the tab is switched
				list = open(tab);
				shown().findViewById(R.id.zb_rl_wdsc).performClick();
			}
			int subscribed = server().select("北京市", "", "", "", String.valueOf(tab), -1, false, null).size();
			idleUntil(() -> rows(list).size() == subscribed);
			assertRows(list, "北京市", tab == 0 ? "S" : "", subscribed);
			shown().findViewById(R.id.zb_rl_jrgx).performClick();
			// Switching back to today's list is checked without idling, so those rows must be
			// restored from what the tab already holds, without a new load.
			assertRows(list, "", tab == 0 ? "S" : "", today("", tab));
		}
	}

	@Test
	public void offlineLoadsShowTheListAndTheNextLoadAsksForTheSamePage() throws Exception {
		Jobs.account("offline", "secret1", "13900000004", true);
		for (int tab = 0; tab < 2; tab++) {
			// With the network off, the first load must still show the list area.
			Jobs.online(false);
			ListView list = open(tab);
			assertEquals(View.VISIBLE, shown().findViewById(R.id.zb_lv_rl).getVisibility());
			Jobs.online(true);
			pull(list);
			int count = today("", tab);
			idleUntil(() -> rows(list).size() == count);
			// The extra bids bring the tab's total to 21, so one row lies beyond the first page;
			// tab 1 uses a Z prefix.
			List<BidServer.Bid> extra = Jobs.todaysTenders(tab == 0 ? "S8" : "Z8", 21 - count, "西藏自治区");
			try {
				View more = list.findViewById(R.id.bldlistview_footer_content);
				Jobs.online(false);
				// A load made while offline must not move the page forward, so the next online
				// load asks for the same page and adds exactly one row.
				more.performClick();
				Jobs.online(true);
				more.performClick();
				idleUntil(() -> rows(list).size() == count + 1);
			} finally {
				server().bids.removeAll(extra);
			}
		}
	}

	@Test
	public void subscriptionReloadAfterADetailStartsAtTheFirstPage() throws Exception {
		Jobs.account("reader", "secret1", "13900000006", true);
		server().accounts.get("reader").province = "西藏自治区";
		store.setProvince("西藏自治区");
		for (int tab = 0; tab < 2; tab++) {
			// Twenty-one bids in this province fill one subscription page of 20 and leave one row
			// for a second page.
			List<BidServer.Bid> extra = Jobs.todaysTenders(tab == 0 ? "S6" : "Z6", 21, "西藏自治区");
			try {
				ListView list = start(tab);
				shown().findViewById(R.id.zb_rl_wdsc).performClick();
				idleUntil(() -> rows(list).size() == 20);
				list.findViewById(R.id.bldlistview_footer_content).performClick();
				idleUntil(() -> rows(list).size() == 21);
				list.performItemClick(null, 1, 1);
				Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
				// Returning from the detail with result code 2 must reload the subscription from
				// its first page, so the list drops back to 20 rows.
				shadowOf(main).receiveResult(detail, 2, null);
				idleUntil(() -> rows(list).size() == 20);
			} finally {
				server().bids.removeAll(extra);
			}
		}
	}
}
