/*
 * Lets the user enter an inviter phone number stored in tianxia_cg_Data.phone. The field starts
 * with the stored value; the button stores the input and closes only when it matches the mobile
 * pattern, and otherwise shows the error text.
 */
package com.example.txh_a;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Entity.tianxia_cg_Data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邀请人
 *
 */
public class tianxia_cg_InviterActivity extends BaseActivity implements View.OnClickListener{
	View write_inviter_back;
	EditText inviter_edit_text;
	Button inviter_btn;
	TextView inviter_nonentity;
	ImageButton write_inviter_back1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inviter);
		initView();
	}

	
	public void initView(){
		write_inviter_back = findViewById(R.id.write_inviter_back);
		write_inviter_back1 = (ImageButton) findViewById(R.id.write_inviter_back1);
		inviter_nonentity  = (TextView) findViewById(R.id.inviter_nonentity);
		inviter_edit_text  = (EditText) findViewById(R.id.inviter_edit_text);
		inviter_edit_text.setText(tianxia_cg_Data.phone);
		inviter_btn        = (Button) findViewById(R.id.inviter_btn);
		inviter_btn.setOnClickListener(this);
		write_inviter_back.setOnClickListener(this);
		write_inviter_back1.setOnClickListener(this);
	}
	
	 /**
	  * matches() needs the whole string to fit: a three-digit prefix plus eight digits. In
	  * [^4,\D], the \D excludes non-digits, so the third digit is any digit but 4. "13812345678"
	  * passes, while "15412345678" and a ten-digit number fail.
	  */
	 public static boolean isMobileNO(String mobiles) {
		        // 11位手机号: 13x, 15x(除154), 17x(除174), 18x
		        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[^4,\\D])|(18[0-9]))\\d{8}$");  
		        Matcher m = p.matcher(mobiles);
		        return m.matches();
		    } 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_inviter_back:
			finish();
			break;
		case R.id.write_inviter_back1:
			finish();
			break;
		case R.id.inviter_btn:
			String phone=inviter_edit_text.getText().toString();
			if (isMobileNO(phone)) {
				// Only a valid number replaces the shared value; the error text is hidden before
				// the screen closes.
				tianxia_cg_Data.phone=phone;
				inviter_nonentity.setVisibility(View.INVISIBLE);
				finish();
			}else{
				inviter_nonentity.setVisibility(View.VISIBLE);
			}
		default:
			break;
		}
	}

}
