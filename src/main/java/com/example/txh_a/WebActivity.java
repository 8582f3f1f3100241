/*
 * Shows a web page inside a WebView with a title bar and back controls. On creation it reads the
 * current user's Person from the application, then builds the page address from the intent's "url"
 * extra plus an "items" parameter holding the user fields as Base64-encoded JSON, and loads it.
 * Followed links open in the same WebView, and a progress bar tracks loading until it reaches 100.
 * Either back control closes the screen.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cg.tianxia.base.BaseFragment;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.tianxia_cg_Data;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebActivity extends BaseFragment implements View.OnClickListener {
	private WebView web_go;
	private ProgressBar web_pb;
	private LinearLayout timer_back;
	private ImageButton timer_back1;
	private Person person;
	private TextView web_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must be read before initWeb runs, since jsonBase64 calls getters on it to build the
		// payload.
		person = tianxia_cg_all_Application.getSigOrUid();
		setContentView(R.layout.web);
		initView();
		initWeb(getIntent().getStringExtra("url"),
				getIntent().getStringExtra("titleName"));
	}

	public void initView() {
		// Sets a shared flag in the global data holder each time this screen is built; nothing in
		// this class clears it.
		tianxia_cg_Data.freshCar = true;
		web_title = (TextView) findViewById(R.id.web_title);
		timer_back = (LinearLayout) findViewById(R.id.timer_back);
		timer_back1 = (ImageButton) findViewById(R.id.timer_back1);
		timer_back.setOnClickListener(this);
		timer_back1.setOnClickListener(this);
		web_pb = (ProgressBar) findViewById(R.id.web_pb);
		web_go = (WebView) findViewById(R.id.web_go);
	}

	public void initWeb(String url, String titleName) {
		// The payload is joined with '&', so the url extra is taken to already contain a query.
		// Uri.encode percent-encodes Base64's '+', '/' and '=' and the line breaks DEFAULT mode
		// inserts, e.g. the trailing newline becomes %0A.
		String uri = url + "&items=" + Uri.encode(jsonBase64());
		web_title.setText(titleName);
		web_go.loadUrl(uri);
		web_go.getSettings().setJavaScriptEnabled(true);
		web_go.getSettings().setSupportZoom(true);
		web_go.getSettings().setBuiltInZoomControls(true);
		web_go.setWebChromeClient(new webC());
		// Loading the url in the same view and returning true keeps every followed link inside
		// this WebView instead of handing it to another app.
		web_go.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private class webC extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			web_pb.setProgress(newProgress);
			// The bar is hidden once the first page completes, and nothing here shows it again for
			// later pages.
			if (newProgress == 100) {
				web_pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.timer_back:
			finish();
			break;
		case R.id.timer_back1:
			finish();
			break;
		}
	}

	/**
	 * 将用户参数写入JSON并进行Base64编码
	 * */
	public String jsonBase64() {
		// Builds e.g.
		// {"sign":"s","uid":"7","province_id":"1","city_id":"2","zone_id":"3","county_id":"4"};
		// each value is placed between quotes exactly as its getter returns it, so all six fields
		// are JSON strings.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append('"').append("sign").append('"').append(":").append('"')
				.append(person.getSign()).append('"');
		sb.append(",").append('"').append("uid").append('"').append(":")
				.append('"').append(person.getUid()).append('"');
		sb.append(",").append('"').append("province_id").append('"')
				.append(":").append('"').append(person.getProvince_id())
				.append('"');
		sb.append(",").append('"').append("city_id").append('"').append(":")
				.append('"').append(person.getCity_id()).append('"');
		sb.append(",").append('"').append("zone_id").append('"').append(":")
				.append('"').append(person.getZone_id()).append('"');
		sb.append(",").append('"').append("county_id").append('"').append(":")
				.append('"').append(person.getCounty_id()).append('"');
		sb.append("}");

		// getBytes uses the platform default charset; the DEFAULT flag wraps the output into lines
		// and ends it with a newline.
		return Base64.encodeToString((sb.toString()).getBytes(),
				Base64.DEFAULT);
	}
}
