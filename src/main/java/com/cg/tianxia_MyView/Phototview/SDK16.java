/*
 * Forwards to View.postOnAnimation, which runs the runnable at the next animation frame (API 16
 * and up).
 */
package com.cg.tianxia_MyView.Phototview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
