/*
 * Shows the full text of one tender item passed in the intent under "tenderItem". onCreate derives
 * a result type from the item's sequence and fills the header fields from the item. It then starts
 * GetViewDataTask, which sends an XML request off the main thread, parses the XML reply into
 * tenderDetile and loads its HTML into the WebView. The share button stays hidden until that load
 * succeeds, so a share always has a parsed detail; share outcomes come back through the
 * PlatformActionListener callbacks and handleMessage turns them into a dialog. The original-page
 * link opens OriginalPageActivity with the item's source URL.
 */
package com.caldanor.ZTB.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.bean.TenderDetile;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.share.ShareModel;
import com.caldanor.ZTB.share.SharePopupWindow;
import com.caldanor.ZTB.util.DialogUtil;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.XmlAndStringUtil;
import com.caldanor.ZTB.util.network.CallService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 详情正文
 */
public class DetailContentsActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    private UserInfoSharedPreferences mSPUtil;
    private ImageView mBacView;// 返回界面
    private ImageView mShaView;
    private WebView mWebView;// 详情信息
    private TextView mOriginal;
    private TextView title_name;
    private TextView area_name;
    private TextView way_name;
    private TextView industry_name;
    private TextView time_name;

    /**
     * Either "0" or "1", sent as resultType in the request.
     */
    private String resultTypeFlag = "0";

    private TenderItem tenderItem;
    private TenderDetile tenderDetile;

    private SharePopupWindow mShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tenderItem = (TenderItem) getIntent().getSerializableExtra("tenderItem");

        // A sequence starting with "S" selects "0" and anything else selects "1": "S1024" gives
        // "0" and "B77" gives "1".
        resultTypeFlag = "S".equals(tenderItem.getBidSeq().substring(0, 1)) ? "0" : "1";

        // Sets up the shared user store before the task reads the user name from it.
        mSPUtil = UserInfoSharedPreferences.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_contents_activity);

        initWidget();

        GetViewDataTask getViewDataTask = new GetViewDataTask(this);
        getViewDataTask.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any share popup still showing when the activity returns to the foreground.
        if (mShare != null) {
            mShare.dismiss();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        // Paired with stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        mBacView = (ImageView) findViewById(R.id.back_img);
        mBacView.setOnClickListener(this);
        // 分享
        mShaView = (ImageView) findViewById(R.id.share);
        // Kept hidden until onPostExecute has a parsed reply, because the share click passes
        // tenderDetile to the popup.
        mShaView.setVisibility(View.GONE);
        mShaView.setOnClickListener(this);
        // 正文网页
        mWebView = (WebView) findViewById(R.id.webview);
        String htmlQsh = "<p style=\"text-align:center\">正在加载正文...</p>";
        // Placeholder text shown while the task runs; onPostExecute replaces it.
        mWebView.loadDataWithBaseURL("", htmlQsh, "text/html", "UTF-8", "");

        mOriginal = (TextView) findViewById(R.id.original);
        mOriginal.setOnClickListener(this);

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(tenderItem.getBidName());

        area_name = (TextView) findViewById(R.id.area_name);
        area_name.setText(tenderItem.getProvince());

        way_name = (TextView) findViewById(R.id.way_name);
        way_name.setText(tenderItem.getBidTypeName());

        industry_name = (TextView) findViewById(R.id.industry_name);
        industry_name.setText(tenderItem.getIndustryName());

        time_name = (TextView) findViewById(R.id.time_name);
        time_name.setText(tenderItem.getGatherTime());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBacView.getId()) {
            finish();
        } else if (v.getId() == mShaView.getId()) {
            // A new popup is built on every click, and mShare keeps the latest one for onResume to
            // dismiss.
            mShare = new SharePopupWindow(DetailContentsActivity.this);
            mShare.setPlatformActionListener(this);

            ShareModel model = new ShareModel();
            // 分享内容
            text = tenderItem.getBidName();
            // 分享URL
            url = tenderItem.getSrcUrl();

            model.setImageUrl(imageurl1);
            model.setText(text);
            model.setTitle(title);
            model.setUrl(url);
            mShare.initShareParams(model, tenderItem, tenderDetile);
            mShare.showShareWindow(getWindow());
            mShare.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Result code 2 is reported to whichever activity started this one for a result.
            setResult(2);
        } else if (v.getId() == mOriginal.getId()) {
            Intent intent = new Intent(this, OriginalPageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("srcUrl", tenderItem.getSrcUrl());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    // 分享内容：text分享文字,title分享标题,url分享地址
    private String text = "";
    /**
     * The share content fields are filled on each share click.
     */
    private String title = "卓数 标立得";
    private String url = "";

    private String text1 = "这是我的分享测试数据！~我只是来酱油的！~请不要在意 好不好？？？？？";
    private String imageurl1 = "http://203.0.113.10:8013/help1.png";
    private String title1 = "拍拍搜";
    private String url1 = "www.baidu.com";

    @Override
    public void onCancel(Platform platform, int action) {
        // handleMessage reads these arg1 codes: 3 for cancel, 1 for success with the action and
        // platform attached, and 2 for error. Each callback hands its Message to UIHandler, and
        // handleMessage shows the dialog.
        Message msg = new Message();
        msg.arg1 = 3;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.arg1 = 2;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        String module = "";
        // An unknown code leaves the text empty, but the dialog is still shown.
        switch (msg.arg1) {
            case 1: {// 成功
                module = "分享成功";
                break;
            }
            case 2: {// 失败
                module = "分享失败";
                break;
            }
            case 3: {// 取消
                module = "分享取消";
                break;
            }
        }

        DialogUtil.showShareDialog(DetailContentsActivity.this, module);
        return false;
    }

    /**
     * Replaces the five XML special characters so field values cannot break the request document;
     * for example "A&B<1>" becomes "A&amp;B&lt;1&gt;". A null argument becomes the text "null"
     * through String.valueOf.
     */
    private static String escapeXml(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    public class GetViewDataTask extends AsyncTask<String, Void, Boolean> {
        private Context taskContext = null;

        public GetViewDataTask(Context contxt) {
            taskContext = contxt;
        }

        @Override
        protected void onPreExecute() {
            if (taskContext != null) {
                super.onPreExecute();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.e("getViewDataTask", tenderItem.getBidSeq());
            String method = "getBidContentAndDataItem";
            // Builds the request as a bidApp element with userName, bidSeq and resultType
            // children, each escaped.
            String info = "<bidApp><userName>" + escapeXml(mSPUtil.getUserName()) + "</userName><bidSeq>" + escapeXml(tenderItem.getBidSeq()) + "</bidSeq><resultType>" + escapeXml(resultTypeFlag) + "</resultType></bidApp>";
            String result = null;

            boolean flag = false;
            try {
                result = CallService.queryRemoteInfor(method, info);

                LogUtil.i("getViewDataTask", result);

                // Only a reply containing bidApp is parsed; anything else leaves flag false, and
                // the failure notice is shown.
                if (result.contains("bidApp")) {
                    XmlAndStringUtil xasu = new XmlAndStringUtil();
                    Document doc = xasu.tranToDom(result);
                    Element root = doc.getRootElement();

                    // tenderDetile is assigned before it is filled, so a failure partway through
                    // can leave a partly filled object while the share button stays hidden.
                    tenderDetile = new TenderDetile();
                    // If a child element is missing, dom4j's element returns null and getTextTrim
                    // throws; the catch below turns that, a null result or a network error into
                    // false.
                    tenderDetile.setBidId(root.element("bidId").getTextTrim());
                    tenderDetile.setBidName(root.element("bidName").getTextTrim());
                    tenderDetile.setPurchaser(root.element("purchaser").getTextTrim());
                    tenderDetile.setAgency(root.element("agency").getTextTrim());
                    tenderDetile.setContent(root.element("content").getTextTrim());
                    tenderDetile.setIsCollect(root.element("isCollect").getTextTrim());

                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mShaView.setVisibility(View.VISIBLE);

                String htmlData = tenderDetile.getContent();
                // getTextTrim has already trimmed the content, so content made only of whitespace
                // also counts as empty here.
                if ("".equals(htmlData)) {
                    String htmlQsh = "<html><head><style type=\"text/css\">body{color: #444; background-color: #fff;}</style></head><body><p style=\"text-align:center\"><br><br>暂无正文，请通过\"查看原文\"获取信息。</p></body></html>";
                    mWebView.loadDataWithBaseURL("", htmlQsh, "text/html", "UTF-8", "");
                } else {
                    String finalHtml = "<html><head><style type=\"text/css\">body{size: 13pt; color: #444; background-color: #fff;}</style></head><body>" + htmlData + "</body></html>";
                    LogUtil.e("html", finalHtml);
                    // Using the source URL as the base lets relative links and images in the
                    // content resolve against the original page.
                    mWebView.loadDataWithBaseURL(tenderItem.getSrcUrl(), finalHtml, "text/html", "UTF-8", "");
                }
            } else {
                // Same notice as for an empty body, shown when the request or the parsing failed.
                String htmlQsh = "<html><head><style type=\"text/css\">body{color: #444; background-color: #fff;}</style></head><body><p style=\"text-align:center\"><br><br>暂无正文，请通过\"查看原文\"获取信息！</p></body></html>";
                mWebView.loadDataWithBaseURL("", htmlQsh, "text/html", "UTF-8", "");
            }
        }
    }
}
