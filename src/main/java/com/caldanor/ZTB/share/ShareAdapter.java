/*
 * Adapter for the share panel: three fixed titles and icons built once in the constructor. Only
 * the text "1" counts as collected; any other value, null included, shows the collect entry
 * instead of the cancel entry.
 */
package com.caldanor.ZTB.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.ZTB.R;

/**
 * 分享面板的三项：微信、短信、收藏（已收藏时为取消收藏），顺序与 SharePopupWindow.share 一致
 */
public class ShareAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private int[] icons;

	public ShareAdapter(Context context, String isCollect) {
		this.context = context;
		// Calling equals on the constant avoids a NullPointerException when isCollect is null.
		boolean collected = "1".equals(isCollect);
		titles = new String[] { "微信", "短信", collected ? "取消收藏" : "收藏" };
		icons = new int[] { R.drawable.weichat_share_icon, R.drawable.message_share_icon,
				collected ? R.drawable.no_collect : R.drawable.collect_share_icon };
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the title string; positions index directly into the two parallel arrays.
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Row views are recycled, and the icon and title are set again on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.share_title)).setText(titles[position]);
		return convertView;
	}
}
