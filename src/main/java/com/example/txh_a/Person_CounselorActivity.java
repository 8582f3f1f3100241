/*
 * Shows the signed-in user's assigned adviser and lets the user dial the adviser's numbers.
 * onCreate binds the views, attaches listeners, creates the progress dialog and then posts sign
 * and uid to fetch the adviser. The response fills the photo and text fields, or shows a toast
 * when no phone is set or the status is not "200". Tapping a phone field copies its text into the
 * shared phone field and, if it is not empty, asks for confirmation before opening the dialer with
 * that number.
 */
package com.example.txh_a;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Adviser;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Interaction.tianxia_cg_BitmapCache;
import com.cg.tianxia_Utils.CustomDialog;
import com.cg.tianxia_Utils.CustomProgressDialog;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/**
 * 顾问信息展示界面
 *
 */
public class Person_CounselorActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imageTop;// 头像
	private TextView tv_name;//顾问姓名
	private TextView tv_jobnumber;//顾问工号
	private TextView tv_phonenumber;//顾问手机号
	private TextView tv_telephonenumber;//顾问座机号
	private TextView tx_right;
	private TextView bt_personcenter;//标题
	LinearLayout imbut_back;//返回上一页按钮
	private CustomProgressDialog progeressDialog;//提示加载动画框
	private com.cg.tianxia_Entity.Adviser.adviseritem counselor;//顾问实体
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_counselor);
		initView();
		// setListener must follow initView because it registers on tv_phonenumber and
		// tv_telephonenumber, which initView looks up.
		setListener();
		// Created before getCounselorData, which shows it at once.
		progeressDialog = CustomProgressDialog.createDialog(this);// 初始化请求数据的动画

		getCounselorData();

	}
	 /**
	  * 初始化控件
	  * 
	  * */
	protected void initView() {
		imageTop = (ImageView) findViewById(R.id.im_personalavatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_jobnumber = (TextView) findViewById(R.id.tv_jobnumber);
		tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
		tv_telephonenumber = (TextView) findViewById(R.id.tv_telephonenumber);
		tx_right = (TextView) findViewById(R.id.tx_right);
		bt_personcenter = (TextView)  findViewById(R.id.id_bt_personcenter);
		bt_personcenter.setText("我的顾问");
		tx_right.setVisibility(View.GONE);
	}
	/** 设置监听 **/
	protected void setListener() {
		findViewById(R.id.imbut_back).setOnClickListener(this);// 返回按钮绑定监听
		tv_phonenumber.setOnClickListener(this);
		tv_telephonenumber.setOnClickListener(this);

	}
	private void getCounselorData() {
		progeressDialog.show();
		Person user = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sign", user.getSign());
		param.put("uid", user.getUid());
		new OkHttpRequest.Builder().url(URL.url_my_adviser).params(param) .post(new ResultCallback<Adviser>() {
			public void onError(Request arg0, Exception arg1) {
				Log.d("aa", arg0.toString());
				ToastUtils.showToast(Person_CounselorActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				progeressDialog.dismiss();
			}
			@Override
			public void onResponse(Adviser madviser) {
				if (madviser.getStatus().equals("200")) {
					counselor = madviser.getDate().getItem();
					// An adviser with no phone is treated as no adviser: the fields keep their
					// layout text and a toast says none is assigned.
					if(counselor.getPhone() == null || counselor.getPhone().length() == 0){
						ToastUtils.showToast(Person_CounselorActivity.this,"暂无顾问",Toast.LENGTH_SHORT);
					}else{
						ImageLoader imageLoader = new ImageLoader(tianxia_cg_all_Application.getHttpQueue(),
								new tianxia_cg_BitmapCache());
						// center_top shows while the photo loads and stays in its place if loading
						// fails.
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageTop, R.drawable.center_top,
								R.drawable.center_top);
						imageLoader.get(counselor.getImages_job(), listener);
						
						tv_name.setText(counselor.getNickname());//顾问姓名
						tv_jobnumber.setText(counselor.getJob_number());//工号
						tv_phonenumber.setText(counselor.getPhone());//手机号
						tv_telephonenumber.setText(counselor.getTel());//座机号
					}
				}else{
					// Any non-"200" status reuses the no-network message instead of the server's
					// msg.
					ToastUtils.showToast(Person_CounselorActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				}
				progeressDialog.dismiss();
			}
		});
	}
	/**
	 * Holds the number picked in onClick so that getDialog and its confirm button use it; each tap
	 * overwrites it.
	 */
	private String phone = null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back:// 返回按钮处理
			finish();
			break;
		case R.id.tv_phonenumber://手机（马上拨打电话）
			phone = tv_phonenumber.getText().toString();
			// Empty text, as before the data loads or when the adviser has no landline, opens no
			// dialog.
			if(phone != null && phone.length() != 0){
				getDialog();
			}
			break;
		case R.id.tv_telephonenumber://座机（马上拨打电话）
			phone = tv_telephonenumber.getText().toString();
			if(phone != null && phone.length() != 0){
				getDialog();
			}
			break;
		}
	}
	/**
	 * 弹出拨打电话Dialog
	 * */
	public void getDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(Person_CounselorActivity.this);
		builder.setMessage("拨打客服电话:"+phone);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
