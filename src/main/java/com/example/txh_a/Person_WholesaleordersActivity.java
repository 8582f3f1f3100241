/*
 * Shows wholesale orders as four tabs over a ViewPager, with status codes 0, 3, 4 and 8. onCreate
 * resets tianxia_cg_Data.refresh and reads the "type" extra (default "0"). It then finds the
 * views, sizes and inflates the tab buttons, attaches one NewWholesaleorders_Fragment per code,
 * wires the listeners and finally selects the starting tab. Swipes click the matching button, and
 * checked changes move the pager, retitle the header and slide the indicator, with
 * currentIndicatorLeft carrying the indicator's position between slides.
 */
package com.example.txh_a;

import android.content.Context;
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

import com.cg.tianxia.base.BaseFragment;
import com.cg.tianxia_Adapter.NewsFragmentPagerAdapter;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Fragment.NewWholesaleorders_Fragment;

import java.util.ArrayList;

public class Person_WholesaleordersActivity extends BaseFragment implements
		View.OnClickListener {

	private RelativeLayout rl_seller_back;
	private TextView tv_sellerorder;
	private RadioGroup rg_nav_content;
	private ViewPager mViewPager;
	private ImageView iv_nav_indicator;
	private int indicatorWidth;
	/** 布局填充器 */
	private LayoutInflater mInflater;
	private String type;
	/**
	 * Tab labels; index i is both the radio button id and the pager position.
	 */
	public static String[] tabTitle = { "全部订单", "待发货", "已发货", "已完成" };
	/** 当前指示器的起始left坐标 */
	private int currentIndicatorLeft = 0;
	/**
	 * Status codes passed to the pages, in tab order.
	 */
	private ArrayList<String> lists = new ArrayList<String>();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_wholesaleorders);
		type = getIntent().getStringExtra("type");
		// Reset to 0 each time this screen opens.
		tianxia_cg_Data.refresh=0;
		if (type == null || type.trim().length() == 0) {
			type = "0";
		}
		// Order matters: views are looked up first because initView needs rg_nav_content, the
		// adapter must be set before isselect moves the pager, and listeners are attached before
		// isselect checks a button.
		findViewById();
		initView();
		initFragment();
		setListener();
		isselect(type);
	}

	/**
	 * Maps code 0, 3, 4 or 8 to tabs 0 to 3; any other number selects nothing and parks the
	 * indicator at 0, and non-numeric text makes Integer.parseInt throw.
	 */
	public void isselect(String type) {
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);

		if (type == null || type.length() == 0) {

		} else {
			// Shadows the field: the offset is the tab index times the tab width, so code 8 on a
			// 720-pixel screen gives 3 × 180 = 540.
			int indicatorWidth = 0;
			switch (Integer.parseInt(type)) {
			case 0:
				indicatorWidth = this.indicatorWidth * 0;
				tv_sellerorder.setText(tabTitle[0]);
				RadioButton rb = (RadioButton) rg_nav_content.getChildAt(0);
				rb.setChecked(true);
				mViewPager.setCurrentItem(0);
				break;
			case 3:
				indicatorWidth = this.indicatorWidth * 1;
				tv_sellerorder.setText(tabTitle[1]);
				RadioButton rb1 = (RadioButton) rg_nav_content.getChildAt(1);
				rb1.setChecked(true);
				mViewPager.setCurrentItem(1);
				break;
			case 4:
				indicatorWidth = this.indicatorWidth * 2;
				tv_sellerorder.setText(tabTitle[2]);
				RadioButton rb2 = (RadioButton) rg_nav_content.getChildAt(2);
				rb2.setChecked(true);
				mViewPager.setCurrentItem(2);
				break;
			case 8:
				indicatorWidth = this.indicatorWidth * 3;
				tv_sellerorder.setText(tabTitle[3]);
				RadioButton rb3 = (RadioButton) rg_nav_content.getChildAt(3);
				rb3.setChecked(true);
				mViewPager.setCurrentItem(3);
				break;

			}
			// From and to are the same, so this zero-duration fill-after animation only fixes the
			// indicator at that offset and replaces any slide the checked-change listener began.
			this.currentIndicatorLeft = indicatorWidth;
			TranslateAnimation animation = new TranslateAnimation(
					currentIndicatorLeft, indicatorWidth, 0f, 0f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(0);
			animation.setFillAfter(true);
			iv_nav_indicator.startAnimation(animation);

		}

	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		tv_sellerorder = (TextView) findViewById(R.id.tv_sellerorder);
		rl_seller_back = (RelativeLayout) findViewById(R.id.rl_seller_back);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Each of the four tabs takes a quarter of the screen width.
			indicatorWidth = dm.widthPixels / 4;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
	}

	private void initNavigationHSV() {
		// Removes any buttons from the layout before the four tabs are added.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.wholesaleorder_radiobutton, null);
			// The id equals the index, which the checked-change listener relies on to index both
			// tabTitle and the child list.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	// 适配Fragment
	private void initFragment() {
		// The same codes, in the same order, that isselect accepts.
		lists.add("0");
		lists.add("3");
		lists.add("4");
		lists.add("8");
		for (int i = 0; i < lists.size(); i++) {
			Bundle data = new Bundle();
			data.putString("type", lists.get(i));
			NewWholesaleorders_Fragment newfragment = new NewWholesaleorders_Fragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_seller_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void setListener() {
		rl_seller_back.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Clicking the button routes a swipe through the checked-change listener, keeping
				// the title and indicator in step; positions without a button are skipped.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
					mViewPager.setCurrentItem(position);
				}
			}
		});
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ignores ids that have no child at that index.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							// A 100 ms linear slide from the previous resting point to the chosen
							// button's left edge, held there by fill-after.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							tv_sellerorder.setText(tabTitle[checkedId]);
							iv_nav_indicator.startAnimation(animation);
							mViewPager.setCurrentItem(checkedId);
							// Saved as the start point for the next slide.
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();
						}
					}
				});
	}
}
