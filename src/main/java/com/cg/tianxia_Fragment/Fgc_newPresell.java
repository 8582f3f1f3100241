/*
 * Shows a column of categories beside a pull-to-refresh list of product images, both filled from
 * POST requests to the goods activity URL. Every load goes through requestNetWork, whose flag
 * decides how the reply is used: 0 loads both lists, 1 is a pull-to-refresh, 2 appends the next
 * page and 3 switches category. The click, scroll and refresh listeners share category_id, page
 * and index with the response callback, so page must be set before each request is sent. Tapping
 * an image opens its activity_url in a web screen.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView.IXListViewListener;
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

@SuppressLint({"ValidFragment","ShowToast","ResourceAsColor","ViewHolder","InflateParams"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Fgc_newPresell extends Fragment implements IXListViewListener{
	
	private callPrpgressDialog progressDialog ;
	private SharedPreferences person ;
	private Goods goods ;
	private List<Map<String,String>> list ;
	private ListView fgc_timer_list;
	private tianxia_cg_XListView fgc_timer_xlist;
	private advertAdapter advert;
	private List<Map<String,String>> category = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> imgs = new ArrayList<Map<String,String>>();
	private imgAdapter img ;
	// Category id sent with each request; "0" is used on first load and after a forced reload, and
	// a category tap replaces it with that row's id.
	private String category_id = "0";
	private String show_type = "2";
	// One-based page number, sent as a string; reset to 1 on refresh or category change and raised
	// before each next-page request.
	private int page = 1 ;
	// Position of the highlighted category row, read by advertAdapter.getView when it draws each
	// row.
	private int index = 0;
	private FinalBitmap finalBitmap;
	private BitmapDrawable bitmapDrawable;
	private LinearLayout fgc_timer_nogoods ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		progressDialog = new callPrpgressDialog(getActivity());
		person = getActivity().getSharedPreferences("person",Context.MODE_PRIVATE);
		finalBitmap = FinalBitmap.create(getActivity());
		finalBitmap.configBitmapMaxHeight(R.dimen.dp_245);
		finalBitmap.configBitmapMaxWidth(R.dimen.dp_115);
		// Its bitmap is passed to every image display call in imgAdapter.
		bitmapDrawable = (BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.hp_head_img) ;
		View view = inflater.inflate(R.layout.fgc_timer, null);
		initView(view);
		// Flag 0 is the first load, which fills both the category column and the image list.
		requestNetWork(category_id, page+"", 0);
		return view;
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Once both lists are loaded, showing the fragment again reloads only when the shared
			// newfresh flag is set, and then clears the flag; otherwise the load is retried.
			if (category.size()>0&&imgs.size()>0) {
				if (tianxia_cg_Data.newfresh) {
					category_id = "0";
					page = 1;
					requestNetWork(category_id, page+"", 0);
					tianxia_cg_Data.newfresh = false;
				}
			}else {
				requestNetWork(category_id, page+"", 0);
			}
		}
	}
	

	public void initView(View view) {
		fgc_timer_nogoods = (LinearLayout)view.findViewById(R.id.fgc_timer_nogoods);
		fgc_timer_list = (ListView)view.findViewById(R.id.fgc_timer_list);
		fgc_timer_xlist = (tianxia_cg_XListView)view.findViewById(R.id.fgc_timer_xlist);
		// Pull-up loading stays off because next pages are fetched by the scroll listener set in
		// advertImg, which leaves onLoadMore empty.
		fgc_timer_xlist.setPullLoadEnable(false);
		fgc_timer_xlist.setXListViewListener(this);
	}
	
	private void requestNetWork(String category_id,String page,final int flag) {
		// A pull-to-refresh (flag 1) skips the progress dialog; onLoad ends that refresh instead.
		if (flag!=1) {
			progressDialog.StartProgress();
		}
		HashMap<String,String> params = new HashMap<>();
		// User and location values come from the "person" preferences; a missing key falls back to
		// the getString default.
		params.put("sign",person.getString("sign", ""));
		params.put("uid",person.getString("uid", ""));
		params.put("province_id",person.getString("province_id", ""));
		params.put("city_id",person.getString("city_id", ""));
		params.put("zone_id",person.getString("zone_id", ""));
		params.put("county_id",person.getString("county_id", ""));
		params.put("page",page);
		params.put("show_type", show_type);
		params.put("category_id", category_id);
		new OkHttpRequest.Builder().url(URL.url_goods_activity).params(params).post(new ResultCallback<String>() {	
			@Override
			public void onError(Request arg0, Exception arg1) {
				progressDialog.DismissProgress();
				fgc_timer_xlist.stopRefresh();
				// A failed next page takes page back, so the next scroll to the bottom asks for it again.
				if (flag==2) {
					Fgc_newPresell.this.page--;
				}
				ToastUtils.showToast(getActivity(), R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onResponse(String response) {
				// The parse takes the flag, and a null result is sent to onError below.
				goods = JsonTools.timerP(response, flag);
				if (goods!=null) {
					switch (flag) {
					case 0:
						category = goods.getCategory();
						imgs = goods.getList();
						// With no images the no-goods view is shown and the category adapter is
						// left unset.
						if (imgs.size()>0) {
							advertText(category);
							advertImg(imgs);
						}else {
							fgc_timer_nogoods.setVisibility(View.VISIBLE);
						}
						progressDialog.DismissProgress();
						break;
					case 1:
						imgs = goods.getList();
						advertImg(imgs);
						onLoad();
						break;
					case 2:
						list = goods.getList();
						if (list.size()>0) {
							// Appends in place: after advertImg(imgs) the image adapter holds this
							// same list object, so notifying it is enough. An empty page only
							// shows the bottom-reached toast.
							imgs.addAll(list);
							img.notifyDataSetChanged();
						}else {
							ToastUtils.showToast(getActivity(), R.string.goBottom, Toast.LENGTH_SHORT);
						}
						progressDialog.DismissProgress();
						break;
					// A category switch swaps in a new image adapter for that category's first
					// page.
					case 3:
						imgs = goods.getList();
						advertImg(imgs);
						progressDialog.DismissProgress();	
						break;
					}
				}else {
					// Sending a failed parse to onError, with the raw response as the message,
					// dismisses the dialog, stops the refresh and rolls page back for flag 2.
					onError(null, new Exception(response));
				}
			}
		});
	}
	
	
	public void advertText(final List<Map<String,String>> category) {	
		advert = new advertAdapter(category);
		fgc_timer_list.setAdapter(advert);
		advert.notifyDataSetChanged();
		fgc_timer_list.setOnItemClickListener( new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A category tap restarts at page 1, requests with flag 3, then moves the
				// highlight by setting index and redrawing the column.
				page =1;
				category_id = category.get(position).get("category_id");
				requestNetWork(category_id, page+"",3);
				index = position;
				advert.notifyDataSetChanged();
			}
		});
	}
	
	class advertAdapter extends BaseAdapter{
		private List<Map<String,String>> category ;
		public advertAdapter(List<Map<String,String>> category) {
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Styling below is only ever set, never reset, so inflating a fresh row each call
			// keeps a previous position's colours from carrying over.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fgc_timer_text,null);
			LinearLayout fgc_timer_layout = (LinearLayout)view.findViewById(R.id.fgc_timer_layout);
			TextView fgc_timer_text1 = (TextView)view.findViewById(R.id.fgc_timer_text1);
			TextView fgc_timer_text2 = (TextView)view.findViewById(R.id.fgc_timer_text2);
			View timer_view = view.findViewById(R.id.timer_view);
			if (position==index) {
				fgc_timer_layout.setBackgroundColor(Color.WHITE);
				fgc_timer_text1.setTextColor(Color.parseColor("#e65252"));
			}
			// The first row hides its tag line, and the last row clears the divider background.
			if (position==0) {
				fgc_timer_text2.setVisibility(View.GONE);
			}
			if (position==category.size()-1) {
				timer_view.setBackground(null);
			}
			fgc_timer_text1.setText(category.get(position).get("name"));
			fgc_timer_text2.setText(category.get(position).get("tag"));
			return view;
		}
	}
	
	public void advertImg(final List<Map<String,String>> list) {
		img = new imgAdapter(list);
		fgc_timer_xlist.setAdapter(img);
		img.notifyDataSetChanged();
		fgc_timer_xlist.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) { 
					// When scrolling stops with the last row visible, page is raised before the
					// request; onError lowers it again if the fetch fails.
					if (view.getLastVisiblePosition()==view.getCount()-1) { 
						page++;
						requestNetWork(category_id,page+"",2);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		fgc_timer_xlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one from the position to index the image list; an empty activity_url
				// opens nothing.
				String url = list.get(position-1).get("activity_url");
				if (url.length()>0) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("titleName", "新品预售");
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
	}
	
	// Unlike advertAdapter, it reuses convertView and keeps the image view in a ViewHolder tag to
	// avoid repeated lookups.
	class imgAdapter extends BaseAdapter{
		private List<Map<String,String>> list ;
		public imgAdapter(List<Map<String,String>> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder hv;
			if (convertView==null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fgc_timer_img,null);
				hv = new ViewHolder();
				hv.timer_img = (RoundAngleImageView)convertView.findViewById(R.id.timer_img);
				convertView.setTag(hv);
			}else {
				hv = (ViewHolder)convertView.getTag();
			}
			// Loads the img_thumb address into the reused image view through FinalBitmap, passing
			// the bitmap taken from bitmapDrawable.
			finalBitmap.display(hv.timer_img,list.get(position).get("img_thumb"),null,bitmapDrawable.getBitmap());
			return convertView;
		}
	}
	class ViewHolder{
		private RoundAngleImageView timer_img;
	}
	
	@Override
	public void onRefresh() {
		// Refresh keeps the current category and restarts at page 1 with flag 1, which replaces
		// the image list.
		page = 1;
		requestNetWork(category_id, page+"",1);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	// Called after a flag-1 reply to close the refresh header and set its time label.
	private void onLoad() {
		fgc_timer_xlist.stopRefresh();
		fgc_timer_xlist.setRefreshTime("刚刚");
	}
}
