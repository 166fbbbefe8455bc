/*
 * Search screen: a typed keyword, a tapped hot tag or a picked history entry all end in
 * startSearch, which fills the shared SearchCondition, opens ClassificationListActivity and
 * finishes this screen. Typed keywords are filtered and prepended to one comma-joined string under
 * key "history" in the "history_search" preferences, which the list and item clicks both reread.
 * Hot tags are laid out into wrapping rows once the window first gains focus. A popup switches the
 * scope label that startSearch maps to a resultType code.
 */
package com.caldanor.ZTB.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.activity.ClassificationListActivity;
import com.caldanor.ZTB.bean.SearchCondition;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.view.StyleAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

/**
 * 首页搜索界面
 * 
 */
public class SearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// 缓存
	private SharedPreferences mHistorys;
	// 清空缓存按钮
	private ImageView mCleanCatch;

	private ListView mHistoryList;

	private EditText mSearchText;
	// 搜索按钮
	private TextView mSearch;
	// 第一次加载
	private boolean isFristTime = true;
	// 搜索内容
	String searchStr = "";
	// 热门搜索标签之间的距离
	final int itemMargins = 30;
	// 行之间的距离
	final int lineMargins = 30;

	/**
	 * Entries follow the split history string in order, so a list position is also an index into
	 * that array.
	 */
	ArrayAdapter<String> mArrayAdapter;
	// 存放分类标题的容器
	private ViewGroup container = null;
	// 热门搜索的标签
	private String[] tags = { "南水北调", "酒店", "基础设施", "天然气", "装修", "节水灌溉",
			"交通", "搬迁", "电梯" };
	// 选择搜索范围的文字
	private TextView mSearchScope;
	/**
	 * Tapping this row shows or hides mPopupWindow.
	 */
	private LinearLayout mScopLayout;
	/**
	 * Built in initScopeList during onCreate, before any click can reach onClick.
	 */
	private PopupWindow mPopupWindow;
	private LinearLayout mZbLayout;
	private LinearLayout mJbLayout;

	/**
	 * Anchor under which the scope popup drops down.
	 */
	private RelativeLayout searchlayout;

	private UserInfoSharedPreferences mSPUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_layout);

		mSPUtil = UserInfoSharedPreferences.getInstance(this);

		searchlayout = (RelativeLayout) this.findViewById(R.id.search_layout);

		// The label text passed in decides resultType in startSearch; any label other than the
		// three known ones gives an empty code.
		String scope = getIntent().getStringExtra("scope");
		mSearchScope = (TextView) this.findViewById(R.id.cur_search_scope);
		mSearchScope.setText(scope);

		mHistorys = getSharedPreferences("history_search",
				MODE_PRIVATE);
		mSearchText = (EditText) this.findViewById(R.id.edit_text);

		mSearchText.clearFocus();
		mSearchText.setOnKeyListener(onKeyListener);
		mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Gaining focus wipes the field, including the query that onResume prefilled.
					mSearchText.setText("");
				}
			}
		});

		mSearch = (TextView) this.findViewById(R.id.search);
		mSearch.setOnClickListener(this);
		mCleanCatch = (ImageView) this.findViewById(R.id.clean_catch);
		mCleanCatch.setOnClickListener(this);

		container = (ViewGroup) this.findViewById(R.id.container);
		mHistoryList = (ListView) this.findViewById(R.id.history_list);

		String save_history = mHistorys.getString("history", "");

		Log.e("his", "=====" + save_history);
		// split drops the trailing empty entry: "b,a," gives [b, a]. With no history there are
		// no entries.
		String[] hisArrays = save_history.equals("") ? new String[0] : save_history.split(",");
		mArrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.name);
		for (int i = 0; i < hisArrays.length; i++) {
			mArrayAdapter.add(hisArrays[i]);
		}
		mHistoryList.setAdapter(mArrayAdapter);
		mHistoryList.setOnItemClickListener(this);

		mScopLayout = (LinearLayout) this.findViewById(R.id.scope_layout);
		mScopLayout.setOnClickListener(this);

		// Must run in onCreate because onClick compares clicks against mZbLayout and mJbLayout
		// ids.
		initScopeList();

	}

	@Override
	protected void onResume() {
		Log.e("his", "===onResume==");
		// Rereads storage on every resume so the list reflects saves and clears made since
		// onCreate.
		String save_history = mHistorys.getString("history", "");

		Log.e("his", "=====" + save_history);
		String[] hisArrays = save_history.equals("") ? new String[0] : save_history.split(",");

		mArrayAdapter.clear();

		int i = 0;
		for (i = 0; i < hisArrays.length; i++) {
			mArrayAdapter.add(hisArrays[i]);
			// Because saveHistory prepends, the final element is the oldest query: "c,b,a," shows
			// [c, b, a] and prefills "a". Empty history leaves the field as it is.
			if (i == hisArrays.length - 1) {
				mSearchText.setText(hisArrays[i]);
			}
		}
		mArrayAdapter.notifyDataSetChanged();
		super.onResume();

		// Umeng analytics session start, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Acts on key down only, so one Enter press searches once rather than on both down and
			// up.
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				searchStr = mSearchText.getText().toString().trim();
				// 正则过滤出合法字符
				searchStr = searchStr.replaceAll("[^0-9\\u4e00-\\u9fa5_a-zA-Z]",
						"");
				if (!"".equals(searchStr)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) { // 表示输入法开启状态
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					saveHistory();
					startSearch(searchStr);
					// Returning true consumes Enter only when a search starts; otherwise the event
					// passes on.
					return true;
				} else {
					ToastUtil.showShort(SearchActivity.this, "请输入关键字~");
				}
			}
			return false;
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 从代码中获取tag的宽度
		if (hasFocus && isFristTime) {
			isFristTime = false;

			int containerWidth = container.getMeasuredWidth()
					- container.getPaddingRight() - container.getPaddingLeft();

			LayoutInflater inflater = getLayoutInflater();
			Paint paint = new Paint();
			TextView tvItem = (TextView) inflater.inflate(
					R.layout.textview_for_hot_search, null);
			// Text width alone ignores the tag's own padding, so an inflated sample tag supplies
			// it for the fit test.
			int padding = tvItem.getCompoundPaddingLeft()
					+ tvItem.getCompoundPaddingRight();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, itemMargins, 0);

			// 用来测量textview宽度
			paint.setTextSize(tvItem.getTextSize());
			LinearLayout llContainer = new LinearLayout(this);
			llContainer.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			llContainer.setOrientation(LinearLayout.HORIZONTAL);
			container.addView(llContainer);
			// linearlayout的layoutparamas
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Rows after the first get lineMargins on top; the first row was added without that
			// margin.
			llp.setMargins(0, lineMargins, 0, 0);
			int tempWidth = containerWidth;
			for (int position = 0; position < tags.length; position++) {
				String tag = tags[position];
				// 测量文字长度
				// 总长度=文字宽度+padding
				float textWidth = paint.measureText(tag) + padding;
				// Strictly greater: a tag exactly as wide as the remaining space starts a new row.
				if (tempWidth > textWidth) {
					addItemView(inflater, llContainer, lp, tag, position);
				} else {
					// 新增加一行
					resetTextViewMarginsRight(llContainer);
					llContainer = new LinearLayout(this);
					llContainer.setLayoutParams(llp);
					llContainer.setOrientation(LinearLayout.HORIZONTAL);
					addItemView(inflater, llContainer, lp, tag, position);
					container.addView(llContainer);
					tempWidth = containerWidth;
				}
				// Remaining width drops by the rounded tag width plus itemMargins: with 600
				// available, a 150.3 tag leaves (int)(450.2)-30 = 420, and a 200 tag then leaves
				// 190. A further 200 tag fails the test, opens a row and leaves 600-200-30 = 370.
				tempWidth = (int) (tempWidth - textWidth + 0.5f) - itemMargins;
			}
			// 重置最后一行最后一个语句的layoutparames为WRAP_CONTENT
			resetTextViewMarginsRight(llContainer);
		}
	}

	/**
	 * 重置最后一行最后一个语句的layoutparams为WARP_CONTENT
	 * 
	 */
	private void resetTextViewMarginsRight(ViewGroup mContainer) {
		// Fresh wrap-content params carry no margins, removing the gap after the row's last tag;
		// the row must hold at least one child, and that child must be a TextView.
		TextView tempTextView = (TextView) mContainer.getChildAt(mContainer
				.getChildCount() - 1);
		tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 添加标题到容器
	 * 
	 */
	private void addItemView(LayoutInflater inflater, final ViewGroup container,
			ViewGroup.LayoutParams params, final String content,
			final int position) {
		TextView tvItem = (TextView) inflater.inflate(
				R.layout.textview_for_hot_search, null);
		tvItem.setText(content);
		// The index into tags is read back by onClick's final branch to pick the search word.
		tvItem.setTag(position);
		tvItem.setOnClickListener(this);
		container.addView(tvItem, params);
	}

	/**
	 * 显示询问对话框
	 */
	private void showAlertDialog() {
		final StyleAlertDialog dialog = new StyleAlertDialog(this,
				R.style.MyDialog);
		dialog.setTitleMsg("清空历史记录");
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear() drops every key in the history_search preferences, not just "history";
				// commit writes before the list is emptied.
				mHistorys.edit().clear().commit();
				mArrayAdapter.clear();
				mArrayAdapter.notifyDataSetChanged();
				dialog.dismiss();
				ToastUtil.showShort(SearchActivity.this, "清空完成！");
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_img) {
			finish();
		} else if (v.getId() == R.id.search) {
			// 搜索框里的内容
			searchStr = mSearchText.getText().toString().trim();
			// 正则过滤出合法字符
			searchStr = searchStr.replaceAll("[^0-9\\u4e00-\\u9fa5_a-zA-Z]", "");
			if (!"".equals(searchStr)) {
				saveHistory();
				startSearch(searchStr);
			} else {
				ToastUtil.showShort(this, "请输入关键字~");
			}
		} else if (v.getId() == mCleanCatch.getId()) {
			showAlertDialog();
		} else if (v.getId() == mScopLayout.getId()) {
			// A second tap on the scope row closes the open popup.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(searchlayout, 0, 0);
			}
		} else if (v.getId() == mZbLayout.getId()) {
			// Only the label changes here; startSearch turns it into resultType.
			mSearchScope.setText("招标");
			mPopupWindow.dismiss();
		} else if (v.getId() == mJbLayout.getId()) {
			mSearchScope.setText("竞标");
			mPopupWindow.dismiss();
		} else {
			Log.e("hot", "=======pos:" + v.getTag());
			// Any view reaching this branch must carry an Integer tag, which only addItemView
			// sets. Hot-tag searches are not added to history.
			int pos = (Integer) v.getTag();
			startSearch(tags[pos]);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String save_history = mHistorys.getString("history", "");

		Log.e("his", "=====" + save_history);
		// Reads storage rather than the adapter; the two agree because the adapter was filled from
		// this same split.
		String[] hisArrays = save_history.equals("") ? new String[0] : save_history.split(",");

		startSearch(hisArrays[position]);
	}

	/*
	 * 保存历史记录
	 */
	private void saveHistory() {
		String save_Str = mHistorys.getString("history", "");
		// 历史记录的去重
		String[] hisArrays = save_Str.split(",");
		for (int i = 0; i < hisArrays.length; i++) {
			if (hisArrays[i].equals(searchStr)) {
				return;
			}
		}

		StringBuilder sbStr = new StringBuilder(searchStr);
		// New entries are prepended with a trailing comma: empty history plus "酒店" stores "酒店,",
		// and a later "交通" stores "交通,酒店,". The trailing empty entry disappears on split.
		sbStr.append(",").append(save_Str);
		mHistorys.edit().putString("history", sbStr.toString()).commit();
	}


	/*
	 * 执行搜索
	 * 
	 * @param tag 搜索内容
	 */
	private void startSearch(String tag) {
		Intent intentSubSet = new Intent(this, ClassificationListActivity.class);
		intentSubSet.putExtra("contents", tag);
		intentSubSet.putExtra("method", "getBidList");
		// 传递查询条件
		SearchCondition searchCondition = SearchCondition.getInstance();
		// 单例模式之前，先清空高级搜索的内容
		searchCondition.clearInstance();
		searchCondition.setKeyWord(tag);
		String resultType = "";
		// Mapping is 招标→"0", 竞标→"1", 不限→"2".
		if (mSearchScope.getText().equals("招标")) {
			resultType = "0";
		} else if (mSearchScope.getText().equals("竞标")) {
			resultType = "1";
		} else if (mSearchScope.getText().equals("不限")) {
			resultType = "2";
		}
		searchCondition.setResultType(resultType);
		// 添加device_token、userName
		String device_token = UmengRegistrar.getRegistrationId(this);
		searchCondition.setDevicetoken(device_token);
		searchCondition.setUserName(mSPUtil.getUserName());

		this.startActivity(intentSubSet);
		// Finishing removes this screen, so going back from the results skips it.
		finish();
	}

	/*
	 * 初始化选择搜索范围的选项列表
	 */
	private void initScopeList() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_window_for_search_scope, null);
		// 招标的布局
		mZbLayout = (LinearLayout) view.findViewById(R.id.zb);
		// 竞标的布局
		mJbLayout = (LinearLayout) view.findViewById(R.id.jb);
		mZbLayout.setOnClickListener(this);
		mJbLayout.setOnClickListener(this);

		// 创建一个PopuWindow对象
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置宽度
		mPopupWindow.setWidth(350);
		// A background drawable is what lets the popup be dismissed by outside touches on older
		// Android versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置外部是否可用点击
		mPopupWindow.setOutsideTouchable(true);

		// Focusable lets the popup take the back key and outside taps that close it.
		mPopupWindow.setFocusable(true);
	}

}
