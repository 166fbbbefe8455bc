/*
 * Single-method callback, onBldScrolling, which receives a View argument.
 */
package com.caldanor.ZTB.mylistview;

import android.view.View;

/**
 * 滑动监控接口
 */
public interface IZTBScrollListener {
	void onBldScrolling(View v);
}
