/*
 * Shows the signed-in user's orders of the given type as a paged list. addData resets to page 1
 * and calls getOrderlist with flag 0, and onLoadMore asks for the next page with flag 1. The
 * callback replaces or appends rows in orderslist and hands the whole list to MyordersItemAdpter
 * through refreshAdapeter. A page becoming visible loads only while the shared refresh flag is 0;
 * when it is 1, onResume reloads and resets it. onDestroyView cancels pending requests tagged with
 * the fragment and drops the adapter.
 */
package com.cg.tianxia_Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cg.tianxia_Adapter.MyordersItemAdpter;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Orders;
import com.cg.tianxia_Entity.OrdersBean;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.mainProgressDialog;
import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单
 */
public class Person_OrderFragment extends Fragment implements tianxia_cg_XListView.IXListViewListener {
	private String type;
	private tianxia_cg_XListView listview;
	private MyordersItemAdpter ordersadpter;
	/**
	 * Last page asked for: set back to 1 by addData, raised by onLoadMore and lowered after a
	 * failed next-page request.
	 */
	private int page = 1;// 页码
	/**
	 * Rows from all pages since the last addData, in the order received.
	 */
	private ArrayList<Orders> orderslist = new ArrayList<Orders>();
    private mainProgressDialog progeressDialog;
	private LinearLayout ll_no_order;
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the type is the empty string, and that is what getOrderlist sends.
		type = null != bundle ? bundle.getString("type") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.person_orders_fragment, container,
				false);
		listview = (tianxia_cg_XListView) view.findViewById(R.id.list_myoders);
		listview.setPullLoadEnable(true);// 加载
		listview.setPullRefreshEnable(false);//刷新
		listview.setXListViewListener(this);
		initView();
		ordersadpter = new MyordersItemAdpter(getActivity());
		listview.setAdapter(ordersadpter);
		return view;
	}
	public void initView() {
		ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// While the shared flag is 1, onResume does the reload and clears the flag instead.
			if(tianxia_cg_Data.refresh==0){
			addData(type);
			}
		}
	}
	public void addData(String type) {
		if (Utils.isNetworkAvailable(getActivity())) {
			orderslist.clear();
			page = 1;
			// One dialog for the fragment, so a reload while the first is still loading leaves none up.
			if (progeressDialog == null) {
				progeressDialog = new mainProgressDialog(getActivity());
			}
			progeressDialog.StartProgress();
			getOrderlist(page, 0, type);
		} else {
			ToastUtils.showToast(getActivity(), "网络不给力", Toast.LENGTH_SHORT);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("发生的纠纷拉升的减肥拉升的风景"+tianxia_cg_Data.refresh);
		// The flag is checked without the visibility hint, so whichever instance of this class
		// resumes first reloads and resets it to 0.
		if(tianxia_cg_Data.refresh==1){
			addData(type);
			tianxia_cg_Data.refresh=0;
		}
	}
	/**
	 * Posts one order-list request with the signed-in person's sign and uid. Flag 0 marks a first
	 * page from addData and flag 1 a next page from onLoadMore, and it decides how the answer is
	 * merged.
	 */
	public void getOrderlist(int page, final int flag, String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		Person person = tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("page", String.valueOf(page));
		map.put("type", type);
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
		builder.url(URL.url_orders_list).params(map).tag(this)
				.post(new ResultCallback<OrdersBean>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						// A failed next page is asked for again on the next pull.
						if (flag == 1) {
							Person_OrderFragment.this.page--;
							stopload();
						}
						// The dialog exists only after addData has run, hence the null check; it
						// is closed for either flag.
						if(progeressDialog!=null){
							progeressDialog.DismissProgress();
						}
						ToastUtils.showToast(getActivity(), R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(OrdersBean ordersbean) {
						switch (flag) {
						case 0:
							// Flag 0 is the first page, which replaces the rows (a second reload's
							// answer too), and an empty list or a refused answer (no data) shows
							// the no-order layout. Flag 1 is a later page, where an empty list
							// stops pull-to-load.
							orderslist.clear();
							if (ordersbean.getData()!=null&&ordersbean.getData().getList()!=null&&ordersbean.getData().getList().size()>0) {
								orderslist.addAll(ordersbean.getData().getList());
								refreshAdapeter(orderslist);
								ll_no_order.setVisibility(View.GONE);
								listview.setPullLoadEnable(true);
							} else {
								ll_no_order.setVisibility(View.VISIBLE);
								ordersadpter.clearOrderList();
							}
							break;
						case 1:
							if (ordersbean.getData()!=null&&ordersbean.getData().getList()!=null&&ordersbean.getData().getList().size()>0) {
								orderslist.addAll(ordersbean.getData().getList());
								refreshAdapeter(orderslist);
							} else {
								listview.setPullLoadEnable(false);
								ToastUtils.showToast(getActivity(), "到底了", Toast.LENGTH_SHORT);
							}
							stopload();
							break;
						}

						// Four rows or fewer in total after any answer turn pull-to-load off; e.g.
						// a first page of 4 rows allows no page 2, while 5 rows keep loading on.
						if (orderslist == null || orderslist.size() <= 4) {
							listview.setPullLoadEnable(false);
						}
						// Closed after either kind of answer, though only addData opens it.
						if(progeressDialog!=null){
							progeressDialog.DismissProgress();
						}
					}
				});
	}

	/**
	 * Hands the whole accumulated list to the adapter and redraws, after each first page and each
	 * appended page.
	 */
	public void refreshAdapeter(ArrayList<Orders> orderList) {
		ordersadpter.setOrderList(orderList);
		ordersadpter.notifyDataSetChanged();
	}

	/**
	 * Ends both the load-more and refresh indicators and sets the shown refresh-time text.
	 */
	public void stopload() {
		listview.stopLoadMore();
		listview.stopRefresh();
		listview.setRefreshTime("刚刚..");
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request; onError steps it back when the request fails.
		page++;
		getOrderlist(page, 1, type);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The requests tagged with this fragment are cancelled, so no late answer reaches the null
		// adapter.
		OkHttpClientManager.getInstance().getOkHttpClient().cancel(this);
		// Rows go with the view; the next onCreateView makes a new adapter, and the next load
		// fetches page 1 again.
		orderslist.clear();
		ordersadpter.clearOrderList();
		ordersadpter=null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
