/*
 * Shows the "mine" tab: login state, the user's name, and entries for subscriptions, favourites,
 * pushed items and settings. The stored user name in UserInfoSharedPreferences decides everything:
 * empty means logged out, and most entries then open LoginActivity instead. Every child activity
 * is started with request code 1000, and onActivityResult tells outcomes apart by result code,
 * saving returned data and redrawing the header. onCreateView must run before onResume, because it
 * creates mSPUtil and the views that updateUserInfo uses.
 */
package com.caldanor.ZTB.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.activity.ClassificationListActivity;
import com.caldanor.ZTB.activity.EditAccountInfo;
import com.caldanor.ZTB.activity.LoginActivity;
import com.caldanor.ZTB.activity.PushListActivity;
import com.caldanor.ZTB.activity.SettingsActivity;
import com.caldanor.ZTB.activity.SubscribeSettingActivity;
import com.caldanor.ZTB.activity.UserInfoActivity;
import com.caldanor.ZTB.bean.SearchCondition;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	private FragmentTabHost mTabHost;
	private View layoutView;
	private RelativeLayout subSetting;
	private RelativeLayout headRL;
	private TextView toLoginTV;
	private TextView userNameTV;
	private TextView userComp;
	private TextView userCity;
	private ImageButton editInfo;
	private UserInfoSharedPreferences mSPUtil;
	private ImageView headIV;
	private RelativeLayout mWddy,mWdsc,mJrts,mSettings;
	private String mIndustry;
	private String mProvince;
	private String mData;

	/**
	 * Creates a new MineFragment, providing "index" as an argument.
	 */
	public static BaseFragment newInstance(int num) {
		// The index is kept both in the argument bundle and through setIndex.
		BaseFragment f = new MineFragment();

		// Supply index as an argument.
		Bundle args = new Bundle();
		args.putInt("index", num);
		f.setArguments(args);
		f.setIndex(num);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the header each time the tab becomes visible, so a login or logout made in
		// another screen shows up.
		updateUserInfo(mSPUtil.getUserName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("create", "=============fragment4==========");
		layoutView = inflater.inflate(R.layout.mine_main, null);
		// mSPUtil is set before initAll because initAll reads the user name through it.
		mSPUtil = UserInfoSharedPreferences.getInstance(getActivity());
		initAll();
		return layoutView;
	}


	private void initAll() {
		mSettings = (RelativeLayout) layoutView.findViewById(R.id.setting);
		mSettings.setOnClickListener(this);
		headIV = (ImageView) layoutView.findViewById(R.id.img_head);
		headIV.setOnClickListener(this);
		toLoginTV = (TextView) layoutView.findViewById(R.id.mine_tv_toLogin);
		toLoginTV.setOnClickListener(this);
		userNameTV = (TextView) layoutView.findViewById(R.id.mine_tv_userName);
		userNameTV.setOnClickListener(this);
		editInfo = (ImageButton) layoutView.findViewById(R.id.edit_info);
		editInfo.setOnClickListener(this);
		subSetting = (RelativeLayout) layoutView
				.findViewById(R.id.mine_rl_subsetting);
		subSetting.setOnClickListener(this);
		mWddy = (RelativeLayout) layoutView.findViewById(R.id.mine_rl_wddy);
		mWddy.setOnClickListener(this);
		mWdsc = (RelativeLayout) layoutView.findViewById(R.id.mine_rl_wdsc);
		mWdsc.setOnClickListener(this);
		mJrts = (RelativeLayout) layoutView.findViewById(R.id.mine_rl_jrts);
		mJrts.setOnClickListener(this);
		updateUserInfo(mSPUtil.getUserName());
		headRL = (RelativeLayout) layoutView.findViewById(R.id.mine_rl_head);
		// Tapping the header area opens login only when nobody is logged in; otherwise the tap
		// does nothing.
		headRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if ("".equals(mSPUtil.getUserName())) {
					Intent intentLogin = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intentLogin, 1000);
				}
			}
		});
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the avatar and the name open the user info screen when logged in, and the login
		// screen otherwise.
		case R.id.img_head:
		case R.id.mine_tv_userName:
			if (!mSPUtil.getUserName().equals("")) {
				Intent intent = new Intent(getActivity(),
						UserInfoActivity.class);
				startActivity(intent);
			} else {
				Intent intentLogin = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intentLogin, 1000);
			}
			break;
		case R.id.mine_tv_toLogin:
			Intent intentLogin = new Intent(getActivity(),
					LoginActivity.class);
			startActivityForResult(intentLogin, 1000);
			break;
		case R.id.edit_info:
			Intent editIntent = new Intent(getActivity(),
					EditAccountInfo.class);
			startActivityForResult(editIntent, 1000);
			break;
		case R.id.mine_rl_jrts:
			if(!mSPUtil.getUserName().equals("")){
				Intent intentJrts = new Intent(getActivity(), PushListActivity.class);
				startActivity(intentJrts);
			}else{
				Intent toLogin = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(toLogin, 1000);
			}
			break;
		case R.id.mine_rl_wdsc:
			if(!mSPUtil.getUserName().equals("")){
				Intent intentWdsc = new Intent(getActivity(), ClassificationListActivity.class);
				// The method extra tells ClassificationListActivity which list to load; the shared
				// SearchCondition is cleared first so filters from an earlier search do not apply
				// to this list.
				intentWdsc.putExtra("method", "getFavoriteBidList");
				SearchCondition searchCondition = SearchCondition.getInstance();
				searchCondition.clearInstance();
				startActivity(intentWdsc);
			}else{
				Intent intentSubSet = new Intent(getActivity(),
				LoginActivity.class);
				startActivityForResult(intentSubSet, 1000);
			}
			break;
		case R.id.mine_rl_subsetting:
			if(!mSPUtil.getUserName().equals("")){
				Intent intentSubSet = new Intent(getActivity(),
				SubscribeSettingActivity.class);
				startActivity(intentSubSet);
			}else{
				Intent intentSubSet = new Intent(getActivity(),
				LoginActivity.class);
				startActivityForResult(intentSubSet, 1000);
			}
			break;
		case R.id.mine_rl_wddy:
			if(!mSPUtil.getUserName().equals("")){
				Intent intentWddy = new Intent(getActivity(), ClassificationListActivity.class);
				intentWddy.putExtra("method", "getRemmendBidList");
				SearchCondition searchCondition = SearchCondition.getInstance();
				searchCondition.clearInstance();
				startActivity(intentWddy);
			}else{
				Intent intentSubSet = new Intent(getActivity(),
				LoginActivity.class);
				startActivityForResult(intentSubSet, 1000);
			}
			break;
		case R.id.setting:
			Intent intentSetting = new Intent(getActivity(),
					SettingsActivity.class);
			startActivityForResult(intentSetting, 1000);
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 100 is a login: name, industry, province and time are each saved both under a
		// string key and through their own setter, then the header shows the new name. Result 300
		// only redraws the logged-out header and leaves stored data alone. Result 50 saves the
		// edited company and city. For results 100 and 50, data must not be null.
		if (requestCode == 1000 && resultCode == 100) {
			String name = data.getStringExtra("username");
			mIndustry = data.getStringExtra("industry");
			mProvince = data.getStringExtra("province");
			mData = data.getStringExtra("data");
			mSPUtil.setString("user_name", name);
			mSPUtil.setUserName(name);
			mSPUtil.setString("industry_word", mIndustry);
			mSPUtil.setIndustry(mIndustry);
			mSPUtil.setString("province_word", mProvince);
			mSPUtil.setProvince(mProvince);
			mSPUtil.setString("time_word", mData);
			mSPUtil.setTime(mData);
			updateUserInfo(name);
		} else if (requestCode == 1000 && resultCode == 300) {
			updateUserInfo("");
		} else if(requestCode == 1000 && resultCode == 50){
			mSPUtil.setCompany(data.getStringExtra("company"));
			mSPUtil.setCity(data.getStringExtra("city"));
			updateUserInfo(mSPUtil.getUserName());
		}
	}

	/**
	 * name must not be null; an empty string shows the login prompt and hides the name view, and
	 * any other value does the reverse.
	 */
	private void updateUserInfo(String name) {
		if (!name.equals("")) {
			getActivity().getSharedPreferences("register_info", Context.MODE_PRIVATE);
			toLoginTV.setVisibility(View.GONE);
			userNameTV.setVisibility(View.VISIBLE);
			userNameTV.setText(name);
		} else {
			toLoginTV.setVisibility(View.VISIBLE);
			userNameTV.setVisibility(View.GONE);
		}
	}
}
