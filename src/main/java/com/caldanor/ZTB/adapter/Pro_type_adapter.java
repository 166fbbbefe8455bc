/*
 * Adapter that shows each Type's name in a single text row. The list passed in is kept by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.caldanor.ZTB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.bean.Type;

import java.util.ArrayList;

/**
 * 分类页右侧的子行业列表
 */
public class Pro_type_adapter extends BaseAdapter {
	private Context context;
	private ArrayList<Type> list;

	public Pro_type_adapter(Context context, ArrayList<Type> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Type object itself, so callers must cast to Type.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and then recycled; only the name text is set again on each
			// bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_pro_type_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.typename)).setText(list.get(position).getTypename());
		return convertView;
	}
}
