/*
 * Shows a bottom popup grid that shares a tender through WeChat or SMS using ShareSDK, or toggles
 * the tender's collected state on the server. Callers first call initShareParams to store the
 * share parameters, the tender's bidSeq and its current collect flag, then call showShareWindow
 * with the host window. A grid tap runs share by position and then dismisses the popup, and
 * dismiss restores the host window's full alpha. The collect request runs in a LoadAsyncTask that
 * reports back to this class through onLoadComplete or onLoadFailed, which show a toast and update
 * the held TenderDetile.
 */
package com.caldanor.ZTB.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.bean.AccountInfo;
import com.caldanor.ZTB.bean.TenderDetile;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.network.LoadAsyncTask;
import com.caldanor.ZTB.util.network.LoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;

import java.util.List;

public class SharePopupWindow extends PopupWindow implements LoadAsyncTaskListener{
	
	/**
	 * Host window dimmed while the popup shows. Only showShareWindow sets it, so dismiss depends
	 * on that call having run first.
	 */
	private Window mWindow;
	private Context context;
	
	private Platform.ShareParams shareParams;	
	private PlatformActionListener platformActionListener;
	
	private String bidSeq;
	private UserInfoSharedPreferences mSPUtil;
	private String isCollect;//是否收藏，1，是；0，否
	private TenderDetile mTenderDetile;
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Undoes the 0.7 dimming applied in showShareWindow.
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.alpha = 1.0f;
		mWindow.setAttributes(lp);
	}	
	
	public SharePopupWindow(Context context){
		this.context = context;
	}
	
	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}
	
	public void showShareWindow(Window window){
		mWindow = window;
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.alpha = 0.7f;
        mWindow.setAttributes(lp);
        
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		// The adapter gets the current collect flag, so initShareParams must run before this for
		// the flag to be set.
		ShareAdapter adapter = new ShareAdapter(context,isCollect);
		gridView.setAdapter(adapter);
		
		TextView btn_cancel = (TextView)view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);	
		setAnimationStyle(R.style.AnimBottom);
		// ARGB color, a mostly opaque black backdrop behind the popup content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);		
		setBackgroundDrawable(dw);
		// The listener is given this popup so it can dismiss it after acting on the tap.
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}
	
	private void share(int position){
		// Positions map 0 to WeChat, 1 to SMS and 2 to the collect toggle. Any other position does
		// nothing.
		if(position==0){
			Platform plat = ShareSDK.getPlatform("Wechat");
			// A null listener is skipped here, while shortMessage passes it to the platform as it
			// is.
			if(platformActionListener!=null){
				plat.setPlatformActionListener(platformActionListener);
			}
			plat.share(shareParams);
		}else if(position==1){
			shortMessage();
		}else if(position==2){
			// mSPUtil is first assigned here, and collect reads the user name from it, so collect
			// must only run after this line.
			mSPUtil = UserInfoSharedPreferences.getInstance(context);
			if(!"".equals(mSPUtil.getUserName())){
				// The value sent equals the current state: "1" when collected, otherwise "0",
				// which includes a null flag.
				if("1".equals(isCollect)){
					//取消收藏
					collect(bidSeq,"1");
				}else{
					//收藏
					collect(bidSeq,"0");
				}
			}else{
				ToastUtil.showShort(context, "您还未登陆，无法收藏！");
			}
		}
	}
	
	private class ShareItemClickListener implements AdapterView.OnItemClickListener{
		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop){
			this.pop = pop;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// share runs before dismiss, so the popup closes whichever branch ran, including the
			// not-logged-in toast.
			share(position);
			pop.dismiss();
		}
		
	}	
	
	public void initShareParams(ShareModel model,TenderItem tender,TenderDetile detile){
		// A null model leaves all earlier values unchanged. When model is non-null, tender and
		// detile are dereferenced, so they must be non-null too.
		if(model!=null){
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(1);
			sp.setShareType(2);
			sp.setShareType(4);
			sp.setTitle(model.getTitle());
			sp.setText(model.getText()+"【点击查看】");
			sp.setUrl(model.getUrl());
			sp.setImageUrl(model.getImageUrl());
			LogUtil.i("share", sp.getUrl()+"==="+sp.getText());
			shareParams = sp;	
			// bidSeq and the flag feed the collect toggle. detile is kept so onLoadComplete can
			// flip its flag.
			bidSeq = tender.getBidSeq();
			isCollect = detile.getIsCollect();
			mTenderDetile = detile;
		}
	}
	
	private void shortMessage(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setAddress("");
		String messageText = "分享项目，点击查看";
		String messageUrl = shareParams.getUrl().substring("http://".length());
		sp.setText(messageText+messageUrl);
		Platform circle = ShareSDK.getPlatform(context,"ShortMessage");
		circle.setPlatformActionListener(platformActionListener);
		circle.share(sp);
	}
	
	private void collect(String bidSeq,String collectType){
		// Offline, no request is sent and only a toast is shown.
		if(NetworkUtil.isConnect(context)){
			StringBuilder params = new StringBuilder();
			// Each value is escaped before it goes into the XML body, so a user name a<b becomes
			// a&lt;b inside userName.
			params.append("<bidApp>")
			.append("<userName>").append(escapeXml(mSPUtil.getUserName())).append("</userName>")
			.append("<bidSeq>").append(escapeXml(bidSeq)).append("</bidSeq>")
			.append("<bidCollect>").append(escapeXml(collectType)).append("</bidCollect>")
			.append("</bidApp>");
			// "bidCollect" names the operation. This class is the listener that receives the
			// result callbacks.
			LoadAsyncTask task = new LoadAsyncTask(context, params.toString(), "bidCollect", true, this);
			task.execute();
		}else{
			ToastUtil.showShort(context, "网络不给力");
		}
	}

	/**
	 * A null value returns null. For example, a&b becomes a&amp;b.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Capacity starts at the input length and grows as entities lengthen the output.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void onLoadComplete(Object object, List<TenderItem> mDatas,
			String tendersNum) {
		// Flips the detail's flag using the isCollect value captured in initShareParams: "1"
		// becomes "0", and anything else becomes "1".
		if("1".equals(isCollect)){
			//取消收藏
			mTenderDetile.setIsCollect("0");
			ToastUtil.showLong(context, "取消收藏成功");
		}else{
			//收藏
			mTenderDetile.setIsCollect("1");
			ToastUtil.showLong(context, "收藏成功！");
		}
		
	}

	@Override
	public void onLoadFailed(Object objectResult) {
		// The failure object is cast to AccountInfo. An isCollected code of "02" means the item is
		// already collected; any other code gets the generic retry toast.
		AccountInfo info = (AccountInfo) objectResult;
		if("02".equals(info.getIsCollected())){
			ToastUtil.showLong(context, "请不要重复收藏！");
		}else{
			ToastUtil.showLong(context, "Sorry，收藏失败请稍后重试！");
		}		
	}
	
	
}
