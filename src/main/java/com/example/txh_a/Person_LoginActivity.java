/*
 * Validates the phone number and password typed on a login screen and posts them, with the sign,
 * uid and region ids from tianxia_cg_all_Application.getSigOrUid(), to the login URL. onCreate
 * inflates the layout, then initView binds the widgets and sends every click to onClick, which
 * switches on the view id. A reply with status "200" stores the returned Person, starts setAlias
 * to register a push alias, and opens the main activity. The progress dialog appears only after
 * the input and network checks pass, and each login reply or error cancels it.
 */
package com.example.txh_a;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Interaction.DBSharedPreferences;
import com.cg.tianxia_Utils.Md5;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 实现登陆逻辑的业务类
 */
public class Person_LoginActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Application context, used for toasts, for saving the person to shared preferences and for
	 * the push library.
	 */
	private Context context;
	/**在当前视图或者上一个视图可见的文本控件的值*/
	private TextView tx_back;
	/**在当前视图可见的--个性中心*/
	private TextView id_bt_personcenter;
	/**在当前视图可见的--忘记密码*/
	private TextView tv_forgetpassword;
	/**在当前视图可见的--立即注册*/
	private TextView tv_rigister;
	/*用户输入的手机号码*/
	private EditText et_putphone;
	/**用户输入的密码*/
	private EditText et_password;
	/**登陆按钮*/
	private Button but_OK;
	/**打开密码，隐藏密码操作*/
	private ImageView iv_eye;
	/**手机号码*/
	private String phone;
	/**密码*/
	private String password;
	/**ProgressDialog*/
	private ProgressDialog mProgress;
	/**设置密码状态*/
	private static boolean pstate=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getApplicationContext();
		setContentView(R.layout.person_login);
		// initView must follow setContentView, because findViewById only finds views in the layout
		// that is already inflated.
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both inputs are cleared each time the screen comes back to the front, for example after
		// returning from the register or reset-password screen.
		et_putphone.setText("");
		et_password.setText("");
	}
	/**
	 * 初始化相关的控件，显示默认值，赋状态
	 */
	public void initView(){
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		tx_back=(TextView) findViewById(R.id.tx_back);
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		tv_rigister = (TextView) findViewById(R.id.tv_rigister);
		et_putphone = (EditText) findViewById(R.id.et_putphone);
		et_password = (EditText) findViewById(R.id.et_password);
		but_OK = (Button) findViewById(R.id.but_OK);
		id_bt_personcenter
				.setText("登陆");	
		tx_back.setOnClickListener(this);
		tv_forgetpassword.setOnClickListener(this);
		but_OK.setOnClickListener(this);
		tv_rigister.setOnClickListener(this);
		iv_eye.setOnClickListener(this);
	}
	/**
	 * 显示progressdialog
	 */
	private void showProgress() {
		// Each call creates a new dialog and keeps only the latest in mProgress, so stopProgress
		// can cancel only that one.
		mProgress= ProgressDialog.show(Person_LoginActivity.this,"","正在登陆");	
	}
	/**
	 * 关闭progressdialog
	 */
	private void stopProgress() {
		// The null check covers stopProgress running before any dialog was shown, as in the
		// no-network branch.
		if(mProgress!=null){
			mProgress.cancel();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**控制在登陆的时候，显示的密码是明文还是暗文*/
		case R.id.iv_eye:
			// pstate is static, so the toggle state is shared by every instance of this activity.
			// While it is true a click hides the password and sets it false; the next click shows
			// the text and sets it true again.
			if(pstate){
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				pstate=false;
			}else{
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pstate=true;
			}
			break;
        /**判断点击返回按钮，从什么界面进来的，设置返回的视图*/
		case R.id.tx_back:
			// Only the extra "login" with the value "login" reopens the main activity first;
			// otherwise finish just returns to the previous screen.
			String in=getIntent().getStringExtra("login");
			if("login".equals(in)){
				Intent intent=new Intent(Person_LoginActivity.this,tianxia_cg_MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		/** 登陆按钮*/
		case R.id.but_OK:
			phone=et_putphone.getText().toString();//用户输入手机号码
			password=et_password.getText().toString();//用户输入密码
			// The phone format is checked before the password, so only the first failing check
			// shows its toast.
			if(Utils.isMobileNO(phone)==false){
				ToastUtils.showToast(context, "请输入正确的手机号", Toast.LENGTH_SHORT);
				return;
			}else{
				if(password==null||password.length()==0){
					ToastUtils.showToast(context, "请输入密码", Toast.LENGTH_SHORT);
					return;
				}else{
					
					/**检测网络是否连接的情况*/
					if(Utils.isNetWorkConnected(context)==false){
						ToastUtils.showToast(Person_LoginActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
						stopProgress();
						return;
					}else{
						showProgress();//显示对话框
						// p supplies the session sign, uid and region ids sent with the
						// credentials.
						final Person p = tianxia_cg_all_Application.getSigOrUid();
					
						Map<String, String> params = new HashMap<String, String>();
						params.put("phone", phone);
						params.put("password", password);
						params.put("sign", p.getSign());
						params.put("uid", p.getUid());
						params.put("province_id", p.getProvince_id());
						params.put("city_id", p.getCity_id());
						params.put("zone_id", p.getZone_id());
						params.put("county_id", p.getCounty_id());
						
						new com.zhy.http.okhttp.request.OkHttpRequest.Builder()
						.url(URL.url_login)
						.params(params).post(new ResultCallback<BaseEntity<Person>>() {


							@Override
							public void onError(Request request, Exception exception) {
								ToastUtils.showToast(
										Person_LoginActivity.this,
										R.string.noNetWork, Toast.LENGTH_SHORT);
								stopProgress();
							}

							@Override
							public void onResponse(BaseEntity<Person> response) {
								// The status is compared as the string "200"; any other value
								// shows the server's message and leaves the user on this screen.
								if (response.getStatus().equals("200")) {
										Person person = response.getData();
										//保存登录用户信息
										DBSharedPreferences.savePerson(context, person);
										//设置极光推送
										setAlias(person.getSign(), person.getUid(),Utils.GetPhoneNum(context));
									
										
										//跳转到首页
										Intent intent=new Intent(Person_LoginActivity.this,tianxia_cg_MainActivity.class);
										stopProgress();
										startActivity(intent);
										// finish does not stop this callback, so the cart refresh
										// flag below is still set.
										finish();
									// 刷新购物车列表数据
									tianxia_cg_Data.freshCar = true;
								} else {

									ToastUtils.showToast(Person_LoginActivity.this,response.getMsg(), Toast.LENGTH_SHORT);

									stopProgress();
								}
							
						}
						});
					}
				}
			}
			break;
		/**立即注册按钮*/
		case R.id.tv_rigister:
			// Register and forgot-password open the same activity; the "url" extra, "fastregister"
			// or "resertpassword", tells it which one was chosen.
			Intent intent=new Intent();
			intent.putExtra("url","fastregister");
			intent.setClass(Person_LoginActivity.this, Person_FastRegisterActivity.class);
			startActivity(intent);
			break;
		/**忘记密码按钮*/

		case R.id.tv_forgetpassword:
			Intent intent1=new Intent();
			intent1.putExtra("url","resertpassword");
			intent1.setClass(Person_LoginActivity.this, Person_FastRegisterActivity.class);
			startActivity(intent1);
			break;
            
		}
	}

	public void setAlias(final String sig,final String uid ,String deviceToken) {

		// The device token is hashed once, and the same hash goes to the server and to the push
		// library as the alias.
		final String mdeviceToken = Md5.getMD5Str(deviceToken);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", sig);
		params.put("uid", uid);
		params.put("deviceToken", mdeviceToken);

		new com.zhy.http.okhttp.request.OkHttpRequest.Builder().url(URL.url_user_push).params(params)
				.post(new com.zhy.http.okhttp.callback.ResultCallback<String>() {

					@Override
					public void onResponse(String arg0) {

						// The alias is set only after the server accepts the push registration; if
						// that request fails, onError only writes a log line.
						JPushInterface.setAlias(context, mdeviceToken,new TagAliasCallback() {

									@Override
									public void gotResult(int arg0,
											String arg1, Set<String> arg2) {

										// The callback only logs the result code and does not
										// react to failures.
										Log.i("JPush", "Jpush status: " + arg0);

									}
								});
					}

					@Override
					public void onError(Request arg0, Exception arg1) {
						Log.i("JPush", "Jpush status: " + arg0);
					}
				});
	}
	
}
