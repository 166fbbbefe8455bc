/*
 * Lets the user pick a province or region and returns it as the city extra with result code 1.
 * onCreate starts a Baidu LocationClient. The first location callback records the province if one
 * is present, builds the list from getData, attaches the adapter and click listener, and stops the
 * client, so the list appears only after that callback. data holds every row in display order, so
 * onItemClick maps a position straight back to its text, while listTag collects the header labels
 * for AreaChoiceListAdapter.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.caldanor.ZTB.R;
import com.caldanor.ZTB.adapter.AreaChoiceListAdapter;
import com.caldanor.ZTB.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SubSetChoiceArea extends Activity implements
		AdapterView.OnItemClickListener {

	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * Rows in display order, rebuilt on each getData call; onItemClick indexes into it by
	 * position.
	 */
	private List<String> data;
	ListView listView;
	AreaChoiceListAdapter myAdapter;
	private Intent mIntent;
	
	/**
	 * Header labels passed to AreaChoiceListAdapter; getData only ever appends to it.
	 */
	public List<String> listTag = new ArrayList<String>() ;
	/**
	 * Province from the location callback; when it is empty, getData leaves out the
	 * located-province section.
	 */
	private String location = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_area);

		mIntent = new Intent();
		listView = (ListView) findViewById(R.id.area_lv_arealist);

		ToastUtil.showShort(this, "正在定位...");

		mLocationClient = new LocationClient(this);
		// 声明LocationClient类实例并配置定位参数
		mMyLocationListener = new MyLocationListener();
		// 注册监听函数

		mLocationClient.registerLocationListener(mMyLocationListener);
		// InitLocation sets the options before start, so the first request uses them.
		InitLocation();
		mLocationClient.start();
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

	@Override
	protected void onDestroy() {
		// Stops the client in case no location callback arrived before the screen closed.
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 返回数据
	 */
	private List<String> getData() {
		// Example: with location set to 浙江省, the rows begin 定位省份, 浙江省, 不限, 全国, 华东地区, so position 1
		// returns the located province. With no location, 不限 is at position 0.
		data = new ArrayList<String>();

		if(!location.equals("")){
			data.add("定位省份");
			listTag.add("定位省份");
			data.add(location);
		}
		data.add("不限");
		listTag.add("不限");
		data.add("全国");
		data.add("华东地区");
		listTag.add("华东地区");
		data.add("上海市");
		data.add("江苏省");
		data.add("浙江省");
		data.add("安徽省");
		data.add("福建省");
		data.add("江西省");
		data.add("山东省");
		listTag.add("华南地区");
		data.add("华南地区");
		data.add("广东省");
		data.add("广西壮族自治区");
		data.add("海南省");
		data.add("华北地区");
		listTag.add("华北地区");
		data.add("北京市");
		data.add("天津市");
		data.add("河北省");
		data.add("山西省");
		data.add("内蒙古自治区");
		listTag.add("华中地区");
		data.add("华中地区");
		data.add("河南省");
		data.add("湖南省");
		data.add("湖北省");
		listTag.add("东北地区");
		data.add("东北地区");
		data.add("辽宁省");
		data.add("吉林省");
		data.add("黑龙江省");
		listTag.add("西南地区");
		data.add("西南地区");
		data.add("重庆市");
		data.add("四川省");
		data.add("贵州省");
		data.add("云南省");
		data.add("西藏自治区");
		listTag.add("西北地区");
		data.add("西北地区");
		data.add("陕西省");
		data.add("甘肃省");
		data.add("青海省");
		data.add("宁夏回族自治区");
		data.add("新疆维吾尔族自治区");
		return data;
	}

	/**
	 * Handles only back_img; this class never registers it as a listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();		
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every position, header rows included, returns its text as city with result code 1.
		mIntent.putExtra("city", data.get(position).toString());
		setResult(1, mIntent);
		finish();
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		// Uses high-accuracy mode with gcj02 coordinates and asks for the address, so the callback
		// can carry a province.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {

			// A null province leaves location unchanged, so the list is still built.
			if (bdLocation.getProvince() != null) {
				location = bdLocation.getProvince();
			}

			myAdapter = new AreaChoiceListAdapter(SubSetChoiceArea.this,
					android.R.layout.simple_expandable_list_item_1, getData(),listTag);
			listView.setAdapter(myAdapter);
			listView.setOnItemClickListener(SubSetChoiceArea.this);
			// Stopping after the first callback means the list is built only once.
			mLocationClient.stop();
		}
	}
}
