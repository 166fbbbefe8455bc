/*
 * Two-pane industry picker: the left list holds top-level groups and the right list holds the
 * children of the selected group. Tapping a group highlights it and reloads the child list;
 * tapping a child returns its name in the industry extra with result code 2 and closes. The only
 * link between the two adapters is the group index passed from one to the other.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.adapter.ChildAdapter;
import com.caldanor.ZTB.adapter.GroupAdapter;

/**
 * 订阅行业选择：左侧行业大类，右侧子行业，选中子行业后返回
 */
public class SubSetChoiceIndustry extends Activity {
	private GroupAdapter mGroupAdapter;
	private ChildAdapter mChildAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_industry_layout);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView groupList = (ListView) findViewById(R.id.listView1);
		final ListView childList = (ListView) findViewById(R.id.listView2);
		mGroupAdapter = new GroupAdapter(this);
		groupList.setAdapter(mGroupAdapter);
		mChildAdapter = new ChildAdapter(this);
		// Loads the children of group 0 up front so the right pane is filled before any tap.
		mChildAdapter.setChildData(0);
		childList.setAdapter(mChildAdapter);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mGroupAdapter.setSelectedPosition(position);
				// Each setter is followed by a notify call so the list redraws the new highlight
				// and the new child rows.
				mGroupAdapter.notifyDataSetChanged();
				mChildAdapter.setChildData(position);
				mChildAdapter.notifyDataSetChanged();
				// Scrolls the child list back to the top; otherwise it could keep the scroll
				// offset left over from the previous group.
				childList.setSelection(0);
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The cast requires ChildAdapter items to be strings.
				intent.putExtra("industry", (String) mChildAdapter.getItem(position));
				setResult(2, intent);
				finish();
			}
		});
	}
}
