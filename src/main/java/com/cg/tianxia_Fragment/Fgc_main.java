/*
 * Shows a two-pane product list: a category column on the left and a pull-to-refresh goods list
 * with a slideshow header on the right, both filled from one POST request. requestNetWork sends
 * the filters (attr_id, category_id, the shared sort value) plus location and login values read
 * from the "person" preferences. Its flag decides which parser handles the reply:
 * jsonCategoryGoods rebuilds both lists, while jsonGoods rebuilds only goods. Choosing a category
 * row opens a sub-category popup, and choosing an entry there requests goods again. The
 * highlighted category row is kept in the static tianxia_cg_all_Application.listIndex, which both
 * this fragment and its adapters read.
 */
package com.cg.tianxia_Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia_Adapter.tianxia_cg_mainTwo_ListView_Adapter;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Category;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_MyView.SlideShowView;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView.IXListViewListener;
import com.cg.tianxia_Utils.ListPopupWindow;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ValidFragment", "ShowToast", "ResourceAsColor", "ViewHolder", "InflateParams"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Fgc_main extends Fragment implements IXListViewListener {
	private View v;
	private ListView main_category_list;// 左边分类的ListView
	private tianxia_cg_XListView main_commodity_list;// 右边刷新加载+
	private View header_view;// 右边头部
	private SlideShowView slideshow;// 自定义轮播图
	private tianxia_cg_mainOne_ListView_Adapter list1adapter;// 左边适配器
	private tianxia_cg_mainTwo_ListView_Adapter list2adapter;// 右边适配器

	private LinearLayout main_fragment_nogoods;// 没有商品时显示的布局

	private PopupWindow point;
	// 自定义弹出框
	private ListPopupWindow listwindow;

	// Set once in onCreateView from 72dp. It is the fixed horizontal offset handed to
	// showAtLocation for every popup.
	private int xoff;// 弹出框的X偏移距离
	// Set from 85dp. It is added to every computed popup y-offset, so even a popup pinned to the
	// top of the category list sits this far down.
	private int yoffBase;// 弹出框的Y偏移基准

	private SharedPreferences person;// 临时存储

	// In this class only initMainData assigns it, and always to "0". Every request therefore sends
	// "0" unless another class changes it.
	private String attr_id = "0";// 默认所有属性的商品

	private String category_id = "0";// 默认所有分类ID
	private List<Category> categorys = new ArrayList<Category>();

	private callPrpgressDialog progressDialog; // 在网络请求数据没有响应的时候显示

	// The parent category row and the sub-category position of the last popup choice. listAdpter
	// uses the pair to highlight that choice when the same parent's popup is reopened.
	private int listIndex, ctIndex;

	private List<tianxia_cg_Goods> goodsInfo = new ArrayList<tianxia_cg_Goods>();

	public Fgc_main() {
		super();
	}

	/**
	 * 重置筛选条件并重新加载数据
	 */
	public void initMainData() {
		// Clears both filters so the flag 0 request reloads categories and goods unfiltered.
		attr_id = "0";
		category_id = "0";
		requestNetWork(attr_id, category_id, 0);
	}

	/**
	 * 判断碎片是否隐藏
	 * 
	 * @param hidden
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Work happens only when the fragment becomes visible. If both lists already hold data, a
		// reload happens only when tianxia_cg_Data.shopfresh is set, and the flag is cleared
		// afterwards so it fires once. Otherwise the existing goods adapter is just redrawn.
		if (!hidden) {
			if (categorys.size() > 0 && goodsInfo.size() > 0) {
				if (tianxia_cg_Data.shopfresh == true) {
					slideshow.destoryBitmaps();
					slideshow.requestNetWork();
					initMainData();
					tianxia_cg_Data.shopfresh = false;
				}
				if (list2adapter != null)
					list2adapter.notifyDataSetChanged();
			} else {
				// Nothing has loaded yet, for example after a failed first request, so the
				// slideshow and the main data are both fetched again.
				slideshow.requestNetWork();
				initMainData();
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		progressDialog = new callPrpgressDialog(getActivity());

		person = getActivity().getSharedPreferences("person", Activity.MODE_PRIVATE);
		// Offsets are converted to pixels once here because they depend on screen density.
		xoff = Dp2Px(getActivity(), 72.0F);
		yoffBase = Dp2Px(getActivity(), 85.0F);

		v = inflater.inflate(R.layout.main_fragment, null);// 加载
		header_view = inflater.inflate(R.layout.main_head_list, null);
		initView();
		// Resets the shared sort value before the first request, since requestNetWork sends
		// tianxia_cg_Data.sort as is.
		tianxia_cg_Data.sort = "0";
		requestNetWork(attr_id, category_id, 0);
		return v;
	}

	/**
	 * 请求商品列表，flag: 0 首次加载分类和商品，1 下拉刷新，2 切换分类
	 */
	private void requestNetWork(String attr_id, String category_id, final int flag) {
		// A pull-to-refresh (flag 1) shows the list's own refresh header, so the blocking progress
		// dialog is skipped for it.
		if (flag != 1) {
			progressDialog.StartProgress();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("attr_id", attr_id);
		params.put("sign", person.getString("sign", ""));
		params.put("uid", person.getString("uid", ""));
		params.put("province_id", person.getString("province_id", ""));
		params.put("city_id", person.getString("city_id", ""));
		params.put("zone_id", person.getString("zone_id", ""));
		params.put("county_id", person.getString("county_id", ""));
		// Always requests page 1. Load-more is disabled in initView, so no other page is ever
		// asked for.
		params.put("page", "1");
		params.put("sort", tianxia_cg_Data.sort);
		params.put("category_id", category_id);

		OkHttpRequest.Builder requestbuilder = new OkHttpRequest.Builder();

		requestbuilder.url(URL.url_goods_list).params(params).tag(this).post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception exception) {
				// An error stops both possible indicators, the dialog and the refresh header,
				// whichever flag started the request.
				progressDialog.DismissProgress();
				main_commodity_list.stopRefresh();
				ToastUtils.showToast(getActivity(), R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String response) {
				switch (flag) {
				case 0:
					// When the reply has no goods, the "no goods" layout is shown and the parsed
					// categories are not bound to the left list either.
					jsonCategoryGoods(response);
					if (goodsInfo.size() > 0) {
						main_fragment_nogoods.setVisibility(View.GONE);
						getDataCategory(categorys);
						getDataGoods(goodsInfo);
					} else {
						main_fragment_nogoods.setVisibility(View.VISIBLE);
					}
					progressDialog.DismissProgress();
					break;
				case 1:
					jsonGoods(response);
					getDataGoods(goodsInfo);
					// onLoad replaces the dismiss call here because flag 1 never opened the
					// dialog.
					onLoad();
					break;
				case 2:
					jsonGoods(response);
					getDataGoods(goodsInfo);
					progressDialog.DismissProgress();
					break;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the slideshow's bitmaps when the fragment is destroyed. The null check covers
		// destruction before initView ran.
		if (slideshow != null) {
			slideshow.destoryBitmaps();
		}
	}

	public void initView() {
		main_category_list = (ListView) v.findViewById(R.id.main_category_list);
		main_commodity_list = (tianxia_cg_XListView) v.findViewById(R.id.main_commodity_list);
		slideshow = (SlideShowView) header_view.findViewById(R.id.slideshow);
		// The header is added before any adapter is set, because older ListView versions reject
		// addHeaderView after setAdapter.
		main_commodity_list.addHeaderView(header_view);
		main_fragment_nogoods = (LinearLayout) v.findViewById(R.id.main_fragment_nogoods);
		// With pull-up loading off, onLoadMore is never triggered and is left empty.
		main_commodity_list.setPullLoadEnable(false);
		main_commodity_list.setXListViewListener(this);
	}

	private void onLoad() {
		main_commodity_list.stopRefresh();

		main_commodity_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		requestNetWork(attr_id, category_id, 1);
	}

	@Override
	public void onLoadMore() {
	}

	// Replaces the adapter on every call and re-registers the click listener with the new list.
	public void getDataCategory(List<Category> categorys) {
		list1adapter = new tianxia_cg_mainOne_ListView_Adapter(categorys);
		main_category_list.setAdapter(list1adapter);
		list1adapter.notifyDataSetChanged();
		categoryOnclick(categorys);
	}

	public void getDataGoods(List<tianxia_cg_Goods> goodsList) {
		// The adapter is built over the goodsInfo field, which the parsers clear and refill in
		// place. Callers pass that same list. The adapter is also published through
		// tianxia_cg_Data.Adapter for code outside this fragment.
		list2adapter = new tianxia_cg_mainTwo_ListView_Adapter(getActivity(), goodsInfo, header_view, main_commodity_list, attr_id, category_id);

		tianxia_cg_Data.Adapter = list2adapter;
		main_commodity_list.setAdapter(list2adapter);
		list2adapter.notifyDataSetChanged();
	}

	public void categoryOnclick(final List<Category> categorys) {
		main_category_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saves the tapped row first so the redraw below highlights it, even when a popup
				// opens instead of a request.
				tianxia_cg_all_Application.listIndex = position;
				list1adapter.notifyDataSetChanged();
				// Row 0 is the "all" category: jsonCategoryGoods gives it no sub-list, so it
				// requests goods directly instead of opening a popup.
				if (position == 0) {
					category_id = "0";
					requestNetWork(attr_id, category_id, 2);
				} else {
					pop(view, categorys.get(position).getcSon());
				}
			}
		});
	}

	// Both lists are cleared first. If status is not 200 they stay empty. A JSONException partway
	// through keeps whatever was added before it. "data" and "list" are read before the status
	// check, so a reply missing them throws and leaves both lists empty.
	public void jsonCategoryGoods(String jsonStr) {
		categorys.clear();
		goodsInfo.clear();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject goodsjsonObject = object.getJSONObject("data");
			JSONArray goodsArray = goodsjsonObject.getJSONArray("list");
			int status = Integer.valueOf(object.getString("status"));
			if (status == 200) {
				JSONArray array = goodsjsonObject.getJSONArray("category");
				//分类
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					Category category = new Category();
					category.setCategory_name(item.getString("name"));
					// Only entries after index 0 carry a "list" of sub-categories. Each one
					// becomes a map with "category_id" and "name", which the popup reads.
					if (i > 0) {
						List<Map<String, String>> cSon = new ArrayList<Map<String, String>>();
						JSONArray ct = item.getJSONArray("list");
						for (int j = 0; j < ct.length(); j++) {
							JSONObject ctObj = ct.getJSONObject(j);
							Map<String, String> map2 = new HashMap<String, String>();
							map2.put("category_id", ctObj.getString("category_id"));
							map2.put("name", ctObj.getString("name"));
							cSon.add(map2);
						}
						category.setcSon(cSon);
					}
					categorys.add(category);
				}
				//商品
				for (int j = 0; j < goodsArray.length(); j++) {
					JSONObject jsonInfo = goodsArray.getJSONObject(j);
					tianxia_cg_Goods cg_Goods = new tianxia_cg_Goods();
					cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
					cg_Goods.setGoodscategory_id(Integer.valueOf(jsonInfo.getString("category_id")));
					cg_Goods.setGoods_name(jsonInfo.getString("name"));
					cg_Goods.setGoods_price(jsonInfo.getString("price"));
					cg_Goods.setGoods_price_difference(jsonInfo.getString("price_difference"));
					cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
					cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo.getString("stock")));
					cg_Goods.setGoods_total(jsonInfo.getString("total"));
					cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
					cg_Goods.setGoods_buy_give(jsonInfo.getString("buy_give"));
					cg_Goods.setGoods_buy_present(jsonInfo.getString("buy_present"));
					JSONArray attr = jsonInfo.getJSONArray("attr");
					// Keeps only each attribute's "name", in reply order.
					String[] at = new String[attr.length()];
					for (int i = 0; i < attr.length(); i++) {
						JSONObject jo = attr.getJSONObject(i);
						at[i] = jo.getString("name");
					}
					cg_Goods.setAttr(at);
					goodsInfo.add(cg_Goods);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Same goods parsing as jsonCategoryGoods, but categories are left untouched, so a refresh or
	// a category switch keeps the left column as it is.
	public void jsonGoods(String jsonStr) {
		goodsInfo.clear();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject goodsjsonObject = object.getJSONObject("data");
			JSONArray goodsArray = goodsjsonObject.getJSONArray("list");
			int status = Integer.valueOf(object.getString("status"));
			if (status == 200) {
				for (int j = 0; j < goodsArray.length(); j++) {
					JSONObject jsonInfo = goodsArray.getJSONObject(j);
					tianxia_cg_Goods cg_Goods = new tianxia_cg_Goods();
					cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
					cg_Goods.setGoodscategory_id(Integer.valueOf(jsonInfo.getString("category_id")));
					cg_Goods.setGoods_name(jsonInfo.getString("name"));
					cg_Goods.setGoods_price(jsonInfo.getString("price"));
					cg_Goods.setGoods_price_difference(jsonInfo.getString("price_difference"));
					cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
					cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo.getString("stock")));
					cg_Goods.setGoods_total(jsonInfo.getString("total"));
					cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
					cg_Goods.setGoods_buy_give(jsonInfo.getString("buy_give"));
					cg_Goods.setGoods_buy_present(jsonInfo.getString("buy_present"));
					JSONArray attr = jsonInfo.getJSONArray("attr");
					String[] at = new String[attr.length()];
					for (int i = 0; i < attr.length(); i++) {
						JSONObject jo = attr.getJSONObject(i);
						at[i] = jo.getString("name");
					}
					cg_Goods.setAttr(at);
					goodsInfo.add(cg_Goods);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * dp 转换为 px
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel. For example, 72dp at density 2
		// gives 144.5, which becomes 144.
		return (int) (dp * scale + 0.5f);
	}

	public void pop(View view, List<Map<String, String>> cSon) {
		// Any popup already showing is dismissed before a new one is built, so at most one is on
		// screen.
		if (listwindow == null) {
			initPopList(view, cSon);
		} else {
			listwindow.dismiss();
			initPopList(view, cSon);
		}
	}

	private ListView list_list;

	public void initPopList(View v, final List<Map<String, String>> cSon) {
		listwindow = new ListPopupWindow(getActivity(), R.layout.listpopu);
		View mView = listwindow.getView();

		list_list = (ListView) mView.findViewById(R.id.popo_rightlist);
		LayoutParams params = list_list.getLayoutParams();

		// getY is the row's position inside the category ListView, so every comparison below is
		// against that list's height.
		int rowCenter = (int) v.getY() + v.getHeight() / 2;
		int halfPopupHeight = Dp2Px(getActivity(), 46) * cSon.size() / 2;
		// Centres the popup on the tapped category row, shifted down by yoffBase. With 46dp items
		// at density 2 and 3 entries, popupHeight = 276px and halfPopupHeight = 138px. A row
		// centred at rowCenter = 300 gives yoff = 300 - 138 + yoffBase.
		int popupHeight = Dp2Px(getActivity(), 46) * cSon.size();
		int yoff = rowCenter - halfPopupHeight + yoffBase;

		// A popup at least as tall as the category list is pinned to the top, and its list is cut
		// to the category list's height so it scrolls instead.
		if (popupHeight >= main_category_list.getHeight()) {
			yoff = yoffBase;
			params.height = main_category_list.getHeight();
			list_list.setLayoutParams(params);
		} else {
			// If centring would push the popup above the list, it is aligned to the top. If it
			// would push it past the bottom, it is aligned to the bottom. For example, with a list
			// height of 1000, popupHeight 276 and rowCenter 950, the gap 50 is less than 138, so
			// yoff = 724 + yoffBase.
			if (rowCenter < halfPopupHeight) {
				yoff = yoffBase;
			} else if ((main_category_list.getHeight() - rowCenter) < halfPopupHeight) {
				yoff = main_category_list.getHeight() - popupHeight + yoffBase;
			}
		}
		listAdpter adpter = new listAdpter(cSon);
		list_list.setAdapter(adpter);
		listwindow.showAtLocation(v, Gravity.NO_GRAVITY, xoff, yoff);
		mView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean onKey = false;
				// The back key closes only the popup and is consumed, so it does not also go back
				// in the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听手机返回键
					listwindow.dismiss();
					onKey = true;
				}
				return onKey;
			}
		});
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch reaching the popup's root view closes it. Returning false leaves the
				// event unconsumed.
				if (listwindow != null) {
					if (listwindow.isShowing()) {
						listwindow.dismiss();
					}
				}
				return false;
			}
		});
		list_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the parent row and sub-position before requesting, so a later popup for
				// this parent shows this entry highlighted.
				category_id = cSon.get(position).get("category_id");
				listIndex=tianxia_cg_all_Application.listIndex;
				ctIndex = position;
				requestNetWork(attr_id, category_id, 2);
				listwindow.dismiss();
			}
		});
	}

	// Adapter for the sub-category popup. A new row view is inflated for every call, and getItem
	// and getItemId are placeholders.
	class listAdpter extends BaseAdapter {
		private List<Map<String, String>> cSon;

		public listAdpter(List<Map<String, String>> cSon) {
			super();
			this.cSon = cSon;
		}

		@Override
		public int getCount() {
			return cSon.size();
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
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.popu_category_list, null);
			TextView popu_list_text = (TextView) view.findViewById(R.id.popu_list_text);
			View popu_list_view = view.findViewById(R.id.popu_list_view);

			popu_list_text.setText(cSon.get(position).get("name"));

			// An entry is highlighted only when the popup belongs to the parent row where the last
			// choice was made and sits at the chosen position.
			if (listIndex == tianxia_cg_all_Application.listIndex && ctIndex == position) {
				popu_list_text.setTextColor(Color.parseColor("#e65252"));
				popu_list_view.setBackgroundColor(Color.parseColor("#e65252"));
			} else {
				popu_list_text.setTextColor(Color.parseColor("#000000"));
				popu_list_view.setBackgroundColor(Color.parseColor("#CCCCCC"));
			}

			// The last row hides its divider view.
			if (position == cSon.size() - 1) {
				popu_list_view.setVisibility(View.GONE);
			}
			return view;
		}
	}

	// Adapter for the left category column. The highlighted row is whichever position equals the
	// static listIndex, and the last row hides its divider. The text and view fields are
	// overwritten on each getView call and hold no state between rows.
	class tianxia_cg_mainOne_ListView_Adapter extends BaseAdapter {
		private TextView text;
		private View view;
		private List<Category> categorys;

		public tianxia_cg_mainOne_ListView_Adapter(List<Category> categorys) {
			this.categorys = categorys;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_category_list, null);
			text = (TextView) view.findViewById(R.id.main_category_list_text);
			this.view = view.findViewById(R.id.main_category_list_view);
			if (position == categorys.size() - 1)
				this.view.setVisibility(View.GONE);
			text.setText(categorys.get(position).getCategory_name());
			if (tianxia_cg_all_Application.listIndex == position) {
				text.setTextColor(Color.parseColor("#e65252"));
				this.view.setBackgroundColor(Color.parseColor("#e65252"));
			} else {
				text.setTextColor(Color.parseColor("#000000"));
				this.view.setBackgroundColor(Color.parseColor("#CCCCCC"));
			}

			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return categorys.size();
		}
	}
}
