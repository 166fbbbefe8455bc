/*
 * Shows a full-screen splash for two seconds, then opens the help screen or MainActivity and
 * closes itself, with Umeng analytics told of each resume and pause. A launch that only brings an
 * existing task to the front skips the splash.
 */
package com.caldanor.ZTB.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.activity.NoviceHelpActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 页面功能描述：加载页
 */
public class LaunchActivity extends Activity {
    /**
     * Held so the delayed Runnable can check isFinishing and start the next screen.
     */
    private Activity mContext;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断Activity栈中是否有本APP的Activity存在，有从栈中读取。没有从启动页读取
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.launch_activity);
            mContext = this;
            preferences = getSharedPreferences("SHARE", MODE_PRIVATE);

            // After 2000 ms, a user with isNewUser unset (default true) goes to the help screen
            // with fromWhere 1; others go to MainActivity. The splash is finished so Back does not
            // return to it. A user who left the splash with Back goes nowhere.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mContext.isFinishing()) {
                        return;
                    }
                    if (preferences.getBoolean("isNewUser", true)) {
                        Intent intent = new Intent(mContext,
                                NoviceHelpActivity.class);
                        intent.putExtra("fromWhere", 1);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                    mContext.finish();
                }
            }, 2000);
        } else{
            // The existing task's activities are shown instead, so the splash closes at once
            // without a delay or layout.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so Umeng analytics can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
