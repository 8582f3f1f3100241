/*
 * Runs a goods search screen: it posts the search keyword, region ids from the "person"
 * preferences, and the current sort, category, brand and price filters to the search endpoint,
 * then shows the results in a pull-to-refresh list that loads further pages when scrolled to its
 * end. Three popups (sort order, price filter, category or brand grid) change the filter fields;
 * each change resets to page 1, empties goodsInfo and calls requestNetWork again. The filter
 * popups need the search metadata in seek, which only an initial search response fills, so they
 * show a no-network toast until then. Each row can open the goods detail screen, add to or remove
 * from the local shopping cart database, or add the item to the local shelf list, and the cart
 * badge is recounted after each cart change. A result code of 5 or 1 coming back from the detail
 * screen is passed on to this screen's caller, which then finishes.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseFragment;
import com.cg.tianxia_Entity.Seek;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_Interaction.JsonTools;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView.IXListViewListener;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.cg.tianxia_count.countCarnum;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest.Builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Activity that serves as the search results screen; it is its own click listener for every button
 * and popup entry, its own refresh listener for the list, and its own touch listener for the swipe
 * that hides or shows the filter bar.
 */
@SuppressLint({ "HandlerLeak", "ShowToast", "InflateParams" })
@TargetApi(16)
public class tianxia_cg_SeekActivity_Info extends BaseFragment  implements OnClickListener, IXListViewListener, OnTouchListener {
	
	private ImageView seek_three_go_car, seek_synthesize_img, seek_filtrate_img, price_desc_img, price_asc_img, synthesize_img;
	private ImageButton seek_three_back1;
	private View seek_three_back;
	private FrameLayout seek_frame;
	private BitmapDrawable bitmapDrawable;
	private LinearLayout seek_synthesize_Layout, seek_bgcloro, seek_three_linearLayout, filtrate_1, filtrate_2, filtrate_3;
	private AnimationSet animationSet;
	private TextView seek_three_synthesize, synthesize, price_desc, price_asc, seek_car_num;
	private TextView seek_three_filtrate, seek_three_salenum, seek_three_shopping, seek_gohome, seek_radioLinear1, seek_radioLinear2;
	private EditText seek_edit_three;
	private Button seek_radio1, seek_radio2, filtrate_submit;
	private EditText filtrate_price1, filtrate_price2;
	private TextView filtrate_price_1, filtrate_price_2, filtrate_price_3, filtrate_num_1, filtrate_num_2, filtrate_num_3;
	private int screenWidth;
	private int screenHeight;
	private PopupWindow popLeft;
	private PopupWindow popRight;
	private PopupWindow popBottom;
	private tianxia_cg_handleSqlite handleSqlite;
	// Rebuilt by initList on every initial search; sort and filter reloads keep it and call
	// notifyDataSetChanged instead.
	private listAdpter adpter;
	// The list the adapter shows; the adapter keeps this same reference, so clear and addAll here
	// followed by notifyDataSetChanged update the rows.
	private List<tianxia_cg_Goods> goodsInfo = new ArrayList<tianxia_cg_Goods>();
	// Goods parsed from the latest response only; they are appended to goodsInfo, never shown
	// directly.
	private List<tianxia_cg_Goods> list = new ArrayList<tianxia_cg_Goods>();
	private String seekInfo;
	private SharedPreferences person;
	private FinalBitmap finalBitmap;
	// Search metadata (category, brand and price lists) from the latest initial search; null until
	// one succeeds, and the sort and filter buttons check it before opening a popup.
	private Seek seek = null;
	// Page sent with the next request; it is reset to 1 by every new search, refresh, sort or
	// filter, and moved up by one by the scroll listener in listAdpter.
	private int page_id = 1;
	// Sort code sent to the server: "0" for combined, "2" for sales, "4" for price high to low,
	// "3" for price low to high, as chosen in onClick.
	private String sort = "0";
	private String category_id = "0";
	private String brand_id = "0";
	private String price_min = "0";
	private String price_max = "0";
	private callPrpgressDialog progressDialog;
	private tianxia_cg_XListView seek_three_listview;
	// Raw text taken from the two price fields on submit; it is replaced by "0" when it does not
	// parse as a number.
	private String min = "0";
	private String max = "0";
	// Last applied price range, written back into the price fields each time the filter popup is
	// rebuilt; initVD empties it for a new keyword.
	private String edText1 = "";
	private String edText2 = "";
	// Y position of the last ACTION_DOWN on the list, used by onTouch to measure how far a swipe
	// has gone.
	private float fist_down_Y = 0.0f;
	// True while no category (button1) or brand (button2) is chosen; a press on a chosen button
	// then clears that filter instead of opening the grid.
	private boolean button1 = true, button2 = true;

	/**
	 * 请求网络
	 */
	private void requestNetWork(String key, String page, String sort, String category_id, final int flag) {
		// a new first page comes after goodsInfo was emptied: the list is told at once
		if (adpter != null) {
			adpter.notifyDataSetChanged();
		}
		// Refreshes and next-page loads use the list's own header indicator, so the blocking
		// dialog is shown only for flags 0 and 2.
		if (flag != 1) {
			progressDialog.StartProgress();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", person.getString("sign", ""));
		params.put("uid", person.getString("uid", ""));
		params.put("province_id", person.getString("province_id", ""));
		params.put("city_id", person.getString("city_id", ""));
		params.put("zone_id", person.getString("zone_id", ""));
		params.put("county_id", person.getString("county_id", ""));
		params.put("key", key);
		params.put("page", page);
		params.put("sort", sort);
		params.put("category_id", category_id);
		params.put("brand_id", brand_id);
		params.put("price_min", price_min);
		params.put("price_max", price_max);
		// Posts asynchronously; one of the two callbacks below updates the list, the dialog and
		// the refresh header.
		new Builder().url(URL.url_goods_searchgoods).params(params).post(new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				if (flag == 1) {
					// a failed next page is asked for again on the next scroll; a refresh stays at page 1
					if (page_id > 1) {
						page_id--;
					}
					onLoad();
				} else {
					progressDialog.DismissProgress();
				}
			}

			@Override
			public void onResponse(String response) {
				switch (flag) {
				case 0:
					list = JsonTools.JsonSeek(response);
					// Only an initial search refreshes seek, so the category, brand and price
					// choices stay those of the current keyword while sorting and filtering.
					seek = JsonTools.JsonSeeks(response);
					// An empty first page shows the empty-results layout; goodsInfo stays empty
					// and no adapter is set for this search.
					if (list.size() > 0) {
						seek_three_linearLayout.setVisibility(View.GONE);
						goodsInfo.addAll(list);
						initList(goodsInfo);
					} else {
						seek_three_linearLayout.setVisibility(View.VISIBLE);
					}
					progressDialog.DismissProgress();
					break;
				case 1:
					list = JsonTools.JsonSeek(response);
					// An empty next page only shows the end-of-list toast; the rows already loaded
					// stay in place.
					if (list.size() > 0) {
						seek_three_linearLayout.setVisibility(View.GONE);
						goodsInfo.addAll(list);
						// A refresh can come before any adapter exists, for example when the
						// initial search returned nothing, so one is created on demand.
						if (adpter == null) {
							initList(goodsInfo);
						} else {
							adpter.notifyDataSetChanged();
						}
					} else {
						ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.goBottom, Toast.LENGTH_SHORT);
					}
					onLoad();
					break;
				case 2:
					list = JsonTools.JsonSeek(response);
					if (list.size() > 0) {
						seek_three_linearLayout.setVisibility(View.GONE);
						goodsInfo.addAll(list);
						if (adpter != null) {
							adpter.notifyDataSetChanged();
						} else {
							initList(goodsInfo);
						}
					} else {
						// The list was emptied before this request, so the adapter is told in
						// order to clear the rows still on screen before the empty-results layout
						// is shown.
						if (adpter != null) {
							adpter.notifyDataSetChanged();
						}
						seek_three_linearLayout.setVisibility(View.VISIBLE);
					}
					progressDialog.DismissProgress();
					break;
				}
			}

		});
	}

	/**
	 * 初始化适配器
	 * 
	 * @param goods
	 */
	public void initList(List<tianxia_cg_Goods> goods) {
		adpter = new listAdpter(goods);
		seek_three_listview.setAdapter(adpter);
		adpter.notifyDataSetChanged();
	}

	/**
	 *停止刷新
	 * 
	 */
	private void onLoad() {
		seek_three_listview.stopRefresh();
		seek_three_listview.setRefreshTime("刚刚");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog = new callPrpgressDialog(this);
		person = getSharedPreferences("person", Context.MODE_PRIVATE);
		setContentView(R.layout.seek_three);
		initScreenWidth();
		// Keyword handed over by the caller under "seek"; it starts the first search with default
		// filters on page 1.
		seekInfo = this.getIntent().getStringExtra("seek");
		handleSqlite = new tianxia_cg_handleSqlite(this);
		initView();
		goodsInfo.clear();
		requestNetWork(seekInfo, page_id + "", sort, category_id, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 5) {
			setResult(5);
			finish();
		} else if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		seek_radioLinear1 = (TextView) findViewById(R.id.seek_radioLinear1);
		seek_radioLinear2 = (TextView) findViewById(R.id.seek_radioLinear2);
		seek_radio1 = (Button) findViewById(R.id.seek_radio1);
		seek_radio2 = (Button) findViewById(R.id.seek_radio2);
		seek_frame = (FrameLayout) findViewById(R.id.seek_frame);
		seek_bgcloro = (LinearLayout) findViewById(R.id.seek_bgcloro);
		seek_synthesize_Layout = (LinearLayout) findViewById(R.id.seek_synthesize_Layout);
		seek_three_synthesize = (TextView) findViewById(R.id.seek_three_synthesize);
		seek_synthesize_img = (ImageView) findViewById(R.id.seek_synthesize_img);
		seek_three_salenum = (TextView) findViewById(R.id.seek_three_salenum);
		seek_three_filtrate = (TextView) findViewById(R.id.seek_three_filtrate);
		seek_filtrate_img = (ImageView) findViewById(R.id.seek_filtrate_img);
		seek_three_back1 = (ImageButton) this.findViewById(R.id.seek_three_back1);
		seek_edit_three = (EditText) this.findViewById(R.id.seek_edit_three);
		seek_three_shopping = (TextView) this.findViewById(R.id.seek_three_shopping);
		seek_three_linearLayout = (LinearLayout) this.findViewById(R.id.seek_three_linearLayout);
		seek_gohome = (TextView) this.findViewById(R.id.seek_gohome);
		seek_three_listview = (tianxia_cg_XListView) this.findViewById(R.id.seek_three_listview);
		seek_three_go_car = (ImageView) this.findViewById(R.id.seek_three_go_car);
		seek_car_num = (TextView) this.findViewById(R.id.seek_car_num);
		carNum();
		seek_three_back = this.findViewById(R.id.seek_three_back);
		seek_three_listview.setOnTouchListener(this);
		seek_three_shopping.setOnClickListener(this);
		seek_three_back1.setOnClickListener(this);
		seek_gohome.setOnClickListener(this);
		seek_three_back.setOnClickListener(this);
		seek_three_go_car.setOnClickListener(this);
		seek_three_synthesize.setOnClickListener(this);
		seek_three_salenum.setOnClickListener(this);
		seek_three_filtrate.setOnClickListener(this);
		seek_three_listview.setPullLoadEnable(false);
		seek_three_listview.setPullRefreshEnable(true);
		seek_three_listview.setXListViewListener(this);
		seek_radio1.setOnClickListener(this);
		seek_radio2.setOnClickListener(this);
		seek_edit_three.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action hides the keyboard and runs the same search as the
				// search button; other actions return false so the default handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) seek_edit_three.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					seekGoods();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 删除后重新插入该关键字
	 */

	public void addAndSubtract(String name) {
		if (!isConSpeCharacters(name)) {
			handleSqlite.deleteUserById(name);
			handleSqlite.insertUser(name);
		}
	}

	/*
	 * 判断是否含有特殊字符
	 */
	public static boolean isConSpeCharacters(String string) {
		return string.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "").length() == 0 ? false : true;
	}

	/**
	 * 初始化请求网络数据
	 */
	public void initData() {
		page_id = 1;
		sort = "0";
		category_id = "0";
		brand_id = "0";
		price_min = "0";
		price_max = "0";
	}

	/**
	 * 小车数量显示
	 */
	public void carNum() {
		if (tianxia_cg_handleSqlite.queryShoppingCarCount(person.getString("county_id", "")) > 0) {
			seek_car_num.setVisibility(View.VISIBLE);
			seek_car_num.setText(handleSqlite.queryCarCountMain(person.getString("county_id", "")));
		} else {
			seek_car_num.setVisibility(View.GONE);
		}
	}

	/**
	 * 搜索商品
	 */
	public void seekGoods() {
		seekInfo = seek_edit_three.getText().toString();
		if ("".equals(seekInfo)) {
			ToastUtils.showToast(this, R.string.keyword, Toast.LENGTH_SHORT);
		} else {
			initVD();
			goodsInfo.clear();
			initData();
			requestNetWork(seekInfo, page_id + "", sort, category_id, 0);
			addAndSubtract(seekInfo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back, the back button and home all finish with result 0, while the cart icon finishes
		// with result 1.
		case R.id.seek_three_back:
			setResult(0);
			finish();
			break;
		case R.id.seek_three_back1:
			setResult(0);
			finish();
			break;
		case R.id.seek_three_shopping:// 搜索
			seekGoods();
			break;
		case R.id.seek_three_synthesize:// 综合
			// Opens the sort popup under the tab bar; getPopLeft builds it on first use.
			seek_three_synthesize.setTextColor(Color.parseColor("#e65252"));
			seek_three_salenum.setTextColor(Color.BLACK);
			seek_three_filtrate.setTextColor(Color.BLACK);
			seek_filtrate_img.setBackgroundResource(R.drawable.triangle_up);
			getPopLeft();
			popLeft.showAsDropDown(seek_synthesize_Layout);
			break;
		case R.id.seek_three_salenum:// 销量
			if (seek != null) {
				seek_filtrate_img.setBackgroundResource(R.drawable.triangle_up);
				seek_synthesize_img.setBackgroundResource(R.drawable.triangle_up);
				seek_three_synthesize.setTextColor(Color.BLACK);
				seek_three_salenum.setTextColor(Color.parseColor("#e65252"));
				seek_three_filtrate.setTextColor(Color.BLACK);
				// Pressing sales sort again while it is already active sends no new request.
				if (!"2".equals(sort)) {
					sort = "2";
					Sort();
				}
			} else {
				ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			// Clears the highlights in the sort popup because sales sort replaces the three sort
			// choices shown there.
			Synthesize(3);
			break;
		case R.id.seek_three_filtrate:// 筛选
			if (seek != null) {
				seek_three_synthesize.setTextColor(Color.BLACK);
				seek_three_salenum.setTextColor(Color.BLACK);
				seek_three_filtrate.setTextColor(Color.parseColor("#e65252"));
				seek_synthesize_img.setBackgroundResource(R.drawable.triangle_up);
				// The filter popup is built again each time, so its preset price ranges follow the
				// current seek data.
				getPopRight(seek);
				popRight.showAsDropDown(seek_synthesize_Layout);
			} else {
				ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.seek_radio1:// 种类
			// With no category chosen the press opens the category grid; with one chosen,
			// buttonStatus(3) clears it and reloads.
			if (button1) {
				if (seek != null) {
					seek_radioLinear1.setVisibility(View.VISIBLE);
					initPopBottom(0, seek.getCategory());
					popBottom.showAsDropDown(seek_frame);
				} else {
					ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
				}
			} else {
				buttonStatus(3, "");
			}
			break;
		case R.id.seek_radio2:// 品牌
			if (button2) {
				if (seek != null) {
					seek_radioLinear2.setVisibility(View.VISIBLE);
					initPopBottom(1, seek.getBrand());
					popBottom.showAsDropDown(seek_frame);
				} else {
					ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
				}
			} else {
				buttonStatus(4, "");
			}
			break;
		case R.id.seek_gohome:// 回首页
			setResult(0);
			finish();
			break;
		case R.id.seek_three_go_car:// 小车
			setResult(1);
			finish();
			break;
		// A preset is shown as "min-max"; splitting with limit -1 keeps a trailing empty part, so
		// "10-" still gives two entries, "10" and "".
		case R.id.filtrate_1:
			filtrate(1);
			String[] one = filtrate_price_1.getText().toString().split("-", -1);
			filtrate_price1.setText(one[0]);
			filtrate_price2.setText(one[1]);
			break;
		case R.id.filtrate_2:
			filtrate(2);
			String[] two = filtrate_price_2.getText().toString().split("-", -1);
			filtrate_price1.setText(two[0]);
			filtrate_price2.setText(two[1]);
			break;
		case R.id.filtrate_3:
			filtrate(3);
			String[] three = filtrate_price_3.getText().toString().split("-", -1);
			filtrate_price1.setText(three[0]);
			filtrate_price2.setText(three[1]);
			break;
		case R.id.filtrate_submit:
			// Example: fields "50" and "10" give price_min "10" and price_max "50" after the swap
			// below; an empty field becomes "0".
			min = filtrate_price1.getText().toString();
			max = filtrate_price2.getText().toString();
			// an empty field, or text that is no number, sets no limit
			if (!isNumber(min)) {
				min = "0";
			}
			if (!isNumber(max)) {
				max = "0";
			}
			// The smaller value is always sent as price_min.
			if (Float.valueOf(min) > Float.valueOf(max)) {
				price_min = max;
				price_max = min;
			} else {
				price_min = min;
				price_max = max;
			}
			// Kept so the next filter popup shows the range that was applied.
			edText1 = price_min;
			edText2 = price_max;
			// Reloads page 1 with the new price range, clears the highlights in the sort popup and
			// closes the filter popup.
			Sort();
			Synthesize(3);
			cutButton();
			break;
		case R.id.synthesize:// 综合排序
			// The three sort choices pass the popup row to highlight and the server sort code: row
			// 0 with "0", row 1 with "4", row 2 with "3".
			synthesize(0, "0");
			break;
		case R.id.price_desc:// 价格降序
			synthesize(1, "4");
			break;
		case R.id.price_asc:// 价格升序
			synthesize(2, "3");
			break;
		}
	}

	/**
	 * 恢复默认
	 */
	public void initVD() {
		seek_filtrate_img.setBackgroundResource(R.drawable.triangle_up);
		seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
		seek_three_synthesize.setTextColor(Color.parseColor("#e65252"));
		seek_three_salenum.setTextColor(Color.BLACK);
		seek_three_filtrate.setTextColor(Color.BLACK);
		edText1 = "";
		edText2 = "";
		seek_radio1.setBackgroundResource(R.drawable.seek);
		seek_radio1.setText("种类");
		seek_radio1.setTextColor(Color.parseColor("#333333"));
		button1 = true;
		seek_radio2.setBackgroundResource(R.drawable.seek);
		seek_radio2.setText("品牌");
		seek_radio2.setTextColor(Color.parseColor("#333333"));
		button2 = true;
	}

	/**
	 * 综合
	 * 
	 * @param index
	 * @param string
	 */
	public void synthesize(int index, String string) {
		if (seek != null) {
			Synthesize(index);
			sort = string;
			popLeft.dismiss();
			Sort();
		} else {
			popLeft.dismiss();
			ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 价格是否为数字
	 */
	private static boolean isNumber(String text) {
		try {
			Float.valueOf(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 关闭筛选窗口
	 */
	public void cutButton() {
		seek_filtrate_img.setBackgroundResource(R.drawable.redpoint_up);
		popRight.dismiss();
	}

	/**
	 * 综合排序变色
	 * 
	 * @param index
	 */
	public void Synthesize(int index) {
		switch (index) {
		case 0:
			seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
			synthesize_img.setVisibility(View.VISIBLE);
			price_desc_img.setVisibility(View.GONE);
			price_asc_img.setVisibility(View.GONE);
			synthesize.setTextColor(Color.parseColor("#e65252"));
			price_desc.setTextColor(Color.BLACK);
			price_asc.setTextColor(Color.BLACK);
			break;
		case 1:
			seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
			synthesize_img.setVisibility(View.GONE);
			price_desc_img.setVisibility(View.VISIBLE);
			price_asc_img.setVisibility(View.GONE);
			synthesize.setTextColor(Color.BLACK);
			price_desc.setTextColor(Color.parseColor("#e65252"));
			price_asc.setTextColor(Color.BLACK);
			break;
		case 2:
			seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
			synthesize_img.setVisibility(View.GONE);
			price_desc_img.setVisibility(View.GONE);
			price_asc_img.setVisibility(View.VISIBLE);
			synthesize.setTextColor(Color.BLACK);
			price_desc.setTextColor(Color.BLACK);
			price_asc.setTextColor(Color.parseColor("#e65252"));
			break;
		case 3:
			if (synthesize_img != null) {
				synthesize_img.setVisibility(View.GONE);
				price_desc_img.setVisibility(View.GONE);
				price_asc_img.setVisibility(View.GONE);
				synthesize.setTextColor(Color.BLACK);
				price_desc.setTextColor(Color.BLACK);
				price_asc.setTextColor(Color.BLACK);
			}
			break;
		}
	}

	/**
	 * 价格区间选择
	 * 
	 * @param i
	 */
	public void filtrate(int i) {
		if (i == 1) {
			filtrate_1.setBackgroundResource(R.drawable.filtrate_percentage);
			filtrate_price_1.setTextColor(Color.WHITE);
			filtrate_num_1.setTextColor(Color.WHITE);
			filtrate_2.setBackgroundResource(R.drawable.seek);
			filtrate_price_2.setTextColor(Color.BLACK);
			filtrate_num_2.setTextColor(Color.BLACK);
			filtrate_3.setBackgroundResource(R.drawable.seek);
			filtrate_price_3.setTextColor(Color.BLACK);
			filtrate_num_3.setTextColor(Color.BLACK);
		} else if (i == 2) {
			filtrate_1.setBackgroundResource(R.drawable.seek);
			filtrate_price_1.setTextColor(Color.BLACK);
			filtrate_num_1.setTextColor(Color.BLACK);
			filtrate_2.setBackgroundResource(R.drawable.filtrate_percentage);
			filtrate_price_2.setTextColor(Color.WHITE);
			filtrate_num_2.setTextColor(Color.WHITE);
			filtrate_3.setBackgroundResource(R.drawable.seek);
			filtrate_price_3.setTextColor(Color.BLACK);
			filtrate_num_3.setTextColor(Color.BLACK);
		} else if (i == 3) {
			filtrate_1.setBackgroundResource(R.drawable.seek);
			filtrate_price_1.setTextColor(Color.BLACK);
			filtrate_num_1.setTextColor(Color.BLACK);
			filtrate_2.setBackgroundResource(R.drawable.seek);
			filtrate_price_2.setTextColor(Color.BLACK);
			filtrate_num_2.setTextColor(Color.BLACK);
			filtrate_3.setBackgroundResource(R.drawable.filtrate_percentage);
			filtrate_price_3.setTextColor(Color.WHITE);
			filtrate_num_3.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onRefresh() {
		goodsInfo.clear();
		page_id = 1;
		requestNetWork(seekInfo, page_id + "", sort, category_id, 1);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 排序
	 */
	public void Sort() {
		page_id = 1;
		goodsInfo.clear();
		requestNetWork(seekInfo, page_id + "", sort, category_id, 2);
	}

	/**
	 * 清除品牌筛选
	 */
	public void Brand() {
		page_id = 1;
		brand_id = "0";
		goodsInfo.clear();
		requestNetWork(seekInfo, page_id + "", sort, category_id, 2);
	}

	/**
	 * 清除种类筛选
	 */
	public void Category() {
		page_id = 1;
		category_id = "0";
		goodsInfo.clear();
		requestNetWork(seekInfo, page_id + "", sort, category_id, 2);
	}

	// Row adapter for the search results; each row shows the goods data and this device's cart
	// count, and binds cart, shelf and detail actions for its position.
	class listAdpter extends BaseAdapter {
		viewHolder holder = null;
		List<tianxia_cg_Goods> goodsInfo;

		public listAdpter(List<tianxia_cg_Goods> goodsInfo) {
			this.goodsInfo = goodsInfo;
			// Each new adapter puts its own listener on the list view, replacing the previous one.
			// When scrolling stops with one of the last two positions visible, the next page is
			// requested with flag 1; a failed load moves page_id back.
			seek_three_listview.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() == view.getCount() - 1 || view.getLastVisiblePosition() == view.getCount() - 2) {
							page_id++;
							requestNetWork(seekInfo, page_id + "", sort, category_id, 1);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
		}

		@Override
		public int getCount() {
			// Returns the size of the shared goods list.
			return (goodsInfo.size() == 0 && goodsInfo == null) ? 0 : goodsInfo.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new viewHolder();
				convertView = LayoutInflater.from(tianxia_cg_SeekActivity_Info.this).inflate(R.layout.seek_commodity, null);
				holder.seek_commodity_img = (ImageView) convertView.findViewById(R.id.seek_commodity_img);
				holder.seek_commodity_number = (TextView) convertView.findViewById(R.id.seek_commodity_number);
				holder.seek_commodity_name = (TextView) convertView.findViewById(R.id.seek_commodity_name);
				holder.seek_commodity_price = (TextView) convertView.findViewById(R.id.seek_commodity_price);
				holder.seek_commodity_kucun = (TextView) convertView.findViewById(R.id.seek_commodity_num);
				holder.seek_commodity_qd = (TextView) convertView.findViewById(R.id.seek_commodity_qd);
				holder.seek_commodity_song = (TextView) convertView.findViewById(R.id.seek_commodity_song);
				holder.seek_commodity_zeng = (TextView) convertView.findViewById(R.id.seek_commodity_zeng);
				holder.seek_commodity_jia_no = (ImageView) convertView.findViewById(R.id.seek_commodity_jia_no);
				holder.seek_commodity_qingdan = (LinearLayout) convertView.findViewById(R.id.seek_commodity_qingdan);
				holder.seek_ensure = (LinearLayout) convertView.findViewById(R.id.seek_ensure);
				holder.seek_commodity_car = (LinearLayout) convertView.findViewById(R.id.seek_commodity_car);
				holder.seek_commodity_jian = (LinearLayout) convertView.findViewById(R.id.seek_commodity_jian);
				holder.seek_commodity_Lin = (LinearLayout) convertView.findViewById(R.id.seek_commodity_Lin);
				holder.seek_img_song = (LinearLayout) convertView.findViewById(R.id.seek_img_song);
				holder.seek_img_zeng = (LinearLayout) convertView.findViewById(R.id.seek_img_zeng);
				holder.tv_seek_click = (TextView) convertView.findViewById(R.id.tv_seek_click);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			// Opens the detail screen for this item with request code 5, passing the goods id and
			// the four region ids in a bundle under "car_bundle".
			holder.tv_seek_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(tianxia_cg_SeekActivity_Info.this, GoodsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("gid", String.valueOf(goodsInfo.get(position).getGoods_id()));
					bundle.putString("province_id", person.getString("province_id", ""));
					bundle.putString("city_id", person.getString("city_id", ""));
					bundle.putString("zone_id", person.getString("zone_id", ""));
					bundle.putString("county_id", person.getString("county_id", ""));
					intent.putExtra("car_bundle", bundle);
					startActivityForResult(intent, 5);
				}
			});
			// A failure in either database lookup is only printed, and the row then shows whatever
			// labels it held before.
			try {
				// The shelf label and icon depend on whether the goods id is already in the local
				// shelf table.
				if (handleSqlite.queryCaigouQd(String.valueOf(goodsInfo.get(position).getGoods_id()))) {
					holder.seek_commodity_qd.setText("已加入货架");
					holder.seek_commodity_qd.setTextColor(Color.parseColor("#666666"));
					holder.seek_commodity_jia_no.setBackgroundResource(R.drawable.jia_no);
				} else {
					holder.seek_commodity_jia_no.setBackgroundResource(R.drawable.jia);
					holder.seek_commodity_qd.setText("添加到货架");
					holder.seek_commodity_qd.setTextColor(Color.parseColor("#e65252"));
				}
				// Shows the cart count for this goods id in the current county, or "0" when it is
				// not in the cart.
				if (tianxia_cg_handleSqlite.selectShoppingNum(String.valueOf(goodsInfo.get(position).getGoods_id()), person.getString("county_id", "")) > 0) {
					holder.seek_commodity_number.setText(""
							+ tianxia_cg_handleSqlite.selectShoppingNum(String.valueOf(goodsInfo.get(position).getGoods_id()), person.getString("county_id", "")));
				} else {
					holder.seek_commodity_number.setText("0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = goodsInfo.get(position).getGoods_imge();
			bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.cargo);
			// Loads the goods image into the row, with the cargo drawable as the placeholder
			// bitmap.
			finalBitmap = FinalBitmap.create(tianxia_cg_SeekActivity_Info.this);
			finalBitmap.display(holder.seek_commodity_img, url, null, bitmapDrawable.getBitmap());
			holder.seek_commodity_name.setText(goodsInfo.get(position).getGoods_name());
			holder.seek_commodity_price.setText("￥" + goodsInfo.get(position).getGoods_price());
			holder.seek_commodity_kucun.setText("月售: " + goodsInfo.get(position).getGoods_total() + "件");
			// Attribute tags are rebuilt on each bind; emptying the container first stops tags
			// from a reused row from piling up.
			holder.seek_ensure.removeAllViews();
			for (int i = 0; i < goodsInfo.get(position).getAttr().length; i++) {
				TextView view = new TextView(tianxia_cg_SeekActivity_Info.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				lp.setMargins(0, 0, 20, 0);
				view.setLayoutParams(lp);
				view.setBackgroundResource(R.drawable.bule_border);
				view.setTextColor(Color.parseColor("#008DDF"));
				view.setTextSize(12f);
				view.setPadding(5, 1, 5, 1);
				view.setText(goodsInfo.get(position).getAttr()[i]);
				holder.seek_ensure.addView(view);
			}
			// The give and present lines are shown only when their text is not empty.
			if (goodsInfo.get(position).getGoods_buy_give().length() > 0 && !"".equals(goodsInfo.get(position).getGoods_buy_give())) {
				holder.seek_img_song.setVisibility(View.VISIBLE);
				holder.seek_commodity_song.setText(goodsInfo.get(position).getGoods_buy_give());
			} else {
				holder.seek_img_song.setVisibility(View.GONE);
			}
			if (goodsInfo.get(position).getGoods_buy_present().length() > 0 && !"".equals(goodsInfo.get(position).getGoods_buy_present())) {
				holder.seek_img_zeng.setVisibility(View.VISIBLE);
				holder.seek_commodity_zeng.setText(goodsInfo.get(position).getGoods_buy_present());
			} else {
				holder.seek_img_zeng.setVisibility(View.GONE);
			}
			holder.seek_commodity_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(tianxia_cg_SeekActivity_Info.this, GoodsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("gid", String.valueOf(goodsInfo.get(position).getGoods_id()));
					bundle.putString("province_id", person.getString("province_id", ""));
					bundle.putString("city_id", person.getString("city_id", ""));
					bundle.putString("zone_id", person.getString("zone_id", ""));
					bundle.putString("county_id", person.getString("county_id", ""));
					intent.putExtra("car_bundle", bundle);
					startActivityForResult(intent, 5);
				}
			});
			// Adds one unit while the cart count is below the stock. Example: count 2, price "3.5"
			// and subtotal 7.0 become count 3 and subtotal 10.5; a count of 0 inserts a new row
			// with count 1 and the unit price as subtotal.
			holder.seek_commodity_car.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tianxia_cg_handleSqlite.selectShoppingNum(String.valueOf(goodsInfo.get(position).getGoods_id()), person.getString("county_id", "")) < goodsInfo.get(position)
							.getGoods_stock()) {
						if (tianxia_cg_handleSqlite.selectShoppingNum(String.valueOf(goodsInfo.get(position).getGoods_id()), person.getString("county_id", "")) > 0) {
							tianxia_cg_handleSqlite.updateCarNum(String.valueOf(goodsInfo.get(position).getGoods_id()), (tianxia_cg_handleSqlite.selectShoppingNum(String.valueOf(goodsInfo.get(position).getGoods_id()),
									person.getString("county_id", ""))) + 1 + "", (tianxia_cg_handleSqlite.selectShoppingXj(String.valueOf(goodsInfo.get(position).getGoods_id()), person.getString("county_id", ""))
									+ Float.valueOf(goodsInfo.get(position).getGoods_price()))
									+ "", person.getString("county_id", ""));
						} else {
							tianxia_cg_handleSqlite.insert(String.valueOf(goodsInfo.get(position).getGoods_id()), goodsInfo.get(position).getGoods_name(), goodsInfo.get(position).getGoods_unit_num(), goodsInfo.get(
									position).getGoods_price(), goodsInfo.get(position).getGoods_imge(), 1, goodsInfo.get(position).getGoods_price(), goodsInfo.get(position).getGoods_price_difference(), goodsInfo.get(
									position).getGoods_buy_give(), goodsInfo.get(position).getGoods_buy_present(), person.getString("province_id", ""), person.getString("city_id", ""), person.getString("zone_id", ""),
									person.getString("county_id", ""), String.valueOf(goodsInfo.get(position).getGoods_stock()));
						}
						// Redraws the rows so the new count appears, then recounts the cart badge.
						listAdpter.this.notifyDataSetChanged();
						carNum();
					} else {
						ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noStock, Toast.LENGTH_SHORT);
					}
				}
			});
			// Removes one unit: a count below 2 deletes the local row and sends a server-side
			// delete for the item, while a larger count goes down by one and the subtotal by one
			// unit price.
			holder.seek_commodity_jian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tianxia_cg_handleSqlite.selectShoppingNum(String.valueOf(goodsInfo.get(position).getGoods_id()), person.getString("county_id", "")) < 2) {
						handleSqlite.deleteShopping(String.valueOf(goodsInfo.get(position).getGoods_id()));
						delData(changeCar(goodsInfo.get(position)));
					} else {
						tianxia_cg_handleSqlite.updateCarNum(String.valueOf(goodsInfo.get(position).getGoods_id()), (tianxia_cg_handleSqlite.selectShoppingNum(String.valueOf(goodsInfo.get(position).getGoods_id()),
								person.getString("county_id", ""))) - 1 + "", (tianxia_cg_handleSqlite.selectShoppingXj(String.valueOf(goodsInfo.get(position).getGoods_id()), person.getString("county_id", ""))
								- Float.valueOf(goodsInfo.get(position).getGoods_price()))
								+ "", person.getString("county_id", ""));
					}
					listAdpter.this.notifyDataSetChanged();
					carNum();
				}
			});
			// Makes the count area focusable and asks for focus; this runs on every bind, for this
			// area and for the shelf button.
			getFocusable(holder.seek_commodity_Lin);
			holder.seek_commodity_Lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the count editor with the current cart count, the stock as its limit,
					// and the adapter and badge view it updates.
					new countCarnum(tianxia_cg_SeekActivity_Info.this, goodsInfo.get(position),
							tianxia_cg_handleSqlite.selectShoppingNum(String.valueOf(goodsInfo.get(position).getGoods_id()), person.getString("county_id", "")), adpter, seek_car_num, goodsInfo.get(position)
									.getGoods_stock());
				}
			});
			getFocusable(holder.seek_commodity_qingdan);
			holder.seek_commodity_qingdan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Adds the item to the local shelf only once; a repeat press only shows a
					// toast.
					if (handleSqlite.queryCaigouQd(String.valueOf(goodsInfo.get(position).getGoods_id()))) {
						ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.yetShelf, Toast.LENGTH_SHORT);
					} else {
						tianxia_cg_handleSqlite.insertQD(goodsInfo.get(position), tianxia_cg_SeekActivity_Info.this);
						ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.yesShelf, Toast.LENGTH_SHORT);
						listAdpter.this.notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}
	}

	// Holds the views of one result row so reused rows skip the lookups by id.
	class viewHolder {
		private ImageView seek_commodity_img, seek_commodity_jia_no;
		private TextView seek_commodity_number, tv_seek_click, seek_commodity_name, seek_commodity_price, seek_commodity_qd, seek_commodity_song, seek_commodity_zeng, seek_commodity_kucun;
		private LinearLayout seek_commodity_qingdan, seek_ensure, seek_commodity_car, seek_commodity_jian, seek_commodity_Lin, seek_img_song, seek_img_zeng;
	}

	// Makes the view focusable in touch mode and moves focus to it.
	public void getFocusable(View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.requestFocusFromTouch();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fist_down_Y = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The isShown check stops the animation from starting again on every move event once
			// the bar is already hidden.
			if (fist_down_Y - y > 250 && seek_bgcloro.isShown()) {
				if (animationSet != null) {
					animationSet = null;
				}
				animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.up_out);
				seek_bgcloro.startAnimation(animationSet);
				seek_bgcloro.setY(-100);
				seek_bgcloro.setVisibility(View.GONE);
			}
			if (y - fist_down_Y > 250 && !seek_bgcloro.isShown()) {
				if (animationSet != null) {
					animationSet = null;
				}
				animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.down_in);
				seek_bgcloro.startAnimation(animationSet);
				seek_bgcloro.setY(0);
				seek_bgcloro.setVisibility(View.VISIBLE);
			}
			break;
		}
		return false;
	}

	
	
	// Converts dp to whole pixels, rounded to nearest: 240 dp at density 2.0 gives 480.5, cut down
	// to 480.
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 获取屏幕尺寸
	 */
	private void initScreenWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	/**
	 * 综合排序
	 */
	private void getPopLeft() {
		seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_down);
		if (popLeft != null) {
			popLeft.dismiss();
		} else {
			initPopLeft();
		}
	}

	// Builds the sort popup once and keeps its three entries and tick images in fields, which
	// Synthesize then uses. Back or a touch on the popup's root view closes it and marks the tab
	// icon as closed; the touch handler returns false so the entries still get their clicks.
	protected void initPopLeft() {
		View left_Left = getLayoutInflater().inflate(R.layout.seek_three_synthesize, null, false);
		left_Left.setFocusable(true);
		left_Left.setFocusableInTouchMode(true);
		popLeft = new PopupWindow(left_Left, screenWidth, screenHeight, true);
		popLeft.setFocusable(true);
		left_Left.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
					popLeft.dismiss();
					return true;
				}
				return false;
			}
		});
		left_Left.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popLeft != null && popLeft.isShowing()) {
					seek_synthesize_img.setBackgroundResource(R.drawable.redpoint_up);
					popLeft.dismiss();
				}
				return false;
			}
		});
		synthesize = (TextView) left_Left.findViewById(R.id.synthesize);
		price_desc = (TextView) left_Left.findViewById(R.id.price_desc);
		price_asc = (TextView) left_Left.findViewById(R.id.price_asc);
		synthesize_img = (ImageView) left_Left.findViewById(R.id.synthesize_img);
		price_desc_img = (ImageView) left_Left.findViewById(R.id.price_desc_img);
		price_asc_img = (ImageView) left_Left.findViewById(R.id.price_asc_img);
		synthesize.setOnClickListener(this);
		price_desc.setOnClickListener(this);
		price_asc.setOnClickListener(this);
	}

	/**
	 * 筛选
	 */
	private void getPopRight(Seek seek) {
		seek_filtrate_img.setBackgroundResource(R.drawable.redpoint_down);
		initPopRight(seek);
	}

	// Builds the price filter popup, fills the two fields with the last applied range and the
	// three presets from seek.getPrice(), which must hold at least three entries with "price_min"
	// and "price_max" keys. Back or a touch on the root view closes it through cutButton.
	protected void initPopRight(Seek seek) {
		View right_Right = getLayoutInflater().inflate(R.layout.seek_three_filtrate, null, false);
		right_Right.setFocusable(true);
		right_Right.setFocusableInTouchMode(true);
		popRight = new PopupWindow(right_Right, screenWidth, screenHeight, true);
		popRight.setFocusable(true);
		right_Right.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					cutButton();
					return true;
				}
				return false;
			}
		});
		right_Right.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popRight != null && popRight.isShowing()) {
					cutButton();
				}
				return false;
			}
		});
		filtrate_price1 = (EditText) right_Right.findViewById(R.id.filtrate_price1);
		filtrate_price2 = (EditText) right_Right.findViewById(R.id.filtrate_price2);
		filtrate_price1.setText(edText1);
		filtrate_price2.setText(edText2);
		filtrate_price_1 = (TextView) right_Right.findViewById(R.id.filtrate_price_1);
		filtrate_price_2 = (TextView) right_Right.findViewById(R.id.filtrate_price_2);
		filtrate_price_3 = (TextView) right_Right.findViewById(R.id.filtrate_price_3);
		filtrate_price_1.setText(seek.getPrice().get(0).get("price_min") + "-" + seek.getPrice().get(0).get("price_max"));
		filtrate_price_2.setText(seek.getPrice().get(1).get("price_min") + "-" + seek.getPrice().get(1).get("price_max"));
		filtrate_price_3.setText(seek.getPrice().get(2).get("price_min") + "-" + seek.getPrice().get(2).get("price_max"));
		filtrate_num_1 = (TextView) right_Right.findViewById(R.id.filtrate_num_1);
		filtrate_num_2 = (TextView) right_Right.findViewById(R.id.filtrate_num_2);
		filtrate_num_3 = (TextView) right_Right.findViewById(R.id.filtrate_num_3);
		filtrate_1 = (LinearLayout) right_Right.findViewById(R.id.filtrate_1);
		filtrate_2 = (LinearLayout) right_Right.findViewById(R.id.filtrate_2);
		filtrate_3 = (LinearLayout) right_Right.findViewById(R.id.filtrate_3);
		filtrate_submit = (Button) right_Right.findViewById(R.id.filtrate_submit);
		filtrate_1.setOnClickListener(this);
		filtrate_2.setOnClickListener(this);
		filtrate_3.setOnClickListener(this);
		filtrate_submit.setOnClickListener(this);
	}

	/**
	 * GridView
	 * 
	 * @param map
	 */
	@SuppressWarnings("deprecation")
	protected void initPopBottom(final int index, final List<Map<String, String>> map) {
		View left_Bottom = getLayoutInflater().inflate(R.layout.seek_gridview, null, false);
		left_Bottom.setFocusable(true);
		left_Bottom.setFocusableInTouchMode(true);
		popBottom = new PopupWindow(left_Bottom, screenWidth, screenHeight, true);
		popBottom.setFocusable(true);
		left_Bottom.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popBottom.dismiss();
					GoneButton();
					return true;
				}
				return false;
			}
		});
		left_Bottom.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popBottom != null && popBottom.isShowing()) {
					popBottom.dismiss();
					GoneButton();
				}
				return false;
			}
		});
		GridView seek_gridview = (GridView) left_Bottom.findViewById(R.id.seek_gridview);
		// More than eight entries cap the grid's height at 240 dp so it scrolls.
		if (map.size() > 8) {
			LayoutParams params = seek_gridview.getLayoutParams();
			params.height = Dp2Px(tianxia_cg_SeekActivity_Info.this, 240);
			seek_gridview.setLayoutParams(params);
		}
		gridAdapter adapter = new gridAdapter(map);
		seek_gridview.setAdapter(adapter);
		seek_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (index == 0) {
					category_id = map.get(position).get("category_id");
				} else {
					brand_id = map.get(position).get("brand_id");
				}
				// buttonStatus gets the same index, so 0 updates the category button and 1 the
				// brand button.
				buttonStatus(index, map.get(position).get("name"));
				popBottom.dismiss();
				GoneButton();
				Sort();
			}
		});
	}

	// Cases 0 and 1 show a chosen category or brand name on its button and mark it as chosen;
	// cases 3 and 4 put the button back to default and clear that filter with a reload. Other
	// values change nothing.
	public void buttonStatus(int index, String string) {
		switch (index) {
		case 0:
			seek_radio1.setBackgroundResource(R.drawable.seek_no);
			seek_radio1.setText(string);
			seek_radio1.setTextColor(Color.parseColor("#e65252"));
			button1 = false;
			break;
		case 1:
			seek_radio2.setBackgroundResource(R.drawable.seek_no);
			seek_radio2.setText(string);
			seek_radio2.setTextColor(Color.parseColor("#e65252"));
			button2 = false;
			break;
		case 3:
			seek_radio1.setBackgroundResource(R.drawable.seek);
			seek_radio1.setText("种类");
			seek_radio1.setTextColor(Color.parseColor("#333333"));
			button1 = true;
			Category();
			break;
		case 4:
			seek_radio2.setBackgroundResource(R.drawable.seek);
			seek_radio2.setText("品牌");
			seek_radio2.setTextColor(Color.parseColor("#333333"));
			button2 = true;
			Brand();
			break;
		}
	}

	// Grid adapter showing the "name" value of each map; a new item view is inflated on every
	// call, and item clicks read the maps by position.
	class gridAdapter extends BaseAdapter {
		private List<Map<String, String>> map;

		public gridAdapter(List<Map<String, String>> map) {
			this.map = map;
		}

		@Override
		public int getCount() {
			return map.size();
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
			View view = LayoutInflater.from(tianxia_cg_SeekActivity_Info.this).inflate(R.layout.text, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(map.get(position).get("name"));
			return view;
		}
	}

	// Hides both indicators that onClick shows while a category or brand grid is open.
	public void GoneButton() {
		seek_radioLinear1.setVisibility(View.GONE);
		seek_radioLinear2.setVisibility(View.GONE);
	}

	/**
	 * 删除购物车
	 * 
	 * @param items
	 */
	public void delData(String items) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getString("sign", ""));
		map.put("uid", person.getString("uid", ""));
		map.put("province_id", person.getString("province_id", ""));
		map.put("city_id", person.getString("city_id", ""));
		map.put("zone_id", person.getString("zone_id", ""));
		map.put("county_id", person.getString("county_id", ""));
		map.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
		new Builder().url(URL.url_shop_del).params(map).post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(tianxia_cg_SeekActivity_Info.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String response) {
			}
		});
	}

	// Builds a one-element JSON array for delData. Example: goods id 12 and number 3 give
	// [{"goods_id":"12","number":"3"}].
	public String changeCar(tianxia_cg_Goods cars) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append("{");
		sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.getGoods_id()).append('"');
		sb.append(",").append('"').append("number").append('"').append(":").append('"').append(cars.getGoods_number()).append('"');
		sb.append("}");
		sb.append("]");
		return sb.toString();
	}
}
