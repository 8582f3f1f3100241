/*
 * Shows a three-page swipe guide with a row of dots that tracks the current page, then sends the
 * user onward from the last page. onCreate stores a flag in shared preferences and reads the
 * current Person from the application. It also fires an anonymous uid/sign request whose answer is
 * saved to the "person" preferences in the background. Pages and dots are built before
 * setContentView, and GuidePageAdapter serves the prebuilt views to the ViewPager. On the last
 * page the adapter wires a button whose click opens the location or main screen, based on the
 * Person read in onCreate, and then finishes this activity.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Utils.ScreenUtil;
import com.cg.tianxia_Utils.Toast.SharedPreferencesUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GuidepageActivity extends BaseActivity {
	/**
	 * The three inflated guide pages in order; the adapter serves these same view objects, so an
	 * index here is also the page position.
	 */
	public ArrayList<View> pageViews;
	/**
	 * Root layout inflated by hand and later passed to setContentView; it holds both the pager and
	 * the dot container.
	 */
	private ViewGroup viewPics;
	private ViewPager mviewPager;
	private View[] imageViews; // 装载点的数组
	/**
	 * Holds only the most recently created dot; the full set lives in imageViews.
	 */
	private View imageView;// 每个点
	private LinearLayout viewPoints; // 点放入的容器
	private static final String SHAREDPREFERENCES_NAME = "guiindex";
	private Person person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android only accepts window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stores true under the "guiindex" key each time this activity is created.
		SharedPreferencesUtils.setParam(GuidepageActivity.this,
				SHAREDPREFERENCES_NAME, true);
		// Read once. The uid and sign that requestCryptonym saves later do not update this field,
		// so the last-page button decides on this snapshot.
		person = tianxia_cg_all_Application.getSigOrUid();
		requestCryptonym();

		// ---------引导页-----------------
		LayoutInflater mInflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		View v1 = mInflater.inflate(R.layout.guipageitem, null);
		View v2 = mInflater.inflate(R.layout.guipageitem2, null);
		View v3 = mInflater.inflate(R.layout.guipageitem3, null);
		pageViews.add(v1);
		pageViews.add(v2);
		pageViews.add(v3);
		// One dot per page, so imageViews[i] is the dot for page i.
		imageViews = new View[pageViews.size()];
		viewPics = (ViewGroup) mInflater.inflate(R.layout.guipagemain, null);
		viewPoints = (LinearLayout) viewPics.findViewById(R.id.viewGroup);
		mviewPager = (ViewPager) viewPics.findViewById(R.id.guidePages);
		// 跟屏幕分辨率挂钩设置小圆点大小
		int guipagerImage = ScreenUtil.px2dip(GuidepageActivity.this, 50);
		// 遍历ArrayList<View> pageViews
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new View(GuidepageActivity.this);
			// Each dot is a square with sides of guipagerImage, and 20 px of margin on the left
			// and right.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					guipagerImage, guipagerImage);
			params.setMargins(20, 0, 20, 0); // 设置小圆点之间间隔值
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			// Page 0 is shown first, so its dot starts with the selected drawable dot_normal2 and
			// every other dot starts with dot_normal.
			if (i == 0) {
				// 设置引导页焦点
				imageViews[i]
						.setBackgroundResource(R.drawable.dot_normal2);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_normal);
			}
			viewPoints.addView(imageViews[i]);
		}

		setContentView(viewPics);

		mviewPager.setAdapter(new GuidePageAdapter());
		// 给ViewPager设置监听滑动
		mviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int j) {
				// Paints the chosen dot j with dot_normal2 and every other dot with dot_normal.
				// For example, swiping to page 2 leaves dots 0 and 1 unselected.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[j].setBackgroundResource(R.drawable.dot_normal2);
					if (i != j) {
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}

	/**
	 * 获取匿名uid+sign
	 */
	public void requestCryptonym() {
		// Posts niming=niming to URL.url_cryptonym; errors are ignored and no screen waits for the
		// result.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("niming","niming");
		new OkHttpRequest.Builder()
		 .url(URL.url_cryptonym)
		 .params(params).post(new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception exception) {
			}

			@Override
			public void onResponse(String response) {
				SharedPreferences prson = getSharedPreferences("person", MODE_PRIVATE);
				SharedPreferences.Editor editor = prson.edit();
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject object = jsonObject.getJSONObject("data");
					// The body must hold a data object and a numeric status. A missing key or a
					// non-numeric status throws, is caught below, and leaves the preferences
					// unchanged.
					int resultCode = Integer.valueOf(jsonObject.getString("status"));
					// Only status 200 writes uid and sign into the "person" preferences.
					if(jsonObject.length() > 0&&resultCode==200){
						editor.putString("uid", object.getString("uid"));
						editor.putString("sign", object.getString("sign"));
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
						
			}
		});

	}
	/**
	 * 滑动后自动销毁ViewPager分页适配器
	 */
	class GuidePageAdapter extends PagerAdapter {

		/**
		 * Removes the view that instantiateItem added for this position. The view stays in
		 * pageViews and is added again if the page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() { // 返回数量
			return pageViews.size();
		}

		/**
		 * Attaches the prebuilt view and returns that same view as the page key, which
		 * isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(pageViews.get(position));
			// 最后一页进入主页相关操作
			if (position == pageViews.size() - 1) {// 最后一页
				// Looked up through the activity after the addView above, so the last page is
				// already in the window's view tree; before that call the button would not be
				// found.
				Button btnButton = (Button) findViewById(R.id.b1);
				btnButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// No Person, or an empty county name, leads to the location screen with
						// from=main; otherwise the user goes straight to the main screen. Either
						// way the guide is finished, so Back does not return to it.
						if(person==null||person.getCountyname().equals("")){
							Intent intent = new Intent(GuidepageActivity.this,tianxia_cg_LocationActivity.class);
							intent.putExtra("from", "main");
							startActivity(intent);
						}else{
							Intent mIntent = new Intent();
							mIntent.setClass(GuidepageActivity.this,
									tianxia_cg_MainActivity.class);
							startActivity(mIntent);
						}
						GuidepageActivity.this.finish();

					}

				});
			}

			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No paging state is saved, so restoreState has nothing to restore.
			return null;
		}

	}

	/**
	 * Sets every dot to the unselected drawable, leaving none marked.
	 */
	public void reset() {
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(R.drawable.dot_normal);
		}
	}
}
