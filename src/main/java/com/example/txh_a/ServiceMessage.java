/*
 * Shows a single article chosen by the caller. onCreate reads the article id from the "valid"
 * extra and the header text from "title", binds views, clears and hides the article area, then
 * calls Net. Net posts the user's sign and uid with the id. A "200" response with an item makes
 * the area visible and fills its title and formatted body, and a network error shows a toast. The
 * back control closes the activity.
 */
package com.example.txh_a;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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

public class ServiceMessage extends BaseActivity {
	String articleId, title;
	private LinearLayout imbut_back;

	private LinearLayout titlecontext;
	private TextView titlequestion, context, id_bt_personcenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws if it is
		// called after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.myservice);
		articleId = getIntent().getStringExtra("valid");
		title = getIntent().getStringExtra("title");
		initView();
		initData();

	}

	private void initData() {
		Net(articleId);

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
						ToastUtils.showToast(ServiceMessage.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<Articlebean> response) {
						if (response.getStatus().equals("200")) {

							if (response.getData().getItem() != null) {

								// The area stays invisible, keeping its layout space, until an
								// article arrives; any other status leaves it hidden.
								titlecontext.setVisibility(View.VISIBLE);
								titlequestion.setText(response.getData()
										.getItem().getTitle());
								context.setText(Html.fromHtml(response.getData()
										.getItem().getContent()));
							}
						}
					}
				});
	}

	private void initView() {
		titlecontext = (LinearLayout) findViewById(R.id.titlecontext);
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
		titlequestion = (TextView) findViewById(R.id.titlequestion);
		context = (TextView) findViewById(R.id.context);
		imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
		// Cleared and hidden so that nothing from the layout shows before the response.
		titlecontext.setVisibility(View.INVISIBLE);
		titlequestion.setText("");
		context.setText("");
		// Appending "" turns a missing title into the text "null".
		id_bt_personcenter.setText(title + "");
		imbut_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServiceMessage.this.finish();
			}
		});
	}
}
