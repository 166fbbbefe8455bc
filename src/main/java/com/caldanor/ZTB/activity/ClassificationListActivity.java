/*
 * Shows a paged list of tender items fetched by the remote method named in the "method" intent
 * extra. For ordinary searches, four filter tabs open dropdown panels that write into the shared
 * SearchCondition singleton, and a scope popup switches the result type. Every filter change
 * resets pageNum to 1 and calls loadTask, which builds an XML request and runs LoadAsyncTask.
 * Results come back through onLoadComplete or onLoadFailed: page 1 replaces the list and later
 * pages append to it. Loading more needs a stored user name; otherwise a login prompt appears, and
 * a login result of 100 hides it.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.adapter.ZTBListItemAdapter;
import com.caldanor.ZTB.bean.SearchCondition;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.detail.DetailContentsActivity;
import com.caldanor.ZTB.mylistview.IZTBListviewLoadMore;
import com.caldanor.ZTB.mylistview.IZTBListviewRefreshListener;
import com.caldanor.ZTB.mylistview.ZTBListview;
import com.caldanor.ZTB.search.SearchActivity;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.network.LoadAsyncTask;
import com.caldanor.ZTB.util.network.LoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;
import com.caldanor.ZTB.view.ViewBaseAction;
import com.caldanor.ZTB.view.ViewClassification;
import com.caldanor.ZTB.view.ViewTenderArea;
import com.caldanor.ZTB.view.ViewTenderTime;
import com.caldanor.ZTB.view.ViewTenderType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassificationListActivity extends Activity implements OnClickListener,
		IZTBListviewRefreshListener, IZTBListviewLoadMore,
		OnDismissListener,LoadAsyncTaskListener {
	private LoadAsyncTask asyncTask;
	private ZTBListview mListview;
	private ZTBListItemAdapter mAdapter;
	/**
	 * The same list object is handed to mAdapter, so appending here and removieAll on the adapter
	 * both change what the list view shows.
	 */
	private List<TenderItem> mDatas = new ArrayList<TenderItem>();
	private TextView mSopeText; // 搜索范围
	private TextView mSearchText; // 关键字
	private TextView mSearchResult; // 结果数量
	private TextView mSearching; // 正在搜索
	
	private UserInfoSharedPreferences mSPUtil;
	private ViewClassification viewClassification;

	/**
	 * 招标、竞标类型
	 */
	private ViewTenderType viewTenderType;

	/**
	 * 全国范围
	 */
	private ViewTenderArea viewArea;

	/**
	 * 招标时间
	 */
	private ViewTenderTime viewTime;

	/**
	 * Index of the current filter tab, 0 to 3, used both in mViewArray and among expandTabView's
	 * children.
	 */
	private int selectPosition;
	private RelativeLayout searchlayout;
	private LinearLayout expandTabView;
	/**
	 * Panel order matches tab1 to tab4, so selectPosition picks the panel and its anchor tab
	 * alike.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * One popup is shared by all four filter panels; showPopup swaps its content view.
	 */
	private PopupWindow popupWindow;

	private LinearLayout mScopLayout;
	/**
	 * Separate popup holding the 招标/竞标 scope choices.
	 */
	private PopupWindow mPopupWindow;
	private LinearLayout mZbLayout;
	private LinearLayout mJbLayout;
	private RelativeLayout remindRL;

	/**
	 * 当前页数
	 */
	private int pageNum = 1;
	/**
	 * Read in onCreate before initExpandTab, which needs it; "getRemmendBidList" and
	 * "getFavoriteBidList" use fixed XML requests and have no filter tabs.
	 */
	private String mMethod;
	
	private SearchCondition searchCondition;

	/**
	 * Order matters here: mMethod and mAdapter must be set before initExpandTab and the list view,
	 * and mSearching must be found before loadTask, because loadTask writes to it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classificationlist);	
		mSPUtil= UserInfoSharedPreferences.getInstance(this);
		searchlayout = (RelativeLayout) findViewById(R.id.search_layout);
		searchCondition=SearchCondition.getInstance();
		
		mMethod = getIntent().getStringExtra("method");

		mAdapter = new ZTBListItemAdapter(this, mDatas);

		initExpandTab();

		mListview = (ZTBListview) findViewById(R.id.id_xlistView);
		mListview.setAdapter(mAdapter);
		mListview.disablePullRefreash();
		mListview.setPullLoadEnable(this);
		mListview.startRefresh();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								ClassificationListActivity.this,
								DetailContentsActivity.class);
						intent.putExtra("tenderItem",
								(TenderItem) mAdapter.getItem(position - 1));
						startActivity(intent);
					};
				});
		
		mSearchText = (TextView) findViewById(R.id.edit_text);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String searchContents = extras.getString("contents");
			if (searchContents != null) {
				mSearchText.setText(searchContents);
			}
		}

		this.mSearchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent seaIntent = new Intent(ClassificationListActivity.this,
						SearchActivity.class);
				// The current scope label goes to SearchActivity, and this screen finishes, so it
				// is not left on the back stack.
				seaIntent.putExtra("scope", mSopeText.getText().toString());
				startActivity(seaIntent);
				finish();
			}
		});

		mSopeText = (TextView) findViewById(R.id.cur_search_scope);
		
		String resultType=searchCondition.getResultType();
		// Result type "2" shows 不限, "0" shows 招标 and "1" shows 竞标; any other value leaves the text
		// as it is.
		if(resultType.equals("2")){
			mSopeText.setText("不限");
		}else if(resultType.equals("0")){
			mSopeText.setText("招标");
		}else if(resultType.equals("1")){
			mSopeText.setText("竞标");
		}

		mScopLayout = (LinearLayout) findViewById(R.id.scope_layout);
		mScopLayout.setOnClickListener(this);
		initScopeList();

		mSearchResult = (TextView) findViewById(R.id.result_num);
		mSearching = (TextView) findViewById(R.id.searching);
		loadTask();

		remindRL = (RelativeLayout) findViewById(R.id.class_remind_rl);
		remindRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassificationListActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 102);
			}
		});
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; a login returning 100 hides the reminder no matter which
		// request code was used.
		switch (resultCode) {
		case 100:
			remindRL.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void initExpandTab() {

		expandTabView = (LinearLayout) findViewById(R.id.expandTab);
		// Recommended and favorite lists hide the whole filter bar and never create the panels or
		// popupWindow.
		if (!mMethod.equals("getRemmendBidList")
				&& !mMethod.equals("getFavoriteBidList")) {
			expandTabView.findViewById(R.id.tab1).setOnClickListener(this);
			expandTabView.findViewById(R.id.tab2).setOnClickListener(this);
			expandTabView.findViewById(R.id.tab3).setOnClickListener(this);
			expandTabView.findViewById(R.id.tab4).setOnClickListener(this);

			viewClassification = new ViewClassification(this);
			viewTenderType = new ViewTenderType(this);
			viewArea = new ViewTenderArea(this);
			viewTime = new ViewTenderTime(this);
			mViewArray.add(viewClassification);
			mViewArray.add(viewTenderType);
			mViewArray.add(viewArea);
			mViewArray.add(viewTime);
			initPopWindow();
			initListener();
		} else {
			expandTabView.setVisibility(View.GONE);
		}
	}

	private void initPopWindow() {
		// Created once, with the panel at selectPosition (0 at start) as its first content; the
		// background drawable plus focusable and outside-touchable lets an outside touch dismiss
		// it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mViewArray.get(selectPosition),
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.scope_layout:
			// Toggles the scope popup below the search bar.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(searchlayout, 0, 0);
			}
			break;
		case R.id.tab1:
			selectPosition = 0;
			startAnimation();
			break;

		case R.id.tab2:
			selectPosition = 1;
			startAnimation();
			break;

		case R.id.tab3:
			selectPosition = 2;
			startAnimation();
			break;

		case R.id.tab4:
			selectPosition = 3;
			startAnimation();
			break;

		case R.id.zb:
			mSopeText.setText("招标");
			// Pull-load is re-enabled because an earlier short page may have disabled it; paging
			// restarts at 1 so onLoadComplete replaces the list.
			searchCondition.setResultType("0");
			mPopupWindow.dismiss();
			mListview.setPullLoadEnable(this);
			pageNum = 1;
			loadTask();
			break;

		case R.id.jb:
			mSopeText.setText("竞标");
			searchCondition.setResultType("1");
			mPopupWindow.dismiss();
			mListview.setPullLoadEnable(this);
			pageNum = 1;
			loadTask();
			break;
		default:
			break;
		}
	}

	/**
	 * Acts as a toggle. selectPosition is already updated by the tab click, so tapping a second
	 * tab while a panel is open closes the popup rather than switching panels.
	 */
	private void startAnimation() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			hideView();
		} else {
			showPopup(selectPosition);
		}

	}

	private void showPopup(int position) {
		View tView = mViewArray.get(selectPosition);
		if (tView instanceof ViewBaseAction) {
			ViewBaseAction tAction = (ViewBaseAction) tView;
			tAction.show();
		}

		// The content view is replaced only when a different tab's panel is needed; the popup is
		// then anchored under the matching tab child.
		if (popupWindow.getContentView() != mViewArray.get(position)) {
			popupWindow.setContentView(mViewArray.get(position));
		}
		popupWindow.showAsDropDown(expandTabView.getChildAt(selectPosition));
	}

	private void hideView() {
		View tView = mViewArray.get(selectPosition);
		if (tView instanceof ViewBaseAction) {
			ViewBaseAction tAction = (ViewBaseAction) tView;
			tAction.hide();
		}

	}

	@Override
	public void onDismiss() {
	}

	private void initListener() {

		// Each panel's selection refreshes the search and sets its tab title; dismissPopWindow
		// closes the popup through the same toggle.
		viewTenderType.setOnSelectListener(new ViewTenderType.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewTenderType, showText);
				TextView title2 = (TextView) findViewById(R.id.title2);
				title2.setText(showText);
			}

			@Override
			public void dismissPopWindow() {
				startAnimation();
			}
		});

		viewClassification
				.setOnSelectListener(new ViewClassification.OnSelectListener() {
					@Override
					public void getValue(String showText) {
						onRefresh(viewClassification, showText);
						TextView title1 = (TextView) findViewById(R.id.title1);
						title1.setText(showText);
					}

					@Override
					public void dismissPopWindow() {
						startAnimation();
					}
				});

		viewArea.setOnSelectListener(new ViewTenderArea.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewArea, showText);
				TextView title3 = (TextView) findViewById(R.id.title3);
				title3.setText(showText);
			}

			@Override
			public void dismissPopWindow() {
				startAnimation();
			}
		});

		viewTime.setOnSelectListener(new ViewTenderTime.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewTime, showText);
				String timeStr = "";
				// The time panel reports a code rather than a label: "0" becomes 三天内 and "3"
				// becomes 一年内, and an unknown code leaves the title empty. The raw code is what
				// onRefresh stores.
				if ("0".equals(showText)) {
					timeStr = "三天内";
				} else if ("1".equals(showText)) {
					timeStr = "一周内";
				} else if ("2".equals(showText)) {
					timeStr = "一月内";
				} else if ("3".equals(showText)) {
					timeStr = "一年内";
				}

				TextView title4 = (TextView) findViewById(R.id.title4);
				title4.setText(timeStr);
			}

			@Override
			public void dismissPopWindow() {
				startAnimation();
			}
		});

	}

	private void onRefresh(View view, String showText) {
		// A panel reports a selection only while the popup is open, so this toggle closes it.
		startAnimation();
		if (view instanceof ViewClassification) {
			// The "no limit" labels 不限 and 全国 are stored as empty strings, not as their text.
			if(showText.equals("不限")){
				showText="";
			}
			searchCondition.setIndustryName(showText);
		} else if (view instanceof ViewTenderType) {
			if(showText.equals("不限")){
				showText="";
			}
			searchCondition.setBidTypeName(showText);
		} else if (view instanceof ViewTenderArea) {
			if(showText.equals("全国")){
				showText="";
			}
			searchCondition.setRegionName(showText);
		} else if (view instanceof ViewTenderTime) {
			searchCondition.setTimeQuantum(showText);
		}
		mListview.setPullLoadEnable(this);
		pageNum = 1;
		loadTask();
	}

	private void initScopeList() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_window_for_search_scope, null);

		mZbLayout = (LinearLayout) view.findViewById(R.id.zb);
		mJbLayout = (LinearLayout) view.findViewById(R.id.jb);

		mZbLayout.setOnClickListener(this);
		mJbLayout.setOnClickListener(this);

		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Fixed width of 350 pixels, independent of content.
		mPopupWindow.setWidth(350);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
	}

	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// An empty stored user name stops the footer and shows the login reminder, leaving pageNum
		// unchanged; otherwise the page number is advanced first, and onLoadFailed rolls it back.
		if("".equals(mSPUtil.getUserName())){
			mListview.stopLoadMore();
			remindRL.setVisibility(View.VISIBLE);
			return;
		}
		pageNum++;
		loadTask();
	}

	@Override
	public void onLoadComplete(Object object, List<TenderItem> datas,String tendersNum) {
		// Page 1 clears the shared list and shows the total count from the server.
		if (pageNum == 1) {
			mAdapter.removieAll();
			mSearchResult.setVisibility(View.VISIBLE);
			mSearchResult.setText("共有"+tendersNum+"条结果");
		}
		mDatas.addAll(datas);
		mAdapter.notifyDataSetChanged();

		mListview.stopRefresh();
		mListview.stopLoadMore();

		LogUtil.e("load", "page num:" + pageNum + "  data size:" + datas.size());

		// Page size is 20, matching the request. An empty first page keeps mSearching visible with
		// a per-method message. An empty later page, or any page under 20 items, is the last one
		// and disables pull-load. For example, with 45 results the pages hold 20, 20 and 5, and
		// the third disables loading more.
		if (datas.size() == 0 && pageNum == 1) {
			if (mMethod.equals("getRemmendBidList")) {
				mSearching.setText("没有检索到订阅内容");
			} else if (mMethod.equals("getFavoriteBidList")) {
				mSearching.setText("您还没有添加过收藏");
			} else {
				mSearching.setText("没有检索到内容，请重新检索！");
			}
		} else if (datas.size() == 0 && pageNum != 1) {
			mListview.disablePullLoad();
			mSearching.setVisibility(View.GONE);
		} else if (datas.size() < 20) {
			mListview.disablePullLoad();// 不足一页
			mSearching.setVisibility(View.GONE);
		} else {
			mSearching.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadFailed(Object object) {
		// Page 1 is never decremented, so a failed first load retries page 1.
		if (pageNum > 1) {
			pageNum--;// 下次加载更多仍请求这一页
		}
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mSearching.setText("网络繁忙，请稍后再试！");
		ToastUtil.showShort(ClassificationListActivity.this, "信号不好，请重试");
	}

	private void loadTask() {
		// The loading text appears only for a fresh first page; load-more uses the list footer
		// instead.
		if (pageNum == 1) {
			mSearching.setVisibility(View.VISIBLE);
			mSearching.setText("正在加载数据，请稍候...");
		}
		UserInfoSharedPreferences sPUtil=UserInfoSharedPreferences.getInstance(this);
		// escape the user name before putting it into the XML request
		String userName = TextUtils.htmlEncode(String.valueOf(sPUtil.getUserName()));
		
		String param = "";
		if (mMethod.equals("getRemmendBidList")) {
			// Recommended and favorite requests build XML directly, with a page size of 20 and the
			// shared result type; the favorite request also sends an empty province element.
			param = "<bidApp><userName>" + userName + "</userName><resultType>" + searchCondition.getResultType() + "</resultType><pageSize>20</pageSize><pageNum>" + pageNum + "</pageNum></bidApp>";
		} else if (mMethod.equals("getFavoriteBidList")) {
			param = "<bidApp><userName>" + userName + "</userName><resultType>" + searchCondition.getResultType() + "</resultType><province></province><pageSize>20</pageSize><pageNum>" + pageNum + "</pageNum></bidApp>";
		} else {
			// This local variable shadows the field but holds the same singleton; the page number
			// must be written before generateSearchParam reads it.
			SearchCondition searchCondition = SearchCondition.getInstance();
			searchCondition.setPageNum(String.valueOf(pageNum));
			param = searchCondition.generateSearchParam();
		}
		LogUtil.i("ClassificationListActivity", param);
		if (NetworkUtil.isConnect(this)) {
			asyncTask = new LoadAsyncTask(this, param, mMethod, false,this);
			asyncTask.execute();
		} else {
			ToastUtil.showShort(this, "网络不给力");
			onLoadFailed(null);
		}
	}
}
