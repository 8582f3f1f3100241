/*
 * Shows a carousel of adverts fetched from the server when the view is built. For each advert it
 * creates a rounded image and a dot indicator, and wraps the images in a ViewPager whose page
 * count is effectively unbounded, so positions map back to images by modulo. A single-thread
 * scheduler increments currentItem every six seconds and posts to a Handler that moves the pager
 * on the main thread; swipes set currentItem through the page listener, so automatic advancing
 * continues from the user's page. Tapping an image opens WebActivity with that advert's url, and
 * destoryBitmaps stops the scheduler and detaches the images.
 */
package com.cg.tianxia_MyView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Advert;
import com.cg.tianxia_Entity.AdvertData;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.example.txh_a.R;
import com.example.txh_a.WebActivity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;

/*
 * 轮播广告
 */

@SuppressLint("HandlerLeak")
public class SlideShowView extends FrameLayout {

	static ArrayList<String> strId;
	// 装点点的ImageView数组
	private List<View> dotViewsList;
	private ViewPager viewPager;
	private List<ImageView> imageViewsList;
	private ScheduledExecutorService scheduledExecutorService;
	private int currentItem = 0; // 当前轮播页
	/**
	 * Static, so stop(true) pauses advancing in every SlideShowView at once.
	 */
	static Boolean stopthear = false; // 要不要停止线程
	/**
	 * Created on the constructing thread, so setCurrentItem runs there rather than on the
	 * scheduler thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
			// 切换当前显示的图片
		};
	};
	/**
	 * Runs on the scheduler thread; while stopthear is true ticks are skipped, not queued.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!stopthear) {
				synchronized (viewPager) {
					currentItem++;
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	};
	private Context context;
	private BitmapDrawable bitmapDrawable;

	private SharedPreferences person;

	private FinalBitmap finalBitmap;

	private List<Advert> adverts;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every construction, including layout inflation, starts its own advert request.
	 */
	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// 初始化FinalBitmap 模块
		finalBitmap = FinalBitmap.create(context);
		person = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		requestNetWork();
	}

	public void requestNetWork() {

		// Request parameters come from the Person held by the application rather than from the
		// preferences read below.
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", p.getSign());
		params.put("uid", p.getUid());
		params.put("province_id", p.getProvince_id());
		params.put("city_id", p.getCity_id());
		params.put("zone_id", p.getZone_id());
		params.put("county_id", p.getCounty_id());

		new OkHttpRequest.Builder()// 网络请求数据
				.url(URL.url_home_attr).params(params).post(new ResultCallback<AdvertData>() {

					@Override
					public void onError(Request request, Exception exception) {
						Log.v("Tag", "失败了");
					}

					@Override
					public void onResponse(AdvertData data) {

						// An empty list builds no pages and starts no scheduler, leaving the view
						// empty.
						adverts = data.getData().getList();
						if (adverts.size() > 0) {
							initData(adverts);
							startPlay();
						}
					}
				});

	}

	/**
	 * 开始轮播图切换
	 */
	public void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First advance after 1 s, then every 6 s, measured from each start rather than from the
		// last run.
		scheduledExecutorService.scheduleAtFixedRate(runnable, 1, 6, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	public void stopPlay() {
		// startPlay must have run first, because the executor is only created there.
		scheduledExecutorService.shutdown();
	}

	/**
	 * 初始化数据
	 */

	public void initData(List<Advert> list) {
		System.gc();
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		if (list.size() > 0) {
			initUI(context, list);
		}
	}

	private void initUI(Context context, List<Advert> list) {
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			RoundAngleImageView view = new RoundAngleImageView(context);
			bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.hp_head_img);
			finalBitmap.display(view, list.get(i).getImg_thumb(), R.dimen.dp_200, R.dimen.dp_110, null,
					bitmapDrawable.getBitmap());
			// i indexes both imageViewsList and adverts, which are filled in the same order.
			view.setOnClickListener(new ClickListener(i));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);

			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not density-scaled.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new MyPagerAdapter());
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 是否停掉图片轮播功能
	 * 
	 * @param bln
	 */
	public static void stop(boolean bln) {
		stopthear = bln;
	}

	/**
	 * 销毁ImageView资源，回收内存
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void destoryBitmaps() {
		// viewPager is set only by initUI, which runs right before startPlay, so a non-null pager
		// also means the executor exists.
		if (viewPager == null) {// 还没有显示过广告，没有可销毁的
			return;
		}
		scheduledExecutorService.shutdown();
		handler.removeCallbacks(runnable);
		currentItem = 0;
		for (int i = 0; i < imageViewsList.size(); i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// 解除drawable对view的引用
				drawable.setCallback(null);
			}
			System.gc(); // 手动提醒系统及时回收
		}
		viewPager.removeAllViews();
		System.gc(); // 手动提醒系统及时回收
		System.runFinalization();
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// One advert gives a single page with no wrapping; otherwise Integer.MAX_VALUE lets
			// swipes and ticks keep moving forward while modulo picks the image.
			return (imageViewsList.size() == 1) ? imageViewsList.size() : Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// An ImageView can have only one parent, so once the pager holds one child per image,
			// the wrapper of the image about to be reused is removed first; with 3 images,
			// position 4 detaches image 1 from its old wrapper.
			if (((ViewPager) container).getChildCount() == imageViewsList.size()) {
				RelativeLayout staleLayout = (RelativeLayout) imageViewsList.get(position % imageViewsList.size())
						.getParent();
				staleLayout.removeAllViewsInLayout();
				((ViewPager) container).removeView(staleLayout);
			}
			// Each page wraps the shared image in a fresh RelativeLayout, which is also the key
			// object that isViewFromObject compares.
			ImageView imageView = imageViewsList.get(position % imageViewsList.size());
			RelativeLayout itemlayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.MATCH_PARENT);
			int marginleft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
					getResources().getDisplayMetrics());
			int marginbutton = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					getResources().getDisplayMetrics());

			param.setMargins(marginleft, 0, 0, marginbutton);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			imageView.setLayoutParams(imageParams);
			itemlayout.addView(imageView);
			((ViewPager) container).addView(itemlayout, 0);
			return itemlayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int pState) {
			switch (pState) {
			case ViewPager.SCROLL_STATE_IDLE:// 什么都没做。
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:// 开始滑动。判断滑动的时候，自动切换停止。
				isAutoPlay = false;

				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 滑动结束。
				isAutoPlay = true;

				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeping currentItem in step with swipes makes the next tick continue from the page
			// the user chose.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				// Below the dot count, dot pos is highlighted; at or past it the second branch
				// uses pos modulo the count, so with 3 dots page 7 lights dot 1.
				if (i == pos && pos < dotViewsList.size()) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.sign_circle_white);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.sign_circle_alpha);
				}
				if (pos >= dotViewsList.size()) {
					if (i == pos % dotViewsList.size()) {
						dotViewsList.get(pos % dotViewsList.size()).setBackgroundResource(R.drawable.sign_circle_white);
					} else {
						dotViewsList.get(i).setBackgroundResource(R.drawable.sign_circle_alpha);
					}
				}
			}
		}
	}

	private final class ClickListener implements View.OnClickListener {
		private int mPosition;

		public ClickListener() {
		}

		public ClickListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (v instanceof ImageView) {
				// An empty url does nothing; otherwise the advert opens in WebActivity with a
				// fixed title.
				String url = adverts.get(mPosition).getUrl();
				if (url.length() > 0) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("titleName", "活动");
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			}
		}
	}
}
