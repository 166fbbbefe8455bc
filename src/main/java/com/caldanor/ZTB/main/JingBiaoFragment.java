/*
 * Shows tendering entries in a pull-to-refresh list whose two tabs are switched by jrgxIsClicked
 * and by the subscription tab's click listener. Every fetch goes through loadTask, which builds an
 * XML request from the active tab and its page counter, queues that tab in mLoadingWdsc and starts
 * a LoadAsyncTask. onLoadComplete and onLoadFailed take the tab back off the queue to update the
 * matching cache and counter. Refresh, load-more, region choice and activity results reset
 * counters or caches and then call loadTask. A one-second popup reports new entries counted
 * against the number stored since the last tab switch.
 */
package com.caldanor.ZTB.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.activity.LoginActivity;
import com.caldanor.ZTB.activity.SubSetChoiceArea;
import com.caldanor.ZTB.activity.SubscribeSettingActivity;
import com.caldanor.ZTB.adapter.ZTBListItemAdapter;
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
import com.caldanor.ZTB.view.StyleAlertDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Bid list screen with two tabs: today's updates, fetched by region, and my subscription, fetched by
 * user name. Each tab has its own paged cache. allDatas is the list the adapter draws, rebuilt
 * from the active tab's cache.
 */
public class JingBiaoFragment extends BaseFragment implements
		IZTBListviewRefreshListener, IZTBListviewLoadMore,
		LoadAsyncTaskListener {
	/**
	 * Root view inflated in onCreateView; initView and initListView look up every child view from
	 * it, so it must be set before they run.
	 */
	private View layoutView;

	private ZTBListview mListview;
	/**
	 * Built over allDatas itself, so every change to allDatas must be followed by
	 * notifyDataSetChanged for the list to redraw.
	 */
	private ZTBListItemAdapter mAdapter;
	private List<TenderItem> mDatas = new ArrayList<TenderItem>();
	// 存放今日更新的数据
	private List<TenderItem> allDatasJrgx = new ArrayList<TenderItem>();
	// 存放我的收藏
	private List<TenderItem> allDatasWdsc = new ArrayList<TenderItem>();
	// 存放最后显示的数据
	private List<TenderItem> allDatas = new ArrayList<TenderItem>();
	/**
	 * New-entry popup, dismissed and cleared on pause, on stop and before a new one is shown, so
	 * at most one is on screen.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * Page counters for today's updates (pageNum) and my subscription (pageNumDy). Both start at 1
	 * and are stepped back when a requested page comes back empty or fails.
	 */
	private int pageNum = 1;
	private int pageNumDy = 1;
	// 已发出、尚未答复的请求各属哪个标签（true 为我的收藏），按发出顺序，答复也按这个顺序回来
	private LinkedList<Boolean> mLoadingWdsc = new LinkedList<Boolean>();
	private TextView mLocalText, mSearchText;
	private ImageView mLocalImg;

	private LinearLayout mLocalArea;

	private UserInfoSharedPreferences mSPUtil;
	private TextView myColl;
	private RelativeLayout jrgxRL, wdscRL, zb_lv_rl;
	private ImageView todayIcon, myCollIcon;
	private TextView todayUpdate;
	// true 表示选中我的收藏
	private Boolean isWdsc;
	/**
	 * Set true only in onCreate and false at the end of onCreateView, so the automatic first load
	 * runs once per fragment instance even if its view is rebuilt.
	 */
	private Boolean isFirst;
	/**
	 * Request codes for the region picker and the login screen; onActivityResult branches on the
	 * result code, not on these.
	 */
	private int TO_COLLECT = 101;
	private int TO_LOGIN = 102;
	// 默认全国地区请求
	private String diqu = "";
	private RelativeLayout zb_remind_rl;
	private TextView zb_tv_tit;
	/**
	 * Last new-entry count reported, kept as a decimal string; a tab switch resets it to "0" so
	 * the next first page reports its full count.
	 */
	private String mBeforeNum = "0";

	/**
	 * The index is stored both in the arguments bundle and through setIndex on the new instance.
	 */
	public static BaseFragment newInstance(int index) {
		BaseFragment fragment = new JingBiaoFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("index", index);

		fragment.setArguments(bundle);
		fragment.setIndex(index);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirst = true;
		isWdsc = false;
	}

	@Override
	public void onResume() {
		// mSPUtil is assigned in onCreateView, which runs before onResume; once a user name is
		// stored, the login reminder bar is hidden.
		if (!mSPUtil.getUserName().equals("") && zb_remind_rl!=null){
			zb_remind_rl.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Clearing the field also lets the delayed dismiss in initPopWindow find nothing to
		// dismiss.
		if (mPopupWindow!=null){
			mPopupWindow.dismiss();
			mPopupWindow=null;
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.e("onStop", "=========onStop====onStop==========");
		if (mPopupWindow!=null){
			mPopupWindow.dismiss();
			mPopupWindow=null;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.e("create", "=========destroy====fragment1==========");
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Preferences are fetched before initView, which reads the stored region from them.
		mSPUtil = UserInfoSharedPreferences.getInstance(getActivity());
		layoutView = inflater.inflate(R.layout.fragment_zhaobiao, null);
		initView();// 初始化界面数据
		initListener();
		// The adapter must exist before initListView attaches it to the list.
		mAdapter = new ZTBListItemAdapter(getActivity(), allDatas);
		initListView();
		if (isFirst){
		     // The list stays hidden until onLoadComplete or onLoadFailed shows it.
		     zb_lv_rl.setVisibility(View.GONE);
		     loadTask();
		}
		// 进入程序后，显示今日更新数据，如果未登录，却选中我的收藏
		if ("".equals(mSPUtil.getUserName()) && isWdsc) {
			jrgxIsClicked();
		}
		isFirst = false;
		return layoutView;
	}

	/*
	 * 初始化ListView控件
	 */
	private void initListView() {
		mListview = (ZTBListview) layoutView.findViewById(R.id.id_xlistView);
		mListview.setAdapter(mAdapter);
		mListview.setPullRefreshEnable(this);
		mListview.NotRefreshAtBegin();// 阻止进入时自动刷新
		if (!isWdsc) {// 在加载今日更新时才进行loadMore设置
			mListview.setPullLoadEnable(this);// 设置上滑加载更多
		}

		mListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				Intent intent = new Intent(getActivity(),
						DetailContentsActivity.class);
				// The list position is one ahead of the allDatas index, so position 1 opens
				// allDatas element 0.
				intent.putExtra("tenderItem", allDatas.get(position - 1));
				startActivityForResult(intent, 300);
			}
		});
	}

	/*
	 * 初始化界面数据
	 */
	private void initView() {
		// The stored region becomes the today's-updates filter; an empty value keeps the layout's
		// default label.
		diqu = mSPUtil.getDiqu();
		jrgxRL = (RelativeLayout) layoutView.findViewById(R.id.zb_rl_jrgx);
		todayIcon = (ImageView) layoutView.findViewById(R.id.today_icon);
		todayUpdate = (TextView) layoutView.findViewById(R.id.today_text);
		wdscRL = (RelativeLayout) layoutView.findViewById(R.id.zb_rl_wdsc);
		myCollIcon = (ImageView) layoutView.findViewById(R.id.coll_icon);
		myColl = (TextView) layoutView.findViewById(R.id.coll_text);
		mSearchText = (TextView) layoutView.findViewById(R.id.edit_text);
		mLocalArea = (LinearLayout) layoutView.findViewById(R.id.local_layout);
		mLocalText = (TextView) layoutView.findViewById(R.id.local_pos);
		mLocalImg = (ImageView) layoutView.findViewById(R.id.local_img);
		if (!"".equals(diqu)) {
			mLocalText.setText(diqu);
		}

		// 首次打开Fragment，isWdsc=false，显示今日更新；如果是我的收藏则点击显示我的收藏
		if (isWdsc) {
			jrgxRL.setBackgroundResource(R.drawable.left_shape);
			wdscRL.setBackgroundResource(R.drawable.right_shape_orange);
			todayUpdate.setTextColor(getResources().getColor(R.color.black2));
			myColl.setTextColor(getResources().getColor(R.color.head_loader_color));
			todayIcon.setImageResource(R.drawable.today_update);// 默认未选中状态
			myCollIcon.setImageResource(R.drawable.my_coll_sel);// 选中我的收藏
			mLocalText.setVisibility(View.GONE);
			mLocalImg.setVisibility(View.GONE);// 隐藏区域选择框
		}
		zb_remind_rl = (RelativeLayout) layoutView
				.findViewById(R.id.zb_remind_rl);
		zb_remind_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, TO_LOGIN);
			}
		});
		zb_lv_rl=(RelativeLayout)layoutView.findViewById(R.id.zb_lv_rl);
		zb_tv_tit=(TextView)layoutView.findViewById(R.id.zb_tv_tit);
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
			zb_tv_tit.setVisibility(View.GONE);
		}
	}

	/*
	 * 初始化所有的监听事件
	 */
	private void initListener() {
		wdscRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 未登录,点击我的收藏，弹出对话框提示用户登录
				if ("".equals(mSPUtil.getUserName())) {
					LoginDialog();
				} else {
					mBeforeNum = "0";
					jrgxRL.setBackgroundResource(R.drawable.left_shape);
					wdscRL.setBackgroundResource(R.drawable.right_shape_orange);
					todayUpdate.setTextColor(getResources().getColor(
							R.color.black2));
					myColl.setTextColor(getResources().getColor(
							R.color.head_loader_color));
					todayIcon.setImageResource(R.drawable.today_update);// 默认未选中状态
					myCollIcon.setImageResource(R.drawable.my_coll_sel);// 选中我的收藏
					mLocalText.setVisibility(View.GONE);
					mLocalImg.setVisibility(View.GONE);// 隐藏区域选择框
					isWdsc = true;
					// An empty subscription cache needs a fetch. If province, industry and time are
					// all unset, the user is first asked to complete the subscription.
					if (allDatasWdsc.size() == 0) {// 如果缓存数据为空
						// The list stays hidden until a load callback shows it; the reminder
						// branch shows it again at once because no load starts there.
						zb_lv_rl.setVisibility(View.GONE);
						if ("".equals(mSPUtil.getProvince())
								&& "".equals(mSPUtil.getIndustry())
								&& "".equals(mSPUtil.getTime())) {// 首次加载我的收藏提示设置行业
							zb_lv_rl.setVisibility(View.VISIBLE);
							remindSetting();
						} else {
							loadTask();
						}
					} else {
						// A non-empty cache is shown as it is, without a request; pull-to-refresh
						// fetches it anew.
						mAdapter.removieAll();
						allDatas.clear();
						allDatas.addAll(allDatasWdsc);
						LogUtil.e("allDatas.size()", allDatas.size() + "======="
								+ allDatasWdsc.size());
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		jrgxRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				jrgxIsClicked();
			}
		});

		mSearchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("scope", "竞标");
				startActivity(intent);
			}
		});

		mLocalArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SubSetChoiceArea.class);
				startActivityForResult(intent, TO_COLLECT);
			}
		});
	}

	/*
	 * 点击今日更新，显示今日更新的数据
	 */
	private void jrgxIsClicked() {
		mBeforeNum = "0";
		isWdsc = false;
		jrgxRL.setBackgroundResource(R.drawable.left_shape_orange);
		wdscRL.setBackgroundResource(R.drawable.right_shape);
		mLocalText.setVisibility(View.VISIBLE);
		mLocalImg.setVisibility(View.VISIBLE);// 显示区域选择框
		todayUpdate.setTextColor(getResources().getColor(
				R.color.head_loader_color));
		myColl.setTextColor(getResources().getColor(R.color.black2));
		todayIcon.setImageResource(R.drawable.today_update_sel);// 选中今日更新
		myCollIcon.setImageResource(R.drawable.my_coll);// 我的收藏未选中
		// Pull-refresh and load-more are set again here because initListView skips load-more when
		// the view is built on my subscription.
		mListview.setPullRefreshEnable(this);// 在加载今日更新时才进行刷新的设置
		mListview.setPullLoadEnable(this);// 在加载今日更新时，才进行上拉更多功能
		// The shown list is swapped to the today's cache without a request, even when that cache
		// is empty.
		mAdapter.removieAll();
		allDatas.clear();
		allDatas.addAll(allDatasJrgx);
		LogUtil.e("allDatas.size()", allDatas.size() + "=======" + allDatasJrgx.size());
		mAdapter.notifyDataSetChanged();
	}

	/*
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Paging needs a login on either tab: a logged-out user gets the reminder bar and the
		// footer is stopped without a request.
		if ("".equals(mSPUtil.getUserName())) {// 用户未登录
			zb_remind_rl.setVisibility(View.VISIBLE);
			mListview.stopLoadMore();
		} else {
			if (isWdsc) {// 当前选择我的收藏
				// The counter goes up before the request. onLoadComplete lowers it again on an
				// empty page, and onLoadFailed on a failure, so the next pull asks for the same page.
				pageNumDy++;
				loadTask();
			} else {
				// Example: after pages 1 and 2, pageNum becomes 3; an empty or failed reply brings
				// it back to 2.
				pageNum++;
				loadTask();
			}
		}
	}

	/*
	 * isWdsc=true,我的收藏，下拉刷新;isWdsc=false,当前为今日更新，下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Only the active tab's cache is dropped and restarted at page 1; the new first page is
		// appended to the emptied cache in onLoadComplete.
		if (isWdsc) {
			pageNumDy = 1;
			allDatasWdsc.clear();
		} else {
			pageNum = 1;
			allDatasJrgx.clear();
		}
		loadTask();
	}

	/*
	 * 接收订阅地区传过来的值
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Result code 1 carries the chosen city in the extras, so data must be non-null here.
		if (resultCode == 1) {// 显示订阅地区
			Bundle bundle = data.getExtras();
			String city = bundle.getString("city");
			mLocalText.setText(city);
			// 全国 is saved and sent as an empty string, the same as the default region.
			mSPUtil.setDiqu("全国".equals(city) ? "" : city);
			if (!isWdsc) {
				// The active tab's cache is emptied before the list restarts its refresh.
				allDatasJrgx.clear();
			} else {
				allDatasWdsc.clear();
			}

			diqu = "全国".equals(city) ? "" : city;
			mListview.startRefresh();
		}
		// 设置订阅条件后，刷新收藏这一栏
		if (resultCode == 2) {
			// Result code 2 reloads my subscription from page 1 only when that tab is active;
			// otherwise nothing happens and its cache stays.
			if (isWdsc) {
				pageNumDy = 1;
				allDatasWdsc.clear();
				loadTask();
			}
		}
		// 在我的收藏页面登录成功之后
		if (resultCode == 100) {
			zb_remind_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载数据：我的收藏按用户请求，今日更新按地区请求
	 */
	private void loadTask() {
		// Both requests ask for 20 entries with resultType 1; my subscription is keyed by the
		// stored user name, today's updates by diqu as province. Example: pageNum 2 and an empty
		// diqu give
		// <bidApp><pageSize>20</pageSize><pageNum>2</pageNum><province></province><resultType>1</resultType></bidApp>.
		String param = "";
		String methodName = "getBidNumAndList4today";
		if (isWdsc) {
			methodName = "getRemmendBidList";
			param = "<bidApp>" + "<userName>" + mSPUtil.getUserName()
					+ "</userName><resultType>1</resultType>"
					+ "<pageSize>20</pageSize>" + "<pageNum>" + pageNumDy
					+ "</pageNum>" + "</bidApp>";
		} else {
			param = "<bidApp>" + "<pageSize>20</pageSize>" + "<pageNum>" + pageNum
					+ "</pageNum>" + "<province>" + diqu + "</province>"
					+ "<resultType>1</resultType>" + "</bidApp>";
		}
		if (NetworkUtil.isConnect(getActivity())) {
			// The tab is queued before the task starts so its callback can tell which cache the
			// reply belongs to.
			mLoadingWdsc.add(isWdsc);
			LoadAsyncTask task = new LoadAsyncTask(getActivity(), param,
					methodName, false, this);
			task.execute();
		} else {
			// Offline, no task runs and no callback will come, so the load fails here, ahead of
			// any request still on its way.
			ToastUtil.showShort(getActivity(), "请检查您的网络。");
			// addFirst puts this entry at the head, so the onLoadFailed call just below polls this
			// one and not an older pending entry.
			mLoadingWdsc.addFirst(isWdsc);
			onLoadFailed(null);
		}
	}

	/**
	 * 加载更新信息提示
	 * 
	 * @param tendersNum
	 */
	private void initPopWindow(String tendersNum) {
		// tendersNum is the difference worked out in onLoadComplete, shown with a fixed suffix.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_window_for_bidnum, null);
		TextView mBidNum = (TextView) view.findViewById(R.id.bid_num);
		mBidNum.setText(tendersNum + "条新信息");
		
		if (mPopupWindow!=null){
			mPopupWindow.dismiss();
			mPopupWindow=null;
		}
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		// Anchored below the today's-updates tab, whichever tab is active.
		mPopupWindow.showAsDropDown(jrgxRL);

		// After 1000 ms the popup held in the field at that moment is dismissed, which may be a
		// newer one shown meanwhile.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPopupWindow != null){
					mPopupWindow.dismiss();
				}
			}
		}, 1000);
	}

	/**
	 * Each callback consumes one mLoadingWdsc entry; poll gives null on an empty queue and
	 * unboxing it throws NullPointerException, so callbacks must match queued loads one to one.
	 */
	@Override
	public void onLoadComplete(Object object, List<TenderItem> mDatas,
			String tendersNum) {
		// The new page is appended to the cache of the tab that asked for it, which the user may
		// have left meanwhile, and the shown list is rebuilt from the active tab's cache.
		boolean wdsc = mLoadingWdsc.poll();
		zb_lv_rl.setVisibility(View.VISIBLE);
		mAdapter.removieAll();// 清除Adapter中的数据
		allDatas.clear();
		if (wdsc) {// 我的收藏
			allDatasWdsc.addAll(mDatas);
		} else {
			allDatasJrgx.addAll(mDatas);
		}
		allDatas.addAll(isWdsc ? allDatasWdsc : allDatasJrgx);
		// Example: load-more raised pageNum to 4 and page 4 came back empty, so pageNum returns to
		// 3 and the user sees the no-more-data toast; an empty page 1 only shows the no-data
		// toast.
		if (mDatas.size() == 0) {// 返回的数据为空
			if (!wdsc) {// 非我的收藏
				if (pageNum <= 1) {
					ToastUtil
							.showLong(getActivity(), "Sorry,暂无" + diqu + "中标数据！");
				} else {
					pageNum--;
					ToastUtil.showShort(getActivity(), "无更多数据！");
				}
			} else {// 我的收藏
				if (pageNumDy <= 1) {
					ToastUtil.showLong(getActivity(), "没有您订阅的中标数据！");
				} else {
					pageNumDy--;
					ToastUtil.showShort(getActivity(), "无更多数据！");
				}
			}
		}
		// tendersNum must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. Example: stored "0" and reported "35" shows "35条新信息" and stores
		// "35"; a later "38" shows 3. Only a first page of the active tab counts.
		int beforeNum = Integer.valueOf(mBeforeNum);
		int afterNum = Integer.valueOf(tendersNum);
		if (wdsc == isWdsc && (wdsc ? pageNumDy : pageNum) == 1 && afterNum > beforeNum) {
			initPopWindow(afterNum - beforeNum + "");
			mBeforeNum = tendersNum;
		}
		mAdapter.notifyDataSetChanged();// 当Adapter中的数据发生变化，刷新ListView
		// Footer and header are both stopped, whichever gesture started the load.
		mListview.stopLoadMore();
		mListview.stopRefresh();
	}

	@Override
	public void onLoadFailed(Object object) {
		// The failed page is asked for again next time, and the list is shown again.
		boolean wdsc = mLoadingWdsc.poll();
		// Example: a failed load-more for page 3 of my subscription returns pageNumDy to 2; a
		// failed first page leaves it at 1.
		if (wdsc && pageNumDy > 1) {
			pageNumDy--;
		} else if (!wdsc && pageNum > 1) {
			pageNum--;
		}
		zb_lv_rl.setVisibility(View.VISIBLE);
		mListview.stopLoadMore();
		mListview.stopRefresh();
		ToastUtil.showLong(getActivity(), "获取数据失败,请稍候重试！");
	}

	/**
	 * 图标点击事件弹出对话框执行的事件 1.是否登录
	 */
	private void LoginDialog() {
		// The login screen here is started without a request code, so its result does not reach
		// onActivityResult; the reminder bar uses TO_LOGIN instead.
		final StyleAlertDialog dialog = new StyleAlertDialog(getActivity(),
				R.style.MyDialog);
		String title = "您尚未登录，请登录后查看";
		final String pmsg = "登录";
		final String nmsg = "取消";
		dialog.setTitleMsg(title);
		dialog.setPositiveButton(pmsg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到登录界面
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(nmsg, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks the user to fill in subscription settings. Cancel loads my subscription anyway.
	 */
	private void remindSetting() {
		final StyleAlertDialog dialog = new StyleAlertDialog(getActivity(),
				R.style.MyDialog);
		String title = "请完善订阅信息！";
		final String pmsg = "确定";
		final String nmsg = "取消";
		dialog.setTitleMsg(title);
		dialog.setPositiveButton(pmsg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到订阅设置界面
				Intent intent = new Intent(getActivity(),
						SubscribeSettingActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(nmsg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isWdsc is already true here, so loadTask builds the subscription request for the
				// current pageNumDy.
				loadTask();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
