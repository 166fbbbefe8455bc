/*
 * Shows the tender list page with two tabs, today's updates and the user's subscription. Each tab
 * has its own cache and page counter, and allDatas holds whatever the shared adapter displays.
 * Pull-to-refresh, load-more, a region choice and a location result all reset or advance a page
 * counter and then call loadTask, which builds an XML request and starts a LoadAsyncTask with this
 * fragment as its listener. Each request's tab is queued in mLoadingWdsc, so onLoadComplete and
 * onLoadFailed credit a reply to the tab that asked for it even after the user has switched tabs.
 * Switching tabs copies the chosen cache into allDatas and only sends a request when that cache is
 * empty.
 */
package com.caldanor.ZTB.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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

/** 招标页：今日更新与我的订阅
 */
public class ZhaoBiaoFragment extends BaseFragment implements IZTBListviewRefreshListener, IZTBListviewLoadMore, LoadAsyncTaskListener {
    private View layoutView;
    private List<TenderItem> mDatas = new ArrayList<>();

    // mListView的下拉上滑监听和刷新操作
    private ZTBListview mListview;
    /**
     * Per-tab caches of every page loaded since that tab's last refresh. allDatas is the list
     * handed to the adapter in onCreateView, so it is always cleared and refilled in place from
     * one of these, never reassigned.
     */
    private List<TenderItem> allDatasJrgx = new ArrayList<>();
    private List<TenderItem> allDatasWdsc = new ArrayList<>();
    private List<TenderItem> allDatas = new ArrayList<>();
    private ZTBListItemAdapter mAdapter;
    /**
     * Current page of each tab, starting at 1. Load-more increments the counter before the
     * request, and an empty or failed reply decrements it again, so the next attempt asks for the
     * same page.
     */
    private int pageNum = 1;
    private int pageNumDy = 1;
    // 已发出、尚未答复的请求各属哪个标签（true 为我的订阅），按发出顺序，答复也按这个顺序回来
    private LinkedList<Boolean> mLoadingWdsc = new LinkedList<>();

    // 本地保存数据的工具类
    private UserInfoSharedPreferences mSPUtil;
    /**
     * isFirst is set in onCreate and cleared at the end of the first onCreateView, so the initial
     * load runs once per fragment instance. isWdsc is true while the subscription tab is active.
     */
    private Boolean isFirst, isWdsc;
    // 请求码：选择地区、登录
    private int TO_COLLECT = 101;
    private int TO_LOGIN = 102;
    // 定位相关
    private String diqu = "";
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private PopupWindow mPopupWindow;
    /**
     * Total from the last shown new-items popup, kept as a string and parsed in onLoadComplete; it
     * goes back to "0" on every tab switch.
     */
    private String mBeforeNum = "0";

    /**
     * Stores the index both in the arguments bundle and through setIndex on the new instance.
     */
    public static BaseFragment newInstance(int index) {
        BaseFragment fragment = new ZhaoBiaoFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        fragment.setIndex(index);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = true;
        isWdsc = false;
        // 定位
        mLocationClient = new LocationClient(getActivity());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        InitLocation();
        mLocationClient.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mSPUtil = UserInfoSharedPreferences.getInstance(getActivity());
        layoutView = inflater.inflate(R.layout.fragment_zhaobiao, null);
        initView();
        initListener();
        // listview设置
        mAdapter = new ZTBListItemAdapter(getActivity(), allDatas);
        initListView();
        // 第一次进入，直接加载数据，后面再onRefresh loadTask()
        if (isFirst) {
            // The list area stays hidden until the first reply arrives; onLoadComplete and
            // onLoadFailed both make it visible again.
            zb_lv_rl.setVisibility(View.GONE);
            loadTask();
        }
        // 未登录却处于我的订阅时，切回今日更新
        if("".equals(mSPUtil.getUserName())&&isWdsc){
            jrgxIsClicked();
        }
        isFirst = false;
        return layoutView;
    }

    @Override
    public void onResume() {
        // Once a user name is saved, for example after returning from LoginActivity, the login
        // reminder over the list is hidden.
        if (! mSPUtil.getUserName().equals("")) {
            if (zb_remind_rl != null) {
                zb_remind_rl.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Setting the field to null also makes the pending auto-dismiss runnable in initPopWindow
        // do nothing.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops location updates in case no result arrived before the fragment was destroyed.
        mLocationClient.stop();
        super.onDestroy();
    }

    /** listview 的设置
     */
    private void initListView() {
        mListview = (ZTBListview) layoutView.findViewById(R.id.id_xlistView);
        mListview.setAdapter(mAdapter);
        mListview.setPullRefreshEnable(this);
        // Load-more is wired only when the view is built on today's tab; jrgxIsClicked wires it
        // again on returning to that tab.
        if (!isWdsc) mListview.setPullLoadEnable(this);
        // 在最开始不刷新
        mListview.NotRefreshAtBegin();
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailContentsActivity.class);
                // The clicked position is shifted down by one before indexing allDatas, so list
                // position 1 opens the first tender.
                intent.putExtra("tenderItem", allDatas.get(position - 1));
                startActivityForResult(intent, 300);
            }
        });
    }

    private RelativeLayout jrgxRL, wdscRL, zb_remind_rl, zb_lv_rl;
    private ImageView todayIcon, myCollIcon, mLocalImg;
    private TextView todayUpdate, myColl, mLocalText, zb_tv_tit;
    private TextView mSearchText;
    private LinearLayout mLocalArea;

    private void initView() {
        // 地域初值
        diqu = mSPUtil.getDiqu();
        // 今日更新
        jrgxRL = (RelativeLayout) layoutView.findViewById(R.id.zb_rl_jrgx);
        todayIcon = (ImageView) layoutView.findViewById(R.id.today_icon);
        todayUpdate = (TextView) layoutView.findViewById(R.id.today_text);
        // 我的收藏
        wdscRL = (RelativeLayout) layoutView.findViewById(R.id.zb_rl_wdsc);
        myCollIcon = (ImageView) layoutView.findViewById(R.id.coll_icon);
        myColl = (TextView) layoutView.findViewById(R.id.coll_text);
        // 中间
        mSearchText = (TextView) layoutView.findViewById(R.id.edit_text);
        mLocalArea = (LinearLayout) layoutView.findViewById(R.id.local_layout);
        mLocalText = (TextView) layoutView.findViewById(R.id.local_pos);
        mLocalImg = (ImageView) layoutView.findViewById(R.id.local_img);
        // 地区
        if (! "".equals(diqu)) {
            mLocalText.setText(diqu);
        }
        // 如果是我的订阅，设置背景
        if (isWdsc) {
            jrgxRL.setBackgroundResource(R.drawable.left_shape);
            wdscRL.setBackgroundResource(R.drawable.right_shape_orange);
            todayUpdate.setTextColor(getResources().getColor(R.color.black2));
            myColl.setTextColor(getResources().getColor(R.color.head_loader_color));
            todayIcon.setImageResource(R.drawable.today_update);
            myCollIcon.setImageResource(R.drawable.my_coll_sel);
            mLocalText.setVisibility(View.GONE);
            mLocalImg.setVisibility(View.GONE);
        }
        // (未登陆点击我的收藏)登录提示
        zb_remind_rl = (RelativeLayout) layoutView.findViewById(R.id.zb_remind_rl);
        zb_remind_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, TO_LOGIN);
            }
        });
        zb_lv_rl = (RelativeLayout) layoutView.findViewById(R.id.zb_lv_rl);
        zb_tv_tit = (TextView) layoutView.findViewById(R.id.zb_tv_tit);
        // The title text is hidden below API level 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            zb_tv_tit.setVisibility(View.GONE);
        }
    }

    /**
     * 定位的参数设置
     */
    private void InitLocation() {
        // Runs before mLocationClient.start() in onCreate. Requesting address details makes the
        // result carry the province that the listener compares with the saved region.
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 返回国测局经纬度坐标
        option.setCoorType("gcj02");
        // 需要地址信息
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    private void initListener() {
        wdscRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty saved user name means nobody is logged in, so the user gets the login
                // dialog instead of the subscription tab.
                if ("".equals(mSPUtil.getUserName())) {
                    LoginDialog();
                } else {
                    // 重置新信息计数基准
                    mBeforeNum = "0";
                    // 设置标签背景
                    jrgxRL.setBackgroundResource(R.drawable.left_shape);
                    wdscRL.setBackgroundResource(R.drawable.right_shape_orange);
                    todayUpdate.setTextColor(getResources().getColor(R.color.black2));
                    myColl.setTextColor(getResources().getColor(R.color.head_loader_color));
                    todayIcon.setImageResource(R.drawable.today_update);
                    myCollIcon.setImageResource(R.drawable.my_coll_sel);
                    // 地区
                    mLocalText.setVisibility(View.GONE);
                    mLocalImg.setVisibility(View.GONE);
                    // 标示改为我的订阅
                    isWdsc = true;
                    // 如果我的订阅中有数据,直接赋值使用，没数据，再加载数据
                    if (allDatasWdsc.size() == 0){
                        zb_lv_rl.setVisibility(View.GONE);
                        if (! "".equals(mSPUtil.getProvince())||! "".equals(mSPUtil.getIndustry())||! "".equals(mSPUtil.getTime())) {
                            loadTask();
                        } else {
                            zb_lv_rl.setVisibility(View.VISIBLE);
                            remindSetting();
                        }
                    } else {
                        // The cached subscription pages are shown without a request, and the page
                        // counter keeps its value.
                        mAdapter.removieAll();
                        allDatas.clear();
                        allDatas.addAll(allDatasWdsc);
                        LogUtil.e("allDatas.size()", allDatas.size() + "=======" + allDatasWdsc.size());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        jrgxRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jrgxIsClicked();
            }
        });

        mSearchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("scope", "招标");
                startActivity(intent);
            }
        });

        // 地区
        mLocalArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubSetChoiceArea.class);
                startActivityForResult(intent, TO_COLLECT);
            }
        });
    }

    /**
     * Switches to today's tab, re-enables both pull listeners and shows the cached pages of
     * today's updates. No request is sent here, even when that cache is empty.
     */
    private void jrgxIsClicked() {
        // 重置新信息计数基准
        mBeforeNum = "0";
        isWdsc = false;
        jrgxRL.setBackgroundResource(R.drawable.left_shape_orange);
        wdscRL.setBackgroundResource(R.drawable.right_shape);
        mLocalText.setVisibility(View.VISIBLE);
        mLocalImg.setVisibility(View.VISIBLE);
        todayUpdate.setTextColor(getResources().getColor(R.color.head_loader_color));
        myColl.setTextColor(getResources().getColor(R.color.black2));
        todayIcon.setImageResource(R.drawable.today_update_sel);
        myCollIcon.setImageResource(R.drawable.my_coll);
        mListview.setPullRefreshEnable(ZhaoBiaoFragment.this);
        mListview.setPullLoadEnable(ZhaoBiaoFragment.this);
        mAdapter.removieAll();
        allDatas.clear();
        allDatas.addAll(allDatasJrgx);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // A guest sees the login reminder, and the load-more spinner is stopped without any change
        // to the page counter.
        if ("".equals(mSPUtil.getUserName())) {
            zb_remind_rl.setVisibility(View.VISIBLE);
            mListview.stopLoadMore();
        } else {
            if (isWdsc == true) {
                pageNumDy ++;
                loadTask();
            } else {
                pageNum ++;
                loadTask();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarts the active tab at page 1 and empties its cache before the request, so the
        // reply's page replaces the old list instead of being appended to it.
        if (isWdsc) {
            pageNumDy = 1;
            allDatasWdsc.clear();
        } else {
            pageNum = 1;
            allDatasJrgx.clear();
        }
        loadTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code. Code 1 carries the city chosen in the region picker, and
        // "全国" is stored and sent as empty. The active tab's cache is cleared before the list
        // refresh starts.
        switch (resultCode) {
            case 1:
                // 地区
                String city = data.getExtras().getString("city");
                mLocalText.setText(city);
                mSPUtil.setDiqu("全国".equals(city) ? "" : city);
                // 清空当前列表数据，重新请求
                if (! isWdsc) {
                    allDatasJrgx.clear();
                } else {
                    allDatasWdsc.clear();
                }
                diqu = "全国".equals(city) ? "" : city;
                mListview.startRefresh();
                break;
            // Code 2 reloads the subscription tab from page 1, but only while that tab is active;
            // today's cache is left as it is.
            case 2:
                if (isWdsc) {
                    pageNumDy = 1;
                    allDatasWdsc.clear();
                    loadTask();
                }
                break;
            // Code 100 hides the login reminder.
            case 100:
                zb_remind_rl.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据主要方法
     */
    private void loadTask () {
        String methodName;
        String param;
        // The subscription request names the user and the subscription page, while today's request
        // names the region and today's page; both ask for 20 items per page.
        if (isWdsc) {
            methodName = "getRemmendBidList";
            param = "<bidApp><userName>" + mSPUtil.getUserName() + "</userName>" +
                    "<resultType>0</resultType><pageSize>20</pageSize>" +
                    "<pageNum>" + pageNumDy + "</pageNum></bidApp>";
        } else {
            methodName = "getBidNumAndList4today";
            param = "<bidApp><pageSize>20</pageSize><pageNum>" + pageNum + "</pageNum>" +
                    "<province>" + diqu + "</province><resultType>0</resultType></bidApp>";
        }
        if (NetworkUtil.isConnect(getActivity())) {
            // The tab is queued before the task starts, so the entry is already in place when the
            // reply polls for it.
            mLoadingWdsc.add(isWdsc);
            LoadAsyncTask task = new LoadAsyncTask(getActivity(), param, methodName, false, this);
            task.execute();
        } else {
            ToastUtil.showShort(getActivity(), "请检查您的网络。");
            // 没有请求发出，当场按失败处理，排在仍在途的请求之前
            mLoadingWdsc.addFirst(isWdsc);
            onLoadFailed(null);
        }
    }

    private void initPopWindow (String tendersNum) {
        // popwindow 及其布置
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window_for_bidnum, null);
        TextView mBidNum = (TextView) view.findViewById(R.id.bid_num);
        mBidNum.setText(tendersNum + "条新信息");
        // 实例化一个PopupWindow 并加到界面上
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        // The popup spans the full width and is as tall as its content.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popupwindow外点击时销毁
        mPopupWindow.setOutsideTouchable(true);
        // 设置PopupWindow显示在今日更新标签下方
        mPopupWindow.showAsDropDown(jrgxRL);
        // popuwindow 自动销毁
        Handler popHandler = new Handler();
        // After 1000 ms the runnable dismisses whatever popup the field holds at that moment, and
        // it does nothing if onPause or onStop has already cleared the field.
        popHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
            }
        }, 1000);
    }

    @Override
    public void onLoadComplete(Object object, List<TenderItem> mDatas, String tendersNum) {
        // 这次答复所属的标签，答复到来前用户可能已切换了标签
        boolean wdsc = mLoadingWdsc.poll();
        // Makes the list area visible; it was hidden when the first load or the subscription load
        // started.
        zb_lv_rl.setVisibility(View.VISIBLE);
        // Each page is appended to the cache of the tab that asked for it, and allDatas is then
        // rebuilt from the active tab's whole cache. The adapter always shows every page loaded so
        // far, not just the latest one.
        mAdapter.removieAll();
        allDatas.clear();
        // A reply for the inactive tab only grows that tab's cache. For example, a subscription
        // page that arrives after the user switched to today's tab is added to allDatasWdsc, while
        // allDatas still shows today's pages.
        if (wdsc) {
            allDatasWdsc.addAll(mDatas);
        } else {
            allDatasJrgx.addAll(mDatas);
        }
        allDatas.addAll(isWdsc ? allDatasWdsc : allDatasJrgx);
        // 没有更多，就撤回上拉时加的页码
        if (mDatas.size() == 0) {
            if (! wdsc) {
                if (pageNum <= 1) {
                    ToastUtil.showLong(getActivity(), "Sorry,暂无" + diqu + "招标数据！");
                } else {
                    pageNum --;
                    ToastUtil.showShort(getActivity(), "无更多数据！");
                }
            } else {
                if (pageNumDy <= 1) {
                    ToastUtil.showLong(getActivity(), "没有您订阅的招标数据！");
                } else {
                    pageNumDy --;
                    ToastUtil.showShort(getActivity(), "无更多数据！");
                }
            }
        }

        // 仅在当前标签的第一页时提示新增条数
        int beforeNum = Integer.valueOf(mBeforeNum);
        int afterNum = Integer.valueOf(tendersNum);
        if (wdsc == isWdsc && (wdsc ? pageNumDy : pageNum) == 1 && afterNum > beforeNum) {
            initPopWindow((afterNum-beforeNum) + "");
            mBeforeNum = tendersNum;
        }
        // Both indicators are stopped because a reply may answer either a refresh or a load-more.
        mAdapter.notifyDataSetChanged();
        mListview.stopLoadMore();
        mListview.stopRefresh();
    }

    @Override
    public void onLoadFailed(Object object) {
        // 撤回上拉时加的页码，下次仍请求这一页
        boolean wdsc = mLoadingWdsc.poll();
        if (wdsc && pageNumDy > 1) {
            pageNumDy --;
        } else if (! wdsc && pageNum > 1) {
            pageNum --;
        }
        zb_lv_rl.setVisibility(View.VISIBLE);
        mListview.stopLoadMore();
        mListview.stopRefresh();
        ToastUtil.showLong(getActivity(), "获取数据失败,请稍候重试！");
    }

    /**
     * 登陆提示
     */
    private void LoginDialog() {
        // LoginActivity is started without asking for a result, so it is onResume that hides the
        // login reminder when the user comes back logged in.
        final StyleAlertDialog dialog = new StyleAlertDialog(getActivity(), R.style.MyDialog);
        String title = "您尚未登录，请登录后查看";
        String positiveText = "登录";
        String negative = "取消";
        dialog.setTitleMsg(title);
        dialog.setPositiveButton(positiveText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(negative, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 提示订阅弹窗
     */
    private void remindSetting(){
        // "确定" opens the subscription settings. "取消" still loads the subscription list, even
        // though no filter is saved.
        final StyleAlertDialog dialog = new StyleAlertDialog(getActivity(), R.style.MyDialog);
        String title = "请完善订阅信息！";
        String positiveText = "确定";
        String negative = "取消";
        dialog.setTitleMsg(title);
        dialog.setPositiveButton(positiveText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubscribeSettingActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(negative, new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTask();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 如果用户定位的位置不是当前位置，弹出切换框
     */
    private void diquChangeDialog(final String location) {
        // On confirm, the located province becomes the saved region ("全国" as empty), the active
        // tab's cache is cleared and a refresh starts. The location client is stopped as soon as
        // the dialog is shown.
        final StyleAlertDialog dialog = new StyleAlertDialog(getActivity(), R.style.MyDialog);
        String title = "定位为" + location + "是否切换？";
        String positiveText = "切换";
        String negative = "取消";
        dialog.setTitleMsg(title);
        dialog.setPositiveButton(positiveText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showLong(getActivity(), "切换省份成功");
                mLocalText.setText(location);
                mSPUtil.setDiqu("全国".equals(location) ? "" : location);
                if (! isWdsc) {
                    allDatasJrgx.clear();
                } else {
                    allDatasWdsc.clear();
                }
                // Re-reads the region from preferences so diqu matches the stored form exactly.
                diqu = mSPUtil.getDiqu();
                mListview.startRefresh();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(negative, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        mLocationClient.stop();
    }

    /**
     * Offers the switch dialog only when the result has a province that differs from the saved
     * region; while the saved region is empty (nationwide), any located province counts as
     * different.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 判断当前定位地与上一次的地区是否一致
            if (bdLocation.getProvince() != null && !bdLocation.getProvince().equals(mSPUtil.getDiqu())) {
                diquChangeDialog(bdLocation.getProvince());
            }
            // Stops after the first result whether or not a dialog was shown, so the user is asked
            // at most once per start.
            mLocationClient.stop();
        }
    }
}
