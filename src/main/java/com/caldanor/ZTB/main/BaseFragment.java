/*
 * Fragment base that only stores the index assigned to it.
 */
package com.caldanor.ZTB.main;

import android.support.v4.app.Fragment;

/**
 * 主界面各页卡的基类，记录页卡序号
 */
public class BaseFragment extends Fragment {
	private int index;

	public void setIndex(int index) {
		this.index = index;
	}
}
