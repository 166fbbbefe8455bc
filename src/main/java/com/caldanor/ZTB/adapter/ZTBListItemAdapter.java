/*
 * Shows tender items as list rows: name, shortened province, shortened bid type on a colored
 * badge, browse count and gather time. The list given to the constructor is held by reference.
 * addAll and removieAll change it in place, so the caller's list changes too. Neither calls
 * notifyDataSetChanged, so the caller must call it for the list to redraw.
 */
package com.caldanor.ZTB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.util.FullString2ShortStringUtil;
import com.caldanor.ZTB.util.LogUtil;

import java.util.List;

public class ZTBListItemAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context mContex;
	/**
	 * 数据
	 */
	private List<TenderItem> mDatas;
	/**
	 * 布局
	 */
	private LayoutInflater mInflater;

	public ZTBListItemAdapter(Context context, List<TenderItem> datas) {
		this.mContex = context;
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends after the existing items; getCount and getView see the new items at once.
	 */
	public void addAll(List<TenderItem> datas) {
		mDatas.addAll(datas);
	}

	public void removieAll() {
		mDatas.clear();

	}

	public void resetListItem() {

	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TenderItem tenderItem = mDatas.get(position);
		// Logs the full toString of every item each time its row is drawn.
		LogUtil.i("tenderItem", tenderItem.toString());
		ViewHolder holder = new ViewHolder();
		// A fresh row gets its five text views cached in the holder, which is stored as its tag.
		// For a recycled row, the tag replaces the holder made above.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_list_item, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.id_title);
			holder.mAreasTitle = (TextView) convertView
					.findViewById(R.id.area_title);
			holder.mIndustryTitle = (TextView) convertView
					.findViewById(R.id.industry_title);
			holder.mBrowseTitle = (TextView) convertView
					.findViewById(R.id.browse_times);
			holder.mDate = (TextView) convertView.findViewById(R.id.data_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTitle.setText(tenderItem.getBidName());

		holder.mAreasTitle.setText(FullString2ShortStringUtil
				.fullName2ShortName(tenderItem.getProvince()));

		String bidType = FullString2ShortStringUtil
				.fullName2ShortName(tenderItem.getBidTypeName());

		holder.mIndustryTitle.setText(bidType);
		
		// 公开，竞价，邀请，询价，竞争，单一
		if ("公开".equals(bidType)) {
			holder.mIndustryTitle.setBackgroundResource(R.drawable.img_gongkai);
		} else if ("竞价".equals(bidType)) {
			holder.mIndustryTitle.setBackgroundResource(R.drawable.img_jingjia);
		} else if ("邀请".equals(bidType)) {
			holder.mIndustryTitle.setBackgroundResource(R.drawable.img_yaoqing);
		} else if ("询价".equals(bidType)) {
			holder.mIndustryTitle.setBackgroundResource(R.drawable.img_xunjia);
		} else if ("竞争".equals(bidType)) {
			holder.mIndustryTitle.setBackgroundResource(R.drawable.img_jingzheng);
		} else if ("单一".equals(bidType)) {
			holder.mIndustryTitle.setBackgroundResource(R.drawable.img_danyi);
		}

		// A null count hides the view but keeps its space. The else branch sets VISIBLE again
		// because a recycled row may have been hidden. For example, "12" is shown as "12浏览".
		if (tenderItem.getBrowseNum() == null) {
			holder.mBrowseTitle.setVisibility(View.INVISIBLE);
		} else {
			holder.mBrowseTitle.setVisibility(View.VISIBLE);
			holder.mBrowseTitle.setText(tenderItem.getBrowseNum() + "浏览");
		}

		holder.mDate.setText(tenderItem.getGatherTime());
		return convertView;
	}

	static class ViewHolder {
		private TextView mTitle;
		private TextView mAreasTitle;
		private TextView mIndustryTitle;
		private TextView mBrowseTitle;
		private TextView mDate;
	}
}
