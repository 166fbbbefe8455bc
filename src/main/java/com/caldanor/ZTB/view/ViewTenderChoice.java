/*
 * Single-column filter list inflated into this layout. The constructor wires a TextAdapter over
 * the display texts; a tap on row n passes items[n] and values[n] to the registered listener, and
 * a tap on the background asks it to dismiss the popup. Subclasses only supply the two arrays.
 */
package com.caldanor.ZTB.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.adapter.TextAdapter;

import java.util.Arrays;

/**
 * 单列筛选列表：选中一项后把它的名称和取值交给 OnSelectListener
 */
public abstract class ViewTenderChoice extends LinearLayout implements ViewBaseAction {
	private OnSelectListener mOnSelectListener;

	/**
	 * values must be at least as long as items, since a tap indexes both arrays with the same
	 * position.
	 */
	public ViewTenderChoice(Context context, final String[] items, final String[] values) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_distance, this, true);
		ListView listView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.bgView).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This click calls the listener without a null check, so setOnSelectListener must
				// come before the background can be tapped.
				mOnSelectListener.dismissPopWindow();
			}
		});
		TextAdapter adapter = new TextAdapter(context, Arrays.asList(items),
				R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17);
		adapter.setSelectedPositionNoNotify(0);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// The first argument is the shown text and the second the value; in
					// ViewTenderTime a tap on 一周内 sends (一周内, "1").
					mOnSelectListener.getValue(items[position], values[position]);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	public interface OnSelectListener {
		public void getValue(String distance, String showText);

		public void dismissPopWindow();
	}
}
