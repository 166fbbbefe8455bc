/*
 * Robolectric tests for the classification tab, the search results list, the search screen and the
 * lists behind 我的. Expected row counts come from count, which asks BidServer.select with the same
 * province, industry, type, keyword, result type and day span the screen should use. assertAll
 * then waits until the list holds exactly that many rows before checking each one. The 招标 scope
 * maps to result type 0 and the other scope to 1, as the seq-prefix checks show.
 */
package com.caldanor.ZTB;

import static com.caldanor.ZTB.AccountTest.open;
import static com.caldanor.ZTB.Jobs.click;
import static com.caldanor.ZTB.Jobs.clickDialog;
import static com.caldanor.ZTB.Jobs.dialogText;
import static com.caldanor.ZTB.Jobs.idleUntil;
import static com.caldanor.ZTB.Jobs.rows;
import static com.caldanor.ZTB.Jobs.server;
import static com.caldanor.ZTB.Jobs.type;
import static com.caldanor.ZTB.Jobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import bidserver.BidServer;

import com.caldanor.ZTB.activity.ClassificationListActivity;
import com.caldanor.ZTB.activity.PushListActivity;
import com.caldanor.ZTB.bean.SearchCondition;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.main.MainActivity;
import com.caldanor.ZTB.search.SearchActivity;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Classification, the search list and screen, and the lists of 我的. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void setUp() throws Exception {
		Jobs.freshStore();
		// SearchCondition is a singleton the screens read and write, so without this a filter set
		// by one test would reach the next.
		SearchCondition.getInstance().clearInstance();
	}

	private static ClassificationListActivity results(Intent intent) {
		ClassificationListActivity list = open(ClassificationListActivity.class, intent);
		TextView searching = (TextView) list.findViewById(R.id.searching);
		// Loading ends when the searching view hides or its text changes from the loading text,
		// for example to the no-results message.
		idleUntil(() -> searching.getVisibility() != View.VISIBLE || !searching.getText().toString().startsWith("正在加载"));
		return list;
	}

	private static List<TenderItem> rowsOf(android.app.Activity activity) {
		return rows((ListView) activity.findViewById(R.id.id_xlistView));
	}

	private static void assertAll(android.app.Activity activity, int count, Predicate<TenderItem> rule) {
		ListView list = (ListView) activity.findViewById(R.id.id_xlistView);
		// Waits for the exact count first, since pages arrive in the background; each failing row
		// reports its bid name.
		idleUntil(() -> rows(list).size() == count);
		for (TenderItem item : rows(list)) {
			assertTrue(item.getBidName(), rule.test(item));
		}
	}

	private static int count(String province, String industry, String type, String keyWord, String resultType, int days) {
		// The expected count comes straight from the server's own selection, with the same
		// trailing false and null in every call.
		return server().select(province, industry, type, keyWord, resultType, days, false, null).size();
	}

	/** The subcategories that the 分类 tab lists after a tap on the industry on the left. */
	private static ListView subcategories(MainActivity main, int industry) {
		((ViewGroup) main.findViewById(R.id.tools)).getChildAt(industry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(industry, ((ViewPager) main.findViewById(R.id.goods_pager)).getCurrentItem());
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)
				.getChildFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("position") == industry) {
				return (ListView) f.getView().findViewById(R.id.listView);
			}
		}
		return null;
	}

	private static String name(ListView subcategories, int row) {
		return ((com.caldanor.ZTB.bean.Type) subcategories.getAdapter().getItem(row)).getTypename();
	}

	@Test
	public void classificationSubcategoryOpensTheFilteredSearchList() {
		MainActivity main = open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.RadioButton2)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(17, ((ViewGroup) main.findViewById(R.id.tools)).getChildCount());
		ListView manufacturing = subcategories(main, 2);
		assertEquals("铁路运输设备制造", name(manufacturing, 7));
		assertEquals("轨道交通设备制造", name(manufacturing, 8));
		ListView sub = subcategories(main, 7);
		assertEquals("软件开发", name(sub, 4));
		// Tapping 软件开发 must open a list holding only that industry under result type 2, with the
		// matching total in result_num.
		sub.performItemClick(null, 4, 4);

		ClassificationListActivity list = results(shadowOf(main).getNextStartedActivity());
		int expected = count("", "软件开发", "", "", "2", -1);
		assertAll(list, expected, item -> "软件开发".equals(item.getIndustryName()));
		assertEquals("共有" + expected + "条结果", ((TextView) list.findViewById(R.id.result_num)).getText().toString());
	}

	private static void filter(ClassificationListActivity list, int tab, String choice) {
		click(list, tab);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.listView);
		int pos = 0;
		while (!choice.equals(choices.getAdapter().getItem(pos))) {
			pos++;
		}
		// ViewTenderChoice attaches its listener to the TextAdapter, not the ListView, so a row
		// view from getView is clicked instead of using performItemClick. The choice must be
		// present, because the scan has no bound.
		choices.getAdapter().getView(pos, null, choices).performClick();
	}

	@Test
	public void searchListFiltersScopeAndPagingNeedsLogin() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationListActivity.class)
				.putExtra("method", "getBidList");
		ClassificationListActivity list = results(intent);
		assertEquals(20, rowsOf(list).size());
		View remind = list.findViewById(R.id.class_remind_rl);
		// While logged out, more rows are refused and the reminder panel shows; after login the
		// same footer loads every row of result type 2.
		list.findViewById(R.id.bldlistview_footer_content).performClick();
		assertEquals(View.VISIBLE, remind.getVisibility());
		Jobs.account("searcher", "secret1", "13900002222", true);
		list.findViewById(R.id.bldlistview_footer_content).performClick();
		assertAll(list, count("", "", "", "", "2", -1), item -> true);
		click(list, R.id.scope_layout);
		// Picking 招标 in the scope popup switches to result type 0, whose rows all have seqs
		// starting with S.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zb).performClick();
		assertAll(list, count("", "", "", "", "0", -1), item -> item.getBidSeq().startsWith("S"));
		assertEquals("共有" + count("", "", "", "", "0", -1) + "条结果",
				((TextView) list.findViewById(R.id.result_num)).getText().toString());

		filter(list, R.id.tab2, "公开招标");
		assertAll(list, count("", "", "公开招标", "", "0", -1), item -> "公开招标".equals(item.getBidTypeName()));
		filter(list, R.id.tab3, "江苏省");
		assertAll(list, count("江苏省", "", "公开招标", "", "0", -1),
				item -> "江苏省".equals(item.getProvince()) && "公开招标".equals(item.getBidTypeName()));
		// 一年内 becomes a 365-day span, and the tab's title shows the choice.
		filter(list, R.id.tab4, "一年内");
		assertEquals("一年内", ((TextView) list.findViewById(R.id.title4)).getText().toString());
		assertAll(list, count("江苏省", "", "公开招标", "", "0", 365), item -> true);
		// Choosing 全国 must match the same rows as an empty province. Switching to the other scope
		// then gives result type 1, none of whose seqs start with S.
		filter(list, R.id.tab3, "全国");
		click(list, R.id.scope_layout);
		PopupWindow scope = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		scope.getContentView().findViewById(R.id.jb).performClick();
		assertAll(list, count("", "", "公开招标", "", "1", 365), item -> !item.getBidSeq().startsWith("S"));

		SearchCondition.getInstance().clearInstance();
		// A keyword that nothing matches must end loading with the no-results message.
		SearchCondition.getInstance().setKeyWord("没有这样的项目");
		ClassificationListActivity empty = results(intent);
		assertEquals("没有检索到内容，请重新检索！", ((TextView) empty.findViewById(R.id.searching)).getText().toString());
	}

	private static SearchActivity searchScreen(String scope) {
		return open(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("scope", scope));
	}

	private static String history() {
		// History is one comma-separated string in the history_search preferences.
		return RuntimeEnvironment.getApplication().getSharedPreferences("history_search", Context.MODE_PRIVATE)
				.getString("history", "");
	}

	@Test
	public void searchScreenKeepsHistoryOnceEachAndSearchesTagsAndHistory() {
		SearchActivity search = searchScreen("招标");
		assertEquals(0, ((ListView) search.findViewById(R.id.history_list)).getCount());
		// A keyword made only of blanks counts as empty.
		type(search, R.id.edit_text, "  ");
		click(search, R.id.search);
		waitToast("请输入关键字~");

		SearchCondition.getInstance().setRegionName("江苏省");
		for (String keyWord : new String[] { "软件", "医院", "软件" }) {
			search = searchScreen("招标");
			type(search, R.id.edit_text, keyWord);
			search.findViewById(R.id.edit_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			Intent started = shadowOf(search).getNextStartedActivity();
			assertEquals(keyWord, started.getStringExtra("contents"));
		}
		// New keywords go in front, and a repeat is not added again. 软件 gives "软件,", then 医院 gives
		// "医院,软件,", and the second 软件 leaves it unchanged.
		assertEquals("医院,软件,", history());
		// The region set before the searches is absent from the request, and the 招标 scope gives
		// resultType 0 with pageSize 20.
		assertEquals("<bidApp><keyWord>软件</keyWord><regionName></regionName><industryName></industryName>"
				+ "<bidTypeName></bidTypeName><resultType>0</resultType><timeQuantum></timeQuantum><searchScope></searchScope>"
				+ "<pageSize>20</pageSize><pageNum></pageNum><deviceToken></deviceToken><userName></userName></bidApp>",
				SearchCondition.getInstance().generateSearchParam());

		search = searchScreen("招标");
		ListView historyList = (ListView) search.findViewById(R.id.history_list);
		// Row 1 of the history is 软件, the older of the two entries.
		historyList.performItemClick(null, 1, 1);
		ClassificationListActivity list = results(shadowOf(search).getNextStartedActivity());
		assertAll(list, count("", "", "", "软件", "0", -1), item -> item.getBidName().contains("软件"));

		search = searchScreen("招标");
		click(search, R.id.scope_layout);
		ViewGroup jb = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jb);
		jb.performClick();
		assertEquals(((TextView) jb.getChildAt(0)).getText().toString(),
				((TextView) search.findViewById(R.id.cur_search_scope)).getText().toString());
		// Focus is reported by hand before the hot tags are read from container.
		search.onWindowFocusChanged(true);
		ViewGroup hot = (ViewGroup) ((ViewGroup) search.findViewById(R.id.container)).getChildAt(0);
		TextView tag = (TextView) hot.getChildAt(0);
		tag.performClick();
		// Choosing the other scope made the tag search use result type 1, and the tag text travels
		// in the contents extra.
		assertEquals("1", SearchCondition.getInstance().getResultType());
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(tag.getText().toString(), started.getStringExtra("contents"));
		list = results(started);
		click(list, R.id.edit_text);
		search = open(SearchActivity.class, shadowOf(list).getNextStartedActivity());
		type(search, R.id.edit_text, "软件");
		click(search, R.id.search);
		assertEquals("a search from a results list keeps its scope", "1", SearchCondition.getInstance().getResultType());

		search = searchScreen("招标");
		click(search, R.id.clean_catch);
		// Clearing asks first through a dialog whose message Jobs.dialogText reads; OK then
		// empties the stored history.
		assertEquals("清空历史记录", dialogText());
		clickDialog(R.id.dialog_button_ok);
		assertEquals("", history());
	}

	/** The first page; 查看更多 offline loads nothing, then online shows the rest. */
	private static void pages(android.app.Activity activity, int count, Predicate<TenderItem> rule) {
		assertAll(activity, 20, rule);
		View more = activity.findViewById(R.id.bldlistview_footer_content);
		Jobs.online(false);
		more.performClick();
		// The network comes back before the second tap, so the final count also shows the failed
		// offline tap left the list able to load.
		Jobs.online(true);
		more.performClick();
		assertAll(activity, count, rule);
	}

	@Test
	public void myFavouritesSubscriptionAndTodaysPushes() throws Exception {
		Jobs.account("mine", "secret1", "13900003333", true);
		BidServer.Account account = server().accounts.get("mine");
		// 21 new tenders in 西藏自治区 plus the favourite Z2001 make 22 favourites. The subscription
		// and push lists expect 21 rows, which holds only while no other tender on the server has
		// that province.
		List<BidServer.Bid> extra = Jobs.todaysTenders("S7", 21, "西藏自治区");
		account.favourites.add("Z2001");
		for (BidServer.Bid bid : extra) {
			account.favourites.add(bid.seq);
		}
		account.province = "西藏自治区";
		try {
			MainActivity main = open(MainActivity.class, null);
			((RadioButton) main.findViewById(R.id.RadioButton3)).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			click(main, R.id.mine_rl_wdsc);
			pages(results(shadowOf(main).getNextStartedActivity()), 22, item -> account.favourites.contains(item.getBidSeq()));
			click(main, R.id.mine_rl_wddy);
			pages(results(shadowOf(main).getNextStartedActivity()), 21, item -> "西藏自治区".equals(item.getProvince()));
			click(main, R.id.mine_rl_jrts);
			pages(open(PushListActivity.class, shadowOf(main).getNextStartedActivity()), 21,
					item -> "西藏自治区".equals(item.getProvince()));
		} finally {
			// The added bids are removed even when an assertion fails, so later counts from the
			// server exclude them.
			server().bids.removeAll(extra);
		}
	}
}
