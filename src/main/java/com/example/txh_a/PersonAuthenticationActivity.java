/*
 * Shows a real-name form: if the intent carries both a name and an ID number they are displayed
 * read-only with the submit button hidden, otherwise the user may type and submit them. onCreate
 * reads the extras, binds views and title, then isShow picks the mode. Submitting posts uid, sign,
 * name and number to URL.url_sign and toasts the server's message.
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
import com.cg.tianxia_Utils.Toast.CustomToast;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class PersonAuthenticationActivity extends BaseActivity implements
		View.OnClickListener {
	/*返回按钮*/
	private LinearLayout imbut_back;
	/*标题*/
	private TextView id_bt_personcenter;

	private EditText NAME;

	private EditText idcard;

	private Button updateVal;
	private String read_identity_name;

	private String identity_number;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updataname);

		// Either extra may be absent; a null here counts as not yet authenticated in isShow.
		read_identity_name = getIntent().getStringExtra("read_identity_name");
		identity_number = getIntent().getStringExtra("identity_number");
		// initView must run before isShow, which uses NAME, idcard and updateVal bound there.
		initView();
		initData();
		initTitle();
		isShow(read_identity_name, identity_number);
	}

	private void initTitle() {
		id_bt_personcenter=(TextView) findViewById(R.id.id_bt_personcenter);
		id_bt_personcenter.setText("实名认证");
		imbut_back=(LinearLayout) findViewById(R.id.imbut_back);
		imbut_back.setOnClickListener(this);
	}

	private void initData() {
	}

	private void initView() {
		NAME = (EditText) findViewById(R.id.NAME);

		idcard = (EditText) findViewById(R.id.idcard);

		updateVal = (Button) findViewById(R.id.updateVal);
		
		updateVal.setOnClickListener(this);

	}

	public void isShow(String read_identity_name,
			String identity_number) {
		// Both values must be non-null; if only one is passed, the fields stay editable and the
		// submit button is shown.
		if (read_identity_name != null && identity_number != null) {
			// Display the authenticated ID number and name
			NAME.setText(read_identity_name + "");
			idcard.setText(identity_number + " ");
			// Turning off focus in touch mode keeps taps from focusing the fields, so the
			// displayed values are not edited by touch.
			NAME.setFocusableInTouchMode(false);
			idcard.setFocusableInTouchMode(false);
			updateVal.setVisibility(View.GONE);
		} else {
			// Shows the real name is not authenticated
			updateVal.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Web request real name authentication
	 */
	public void requestReal_name(String myName,
			String myIdNumber) {

		// Only emptiness is checked, with no format check, so a name of spaces still reaches the
		// server.
		if (myName.length() == 0 || myIdNumber.length() == 0) {
			ToastUtils.showToast(this, R.string.inputError, Toast.LENGTH_SHORT);
			return;
		}

		// The request pairs the session uid and sign held by the application with the entered
		// values.
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", p.getUid());
		map.put("sign", p.getSign());
		map.put("identity_name", myName);
		map.put("identity_number", myIdNumber);
		new OkHttpRequest.Builder().url(URL.url_sign).params(map)
				.post(new ResultCallback<BaseEntity<String>>() {

					// A failed request gives the user no feedback; the screen simply stays as it
					// is.
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(BaseEntity<String> response) {
						// The server's msg is shown on every response, whatever its status.
						CustomToast.makeText_2(PersonAuthenticationActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
						
						// Only the literal status string "200" counts as success, which adds a
						// second toast with the data string.
						if (response.getStatus().equals("200")) {
							ToastUtils.showToast(
									PersonAuthenticationActivity.this,
									response.getData(), Toast.LENGTH_SHORT);
							updateVal.setFocusableInTouchMode(false);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back:
			finish();
			break;
		case R.id.updateVal:
			requestReal_name(NAME.getText().toString(), idcard.getText()
					.toString());
			break;

		default:
			break;
		}
	}
}
