/*
 * Array adapter for a flat area list in which some entries act as headings. An entry counts as a
 * heading when its text appears in the tag list. Headings are disabled for clicks and use their
 * own layout and view type.
 */
package com.caldanor.ZTB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caldanor.ZTB.R;

import java.util.List;

/**
 * 地区列表：地区名称行是不可选的分组标题
 */
public class AreaChoiceListAdapter extends ArrayAdapter<String> {
	private List<String> listTag;

	public AreaChoiceListAdapter(Context context, int textViewResourceId, List<String> objects, List<String> tags) {
		super(context, textViewResourceId, objects);
		this.listTag = tags;
	}

	@Override
	public boolean isEnabled(int position) {
		// Matching is by string equality through contains, so an area whose text equals a tag is
		// also treated as a heading; each call scans the whole tag list.
		return !listTag.contains(getItem(position));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is for selectable rows and 1 for headings; this keeps recycling within one
		// layout, which getView relies on when it reuses convertView without checking which layout
		// it holds.
		return isEnabled(position) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					isEnabled(position) ? R.layout.group_list_item : R.layout.group_list_item_tag, parent, false);
		}
		((TextView) view.findViewById(R.id.group_list_item_text)).setText(getItem(position));
		return view;
	}
}
