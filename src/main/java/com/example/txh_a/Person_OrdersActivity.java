/*
 * Shows the retail order list as four tabs: a row of radio buttons over a ViewPager, with a
 * sliding indicator image beneath. onCreate reads the "type" extra (default "0"), builds the
 * buttons and pages, and then isselect maps that code to a starting tab. Tab clicks and page
 * swipes stay in step: a swipe clicks the matching radio button, and a checked change moves the
 * pager, updates the title and slides the indicator from currentIndicatorLeft. A payment result
 * arriving in onActivityResult triggers a POST that asks the server for the pay status of the cart
 * held in tianxia_cg_Data.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseFragment;
import com.cg.tianxia_Adapter.NewsFragmentPagerAdapter;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Fragment.Person_OrderFragment;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E我的 -- 我的订单(零售)
 * 
 */
@SuppressLint("HandlerLeak")
public class Person_OrdersActivity extends BaseFragment implements
		View.OnClickListener {

	private RadioGroup rg_order_gp;
	private ImageView iv_order_indicator;
	private TextView tv_myorder;
	/**
	 * Order status code from the launching intent; isselect reads it with Integer.parseInt, so it
	 * must be numeric text.
	 */
	private String type;
	/**
	 * One quarter of the screen width in pixels, used as the width of each tab and of the
	 * indicator; on a 1080-pixel-wide screen it is 270.
	 */
	private int indicatorWidth;
	private RelativeLayout imbut_back;
	private LayoutInflater mInflater;

	/**
	 * Tab labels in display order; the index also serves as the radio button id and the pager
	 * position.
	 */
	public static String[] tabTitle = { "全部订单", "待付款", "待发货", "待收货" };

	/** 当前指示器的起始left坐标 */
	private int currentIndicatorLeft;

	private ViewPager mViewPager;
	/**
	 * Pages for the pager, one per entry in lists, in the same order as tabTitle.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Status codes handed to the page fragments, so position i shows orders of code lists.get(i).
	 */
	private List<String> lists = new ArrayList<String>();

	/**
	 * Application context, kept for toasts raised from the network callback.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_orders);
		context = getApplicationContext();
		type = getIntent().getStringExtra("type");

		// A missing or blank extra opens the first tab.
		if (type == null || type.trim().length() == 0) {
			type = "0";
		}

		// Views must exist and the buttons be built before pages are attached, and both must be
		// ready before isselect checks a button and moves the pager.
		initView();

		initFragment();

		isselect(type);
	}

	public void initView() {
		tv_myorder = (TextView) findViewById(R.id.tv_myorder);
		rg_order_gp = (RadioGroup) findViewById(R.id.rg_order_gp);
		mViewPager = (ViewPager) findViewById(R.id.mOrderPager);
		iv_order_indicator = (ImageView) findViewById(R.id.iv_order_indicator);
		imbut_back = (RelativeLayout) findViewById(R.id.rl_imbutt_back);
		imbut_back.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Four equal tabs span the full width.
			indicatorWidth = dm.widthPixels / 4;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Buttons are created in code rather than in the layout, so each gets id i and width
		// indicatorWidth.
		initNavigationHSV();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A swipe clicks the matching button so the checked-change listener updates the
				// title and indicator; the guard skips positions with no button.
				if (rg_order_gp != null && rg_order_gp.getChildCount() > position) {
					((RadioButton) rg_order_gp.getChildAt(position)).performClick();
					mViewPager.setCurrentItem(position);
				}

			}
		});
		rg_order_gp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Works because initNavigationHSV gave each button its index as id, so
						// checkedId is both the child index and the tabTitle index.
						if (Person_OrdersActivity.this.rg_order_gp.getChildAt(checkedId) != null) {
							// Slides horizontally from the last recorded left edge to the new
							// button's left edge; with 270-pixel tabs, going from tab 0 to tab 2
							// moves from 0 to 540.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft, ((RadioButton) rg_order_gp.getChildAt(checkedId)).getLeft(), 0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							// Keeps the indicator at the end position after the 100 ms slide.
							animation.setFillAfter(true);
							tv_myorder.setText(tabTitle[checkedId]);
							iv_order_indicator.startAnimation(animation);
							mViewPager.setCurrentItem(checkedId);
							// Recorded so the next slide starts where this one ended.
							currentIndicatorLeft = ((RadioButton) rg_order_gp.getChildAt(checkedId)).getLeft();
						}
					}
				});
	}

	/**
	 * Maps a status code to its tab: codes 0, 1, 3 and 4 select tabs 0 to 3. Any other number
	 * leaves the pager as is and places the indicator at offset 0, and non-numeric text makes
	 * Integer.parseInt throw.
	 */
	public void isselect(String type) {
		ViewGroup.LayoutParams cursor_Params = iv_order_indicator.getLayoutParams();
			// Sizes the indicator to one tab before any offset is applied.
			cursor_Params.width = indicatorWidth;
		iv_order_indicator.setLayoutParams(cursor_Params);

		if (type == null || type.length() == 0) {

		} else {
			// Local offset that shadows the field; it equals the tab index times the tab width.
			int indicatorWidth = 0;
			switch (Integer.parseInt(type)) {
			case 0:
				indicatorWidth = Person_OrdersActivity.this.indicatorWidth * 0;
				tv_myorder.setText(tabTitle[0]);
				RadioButton rb = (RadioButton) rg_order_gp
						.getChildAt(0);
				rb.setChecked(true);
				mViewPager.setCurrentItem(0);
				break;
			case 1:
				indicatorWidth = Person_OrdersActivity.this.indicatorWidth * 1;
				tv_myorder.setText(tabTitle[1]);
				RadioButton rb2 = (RadioButton) rg_order_gp
						.getChildAt(1);
				rb2.setChecked(true);
				mViewPager.setCurrentItem(1);
				break;
			// Code 3 selects the third tab, at index 2.
			case 3:
				indicatorWidth = Person_OrdersActivity.this.indicatorWidth * 2;
				tv_myorder.setText(tabTitle[2]);
				RadioButton rb3 = (RadioButton) rg_order_gp
						.getChildAt(2);
				rb3.setChecked(true);
				mViewPager.setCurrentItem(2);
				break;
			case 4:
				indicatorWidth = Person_OrdersActivity.this.indicatorWidth * 3;
				tv_myorder.setText(tabTitle[3]);
				RadioButton rb4 = (RadioButton) rg_order_gp
						.getChildAt(3);
				rb4.setChecked(true);
				mViewPager.setCurrentItem(3);
				break;
			}
			// Start and end are equal, so this zero-length fill-after animation only parks the
			// indicator at the offset, replacing any slide begun by the checked-change listener;
			// for code 4 on a 1080-pixel screen the offset is 810.
			this.currentIndicatorLeft = indicatorWidth;
			TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, indicatorWidth, 0f, 0f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(0);
			animation.setFillAfter(true);
			iv_order_indicator.startAnimation(animation);

		}

	}

	// 适配Fragment
	private void initFragment() {
		// Status codes in tab order; these are the same codes isselect accepts from the intent.
		lists.add("0");
		lists.add("1");
		lists.add("3");
		lists.add("4");

		for (int i = 0; i < lists.size(); i++) {
			Bundle data = new Bundle();
			data.putString("type", lists.get(i));
			Person_OrderFragment newfragment = new Person_OrderFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		// The adapter receives the fragment list filled above, so fragment i is page i.
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
	}

	private void initNavigationHSV() {
		// Clears any buttons already in the layout so that only the four built here remain.
		rg_order_gp.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.wholesaleorder_radiobutton, null);
			rb.setId(i);
			rb.setText(tabTitle[i]);
			// A fixed width equal to the indicator's makes a button's left edge equal to its index
			// times indicatorWidth.
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_order_gp.addView(rb);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_imbutt_back:
			finish();
			break;
		}
	}

	/* 支付结果回调 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No result data means there is nothing to act on.
		if (data == null) {
			return;
		}
		// Only "success" triggers a server call; "fail" and "cancel" are ignored.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			// The cart id comes from shared static data rather than from the result intent.
			RequestCart_id(tianxia_cg_Data.cart_id);
		} else if (str.equalsIgnoreCase("fail")) {
			// 支付失败
		} else if (str.equalsIgnoreCase("cancel")) {
			// 用户取消了支付
		}
	}

	/**
	 * 回调请求
	 * 
	 * @param cart_id
	 */
	public void RequestCart_id(String cart_id) {
		// Posts the signed-in user's sign and uid with the cart id to the pay-status endpoint.
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(URL.url_order_paystatus)
				.params(map).post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// Network failures only show a toast.
						ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String jsonStr) {
						try {
							JSONObject object = new JSONObject(jsonStr);
							// Status "200" needs no further action; any other status shows the
							// server's msg text.
							if ("200".equals(object.getString("status"))) {
							} else {
								ToastUtils.showToast(context, object.getString("msg"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
