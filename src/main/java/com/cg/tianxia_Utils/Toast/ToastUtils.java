/*
 * Keeps a single CustomToast across calls so that a new message replaces the old one instead of
 * queueing behind it. The first call chooses the factory and fixes the Context and, for
 * showToastLocation, the position. Later calls only change the text and duration, so a different
 * Context or location is ignored once the toast exists.
 */
package com.cg.tianxia_Utils.Toast;

import android.content.Context;

/**
 * 自定义Toast
 */
 public class ToastUtils {
    private static CustomToast custom;
    
    public static void showToast(Context context, String text, int duration) {
        if (custom == null) {
            custom = CustomToast.makeText_2(context, text, duration);
        } else {
            custom.setText(text);
            custom.setDuration(duration);
        }
        custom.show();
    }
    
    public static void showToast(Context context, int text, int duration) {
        if (custom == null) {
            custom = CustomToast.makeText_3(context, text, duration);
        } else {
            custom.setText(text);
            custom.setDuration(duration);
        }
        custom.show();
    }
    
    public static void showToastLocation(Context context, String text, int duration,int location) {
        if (custom == null) {
            custom = CustomToast.makeTextLocation(context, text, duration,location);
        } else {
            custom.setText(text);
            custom.setDuration(duration);
        }
        custom.show();
    }
    
    /**
     * Does nothing if no toast has been shown yet.
     */
    public static void cancelToast() {
        if (custom == null)
            return;
        custom.cancel();
    }
}
