/*
 * Shows the "dialog" string extra in an activity's text view and finishes on the first finger lift
 * this activity receives.
 */
package com.cg.tianxia_Utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.txh_a.R;

/**
 * 对话框样式的提示页（不是android.app.Dialog）：显示Intent里"dialog"的文字，点一下关闭。
 */
public class Dialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		((TextView) findViewById(R.id.dialog_text)).setText(getIntent().getStringExtra("dialog"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP finishes; returning true keeps the rest of the gesture coming here,
		// including the up event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		return true;
	}
}
