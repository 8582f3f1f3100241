/*
 * Shows and edits the signed-in user's profile: on creation it posts the stored sign and uid to
 * the profile endpoint and fills the nickname, masked phone and avatar from the reply. Taps open
 * child screens for nickname, phone login, password and verification; three of them use request
 * code 5, so returning from them re-queries the profile. Changing the avatar is a chain run
 * through onActivityResult: camera or gallery, then the system crop screen, then a multipart
 * upload, then a second post that stores the returned path, then a profile refresh. The static
 * progress dialog spans both uploads and is dismissed by whichever step ends the chain.
 */
package com.example.txh_a;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.UploadImagebean;
import com.cg.tianxia_MyView.RoundAngleImageView;
import com.cg.tianxia_MyView.SelectPicPopupWindow;
import com.cg.tianxia_Utils.FileUtil;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/***
 * 个人资料修改界面
 */
public class Person_MsgAcitivity extends BaseActivity implements View.OnClickListener{
	private  RelativeLayout rl_person_head;
	private LinearLayout imbut_back;
	private TextView id_bt_personcenter;
	private TextView nick,pinlessPhone,identityName,ISapprove;
	private RelativeLayout mupdatepassword,pinlesslayout,mnick,Real_name_authentication;
	//请求参数码，更改昵称
	public int NICKFLAG=1;
	//请求参数码，免密码登陆
	public int PLNLESSPhoneFLAG=2;
	//请求参数码，修改密码
	public int UPDATEPASSWORDFLAG=3;
	/**
	 * typeItem for verification through the captcha screen, used only while the status flag is
	 * "0".
	 */
	public int mReal_name_authentication=4;
	//认证状态认证的标示符号，0代表未认证 1 代表已认证，进入认证界面是根据这个标签做跳转用
	public String Real_name_authenticationtype="0";

	private RoundAngleImageView imagehead;
	private RelativeLayout headLayout;
	private FinalBitmap finalBitmap;
	//弹出框，选择照相和图库
	private SelectPicPopupWindow menuWindow;
	//    头像地址
	private String url;
	/**
	 * Nickname from the last profile reply, handed to the nickname screen; null until the first
	 * reply arrives.
	 */
	private String anick;
	private static ProgressDialog pd;
	/**
	 * Full, unmasked phone from the last profile reply, passed to the captcha screens while the
	 * label shows only the masked form.
	 */
	private String phone;
	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "avatarImagename.jpg";
	/* 请求码 */
	private static final int REQUESTCODE_PICK = 0;
	/**
	 * Kept distinct from 5, the code the profile-editing screens share, so onActivityResult can
	 * tell the flows apart.
	 */
	private static final int REQUESTCODE_TAKE = 1;
	private static final int REQUESTCODE_CUTTING = 2;
//	图片裁剪之后的图片
	Bitmap photo;
	private String urlpath;
	private Drawable drawable;
	/**
	 * Camera output file, set only when a camera result arrives; deleted after a successful upload
	 * and still null if the image came only from the gallery.
	 */
	File temp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_msg);
		initView();
		initTitle();
		// The request is asynchronous, so the nickname extra below shows first and the server
		// reply later overwrites it, with a trailing space appended.
		requestTwo();
		String mnick = getIntent().getStringExtra("nickname");
		if (mnick!=null){
			nick.setText(mnick);
		}
	}
	private void initTitle() {
		rl_person_head=(RelativeLayout)findViewById(R.id.rl_person_head);
		id_bt_personcenter=(TextView)findViewById(R.id.id_bt_personcenter);
		id_bt_personcenter.setText("修改资料");
		imbut_back=(LinearLayout)findViewById(R.id.imbut_back);
		imbut_back.setOnClickListener(this);
		rl_person_head.setBackgroundResource(R.color.white);

	}

	public void initView(){
		Real_name_authentication= (RelativeLayout) findViewById(R.id.Real_name_authentication);
		identityName= (TextView) findViewById(R.id.identityName1);
		ISapprove= (TextView) findViewById(R.id.ISapprove);
		mupdatepassword=(RelativeLayout)findViewById(R.id.mupdatepassword);
		pinlesslayout=(RelativeLayout)findViewById(R.id.pinlesslayout);
		mnick=(RelativeLayout)findViewById(R.id.mnick);
		pinlessPhone=(TextView)findViewById(R.id.pinlessPhone);
		nick=(TextView)findViewById(R.id.nick);
		finalBitmap=FinalBitmap.create(this);
		headLayout=(RelativeLayout)findViewById(R.id.headLayout);
		imagehead=(RoundAngleImageView)findViewById(R.id.headimage);
		mnick.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		imagehead.setOnClickListener(this);//点头像看大图
		pinlesslayout.setOnClickListener(this);
		mupdatepassword.setOnClickListener(this);
		Real_name_authentication.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.imbut_back:
				finish();
				break;
			case R.id.headLayout:
				//实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(Person_MsgAcitivity.this, itemsOnClick);
				//显示窗口
				menuWindow.showAtLocation((View) this.findViewById(R.id.headLayout),
						Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				break;
			case R.id.headimage: {
				Intent ini=new Intent(Person_MsgAcitivity.this,ShowBigImage.class);
				// url stays null until the profile reply arrives, so a tap before then passes
				// null.
				ini.putExtra("uri",url);
				startActivity(ini);
				break; }
			case R.id.mnick:
				Intent intent=new Intent(Person_MsgAcitivity.this,Person_NicknameActivity.class);
				intent.putExtra("nickname",anick);
				intent.putExtra("typeItem",NICKFLAG);
				startActivityForResult(intent,5);
				break;
			case R.id.pinlesslayout:
				Intent intne=new Intent(Person_MsgAcitivity.this,Fill_out_the_captchaActivity.class);
				intne.putExtra("phone",phone);
				intne.putExtra("typeItem",PLNLESSPhoneFLAG);
				startActivityForResult(intne,5);
				break;
			case R.id.mupdatepassword:
				Intent in=new Intent(Person_MsgAcitivity.this,Fill_out_the_captchaActivity.class);
				in.putExtra("phone",phone);
				in.putExtra("typeItem",UPDATEPASSWORDFLAG);
				startActivityForResult(in,5);
				break;
			case R.id.Real_name_authentication://会员认证
				// Only "0" and "1" lead anywhere; any other value makes the tap do nothing.
				if (Real_name_authenticationtype.equals("0")) {
					Intent ini = new Intent(Person_MsgAcitivity.this, Fill_out_the_captchaActivity.class);
					ini.putExtra("phone", phone);
					ini.putExtra("typeItem", mReal_name_authentication);
					// Started without a result code, so coming back from verification does not
					// refresh the profile.
					startActivity(ini);
				}else if (Real_name_authenticationtype.equals("1")) {
					Intent ini = new Intent(Person_MsgAcitivity.this, PersonAuthenticationActivity.class);
					startActivity(ini);
				}
				break;
		}
	}
	//为弹出窗口实现监听类
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {
			// Dismissed before the switch, so the popup closes whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.takePhotoBtn:// 拍照
					//拍照图片保存到此路径
					Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to a fixed file in the external storage
					// root, so each capture overwrites the previous one.
					Uri uri=Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, REQUESTCODE_TAKE);
					break;
				case R.id.pickPhotoBtn:// 从相册中去获取
					Intent intent1 = new Intent(Intent.ACTION_PICK, null);
					intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent1, REQUESTCODE_PICK);
					break;
				default:
					break;
			}
		}

	};
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child returning result code 6 closes this screen as well, but the switch below still
		// runs first.
		if(resultCode==6){
			finish();
		}
		/** * 得到意图，判断操作是从那个activity执行回来的 ，然后执行不同的操作 */
		switch (requestCode) {
			case REQUESTCODE_PICK:// 直接从相册获取
				try {
					// A cancelled pick delivers null data; the NullPointerException is caught and
					// printed, so nothing further happens.
					startPhotoZoom(data.getData());
				} catch (NullPointerException e) {
					e.printStackTrace();

				}
				break;
			case REQUESTCODE_TAKE:// 调用照相机
				//拍照文件存在时才进行裁剪
				temp = new File(Environment.getExternalStorageDirectory()+"/"+IMAGE_FILE_NAME);
				// A cancelled capture may leave no file, in which case cropping is skipped.
				if (temp.isFile()){
					startPhotoZoom(Uri.fromFile(temp));
				}
				break;
			case REQUESTCODE_CUTTING:// 图片裁剪
				// A cancelled crop returns null data and the avatar stays unchanged.
				if (data != null) {
					setPicToView(data);
				}
				break;
			case  5:
				// Refreshes on any return from the child screens, whatever their result code.
				requestTwo();
				break;
			default:
				break;
		}
		}
	// 查询用户资料
	public void requestTwo() {
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		new OkHttpRequest.Builder().url(URL.url_person_center).params(map)
				.post(new ResultCallback<BaseEntity<Person>>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						ToastUtils.showToast(Person_MsgAcitivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<Person> response) {
						// Status arrives as a string; anything other than "200" shows the server
						// message and leaves the views untouched.
						if (!response.getStatus().equals("200")) {
							ToastUtils.showToast(Person_MsgAcitivity.this, response.getMsg(), Toast.LENGTH_SHORT);
						}else{
							anick = response.getData().getNickname();
							nick.setText(response.getData().getNickname() + " ");
							phone=response.getData().getPhone();
							// The label gets the masked number, while the phone field keeps the
							// full one for the captcha screens.
							pinlessPhone.setText("绑定手机号" + phoneHiddenfour(response.getData().getPhone()));
							finalBitmap.display(
									imagehead,
                                    response.getData().getImages_head(), 120,
									120);
							url = response.getData().getImages_head();
						}
					}
				});
	}
	/**
	 * 隐藏手机号的中间四位数表示方法
	 */
	public String phoneHiddenfour(String phone){
		// Keeps the first three characters and everything from index 7, so 13812345678 becomes
		// 138****5678; the string needs at least 7 characters or substring throws.
		return phone.substring(0,3)+"****"+phone.substring(7,phone.length());
	}
	/*
		 * 调用系统的裁剪功能
		 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square 300 by 300 crop with return-data true, so the bitmap comes back inside
		// the result's extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);

	}
	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
            drawable =new BitmapDrawable(null, photo);
			// A null bitmap means the crop delivered nothing; the user is told the action was
			// cancelled.
			if (photo == null) {
				ToastUtils.showToast(this,"你已经取消了！",Toast.LENGTH_SHORT);
			} else {
				//    获取图片的方法
				urlpath = FileUtil.saveFile(Person_MsgAcitivity.this, "temphead.jpg", photo);
				// The dialog stays up through uploadPerson and is closed there, or here on
				// failure.
				pd=ProgressDialog.show(Person_MsgAcitivity.this, null, "正在上传图片，请稍候...");
				//    下面是上传图片的方法
				File file=new File(urlpath);
				Person person = tianxia_cg_all_Application.getSigOrUid();
				//图片上传
				Map<String, String> params = new HashMap<String, String>();
				params.put("sign", person.getSign());
				params.put("uid", person.getUid());
				// Multipart upload; the image part is named images_head and sign and uid go as
				// form fields.
				new OkHttpRequest.Builder().url(URL.url_upLoadHead).params(params).files(new Pair<String, File>("images_head", file))
						.upload(new ResultCallback<UploadImagebean>() {
							@Override
							public void onError(Request arg0, Exception arg1) {
								ToastUtils.showToast(Person_MsgAcitivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
								pd.dismiss();
							}

							@Override
							public void onResponse(UploadImagebean response) {
								if (response.getStatus().equals("200")) {
									// On success the dialog is left open; uploadPerson saves the
									// returned storage path and dismisses it.
									uploadPerson(response.getData().getBena().getOss_path());
									urlpath = null;
                                    //删除拍照时保存的图片
									RecursionDeleteFile(temp);
								} else {
									Toast.makeText(Person_MsgAcitivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
									pd.dismiss();
								}
							}
						});
			}
		}

	}
//	递归删除文件
	public static void RecursionDeleteFile(File file) {
		// Depth-first: a plain file is deleted directly, a directory is emptied and then deleted.
		if (file == null) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles returns null when the directory cannot be listed; that is treated like an
			// empty directory.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (File childFile : childFiles) {
				RecursionDeleteFile(childFile);
			}
			// Results of delete are ignored, so a file that cannot be removed is skipped silently.
			file.delete();
		}
	}
	// 上传用户的头像数据的资料
	public void uploadPerson(String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("images_head",name);
		// The reply is read as a raw string and not inspected: any response dismisses the dialog
		// and re-queries the profile, which shows whatever avatar the server now holds.
		new OkHttpRequest.Builder().url(URL.url_sign).params(map)
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						ToastUtils.showToast(Person_MsgAcitivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
						pd.dismiss();
					}
					@Override
					public void onResponse(String arg0) {
						pd.dismiss();
						requestTwo();
					}
				});
	}
	}
