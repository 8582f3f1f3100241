/*
 * Fetches one article from the server and shows it as this screen's title, category and formatted
 * body. onCreate inflates the layout, binds the three text views through initView and only then
 * calls Net, because the response callback writes into those views. Net posts the signed-in user's
 * sign and uid with the article id. A response with status "200" and an item fills the views, and
 * a network error shows a short toast. The back control closes the activity.
 */
package com.example.txh_a;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Articlebean;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/** 注册协议 */
public class RegistrationAgreementActvity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_content, tv_category_name, id_bt_personcenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrationagreementactivity);
		initView();

		// The article id is fixed here, so this screen always requests article "1".
		Net("1");
	}

	public void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_category_name = (TextView) findViewById(R.id.tv_category_name);
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
		findViewById(R.id.imbut_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back:
			finish();
			break;

		default:
			break;
		}
	}

	public void Net(String article_id) {

		Person person = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("article_id", article_id);

		new OkHttpRequest.Builder()
				.url(URL.URL_article_item).params(map)
				.post(new ResultCallback<BaseEntity<Articlebean>>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(RegistrationAgreementActvity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<Articlebean> response) {
						// Any other status, or a missing item, leaves the views as the layout set
						// them and shows no message.
						if (response.getStatus().equals("200")) {

							if (response.getData().getItem() != null) {

								id_bt_personcenter.setText(response.getData()
										.getItem().getTitle());
								tv_category_name.setText(response.getData()
										.getItem().getCategory_name());
								// Html.fromHtml turns the server's markup into styled text instead
								// of showing the raw tags.
								tv_content.setText(Html.fromHtml(response
										.getData().getItem().getContent()));
							}
						}
					}
				});
	}
}
