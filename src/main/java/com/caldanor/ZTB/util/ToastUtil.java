/*
 * Static helpers that build an Android Toast for the given context and text and show it at once.
 */
package com.caldanor.ZTB.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context ctx,CharSequence text, int duration) {
    	Toast toast = Toast.makeText(ctx, text, duration);
    	// Only this variant sets a position: bottom, raised by 150 pixels. The other two keep the
    	// default placement.
    	toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.show();
    }
    
    public static void showShort(Context ctx,CharSequence text){
    	Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        toast.show();
    }
    
    public static void showLong(Context ctx,CharSequence text){
    	Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
        toast.show();
    }
}
