/*
 * Callbacks from ComLoadAsyncTask; both receive otherMsg or the fallback message.
 */
package com.caldanor.ZTB.util.network;

public interface ComLoadAsyncTaskListener {

	void onLoadComplete(String otherResult);

	void onLoadFailed(String otherResult);

}
