/*
 * Renders one list row per order, with a single-row strip of the order's goods images and buttons
 * that depend on the order's status, pay type and pay status. A button either starts a UnionPay
 * payment, opens the order-writing screen with a reorder payload, or opens a confirm dialog. On
 * confirm, the dialog changes the adapter's own list at once, then posts the change to the server.
 * The request callbacks put back the previous status, or re-insert the deleted order, when the
 * request errors or the response is rejected. The list comes from setOrderList, and getView reads
 * each row's state from it.
 */
package com.cg.tianxia_Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Goods;
import com.cg.tianxia_Entity.Orders;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.goodsList;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Utils.CustomDialog;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.example.txh_a.Person_OrdersActivity;
import com.example.txh_a.R;
import com.example.txh_a.tianxia_cg_DingDanSuccessActivity;
import com.example.txh_a.tianxia_cg_WriteDingDanActivity;
import com.squareup.okhttp.Request;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyordersItemAdpter extends BaseAdapter {
	/**
	 * Reassigned on every getView call to the goods of the row being bound, so it points at
	 * whichever row was bound last.
	 */
	private List<Goods> goods;
	private GridViewAdapter GridAdapter;
	private List<Orders> orders;
	private Context context;
	private Activity act;
	private callPrpgressDialog progeressDialog;
	/**
	 * Passed unchanged as the mode argument of UPPayAssistEx.startPayByJAR.
	 */
	private final String mMode="00";
	private ConnectivityManager manager;
	/**
	 * Read once in the constructor, so the pay button's network check reflects the network state
	 * when the adapter was built.
	 */
	private NetworkInfo info;
	/**
	 * Cached view lookups for one row, stored as the row view's tag so a recycled row skips
	 * findViewById.
	 */
	public static class  ViewHolder{
		private ImageView im_finsh;
		private GridView gv_images;
		private Button but_cancelorder;
		private TextView tv_waitright,tv_goodname,tv_goodnumber,tx_payment,tx_payment_number;
		private Button im_but_payagin;
	} 
	
	/**
	 * getApplicationContext is used for inflating and toasts, while act is kept for window
	 * metrics, starting activities and the dialogs.
	 */
	public MyordersItemAdpter(Activity act){
		manager=	(ConnectivityManager) act.getSystemService(Activity.CONNECTIVITY_SERVICE);
		info = manager.getActiveNetworkInfo();
		context = act.getApplicationContext();
		this.act = act;
		progeressDialog = new callPrpgressDialog(act);
	}
	/**
	 * Takes a shallow copy of the list, so adding or removing items in the caller's list does not
	 * change the rows, though the Orders objects are shared. A null list keeps the current one,
	 * and no notifyDataSetChanged is made here, so the caller must refresh.
	 */
	public void setOrderList(ArrayList<Orders> list){
		if(list!=null){
			this.orders =(ArrayList<Orders>) list.clone();
		}
	}
	/**
	 * Empties the adapter's own copy only; the list given to setOrderList is untouched.
	 */
	public void clearOrderList(){
		if(orders!=null){
			orders.clear();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Zero rows until setOrderList has been given a non-null list.
		return orders==null?0:orders.size();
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
		ViewHolder holder;
		final Orders order = orders.get(position); 
		// Also stored in the shared goods field, which the grid adapters below receive.
		goods = orders.get(position).getList();
		final int size =goods.size();
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.person_myorders_item, null);
			holder.gv_images= (GridView) convertView.findViewById(R.id.gv_images);
			holder.im_but_payagin = (Button) convertView.findViewById(R.id.im_but_payagin);//付款、再来一单、确认收货按钮
			holder.im_finsh = (ImageView) convertView.findViewById(R.id.im_finsh);
			holder.tv_waitright=(TextView) convertView.findViewById(R.id.tv_waitright);
			holder.tx_payment=(TextView) convertView.findViewById(R.id.tx_payment);
			holder.tx_payment_number=(TextView) convertView.findViewById(R.id.tx_payment_number);
			holder.tv_goodname=(TextView) convertView.findViewById(R.id.tv_goodname);
			holder.tv_goodnumber=(TextView) convertView.findViewById(R.id.tv_goodnumber);
			holder.but_cancelorder=(Button) convertView.findViewById(R.id.but_cancelorder);//取消订单
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The grid width is the image count times 104dp, converted to pixels: 3 goods at density
		// 2.0 give 3 * 104 * 2 = 624 px, with 200 px columns, so every image fits on one row.
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (100+4) * density);
		int itemWidth = (int) (100 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.gv_images.setLayoutParams(params); 
		holder.gv_images.setColumnWidth(itemWidth);
		holder.gv_images.setHorizontalSpacing(5);
		holder.gv_images.setStretchMode(GridView.NO_STRETCH);
		// One column per goods item keeps all images in a single horizontal row.
		holder.gv_images.setNumColumns(size);
		
		if("1".equals(order.getPay_type())){
			holder.tx_payment.setText("在线支付");
		}else if("2".equals(order.getPay_type())){
			holder.tx_payment.setText("货到现金支付");
		}else if("3".equals(order.getPay_type())){
			holder.tx_payment.setText("货到POS机支付");
		}
		holder.tx_payment_number.setVisibility(View.VISIBLE);
		holder.tx_payment_number.setText("￥"+order.getPay_price());
		// A null status throws here. Branches set visibility and listeners explicitly because a
		// recycled row keeps whatever the row it showed before set on it.
		if(order.getStatus().equals("0")){
			if("1".equals(order.getPay_type())){
				if("0".equals(order.getPay_status())){
					holder.tv_waitright.setVisibility(View.VISIBLE);
					holder.tv_waitright.setText("待付款");
					
					holder.im_but_payagin.setVisibility(View.VISIBLE);
					holder.im_but_payagin.setText("去付款");
					holder.im_finsh.setVisibility(View.GONE);
					holder.im_but_payagin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The check uses the NetworkInfo captured in the constructor, not a
							// fresh query.
							if (info == null || !info.isAvailable()) {
								Toast.makeText(act, "网络不给力", Toast.LENGTH_SHORT).show();
							} else {//支付
								// Stores a refresh flag and this order's cart id in the static
								// tianxia_cg_Data before handing the order's tn to UnionPay.
								tianxia_cg_Data.refresh =1;
								tianxia_cg_Data.cart_id = orders.get(position).getCart_id();
								UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null, orders.get(position).getTn(), mMode);//待付款时支付
							}
						}
					});
					
					//取消订单
					holder.but_cancelorder.setVisibility(View.VISIBLE);
					holder.but_cancelorder.setText("取消订单");
					holder.but_cancelorder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cart id and position are captured at bind time, and the dialog
							// later uses the position to find the order in the list.
							getcancelDialog(order.getCart_id(),position);
						}
					});
		
				}else if("1".equals(order.getPay_status())){
					// Removing the listener keeps a recycled row from carrying the pay action of
					// the row it showed before.
					holder.im_but_payagin.setVisibility(View.GONE);
					holder.im_but_payagin.setOnClickListener(null);
					holder.tv_waitright.setVisibility(View.VISIBLE);
					holder.tv_waitright.setText("已付款");
					holder.but_cancelorder.setVisibility(View.GONE);
					holder.im_finsh.setVisibility(View.GONE);
				}
			}else{
				// Orders not paid online, with status 0, show an awaiting-shipment label and may
				// still be cancelled.
				holder.tv_waitright.setVisibility(View.VISIBLE);
				holder.tv_waitright.setText("待发货");
				holder.im_finsh.setVisibility(View.GONE);
				holder.im_but_payagin.setVisibility(View.GONE);
				holder.im_but_payagin.setOnClickListener(null);
				holder.but_cancelorder.setVisibility(View.VISIBLE);
				holder.but_cancelorder.setText("取消订单");
				holder.but_cancelorder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getcancelDialog(order.getCart_id(),position);
					}
				});
			}
		}else if (order.getStatus().equals("1")) {
			// Status 1 shows the finished image and offers reorder and delete.
			holder.but_cancelorder.setVisibility(View.GONE);
			holder.tv_waitright.setVisibility(View.GONE);
			holder.im_but_payagin.setVisibility(View.VISIBLE);
			holder.im_but_payagin.setText("再来一单");
			holder.im_finsh.setVisibility(View.VISIBLE);
			holder.im_but_payagin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//清空购物车缓存
					tianxia_cg_Data.car.clear();
					List<goodsList> cars = new ArrayList<goodsList>();
					// Re-read from the list at click time, because the goods field may by then
					// hold another row's goods.
					goods = orders.get(position).getList();
					for(int i=0;i<goods.size();i++){
						goodsList car = new goodsList();
						car.setGoods_id(goods.get(i).getGoods_id());
						car.setNumber(goods.get(i).getNumber());
						cars.add(car);
					}
					// The payload is the JSON text built by changeJson from each goods id and
					// number.
					Intent intent = new Intent(act, tianxia_cg_WriteDingDanActivity.class);
					intent.putExtra("items", changeJson(cars));
					act.startActivity(intent);
				}
			});
			holder.but_cancelorder.setVisibility(View.VISIBLE);
			holder.but_cancelorder.setText("删除订单");
			holder.but_cancelorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getdeleteDialog(order.getCart_id(),position);
				}
			});
		} else if (order.getStatus().equals("2")) {
			// Status 2 is set by a confirmed cancel, and such an order can only be deleted.
			holder.im_but_payagin.setVisibility(View.GONE);
			holder.im_but_payagin.setOnClickListener(null);
			holder.tv_waitright.setVisibility(View.VISIBLE);
			holder.tv_waitright.setText("已取消");
			holder.im_finsh.setVisibility(View.GONE);
			holder.but_cancelorder.setVisibility(View.VISIBLE);
			holder.but_cancelorder.setText("删除订单");
			holder.but_cancelorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getdeleteDialog(order.getCart_id(),position);
				}
			});
		} else if(order.getStatus().equals("3")){
			// Status 3 offers only the confirm-receipt button, which sets status 1 when confirmed.
			holder.but_cancelorder.setVisibility(View.GONE);
			holder.tv_waitright.setVisibility(View.VISIBLE);
			holder.tv_waitright.setText("已发货");
			holder.im_but_payagin.setText("确认收货");
			holder.im_but_payagin.setVisibility(View.VISIBLE);
			holder.im_but_payagin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getorderfinsh(order.getCart_id(),position);
				}
			});
		}
		
		// Tapping any image opens the order detail with the cart id under the extra key card_id.
		holder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int p, long id) {
				Intent intent = new Intent();
				intent.putExtra("card_id", (order.getCart_id()));
				intent.setClass(act, tianxia_cg_DingDanSuccessActivity.class);
				act.startActivity(intent);
			}
		});
		// A row with several goods shows images only. A row with one good also shows its name and
		// count, and tapping the name also passes the status.
		if (size > 1) {
			//多张图片时设置数据
			holder.tv_goodname.setVisibility(View.GONE);
			GridAdapter = new GridViewAdapter(context, goods);
			holder.gv_images.setAdapter(GridAdapter);
			holder.tv_goodnumber.setVisibility(View.GONE);
		} else if (size ==1) {
			//一张图片时设置数据
			Goods good = orders.get(position).getList().get(0);
			holder.tv_goodname.setVisibility(View.VISIBLE);
			holder.tv_goodname.setText(good.getName());
			holder.tv_goodnumber.setVisibility(View.VISIBLE);
			holder.tv_goodnumber.setText("x"+orders.get(position).getList().get(0).getNumber());
			holder.tv_goodname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("card_id", (order.getCart_id()));
					intent.putExtra("status", order.getStatus());
					intent.setClass(act, tianxia_cg_DingDanSuccessActivity.class);
					act.startActivity(intent);
				}
			});
			GridAdapter = new GridViewAdapter(context, goods);
			holder.gv_images.setAdapter(GridAdapter);
		}		
		return convertView;
	}
	public void  getcancelDialog(final String cart_id ,final int position){
		// The builder is given act cast to Person_OrdersActivity, so this adapter must be created
		// by that activity, or a ClassCastException is thrown.
		CustomDialog.Builder builder = new CustomDialog.Builder((Person_OrdersActivity)act);
		builder.setMessage("您确定取消该订单吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {
				// The request keeps the Orders object itself, so a later rollback to status 0
				// reaches the right order even if positions have shifted.
				cancelcart_id(cart_id,context,orders.get(position));
				// The status changes locally straight away, without waiting for the server. If the
				// request fails, it is set back.
				orders.get(position).setStatus("2");
				notifyDataSetChanged();
				dialog.dismiss();
			}
		});  
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
			}
		});  
		builder.create().show();
	} 
	public void  getdeleteDialog(final String cart_id ,final int position){
		CustomDialog.Builder builder = new CustomDialog.Builder((Person_OrdersActivity)act);
		builder.setMessage("您确定删除该订单吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) { 
				// The order object and its position are handed over before removal, so a failed
				// request can put it back.
				deletecart_id(cart_id,context,position,orders.get(position));
				orders.remove(position);
				notifyDataSetChanged();
				dialog.dismiss();
			}
		});  
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
			}
		});  
		builder.create().show();
	} 

	public void getorderfinsh(final String cart_id ,final int position){
		CustomDialog.Builder builder = new CustomDialog.Builder((Person_OrdersActivity)act);
		builder.setMessage("确认该订单已收货？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {
				// The status is set before the request, and orderfinsh sets it back to 3 if the
				// request fails.
				orders.get(position).setStatus("1");
				orderfinsh(cart_id,context,orders.get(position));
				notifyDataSetChanged();
				dialog.dismiss();
			}
		});  
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
			}
		});  
		builder.create().show();
	} 
	public void cancelcart_id(String cart_id,final Context context,final Orders order){
		// Shown here and dismissed in both callbacks, so every finished request closes it.
		progeressDialog.StartProgress();
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String>	params = new HashMap<String, String>(); 
		params.put("sign",p.getSign() );
		params.put("uid",p.getUid() );
		params.put("cart_id",cart_id);
		// The body carries the signed-in user's sign and uid from the application object plus the
		// cart id. Success is whatever Utils.isConnect accepts.
		new OkHttpRequest.Builder().url(URL.url_order_cancel).params(params).post(new ResultCallback<String>(){
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				// Cancel is only offered on status 0, so a failure sets that status back.
				order.setStatus("0");
				notifyDataSetChanged();
				progeressDialog.DismissProgress();
				ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			@Override
			public void onResponse(String jsonString) {
				if(Utils.isConnect(jsonString)){
					ToastUtils.showToast(context, "该订单已取消", Toast.LENGTH_SHORT);
				}else{
					ToastUtils.showToast(context,Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
					order.setStatus("0");
					notifyDataSetChanged();
				}
				progeressDialog.DismissProgress();
			}
		});
	} 
	public void deletecart_id(String cart_id,final Context context,final int position,final Orders order){
		progeressDialog.StartProgress();
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String>	params = new HashMap<String, String>(); 
		params.put("sign",p.getSign() );
		params.put("uid",p.getUid() );
		params.put("cart_id",cart_id);
		new OkHttpRequest.Builder().url(URL.URL_delete_order).params(params).post(new ResultCallback<String>(){		
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				// Clamped to the current size: if the order was at position 5 and only 3 orders
				// remain, it is appended at index 3.
				orders.add(Math.min(position, orders.size()), order);
				notifyDataSetChanged();
				progeressDialog.DismissProgress();
				ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			@Override
			public void onResponse(String jsonString) {
				if(Utils.isConnect(jsonString)){
					ToastUtils.showToast(context, "该订单已经删除", Toast.LENGTH_SHORT);
				}else{
					ToastUtils.showToast(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
					orders.add(Math.min(position, orders.size()), order);
					notifyDataSetChanged();
				}		
				progeressDialog.DismissProgress();
			}
		});
	} 
	/**
	 * Confirms receipt on the server in the same way as cancelcart_id, rolling back to status 3.
	 */
	public void orderfinsh(String cart_id,final Context context,final Orders order){
		progeressDialog.StartProgress();
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> params = new HashMap<String, String>(); 
		params.put("sign",p.getSign() );
		params.put("uid",p.getUid() );
		params.put("cart_id",cart_id);
		new OkHttpRequest.Builder().url(URL.url_order_finish).params(params).post(new ResultCallback<String>(){
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				order.setStatus("3");
				notifyDataSetChanged();
				progeressDialog.DismissProgress();
				ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			@Override
			public void onResponse(String jsonString) {
				if(Utils.isConnect(jsonString)){
					ToastUtils.showToast(context, "该订单已收货", Toast.LENGTH_SHORT);
				}else{
					ToastUtils.showToast(context,Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
					order.setStatus("3");
					notifyDataSetChanged();
				}	
				progeressDialog.DismissProgress();
			}
		});
	} 
	
	/**
	 * Builds the reorder JSON by hand, with values quoted but not escaped. Goods 7 x 2 and 9 x 1
	 * give [{"goods_id":"7","number":"2"},{"goods_id":"9","number":"1"}], and an empty list gives
	 * [].
	 */
	public String changeJson(List<goodsList> cars){
	   StringBuffer sb= new StringBuffer();
	   sb.append("[");
	   for(int i=0;i<cars.size();i++){
		   if(i>0){
			   sb.append(",");
		   }
		   sb.append("{");
		   sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.get(i).getGoods_id()).append('"');
		   sb.append(",").append('"').append("number").append('"').append(":").append('"').append(cars.get(i).getNumber()).append('"');
		   sb.append("}");
	   }
	   sb.append("]");
	   return sb.toString();
   }
}
