/*
 * Shows the application name followed by the installed version name; the back icon simply closes
 * the screen.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldanor.ZTB.R;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Left empty if the package lookup throws, so the label is still set instead of the screen
		// failing.
		String version = "";
		try {
			// Flags 0 requests the basic package info, which already includes versionName.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.textview)).setText(getString(R.string.app_name) + " V" + version);
	}
}
