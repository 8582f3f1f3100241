/*
 * Drives a countdown on a TextView: start disables it, each tick shows the remaining seconds in
 * brackets before defaultString, and the natural end re-enables it, restores its text and colour
 * and notifies an optional listener. finish cuts the countdown short through the same end path.
 */
package com.cg.tianxia_MyView;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

public class CountDownButtonHelper {

    private CountDownTimer countDownTimer;
    private TextView button;
    private OnFinishListener listener;

    public CountDownButtonHelper(final TextView button, int textColor, final int reset, final String defaultString, int total_time, int second) {
        this.button = button;
        button.setTextColor(textColor);
        // Ticks fire every second*1000 - 10 ms over total_time seconds; with total_time 60 and
        // second 1 that is 60000 ms with ticks every 990 ms.
        countDownTimer = new CountDownTimer(total_time * 1000, second * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before whole-second division rounds times just under a second up:
                // 59990 ms gives (60005)/1000 = 60, and 58985 ms gives 59.
                button.setText("(" + (millisUntilFinished+15) / 1000 + ")" + defaultString);
                Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + ((millisUntilFinished+15) / 1000));
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                button.setTextColor(reset);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Stops early; because onFinish is called directly, the listener fires here just as it would
     * at the natural end.
     */
    public void finish(String defaultString) {
        button.setText(defaultString);
        button.setClickable(true);
        /** 停止倒计时，清零 **/
        countDownTimer.cancel();
        countDownTimer.onFinish();
        // onFinish put back the constructor's text; the text given here is the one kept
        button.setText(defaultString);
    }

    /**
     * Called on the main timer path after the button has been reset.
     */
    public interface OnFinishListener {
        void finish();
    }

}
