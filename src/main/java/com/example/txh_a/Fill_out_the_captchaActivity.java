/*
 * Checks an SMS code before a protected account step. The intent supplies the phone number and
 * typeItem, which is -1 when absent. Tapping the code link starts a countdown on that link and
 * requests a code for the phone. Tapping next posts the typed code with the user's uid and sign.
 * On status "200" the next screen is opened for a result, and a result code of 6 from it makes
 * this screen return 6 to its own caller and close.
 */
package com.example.txh_a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_MyView.CountDownButtonHelper;
import com.cg.tianxia_Utils.Toast.CustomToast;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class Fill_out_the_captchaActivity extends BaseActivity implements View.OnClickListener{
private TextView phoneNum;
private TextView yanzhenma;//验证码
private LinearLayout imbut_back;
private Button nextbtn;//下一步
private TextView id_bt_personcenter;
private EditText code;
private int typeItem;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.fill_out_the_captcha);
	// Read before initView, which needs mphone to decide between the masked number and the bare
	// label.
	mphone = getIntent().getStringExtra("phone");
	typeItem= getIntent().getIntExtra("typeItem", -1);
	initView();
	initData();
	
}


private void initData() {
	id_bt_personcenter.setText("填写验证码");
}


String mphone;
private void initView() {
	code = (EditText) findViewById(R.id.code);
	nextbtn = (Button) findViewById(R.id.nextbtn);
	id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
	imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
	yanzhenma = (TextView) findViewById(R.id.yanzhenma);
	phoneNum = (TextView) findViewById(R.id.phoneNum);
	if (mphone!=null) {
		phoneNum.setText(phoneHiddenfour(mphone));
	}else {
		phoneNum.setText("手机号码：");

	}
	yanzhenma.setOnClickListener(this);
	imbut_back.setOnClickListener(this);
	nextbtn.setOnClickListener(this);
}
/**
 * Keeps the first three characters, puts four asterisks in place of indices 3–6, and keeps
 * everything from index 7, so "13812345678" becomes "138****5678"; the input needs at least seven
 * characters.
 */
public  String phoneHiddenfour(String phone) {
	return new StringBuilder(
			phone.substring(0, 3))
			.append("****")
			.append(phone.substring(7,
					phone.length()))
			.toString();
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.yanzhenma:
		if (mphone==null) {
			ToastUtils.showToast(this, R.string.phoneError, Toast.LENGTH_SHORT);
		}else{
			// The helper gets the link, two colours, the label suffix and the values 120 and 1;
			// the finish listener below restores the original prompt text.
			CountDownButtonHelper helper=new CountDownButtonHelper(yanzhenma, 
					getResources().getColor(R.color.huise6), getResources().getColor(R.color.bg_blue), 
					"秒后获取", 120, 1);
			helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
				@Override
				public void finish() {
					yanzhenma.setText("获取验证码");
				}
			});
			helper.start();
			// The code request goes out as soon as the countdown starts, always with type 11.
			getYanZhanMa(11, mphone);
			
		}
		
		break;
	case R.id.nextbtn:
		// The code is sent exactly as typed, including an empty string.
		getCheck(code.getText().toString());
		break;
	case R.id.imbut_back:
		finish();
		break;
	default:
		break;
	}
}

public void getCheck(String mcode){
	Person sigOrUid = tianxia_cg_all_Application.getSigOrUid();
	HashMap<String, String> para=new HashMap<>();
	para.put("uid", sigOrUid.getUid());
	para.put("sign", sigOrUid.getSign());
	para.put("code", mcode);
	new OkHttpRequest.Builder().url(URL.CheckOut_code).params(para).post(new ResultCallback<BaseEntity<String>>(){

		@Override
		public void onError(Request request, Exception e) {
			ToastUtils.showToast(Fill_out_the_captchaActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
		}

		@Override
		public void onResponse(BaseEntity<String> response) {
			// The server message is shown before the status check, so it appears on success and
			// failure alike.
			if (response.getMsg()!=null) {
				CustomToast.makeText_2(Fill_out_the_captchaActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
			if (response.getStatus().equals("200")) {
				// 4(实名认证)验证后进入认证表单，2/3进入修改手机号/密码
				Intent intent=new Intent(Fill_out_the_captchaActivity.this, typeItem==4 ? PersonAuthenticationActivity.class : PersonVeryUpdataActivity.class);
				intent.putExtra("typeItem", typeItem);
				// Request code 5 is not checked on return; onActivityResult looks only at the
				// result code.
				startActivityForResult(intent, 5);
			}
		
		}});
	
}



@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Result code 6 is passed on to this screen's caller, so the whole verification chain closes
	// together.
	switch (resultCode) {
	case 6:
		setResult(6);
		finish();
		break;
	default:
		break;
	}
}

/**
 * 获取验证码
 */
public void getYanZhanMa(int type,String phone){


		if (phone==null) {
			ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
		}
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> para=new HashMap<>();
		para.put("phone", phone);
		para.put("type", type+"");
		para.put("sign", p.getSign());
		para.put("uid", p.getUid());
		new OkHttpRequest.Builder().url(URL.url_code).params(para).post(new ResultCallback<BaseEntity<String>>(){

			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(Fill_out_the_captchaActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				
			}


			@Override
			public void onResponse(BaseEntity<String> response) {
				// Success is silent; any other status shows the server's message.
				if (response.getStatus().equals("200")) {
				}else {
					ToastUtils.showToast(Fill_out_the_captchaActivity.this, response.getMsg(), Toast.LENGTH_SHORT);

				}
				
			}	
			});


}
}
