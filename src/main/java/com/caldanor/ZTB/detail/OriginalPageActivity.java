/*
 * Opens the address passed in the srcUrl extra inside an embedded web view; the back icon closes
 * the screen.
 */
package com.caldanor.ZTB.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldanor.ZTB.R;

/**
 * 查看原文：在网页中打开招标信息的来源地址
 */
public class OriginalPageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.original_page);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		// With a plain WebViewClient attached, links open inside this WebView instead of being
		// handed to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("srcUrl"));
	}
}
