/*
 * Single-method callback, onLoadMore, with no arguments and no return value.
 */
package com.caldanor.ZTB.mylistview;

/**
 * 加载更多的接口
 */
public interface IZTBListviewLoadMore {
	void onLoadMore();
}
