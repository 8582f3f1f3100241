/*
 * Shows a paged list of agent orders filtered by the type argument, loading page 1 whenever this
 * page becomes visible or the shared refresh flag is set, and further pages on pull-to-load.
 * addData resets the rows and page number, then calls getShellerOrderlist with flag 0, and
 * onLoadMore calls it with flag 1. The callback uses that flag to decide whether rows are replaced
 * or appended in IndentList. After each change the inner adapter gets a copy of IndentList through
 * initData. Tapping a row opens tianxia_cg_SellerInfos with that order's cart_id, and
 * onDestroyView cancels pending requests and drops the adapter.
 */
package com.cg.tianxia_Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.AgentList;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.mainProgressDialog;
import com.example.txh_a.R;
import com.evlezo.graph.tianxia_cg_SellerInfos;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class NewWholesaleorders_Fragment extends Fragment implements tianxia_cg_XListView.IXListViewListener{
	private String type;
	private tianxia_cg_XListView listview;
	private Context context;
	/**
	 * Page number last asked for: 1 after addData, raised by onLoadMore and lowered again when a
	 * next-page request fails.
	 */
	private int page;
	private ListAdapter adapter;
	/**
	 * Rows from every page loaded since the last addData, in the order received; row clicks index
	 * into this list, not the adapter's copy.
	 */
	private ArrayList<AgentList.Agent> IndentList = new ArrayList<AgentList.Agent>();
	private mainProgressDialog dialog;
	private LinearLayout ll_no_order;
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the type is the empty string, which getShellerOrderlist still sends as
		// the type parameter.
		type = null != bundle ? bundle.getString("type") : "";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.person_orders_fragment, container, false);
		// Used for the toasts shown from the request callbacks.
		context = getActivity().getApplicationContext();
		listview = (tianxia_cg_XListView) view.findViewById(R.id.list_myoders);
		listview.setPullLoadEnable(true);// 加载
		listview.setPullRefreshEnable(false);//刷新
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Intent intent = new Intent(getActivity(), tianxia_cg_SellerInfos.class);
				// List positions run one ahead of IndentList, so position 1 opens IndentList index
				// 0; the cart_id is the only extra passed on.
				intent.putExtra("cart_id",IndentList.get(position - 1).getCart_id());
				startActivity(intent);
			}
		});
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		initView();
		return view;
	}

	public void initView(){
		ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Each time this page becomes visible the list is fetched again from page 1, whatever
			// was shown before.
			addData(type);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// tianxia_cg_Data.refresh is a shared static flag: only the fragment shown reloads on it and
		// resets it to 0, so a hidden page can't use it up first.
		if(tianxia_cg_Data.refresh==1&&getUserVisibleHint()){
			addData(type);
			tianxia_cg_Data.refresh=0;
		}
	}

	public void addData(String type) {
		if (Utils.isNetworkAvailable(getActivity())) {
			// Clearing here leaves the adapter's own copy alone, so the old rows stay on screen
			// until the first-page answer replaces or clears them.
			IndentList.clear();
			page = 1;
			// One dialog for the fragment, so a reload while the first is still loading leaves none up.
			if (dialog == null) {
				dialog = new mainProgressDialog(getActivity());
			}
			dialog.StartProgress();
			getShellerOrderlist(0, page, type);
		} else {
			ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
		}
	}
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; onError steps it back, so a failed page is asked
		// for again on the next pull.
		page++;
		getShellerOrderlist(1, page, type);
	}

	/**
	 * Posts one page request; flag 0 marks a first page started by addData and flag 1 a next page
	 * from onLoadMore. The date range and key are sent empty, and sign and uid come from the
	 * signed-in person.
	 */
	public void getShellerOrderlist(final int flag, int page, String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("day_start", "");
		map.put("day_end", "");
		map.put("type", type);
		map.put("key", "");
		map.put("page", String.valueOf(page));
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		// Tagging the request with this fragment ties it to the fragment instance so onDestroyView
		// can cancel it.
		builder.url(URL.url_agent_list).params(map).tag(this)
				.post(new ResultCallback<BaseEntity<AgentList>>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						// A first-page failure only closes the dialog, leaving the adapter's rows
						// as they were; a next-page failure also ends the load indicator.
						if (flag == 0) {
							dialog.DismissProgress();
						} else {
							NewWholesaleorders_Fragment.this.page--;
							stopload();
						}
						ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<AgentList> agentList) {
						switch (flag) {
							case 0:
								// Flag 0 is a fresh first page, which replaces the rows (a second
								// reload's answer too), and an empty result or a refused answer (no
								// data) shows the empty-state layout. Flag 1 is a follow-on page,
								// and an empty result turns off further loading.
								IndentList.clear();
								if(agentList.getData()!=null&&agentList.getData().getList()!=null&&agentList.getData().getList().size()>0){
									IndentList.addAll(agentList.getData().getList());
									initData(IndentList);
									ll_no_order.setVisibility(View.GONE);
									listview.setPullLoadEnable(true);
								}else {
									ll_no_order.setVisibility(View.VISIBLE);
									adapter.clearList();
								}
								// The dialog is dismissed only for flag 0 because only addData
								// opens one; onError dismisses it too.
								dialog.DismissProgress();
								break;
							case 1:
								if(agentList.getData()!=null&&agentList.getData().getList()!=null&&agentList.getData().getList().size()>0){
									IndentList.addAll(agentList.getData().getList());
									initData(IndentList);
								}else {
									listview.setPullLoadEnable(false);
									ToastUtils.showToast(context, "到底了", Toast.LENGTH_SHORT);
								}
								stopload();
								break;
						default:
							break;
						}
					// After any answer, five rows or fewer in total turn pull-to-load off; e.g. a
					// first page of 5 rows leaves no way to ask for page 2, while 6 rows keep it
					// on.
					if (IndentList.size() <= 5||IndentList==null) {
						listview.setPullLoadEnable(false);
					}
					}
				});

	}
	/**
	 * Ends both the load-more and refresh indicators and sets the shown refresh-time text.
	 */
	public void stopload(){
		listview.stopLoadMore();
		listview.stopRefresh();
		listview.setRefreshTime("刚刚..");
	}
	/**
	 * The adapter takes a copy of the whole list, so calling this after each append redraws every
	 * page loaded so far.
	 */
	public void initData(ArrayList<AgentList.Agent> agentlist){
		adapter.setAgentList(agentlist);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Draws one row per order from its own copy of the list; getItem and getItemId return fixed
	 * values, since the click handler reads IndentList directly.
	 */
	class ListAdapter extends BaseAdapter{
		ArrayList<AgentList.Agent> list;
		public void setAgentList(ArrayList<AgentList.Agent> agentList){
		    // clone makes a shallow copy: later clears or appends to IndentList don't reach the
		    // adapter until the next call here, though the Agent objects are shared.
		    this.list=(ArrayList<AgentList.Agent>) agentList.clone();
		}
		/**
		 * Empties the copy if one exists and redraws; the empty-state answer and onDestroyView
		 * both remove old rows this way.
		 */
		public void clearList(){
			if(null!=list){
				list.clear();
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return (list==null)?0:list.size();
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
			ViewHodler hodler;
			// A new row view is inflated and its four TextViews cached in a ViewHodler tag only
			// when no recycled view is given.
			if(convertView==null){
				hodler=new ViewHodler();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.seller_indent_item, null);
				hodler.indent_item_carid=(TextView) convertView.findViewById(R.id.indent_item_carid);
				hodler.indent_item_mode=(TextView) convertView.findViewById(R.id.indent_item_mode);
				hodler.indent_item_brand=(TextView) convertView.findViewById(R.id.indent_item_brand);
				hodler.indent_item_time=(TextView) convertView.findViewById(R.id.indent_item_time);
				convertView.setTag(hodler);
			}else{
				hodler=(ViewHodler) convertView.getTag();
			}
			hodler.indent_item_carid.setText("订单号:"+list.get(position).getCart_id());
			// Pay type "1" gets the blue online-payment style; any other value, null included,
			// gets the red style and the pos_zhifu text. Both branches set colour, background and
			// text, so a recycled view never keeps the other style.
			if("1".equals(list.get(position).getPay_type())){
				hodler.indent_item_mode.setTextColor(Color.parseColor("#008DDF"));
				hodler.indent_item_mode.setBackgroundResource(R.drawable.goodshelf_goodstandard);
				hodler.indent_item_mode.setText("在线支付");
			}else{
				hodler.indent_item_mode.setTextColor(Color.parseColor("#e65252"));
				hodler.indent_item_mode.setBackgroundResource(R.drawable.goodshelf_savemoney);
				hodler.indent_item_mode.setText(R.string.pos_zhifu);
			}
			hodler.indent_item_brand.setText(list.get(position).getBrand());
		    hodler.indent_item_time.setText(list.get(position).getAdd_time());
		    return convertView;
		}
	}
	/**
	 * The four text fields of one row view, stored as that view's tag.
	 */
	static class ViewHodler{
		private TextView indent_item_carid;
		private TextView indent_item_mode;
		private TextView indent_item_brand;
		private TextView indent_item_time;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The requests tagged with this fragment are cancelled, so no late answer reaches the null
		// adapter in initData.
		OkHttpClientManager.getInstance().getOkHttpClient().cancel(this);
		// Rows go with the view; the next onCreateView builds a fresh adapter, and the next
		// visible load fetches page 1 again.
		IndentList.clear();
		adapter.clearList();
		adapter=null;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}



}
