/*
 * Single-method callback, onRefresh, with no arguments and no return value.
 */
package com.caldanor.ZTB.mylistview;

/**
 * 下拉刷新接口
 */
public interface IZTBListviewRefreshListener {
	void onRefresh();
}
