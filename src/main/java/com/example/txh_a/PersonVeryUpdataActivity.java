/*
 * Runs one of two account-change flows chosen by the intent extra typeItem: 2 changes the phone
 * number using an SMS code, 3 changes the login password. initData reads typeItem, then isShow
 * toggles layout sections and initTitle sets the title and back button. The confirm button sends
 * to updatePhone or updatePASS, which check input, post uid and sign with the new values, and on
 * status "200" set result code 6 and finish. The code button starts a countdown on the label and
 * requests a code from URL.url_code.
 */
package com.example.txh_a;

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
import com.cg.tianxia_Interaction.DBSharedPreferences;
import com.cg.tianxia_MyView.CountDownButtonHelper;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class PersonVeryUpdataActivity extends BaseActivity implements View.OnClickListener {
	/*获取验证码*/
	private EditText getverificationtext;
	/*获取手机号*/
	private EditText getphone;
	/*获取验证码*/
	private TextView getverification;
	/*显示手机号*/
	private LinearLayout showphone;
	/*显示验证码*/
	private LinearLayout verificationCode;
	/*新密码*/
	private EditText newpasword;
	/*确定密码*/
	private EditText ensurenewpasword;
	/*显示密码*/
	private LinearLayout updatapas;
	/*返回按钮*/
	private LinearLayout imbut_back;
	/*确定按钮*/
	private Button updateVal;
	/*标题*/
	private TextView id_bt_personcenter;
	/**
	 * Defaults to 0 when the extra is missing; set in initData and read again by onClick.
	 */
	int typeItem;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updataphone);
		// initView must come first because initData calls isShow, which uses the views bound
		// there.
		initView();
		initData();

	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle(int i) {
		// 设置标题
		id_bt_personcenter=(TextView) findViewById(R.id.id_bt_personcenter);
		imbut_back=(LinearLayout) findViewById(R.id.imbut_back);
		imbut_back.setOnClickListener(this);
		// Only 2 and 3 set a title text; other values leave the layout's own text.
		switch (i) {
		case 2:
			id_bt_personcenter.setText("修改手机号");
			break;
		case 3:
			id_bt_personcenter.setText("修改登录密码");
			break;

		default:
			break;
		}
	}
	
	
	/**
	 *  2 代表手机号更换 3 代表密码修改
	 */
	public void isShow(int i){
		switch (i) {
		case 2:
			showphone.setVisibility(View.VISIBLE);
			verificationCode.setVisibility(View.VISIBLE);
			updatapas.setVisibility(View.GONE);
			break;
		case 3:
			// In password mode show1 and show2 become INVISIBLE, still holding their space, while
			// the phone sections are GONE.
			findViewById(R.id.show2).setVisibility(View.INVISIBLE);
			findViewById(R.id.show1).setVisibility(View.INVISIBLE);
			updatapas.setVisibility(View.VISIBLE);
			showphone.setVisibility(View.GONE);
			verificationCode.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void initData() {
		// With the default 0 neither switch matches, so the layout stays as inflated and confirm
		// does nothing.
		typeItem = getIntent().getIntExtra("typeItem", 0);
		isShow(typeItem);
		initTitle(typeItem);
	}

	private void initView() {
		/*获取验证码*/
		getverificationtext = (EditText) findViewById(R.id.getverificationtext);
		/*获取手机号*/
		getphone = (EditText) findViewById(R.id.getphone);
		/*获取验证码*/
		getverification = (TextView) findViewById(R.id.getverification);
		/*显示手机号*/
		showphone = (LinearLayout) findViewById(R.id.showphone);
		/*显示验证码*/
		verificationCode = (LinearLayout) findViewById(R.id.verificationCode);
		/*新密码*/
		newpasword = (EditText) findViewById(R.id.newpasword);
		/*确定密码*/
		ensurenewpasword = (EditText) findViewById(R.id.ensurenewpasword);
		/*显示密码*/
		updatapas = (LinearLayout) findViewById(R.id.updatapas);
		/*确定按钮*/
		updateVal = (Button) findViewById(R.id.updateVal);

		updateVal.setOnClickListener(this);
		getverification.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*返回键*/
		case R.id.imbut_back:
			finish();
			break;
			/*确定键*/
		case R.id.updateVal:
			// Any typeItem other than 2 or 3 makes the confirm button a no-op.
			if (typeItem == 2){
				updatePhone(getphone.getText().toString(),getverificationtext.getText().toString());
			} else if (typeItem == 3) {
				updatePASS(newpasword.getText().toString(),ensurenewpasword.getText().toString());
			}
			break;
			/*点击验证码*/
		case R.id.getverification:
			// The countdown starts and the code is requested only when the number passes
			// Utils.isMobileNO; otherwise only a toast appears.
			if (Utils.isMobileNO(getphone.getText().toString())){
				// A fresh helper is built on each valid tap, starting from the label text view and
				// the two colours given.
				CountDownButtonHelper btnHelper = new CountDownButtonHelper(
						getverification, 
						getResources().getColor(R.color.huise6), 
						getResources().getColor(R.color.black), 
						"秒后获取", 
						120,
						1);
				// When the countdown ends the label text is put back so the user can ask again.
				btnHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
					@Override
					public void finish() {
						getverification.setText("获取验证码");
					}
				});
				btnHelper.start();
				// The request goes out right after the countdown starts, so the countdown runs
				// whether or not sending succeeds.
				getYanZhanMa(13,getphone.getText().toString());
			}else {
				ToastUtils.showToast(this,R.string.phoneError,Toast.LENGTH_SHORT);
			}
			break;
		}

	}
	/**
	 * 获取验证码
	 * @param i 发送给服务器的验证码类型
	 * @param phone 手机号
	 */
	public void getYanZhanMa(int i,String phone){

		Person p = tianxia_cg_all_Application.getSigOrUid();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone",phone);
		// The type is sent as its decimal string, so 13 becomes "13".
		map.put("type", i+"");
		map.put("sign", p.getSign());
		map.put("uid",p.getUid());

		new OkHttpRequest.Builder().url(URL.url_code).params(map).post(new ResultCallback<BaseEntity<String>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.noNetWork,Toast.LENGTH_SHORT);

			}
			@Override
			public void onResponse(BaseEntity<String> response) {
				// On "200" the data string is shown; any other status shows msg instead.
				if (response.getStatus().equals("200"))
					ToastUtils.showToast(PersonVeryUpdataActivity.this,response.getData(),Toast.LENGTH_SHORT);
				else ToastUtils.showToast(PersonVeryUpdataActivity.this,
						response.getMsg(), Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 修改密码
	 */
	public void updatePASS(String password,String confirmPassword){
		// 判断密码是否为空 或者与第二次密码是否一致
		if (password.length() == 0||confirmPassword.length() == 0) {
			// Emptiness is checked before equality, so two empty fields give noNull rather than
			// passUnlike.
			ToastUtils.showToast(this,R.string.noNull,Toast.LENGTH_SHORT);
			return;
		}else if (!password.equals(confirmPassword)) {
			ToastUtils.showToast(this,R.string.passUnlike,Toast.LENGTH_SHORT);
			return;
		}

		// Only the first password is sent; the confirmation is used just for the local match.
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid",person.getUid());
		map.put("password",password);

		// Posts to URL.url_sign, the same endpoint the real-name request uses, with a different
		// set of parameters.
		new OkHttpRequest.Builder().url(URL.url_sign).params(map).post(new ResultCallback<BaseEntity<String>>() {

			@Override
			public void onError(Request request, Exception e) {
				// On failure the request's own string form is what the toast shows.
				ToastUtils.showToast(PersonVeryUpdataActivity.this,
							request.toString(),
							Toast.LENGTH_SHORT);

			}

			@Override
			public void onResponse(BaseEntity<String> response) {
				if (response.getStatus().equals("200")){
					ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.xgSuccess,Toast.LENGTH_SHORT);
					// Result code 6 tells the caller the change went through; since finish runs
					// only here, a failed change keeps the screen open for another try.
					PersonVeryUpdataActivity.this.setResult(6);
					PersonVeryUpdataActivity.this.finish();
				}
				else ToastUtils.showToast(PersonVeryUpdataActivity.this,
							response.getMsg().toString(),
							Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * 修改手机号
	 */
	public void updatePhone(String phone,String code){
		if (!Utils.isMobileNO(phone)){
			ToastUtils.showToast(this, R.string.phoneError, Toast.LENGTH_SHORT);
			return;
		}
		// The code is checked only for null or empty, not for length or digits.
		if (code==null||code.length()==0){
			ToastUtils.showToast(this, R.string.codeError, Toast.LENGTH_SHORT);
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid",person.getUid());
		map.put("phone", phone);
		map.put("code",code);

		// Unlike the other requests, this response is parsed with a Person as its data.
		new OkHttpRequest.Builder().url(URL.url_center_phone).params(map).post(new ResultCallback<BaseEntity<Person>>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.noNetWork,Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(BaseEntity<Person> data) {
				if (data.getStatus().equals("200")){
					ToastUtils.showToast(PersonVeryUpdataActivity.this,R.string.xgSuccess,Toast.LENGTH_SHORT);
					Person newPerson = data.getData();
					// The returned Person is handed to DBSharedPreferences before the result is
					// set and the activity closes.
					DBSharedPreferences.savePerson(PersonVeryUpdataActivity.this,newPerson);
					/*返回结果给上层页面*/
					PersonVeryUpdataActivity.this.setResult(6);
					PersonVeryUpdataActivity.this.finish();
				}
				else ToastUtils.showToast(PersonVeryUpdataActivity.this,data.getMsg(),Toast.LENGTH_SHORT);
			}

		});
	}

}
