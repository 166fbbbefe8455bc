/*
 * Single-choice text list in which each row is a TextView whose background shows whether its
 * position equals selectedPos. Clicking a row updates the selection, redraws the list and then
 * forwards the click to the optional listener. setSelectedPositionNoNotify sets the selection
 * without triggering a redraw.
 */
package com.caldanor.ZTB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.ZTB.R;

import java.util.List;

/**
 * 选择列表的适配器：选中项与其他项用不同背景
 */
public class TextAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mListData;
	private int selectedDrawable;
	private int normalDrawable;
	/**
	 * Zero, the default, keeps the text size from the layout; getView applies only positive
	 * values.
	 */
	private float textSize;
	/**
	 * -1 means nothing is selected, since no row has that position.
	 */
	private int selectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, List<String> listData, int selectedDrawable, int normalDrawable) {
		mContext = context;
		mListData = listData;
		this.selectedDrawable = selectedDrawable;
		this.normalDrawable = normalDrawable;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are cast straight to TextView, so the choose_item layout root must be a
		// TextView.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false));
		view.setText(mListData.get(position));
		if (textSize > 0) {
			view.setTextSize(textSize);
		}
		view.setBackgroundResource(position == selectedPos ? selectedDrawable : normalDrawable);
		// A new listener is attached on every bind so the captured position always matches the row
		// currently shown, including recycled views.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection and redraw are requested before the callback, so the listener runs
				// after the highlight has already moved.
				setSelectedPosition(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
