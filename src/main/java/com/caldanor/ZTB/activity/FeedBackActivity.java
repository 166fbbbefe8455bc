/*
 * Collects a feedback message and optional contact details and sends them, with the stored user
 * name, to the feedBack server method. Pressing commit reads and trims both fields. commitFeedBack
 * then rejects an empty message and checks the network before starting the task. The task answers
 * through onLoadComplete, which thanks the user and closes, or onLoadFailed, which leaves the
 * screen open with the text intact for another try.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.network.LoadAsyncTask;
import com.caldanor.ZTB.util.network.LoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FeedBackActivity extends Activity implements View.OnClickListener, LoadAsyncTaskListener {

	/**
	 * Always the activity itself, set first in onCreate and used wherever a Context is needed.
	 */
	private FeedBackActivity instance;
	
	private EditText userContactET;
	private EditText feedBackET;
	
	private UserInfoSharedPreferences mSPUtil;
	
	private String userContactMsg;
	private String feedBackMsg;
	private String userName;

    /**
     *  初始化
     * @param savedInstanceState
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		instance.setContentView(R.layout.activity_feed_back);
		mSPUtil = UserInfoSharedPreferences.getInstance(instance);
		initView();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * 初始化布局组件
     */
	private void initView() {
        userContactET = (EditText) findViewById(R.id.feed_et_contact);
        feedBackET = (EditText) findViewById(R.id.feed_et_feed);
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				// 返回
				instance.finish();
				break;
			case R.id.feed_bt_commit:
				// 获取数据
				feedBackMsg = feedBackET.getText().toString().trim();
                userContactMsg = userContactET.getText().toString().trim();
	                // An empty stored user name is sent as "(匿名)" instead.
	                userName = "".equals(mSPUtil.getUserName()) ? "(匿名)" : mSPUtil.getUserName();
	            commitFeedBack(feedBackMsg,userContactMsg,userName);
			default:
				break;
		}
	}

    /**
     * 提交意见
     * @param feedBack
     * @param userContact
     * @param userName
     */
	private void commitFeedBack(String feedBack,String userContact,String userName) {
		// Only the message is required; an empty contact is sent as an empty userContact tag.
		if ("".equals(feedBack)) {
            ToastUtil.showShort(instance, "亲，您还没有输入意见哦！");
        } else {
            String param = "<bidApp>" + "<feedBackMsg>" + feedBack
                    + "</feedBackMsg>" + "<userContact>" + userContact
                    + "</userContact>" + "<userName>" + userName
                    + "</userName>" + "</bidApp>";

            // When offline nothing is sent and the typed text stays in the fields.
            if(NetworkUtil.isConnect(this)) {
                LoadAsyncTask task = new LoadAsyncTask(instance, param, "feedBack", true, this);
                task.execute();
            } else {
                ToastUtil.showShort(this, "网络不给力");
            }
        }
	}
	
	@Override
	public void onLoadComplete(Object object, List<TenderItem> mDatas,
			String tendersNum) {
		ToastUtil.showShort(instance, "意见提交成功，感谢您的支持！");
		instance.finish();
	}
	@Override
	public void onLoadFailed(Object object) {
		ToastUtil.showShort(instance, "Sorry，可能遇到点问题，稍后再试试吧！");
	}
}
