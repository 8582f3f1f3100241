/*
 * Single-screen activity: onCreate wires the back button to finish and writes the balance string
 * from the launching intent into walletiNum. No network call is made here.
 */
package com.example.txh_a;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cg.tianxia.base.BaseActivity;

/**
 * 账户余额: 显示个人中心传来的余额(extra "menoy")
 */
public class AccountBalanceActivity extends BaseActivity {
	private LinearLayout imbut_back;
	private TextView walletiNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_balance);
		imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
		walletiNum = (TextView) findViewById(R.id.walletiNum);
		imbut_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String money = getIntent().getStringExtra("menoy");
		// 资料未加载时没有该值, 服务器未给余额时为"null"
		if (money == null || "null".equals(money)) {
			money = "0.00";
		}
		// Example: the extra "12.50" is shown as ￥12.50. The string is used as given, with no
		// number formatting.
		walletiNum.setText("￥" + money);
	}
}
