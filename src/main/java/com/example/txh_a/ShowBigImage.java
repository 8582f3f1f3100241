/*
 * Full-screen image viewer. onCreate reads the "uri" extra and adds a Volley ImageRequest to the
 * application's shared queue; tapping the image closes the activity. On success the bitmap
 * replaces the spinner. On any error the spinner is hidden and the cargo drawable is shown
 * instead.
 */
package com.example.txh_a;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;

/**
 * 全屏查看大图(extra "uri"), 点击关闭
 */
public class ShowBigImage extends BaseActivity {
	private ImageView image;
	private ProgressBar pb_load_local;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		image = (ImageView) findViewById(R.id.image);
		pb_load_local = (ProgressBar) findViewById(R.id.pb_load_local);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String uri = getIntent().getStringExtra("uri");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Decoding is capped at the screen's pixel size and uses RGB_565, two bytes per pixel, to
		// limit memory. For example, a 1080x1920 screen caps the bitmap at about 4 MB.
		ImageRequest imageRequest = new ImageRequest(uri,
				new Response.Listener<Bitmap>() {
					public void onResponse(Bitmap response) {
						pb_load_local.setVisibility(View.GONE);
						image.setImageBitmap(response);
					}
				}, dm.widthPixels, dm.heightPixels, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						pb_load_local.setVisibility(View.GONE);
						image.setImageResource(R.drawable.cargo);
					}
				});
		tianxia_cg_all_Application.getHttpQueue().add(imageRequest);
	}
}
