/*
 * Robolectric tests for a tender's detail screen, reached by tapping a row of the main list or by
 * relaunching its intent. load waits until the screen has either shown its share button or written
 * the 暂无正文 page into its WebView. share opens the share popup and taps a grid item by index, with
 * item 2 being collect, which needs an account logged in through Jobs.account.
 */
package com.caldanor.ZTB;

import static com.caldanor.ZTB.AccountTest.open;
import static com.caldanor.ZTB.Jobs.click;
import static com.caldanor.ZTB.Jobs.idleUntil;
import static com.caldanor.ZTB.Jobs.rows;
import static com.caldanor.ZTB.Jobs.server;
import static com.caldanor.ZTB.Jobs.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.detail.DetailContentsActivity;
import com.caldanor.ZTB.detail.OriginalPageActivity;
import com.caldanor.ZTB.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A tender's detail, collecting it, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	@Before
	public void setUp() throws Exception {
		Jobs.freshStore();
	}

	/** Taps the row of the given tender in today's list and opens the detail the app starts. */
	private DetailContentsActivity detailFromList(String seq) {
		// Tapping the row, rather than building an intent, checks that the list passes the tender
		// along itself. The scan starts at position 1, so position 0 is never compared, and the
		// seq must be on the list because the scan has no bound.
		MainActivity main = open(MainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.id_xlistView);
		idleUntil(() -> rows(list).size() > 0);
		int position = 1;
		while (!seq.equals(((TenderItem) list.getItemAtPosition(position)).getBidSeq())) {
			position++;
		}
		list.performItemClick(null, position, position);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return load(intent);
	}

	private static DetailContentsActivity load(Intent intent) {
		DetailContentsActivity detail = open(DetailContentsActivity.class, intent);
		// Either signal ends the wait; S1003 below ends it through the 暂无正文 page.
		idleUntil(() -> detail.findViewById(R.id.share).getVisibility() == View.VISIBLE
				|| shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("暂无正文"));
		return detail;
	}

	private static String page(DetailContentsActivity detail) {
		return shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/** Opens the share popup and taps its item. */
	private static void share(DetailContentsActivity detail, int item) {
		click(detail, R.id.share);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The grid lives in the latest popup window. A row view from getView is passed so the
		// click handler gets a real view.
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.share_gridview);
		grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
		// Idling runs whatever the tap posted to the main looper before the caller checks toasts
		// or dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailShowsTheRowAndTheContentAndOpensTheOriginal() {
		DetailContentsActivity detail = detailFromList("S1004");
		assertEquals("北京市海淀区中学教学楼房屋建筑工程", ((TextView) detail.findViewById(R.id.title_name)).getText().toString());
		assertEquals("北京市", ((TextView) detail.findViewById(R.id.area_name)).getText().toString());
		assertEquals("公开招标", ((TextView) detail.findViewById(R.id.way_name)).getText().toString());
		assertEquals("房屋建筑", ((TextView) detail.findViewById(R.id.industry_name)).getText().toString());
		assertTrue(page(detail).contains("新建教学楼一栋"));

		// The original button starts OriginalPageActivity, which must load that tender's own page
		// address.
		click(detail, R.id.original);
		Intent original = shadowOf(detail).getNextStartedActivity();
		OriginalPageActivity page = open(OriginalPageActivity.class, original);
		assertEquals("http://notice.example.org/S1004.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// S1003 has no content, so its page shows 暂无正文.
		assertTrue(page(detailFromList("S1003")).contains("暂无正文"));
	}

	@Test
	public void collectOnceThenRepeatSaysSoAndCancelRemoves() throws Exception {
		DetailContentsActivity first = detailFromList("S1001");
		// Item 2 is collect, and while logged out it must be refused.
		share(first, 2);
		waitToast("您还未登陆，无法收藏！");

		Jobs.account("collector", "secret1", "13900001111", true);
		Intent intent = first.getIntent();
		// Two screens for the same tender, both loaded before anything is collected. a collects,
		// then b's attempt is refused as a repeat, and a second tap on a cancels, emptying the
		// server's favourites.
		DetailContentsActivity a = load(intent);
		DetailContentsActivity b = load(intent);
		share(a, 2);
		waitToast("收藏成功！");
		assertTrue(server().accounts.get("collector").favourites.contains("S1001"));
		share(b, 2);
		waitToast("请不要重复收藏！");
		share(a, 2);
		waitToast("取消收藏成功");
		assertTrue(server().accounts.get("collector").favourites.isEmpty());
	}

	@Test
	public void shareToWechatAndSmsReportsTheResult() {
		DetailContentsActivity detail = detailFromList("S1002");
		for (int item : new int[] { 0, 1 }) {
			share(detail, item);
			// After dismiss the latest dialog is no longer showing, so the next round waits for
			// the new share result dialog.
			idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			assertEquals("分享成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
			ShadowDialog.getLatestDialog().dismiss();
		}
	}
}
