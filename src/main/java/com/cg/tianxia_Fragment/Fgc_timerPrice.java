/*
 * Shows a screen of time-limited offers, with a category text list on one side and a
 * pull-to-refresh image list filled by a paged POST to the goods-activity URL. Every load goes
 * through requestNetWork, and its flag decides how the parsed Goods result is applied: 0 for the
 * first load, 1 for pull refresh, 2 for the next page and 3 for a category pick. The fields
 * category_id, page and index hold the current selection and paging state, which the click, scroll
 * and refresh callbacks share. Tapping an image whose activity_url is non-empty opens that URL in
 * WebActivity.
 */
package com.cg.tianxia_Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia_Entity.Goods;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Interaction.JsonTools;
import com.cg.tianxia_MyView.RoundAngleImageView;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.example.txh_a.R;
import com.example.txh_a.WebActivity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

@SuppressLint({ "ValidFragment", "ShowToast", "ResourceAsColor","ViewHolder","InflateParams" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Fgc_timerPrice extends Fragment implements
		tianxia_cg_XListView.IXListViewListener {
	private SharedPreferences person;
	private callPrpgressDialog progressDialog;
	private Goods goods;
	// Category rows from the last flag-0 response; each map is read for the keys category_id, name
	// and tag.
	private List<Map<String, String>> category = new ArrayList<Map<String, String>>();
	// Image rows currently shown; advertImg hands this same list object to the image adapter, so a
	// later addAll is visible once the adapter is notified.
	private List<Map<String, String>> imgs = new ArrayList<Map<String, String>>();
	private tianxia_cg_XListView fgc_timer_xlist;
	private advertAdapter advert;
	private imgAdapter img;
	private ListView fgc_timer_list;
	// Category sent with each request; "0" is used at start-up and again whenever onHiddenChanged
	// reloads because of the shared refresh flag.
	private String category_id = "0";
	private String show_type = "1";
	// Page number, starting at 1; it is reset to 1 on refresh or category change, incremented at
	// the list bottom and decremented again if that page request fails.
	private int page = 1;
	private List<Map<String, String>> list;
	// 给imageview设置bitmap
	private FinalBitmap finalBitmap;
	// 获取Drawable
	private BitmapDrawable bitmapDrawable;
	private LinearLayout fgc_timer_nogoods;
	// Position of the highlighted category row, compared in advertAdapter.getView.
	private int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		progressDialog = new callPrpgressDialog(getActivity());
		person = getActivity().getSharedPreferences("person",
				Context.MODE_PRIVATE);

		// 给imageview设置bitmap
		finalBitmap = FinalBitmap.create(getActivity());
		finalBitmap.configBitmapMaxHeight(R.dimen.dp_245);
		finalBitmap.configBitmapMaxWidth(R.dimen.dp_115);
		// 获取Drawable
		bitmapDrawable = (BitmapDrawable) getActivity().getResources()
				.getDrawable(R.drawable.hp_head_img);
		View timerP = inflater.inflate(R.layout.fgc_timer, null);
		initView(timerP);
		// Flag 0 shows the progress dialog and, on success, fills both lists.
		requestNetWork(category_id, page + "", 0);
		return timerP;
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Both lists are non-empty only after a successful first load, so a screen that has
			// data reloads only when tianxia_cg_Data.timerfresh is set; otherwise the current
			// category and page are requested again.
			if (category.size() > 0 && imgs.size() > 0) {
				if (tianxia_cg_Data.timerfresh == true) {
					category_id = "0";
					page = 1;
					requestNetWork(category_id, page + "", 0);
					// The flag is cleared here so the next show does not reload again.
					tianxia_cg_Data.timerfresh = false;
				}
			}else{
				requestNetWork(category_id, page + "", 0);
			}
		}

	}

	public void initView(View timerP) {
		fgc_timer_nogoods = (LinearLayout) timerP
				.findViewById(R.id.fgc_timer_nogoods);
		fgc_timer_list = (ListView) timerP.findViewById(R.id.fgc_timer_list);
		fgc_timer_xlist = (tianxia_cg_XListView) timerP
				.findViewById(R.id.fgc_timer_xlist);

		// 不允许上拉加载数据
		fgc_timer_xlist.setPullLoadEnable(false);
		fgc_timer_xlist.setXListViewListener(this);
	}

	private void requestNetWork(String category_id, String page, final int flag) {
		// Pull refresh (flag 1) skips the dialog because the list header already shows progress;
		// onResponse likewise does not dismiss it in case 1.
		if (flag != 1) {
			// 进度条启动
			progressDialog.StartProgress();
		}
		Map<String, String> params = new HashMap<String, String>();
		// Values missing from the "person" preferences are sent as empty strings.
		params.put("sign", person.getString("sign", ""));
		params.put("uid", person.getString("uid", ""));
		params.put("province_id", person.getString("province_id", ""));
		params.put("city_id", person.getString("city_id", ""));
		params.put("zone_id", person.getString("zone_id", ""));
		params.put("county_id", person.getString("county_id", ""));
		params.put("page", page);
		params.put("show_type", show_type);
		params.put("category_id", category_id);
		new OkHttpRequest.Builder()
				.url(URL.url_goods_activity)
				.params(params).post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						progressDialog.DismissProgress();
						fgc_timer_xlist.stopRefresh();
						// 加载下一页失败时页数退回，下次滑到底部重新请求这一页
						if (flag == 2) {
							Fgc_timerPrice.this.page--;
						}
						ToastUtils.showToast(getActivity(), R.string.noNetWork,
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String json) {
						// The flag is also passed to the parser; a null result is sent through
						// onError below so the dialog and refresh header are still cleared.
						goods = JsonTools.timerP(json, flag);
						if (goods != null) {
							switch (flag) {
							// 首次加载页面，获取数据
							case 0:
								category = goods.getCategory();
								imgs = goods.getList();
								// With no images the category list is not built and only the
								// empty-state layout is shown.
								if (imgs.size() > 0) {
									advertText(category);
									advertImg(imgs);
								} else {
									fgc_timer_nogoods
											.setVisibility(View.VISIBLE);
								}
								progressDialog.DismissProgress();
								break;
							// 下拉刷新更新图片内容
							case 1:
								// Replacing imgs and building a new adapter drops any pages
								// appended before the refresh.
								imgs = goods.getList();
								advertImg(imgs);
								onLoad();

								break;

							// 上拉加载追加图片内容
							case 2:
								list = goods.getList();
								if (list.size() > 0) {
									// For example, with page 2 loaded and 5 new rows returned,
									// they are added to the same list the adapter holds, and
									// notifyDataSetChanged redraws it without a new adapter.
									imgs.addAll(list);
									img.notifyDataSetChanged();
								} else {
									// An empty page leaves page incremented, so the next scroll to
									// the bottom asks for the page after it.
									ToastUtils.showToast(getActivity(),
											R.string.goBottom, Toast.LENGTH_SHORT);
								}
								progressDialog.DismissProgress();
								break;

							// 点击左侧文字列表，获取最新数据
							case 3:
								imgs = goods.getList();
								advertImg(imgs);
								progressDialog.DismissProgress();
								break;
							}
						} else {
							onError(null, new Exception(json));
						}
					}
				});
	}

	// 通过广告的种类加载广告内容
	public void advertText(final List<Map<String, String>> category) {
		advert = new advertAdapter(category);

		fgc_timer_list.setAdapter(advert);
		advert.notifyDataSetChanged();

		fgc_timer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 点击时页数修改为1，在fgc_timer_xlist，xListView向下时增加
				page = 1;
				// The fields page and category_id are updated before the request, so later
				// next-page and refresh requests stay in this category.
				category_id = category.get(position).get("category_id");
				requestNetWork(category_id, page + "", 3);
				// index is set before notifyDataSetChanged so that the redraw moves the highlight
				// to the tapped row.
				index = position;
				advert.notifyDataSetChanged();
			}
		});
	}

	// 通过种类内容获取图片内容
	public void advertImg(final List<Map<String, String>> list) {
		img = new imgAdapter(list);

		fgc_timer_xlist.setAdapter(img);
		img.notifyDataSetChanged();

		fgc_timer_xlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is requested only when scrolling stops with the last row visible;
				// for example, with 10 items getCount() is 10, so the last visible position must
				// be 9.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 滑动到底部时加载下一页
					page++;

					requestNetWork(category_id, page + "", 2);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		fgc_timer_xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The tapped position is reduced by one before indexing the list given to
				// advertImg, so the first image row maps to index 0.
				String activity_url = list.get(position - 1).get("activity_url");
				if (activity_url.length() > 0) {
					Intent intent = new Intent(getActivity(),
							WebActivity.class);
					intent.putExtra("titleName", "限时特价");
					intent.putExtra("url", activity_url);
					startActivity(intent);
				}
			}
		});

	}

	// getCategory左侧广告文字列表Adapter
	class advertAdapter extends BaseAdapter {
		private List<Map<String, String>> category;

		public advertAdapter(final List<Map<String, String>> category) {
			this.category = category;
		}

		@Override
		public int getCount() {
			return category.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew rather than reused, so only the rows that match the
			// conditions below need styling and all other rows keep the layout's defaults.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fgc_timer_text, null);
			LinearLayout fgc_timer_layout = (LinearLayout) view
					.findViewById(R.id.fgc_timer_layout);
			TextView fgc_timer_text1 = (TextView) view
					.findViewById(R.id.fgc_timer_text1);
			TextView fgc_timer_text2 = (TextView) view
					.findViewById(R.id.fgc_timer_text2);
			View timer_view = view.findViewById(R.id.timer_view);

			// 点击后，改变颜色
			if (position == index) {
				fgc_timer_layout.setBackgroundColor(Color.WHITE);
				fgc_timer_text1.setTextColor(Color.parseColor("#e65252"));
			}
			// 第一项隐藏标签文字
			if (position == 0) {
				fgc_timer_text2.setVisibility(View.GONE);
			}

			// 去掉最后一项的背景线
			if (position == category.size() - 1) {
				// Removing the background of the last row's divider view leaves no line under the
				// list.
				timer_view.setBackground(null);
			}

			fgc_timer_text1.setText(category.get(position).get("name"));
			fgc_timer_text2.setText(category.get(position).get("tag"));
			return view;
		}
	}

	// getList广告图片数据列表Adapter
	class imgAdapter extends BaseAdapter {
		private List<Map<String, String>> list;

		public imgAdapter(List<Map<String, String>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fgc_timer_img, null);
				viewHolder = new ViewHolder();
				viewHolder.timer_img = (RoundAngleImageView) convertView
						.findViewById(R.id.timer_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The image is loaded by URL from the img_thumb key, with the bitmap of the drawable
			// loaded in onCreateView passed as well.
			finalBitmap.display(viewHolder.timer_img, list.get(position).get(
					"img_thumb"), null, bitmapDrawable.getBitmap());
			return convertView;
		}
	}

	class ViewHolder {
		private RoundAngleImageView timer_img;
	}

	private void onLoad() {
		fgc_timer_xlist.stopRefresh();
		// Sets the header's last-refresh text to "just now".
		fgc_timer_xlist.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Pull refresh reloads page 1 of the current category with flag 1, which replaces the
		// image list but keeps the category list and highlight.
		page = 1;
		requestNetWork(category_id, page + "", 1);
	}

	@Override
	public void onLoadMore() {
	}
}
