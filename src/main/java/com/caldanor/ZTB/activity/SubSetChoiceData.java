/*
 * Picker for the subscription time range: a list of four fixed labels where tapping one sends back
 * the label and its index with result code 3, then closes. The back icon closes without setting
 * any result.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caldanor.ZTB.R;

/**
 * 订阅时间选择：返回名称与序号（0 三天 … 3 一年）
 */
public class SubSetChoiceData extends Activity {
	/**
	 * Reordering these entries changes what each returned pos value means to callers.
	 */
	private static final String[] DATES = { "最近三天", "最近一周", "最近一月", "最近一年" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_data_layout);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.name, DATES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("date", DATES[position]);
				intent.putExtra("pos", position);
				// Code 3 is the value callers must check for this picker; for example, tapping the
				// second row returns date 最近一周 and pos 1.
				setResult(3, intent);
				finish();
			}
		});
	}
}
