/*
 * Callbacks from LoadAsyncTask: the account object is null or an AccountInfo.
 */
package com.caldanor.ZTB.util.network;

import com.caldanor.ZTB.bean.TenderItem;

import java.util.List;

public interface LoadAsyncTaskListener {

	/**
	 * object is null after a list reply; mDatas is then the parsed tenders and tendersNum their
	 * count.
	 */
	void onLoadComplete(Object object, List<TenderItem> mDatas, String tendersNum);

	void onLoadFailed(Object object);

}
