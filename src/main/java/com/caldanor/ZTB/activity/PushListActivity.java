/*
 * Lists the bid notices pushed to the stored user, twenty per page, with load-more paging; tapping
 * a row opens DetailContentsActivity. pageNum is the shared state: loadTask requests the current
 * page and onLoadMore increments it before loading. onLoadComplete and onLoadFailed read it to
 * decide whether to clear the list, show the total or step back. Pull-to-refresh is disabled, so
 * the first page loads once from onCreate and later pages only through load-more.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.adapter.ZTBListItemAdapter;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.detail.DetailContentsActivity;
import com.caldanor.ZTB.mylistview.IZTBListviewLoadMore;
import com.caldanor.ZTB.mylistview.IZTBListviewRefreshListener;
import com.caldanor.ZTB.mylistview.ZTBListview;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.network.LoadAsyncTask;
import com.caldanor.ZTB.util.network.LoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送记录列表
 */
public class PushListActivity extends Activity implements View.OnClickListener,
	IZTBListviewRefreshListener, IZTBListviewLoadMore, PopupWindow.OnDismissListener,
		LoadAsyncTaskListener {
	private PushListActivity context;

	private LoadAsyncTask asyncTask;
	private UserInfoSharedPreferences mSPUtil;

	// 搜索提示
	private TextView mSearching, mSearchResult;
	// 数据
	private List<TenderItem> mDatas = new ArrayList<TenderItem>();
	// 列表
	private ZTBListview mListview;
	private ZTBListItemAdapter mAdapter;
	// 当前页面
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_list);
		context = this;
		mSPUtil = UserInfoSharedPreferences.getInstance(context);

		findViewById();
		initListView();
		// Views and list must be set up before loadTask, which writes to mSearching and whose
		// callback updates the adapter.
		loadTask();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
    /**
     * 初始化ListView
     */
	private void initListView() {
		mAdapter = new ZTBListItemAdapter(context, mDatas);
		mListview = (ZTBListview) findViewById(R.id.id_xlistView);
		mListview.setAdapter(mAdapter);
		mListview.disablePullRefreash();
		mListview.setPullLoadEnable(this);
		mListview.startRefresh();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(context, DetailContentsActivity.class);
                // The click position is one ahead of the adapter index, so position 1 opens item
                // 0.
                intent.putExtra("tenderItem", (TenderItem)mAdapter.getItem(position - 1));
                startActivity(intent);
            }
        });
	}

	public void findViewById() {
		mSearching = (TextView) findViewById(R.id.searching);
		mSearchResult = (TextView) findViewById(R.id.result_num);
	}

	/**
	 * 加载数据
	 */
	private void loadTask() {
		// Only the first page shows the loading text in mSearching.
		if(pageNum == 1) {
			mSearching.setVisibility(View.VISIBLE);
			mSearching.setText("正在加载数据，请稍候...");
		}
		// The pageSize of 20 here is the page length that onLoadComplete compares against to
		// detect the last page.
		String param = "<bidApp>" + "<userName>" + mSPUtil.getUserName()
				+ "</userName>" + "<keyWordNum>" + "3" + "</keyWordNum >"
				+ "<resultType>" + "0" + "</resultType>" + "<pageSize>" + "20"
				+ "</pageSize>" + "<pageNum>" + pageNum + "</pageNum>"
				+ "</bidApp>";
		String methodName = "getPushBidList";


		if (NetworkUtil.isConnect(context)) {
			asyncTask = new LoadAsyncTask(context, param, methodName, true,
					this);
			asyncTask.execute();
		} else {
			ToastUtil.showShort(context, "网络不给力，请稍后重试");
			// Going through onLoadFailed stops the list's progress indicators and steps pageNum
			// back, just as a failed request would.
			onLoadFailed(null);
		}
	}
	
	@Override
	public void onLoadComplete(Object object, List<TenderItem> datas,
			String tendersNum) {
		// On the first page, old rows are cleared and the server's total is shown, e.g. tendersNum
		// "57" gives 共有57条结果.
		if(pageNum == 1) {
			mAdapter.removieAll();
			mSearchResult.setVisibility(View.VISIBLE);
			mSearchResult.setText("共有" + tendersNum + "条结果");
		}
		
		mDatas.addAll(datas);
		mAdapter.notifyDataSetChanged();
		mListview.stopRefresh();
		mListview.stopLoadMore();

		// An empty first page shows a no-results message and keeps mSearching visible. An empty
		// later page, or any page with fewer than 20 rows, means there is nothing more to load, so
		// load-more is turned off.
		if (datas.size() == 0 && pageNum == 1) {
			mSearching.setText("Sorry，没有符合条件的推送内容。");
		} else if (datas.size() == 0 && pageNum != 1) {
			mListview.disablePullLoad();
			mSearching.setVisibility(View.GONE);
		} else if (datas.size() < 20) {
			mListview.disablePullLoad();
			mSearching.setVisibility(View.GONE);
			--pageNum;
		} else {
			mSearching.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onLoadFailed(Object object) {
		// For example, a failed load of page 3 leaves pageNum at 2, so the next onLoadMore asks
		// for page 3 again; pageNum never drops below 1.
		if (pageNum > 1) {
			--pageNum;// 下次加载更多仍请求这一页
		}
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mSearching.setText("Sorry，遇到点问题请稍后重试。");
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onLoadMore() {
		pageNum += 1;
		loadTask();
	}

	/**
	 * Left empty because pull-to-refresh is turned off in initListView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		}
	}

}
