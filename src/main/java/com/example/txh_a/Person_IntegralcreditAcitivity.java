/*
 * Shows one of two numbers passed in as extras, a credit limit or a points balance, and lets the
 * title-bar right text switch between them. The "url" extra chooses which one appears first. After
 * that, the text of tx_right is the only state: each tap on it swaps the label, the title, the
 * number shown and the visible section.
 */
package com.example.txh_a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Person_IntegralcreditAcitivity extends Activity implements
		View.OnClickListener {
	private LinearLayout imbut_back, ll_credit, ll_integral;
	private String credit, integral;
	private TextView tv_number;
	private TextView id_bt_personcenter, tx_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_integralcredit);
		String url = getIntent().getStringExtra("url");
		credit = getIntent().getStringExtra("credit");
		integral = getIntent().getStringExtra("integral");
		initView();
		setListener();
		// "rl_credit" opens on the credit view and "rl_integral" on the points view. Any other
		// value leaves the layout's default texts and visibility.
		if (url.equals("rl_credit")) {
			tx_right.setText("我的积分");
			id_bt_personcenter.setText("信用额度");
			tv_number.setText(credit);
			ll_integral.setVisibility(View.GONE);
			ll_credit.setVisibility(View.VISIBLE);
		} else if (url.equals("rl_integral")) {
			tx_right.setText("信用额度");
			id_bt_personcenter.setText("我的积分");
			tv_number.setText(integral);
			ll_credit.setVisibility(View.GONE);
			ll_integral.setVisibility(View.VISIBLE);
		}
	}

	protected void initView() {
		ll_credit = (LinearLayout) findViewById(R.id.ll_credit);
		ll_integral = (LinearLayout) findViewById(R.id.ll_integral);
		imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
		tv_number = (TextView) findViewById(R.id.tv_number);
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
		tx_right = (TextView) findViewById(R.id.tx_right);
		imbut_back.setOnClickListener(this);
		tx_right.setOnClickListener(this);
	}

	/**
	 * Sets the same listeners as initView. setOnClickListener replaces the previous listener, so
	 * each view still has one.
	 */
	protected void setListener() {
		imbut_back.setOnClickListener(this);
		tx_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_right:
			// tx_right always names the view a tap switches to, so its current text decides which
			// way the swap goes.
			if (tx_right.getText().equals("我的积分")) {
				tx_right.setText("信用额度");
				id_bt_personcenter.setText("我的积分");
				tv_number.setText(integral);
				ll_credit.setVisibility(View.GONE);
				ll_integral.setVisibility(View.VISIBLE);
			} else if (tx_right.getText().equals("信用额度")) {
				tx_right.setText("我的积分");
				id_bt_personcenter.setText("信用额度");
				tv_number.setText(credit);
				ll_integral.setVisibility(View.GONE);
				ll_credit.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imbut_back:
			Person_IntegralcreditAcitivity.this.finish();
			break;
		}
	}
}
