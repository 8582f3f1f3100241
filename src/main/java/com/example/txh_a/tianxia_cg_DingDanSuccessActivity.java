/*
 * Shows the details of one order, whose id comes from the "card_id" intent extra. onCreate binds
 * the views and getOrderItem posts sign, uid and cart_id to the order-item endpoint; on status
 * "200" the result is kept in oritem and init fills the text fields, the thumbnail strip and the
 * buttons that suit the order's status. Cancel (after a confirm dialog) and confirm-receipt post
 * to their own endpoints, and on success send message 1 to handler, which sets the shared refresh
 * flag and closes the screen. "Buy again" turns oritem's items into a goods_id/number JSON array
 * for the order-writing screen, so it depends on oritem having loaded.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.AgentItem;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.goodsList;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Utils.CustomDialog;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 成功下单
 *
 */
@SuppressLint("HandlerLeak") public class tianxia_cg_DingDanSuccessActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout dd_success_back1;
	private TextView dd_success_ddnum,dd_success_name,dd_success_phone,dd_success_zhifufangshi,
	dd_success_price,dd_success_price2,dd_success_time,dd_success_address,dd_success_text;
	private ImageButton dd_success_back;
	private Button dd_success_delete,dd_success_buy,dd_success_affirm;			//删除订单按钮,购买按钮,确认收货按钮
	private GridView dd_success_grid;
	private ImageView dd_success_img,dd_success_btn1,dd_success_btn2;			//dd_success_img 已完成的图片,dd_success_btn1,dd_success_btn2箭头图标
	private View dd_success_guwen;												//联系顾问
	private FinalBitmap finalBitmap;
	private BitmapDrawable bitmapDrawable;
	/**
	 * Order id from the launching intent; it is sent as the "cart_id" parameter of the detail,
	 * cancel and confirm-receipt requests.
	 */
	private String card_id;
	private FrameLayout dd_success_btn;											//查看购物清单
	private RelativeLayout dd_relativeLayout;									//待发货显示状态
	private callPrpgressDialog  progressdialog;
	private TextView tv_man_privilege,tv_freight_price;							//满减优惠的金额,运费
	/**
	 * Stays null until the order-item request returns status "200"; init and the buy-again branch
	 * read it.
	 */
	private AgentItem oritem=null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before getOrderItem runs, because that request starts the progress dialog at
		// once.
		progressdialog=new callPrpgressDialog(this);
		card_id = getIntent().getStringExtra("card_id");
	
		// The layout must be set and initView run before getOrderItem, since the response callback
		// writes into the views found there.
		setContentView(R.layout.write_dingdan_success);
		initView();
		
		getOrderItem(card_id);
	  
	}


	public void initView() { 
		dd_success_btn = (FrameLayout) findViewById(R.id.dd_success_btn);
		dd_relativeLayout = (RelativeLayout) findViewById(R.id.dd_relativeLayout);
		dd_success_back1 = (LinearLayout) findViewById(R.id.dd_success_back1);
		dd_success_back = (ImageButton) findViewById(R.id.dd_success_back);
		dd_success_text = (TextView) findViewById(R.id.dd_success_text);
		dd_success_ddnum = (TextView) findViewById(R.id.dd_success_ddnum);
		dd_success_img = (ImageView) findViewById(R.id.dd_success_img);
		dd_success_name = (TextView) findViewById(R.id.dd_success_name);
		dd_success_phone = (TextView) findViewById(R.id.dd_success_phone);
		dd_success_address = (TextView) findViewById(R.id.dd_success_address);
		dd_success_btn2 = (ImageView) findViewById(R.id.dd_success_btn2);
		dd_success_btn1 = (ImageView) findViewById(R.id.dd_success_btn1);
		dd_success_grid = (GridView) findViewById(R.id.dd_success_grid);
		dd_success_guwen = findViewById(R.id.dd_success_guwen);
		dd_success_zhifufangshi = (TextView) findViewById(R.id.dd_success_zhifufangshi); 
		dd_success_price = (TextView) findViewById(R.id.dd_success_price);
		dd_success_price2 = (TextView) findViewById(R.id.dd_success_price2); 
		dd_success_time = (TextView) findViewById(R.id.dd_success_time);
		dd_success_delete = (Button) findViewById(R.id.dd_success_delete);
		dd_success_buy = (Button) findViewById(R.id.dd_success_buy);
		dd_success_affirm = (Button) findViewById(R.id.dd_success_affirm);
		tv_man_privilege=(TextView)findViewById(R.id.tv_man_privilege);
		tv_freight_price=(TextView)findViewById(R.id.tv_freight_price);
		dd_success_back1.setOnClickListener(this);
		dd_success_back.setOnClickListener(this);
		dd_success_guwen.setOnClickListener(this);
		dd_success_delete.setOnClickListener(this);
		dd_success_buy.setOnClickListener(this);
		dd_success_affirm.setOnClickListener(this);
		dd_success_btn2.setOnClickListener(this);
		dd_success_btn1.setOnClickListener(this);
		dd_success_btn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dd_success_back1:
				finish();
				break;
			case R.id.dd_success_back:   	  									//左上角返回按钮 
				finish();
				break;
			case R.id.dd_success_btn:    	  									//查看购物清单
				startActivity(new Intent(this, tianxia_cg_DDS_ShoppingInfoActivity.class));
				break;
			case R.id.dd_success_guwen: 										//联系顾问		
				startActivity(new Intent(this,Person_CounselorActivity.class));
				
				break;
			case R.id.dd_success_delete:										//取消订单 
				getcancelDialog(card_id);
				break;
			case R.id.dd_success_buy:											//再次购买
				// Rebuilds the cart from the loaded order, keeping only goods_id and number per
				// item; the shared car list is cleared first and this screen is closed so that
				// back does not return to it.
				List<AgentItem.AgentItemList> list= oritem.getList();
				tianxia_cg_Data.car.clear();
				List<goodsList> cars=new ArrayList<goodsList>();
				for (int i = 0; i < list.size(); i++) {
					goodsList car=new goodsList();
					car.setGoods_id(list.get(i).getGoods_id());
					car.setNumber(list.get(i).getNumber());
					cars.add(car);
				}
				Intent intent=new Intent(this, tianxia_cg_WriteDingDanActivity.class);
				intent.putExtra("items", changeJson(cars));
				startActivity(intent);			
				finish();
				break;	
			case R.id.dd_success_affirm:										//确认收货
				order_affirm(card_id);
				break;	
			default:
		break;
		}
	}
	
	
	
	/**
	 * Message 1 comes from a successful cancel or confirm-receipt; it sets tianxia_cg_Data.refresh
	 * to 1 before closing the screen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					tianxia_cg_Data.refresh = 1;
					finish();
					break;
			}
		};
	};
	
	
	/**
	 * The positive button sends the cancel request for the card_id field, and either button
	 * dismisses the dialog.
	 */
	public void getcancelDialog(String  cart_id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定取消该订单吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				order_cancel(card_id);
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
	
	/** 确认收货**/
	public void order_affirm(String  cart_id){
		// The progress dialog started here is dismissed on both the error path and the response
		// path.
		progressdialog.StartProgress();
		Person p=tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("sign", p.getSign());
		params.put("uid", p.getUid());
		params.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(URL.url_order_finish).params(params).post(new ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) 
			{
				arg1.printStackTrace();
				ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
				progressdialog.DismissProgress();
			}
			@Override
			public void onResponse(String jsonString) 
			{
				// Utils.isConnect judges success from the raw response; on failure the text from
				// Utils.errorMsg is shown.
				if(Utils.isConnect(jsonString)){
					System.out.println("jsonString取消订单"+jsonString);
					handler.sendEmptyMessage(1);
					ToastUtils.showToast(getApplicationContext(), "该订单已收货", Toast.LENGTH_SHORT);
				}else{
					ToastUtils.showToast(getApplicationContext(), Utils.errorMsg(jsonString),Toast.LENGTH_SHORT);
				}
				progressdialog.DismissProgress();
			}    
		});
	}
	
	/** 取消订单**/
	public void order_cancel(String  cart_id){
		// Same flow as order_affirm, but posted to the cancel endpoint.
		progressdialog.StartProgress();
		Person p=tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("sign", p.getSign());
		params.put("uid", p.getUid());
		params.put("cart_id", cart_id);
		new OkHttpRequest.Builder().url(URL.url_order_cancel).params(params).post(new ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) 
			{
				arg1.printStackTrace();
				ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
				progressdialog.DismissProgress();
			}
			@Override
			public void onResponse(String jsonString) 
			{
				if(Utils.isConnect(jsonString)){
					System.out.println("jsonString取消订单"+jsonString);
					handler.sendEmptyMessage(1);
					ToastUtils.showToast(getApplicationContext(), "该订单已取消", Toast.LENGTH_SHORT);
				}else{
					ToastUtils.showToast(getApplicationContext(), Utils.errorMsg(jsonString),Toast.LENGTH_SHORT);
				}
				progressdialog.DismissProgress();
			}    
		});
	}
	
	/**
	 * Builds a JSON array by hand, quoting each value as a string: goods_id 7 with number 2 and
	 * goods_id 9 with number 1 give [{"goods_id":"7","number":"2"},{"goods_id":"9","number":"1"}],
	 * and an empty list gives "[]".
	 */
	public String changeJson(List<goodsList> cars) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < cars.size(); i++) {
			if (i>0) sb.append(",");
			sb.append("{");
			sb.append('"').append("goods_id").append('"').append(":").append('"').append(cars.get(i).getGoods_id()).append('"');
			sb.append(",");
			sb.append('"').append("number").append('"').append(":").append('"').append(cars.get(i).getNumber()).append('"');
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}
	

/**
 * Adapter for the thumbnail strip; it shows each item's img_thumb image.
 */
public class GridViewAdapter extends BaseAdapter{
		
		List<AgentItem.AgentItemList> ddsuccess=new ArrayList<AgentItem.AgentItemList>();
        public GridViewAdapter(List<AgentItem.AgentItemList> list) {
        	ddsuccess=list;
		}
		@Override
		public int getCount() {
			// Caps the strip at three cells: a five-item order shows three thumbnails.
			return ddsuccess.size()<=3?ddsuccess.size():3;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			   View view = LayoutInflater.from(tianxia_cg_DingDanSuccessActivity.this).inflate(R.layout.write_dingdan_img,null);
			   ImageView write_dd_img = (ImageView) view.findViewById(R.id.write_dd_img);
		       String url= ddsuccess.get(position).getImg_thumb();
		       // The cargo drawable's bitmap is passed to FinalBitmap.display together with the
		       // thumbnail URL.
		       bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.cargo);
			   finalBitmap = FinalBitmap.create(tianxia_cg_DingDanSuccessActivity.this);
			   finalBitmap.display(write_dd_img, url, null, bitmapDrawable.getBitmap());
			   // With more than three items, the arrow icon dd_success_btn2 is shown to hint that
			   // the strip holds only part of the order.
			   if (ddsuccess.size()>3) {
				   dd_success_btn2.setVisibility(View.VISIBLE);
			   }
			   return view;
		}
		
	}
	
	/**
	 * Sizes a single-row grid: width is size × (100 + 4) dp, and columns are 100 dp minus 50 px.
	 * At density 2 with 3 items, that gives 624 px of width and 150 px columns.
	 */
	private void setGridView(List<AgentItem.AgentItemList> list) {
		int size = list.size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density); 
		int itemWidth = (int) (length * density);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gridviewWidth,
				FrameLayout.LayoutParams.FILL_PARENT);
		dd_success_grid.setLayoutParams(params); 
		dd_success_grid.setColumnWidth(itemWidth-50); 
		dd_success_grid.setHorizontalSpacing(10);  
		dd_success_grid.setStretchMode(GridView.NO_STRETCH);
		// One column per item keeps the grid on one row, although the adapter fills at most three
		// cells.
		dd_success_grid.setNumColumns(size); 
		dd_success_grid.setAdapter(new GridViewAdapter(list)); 
		// Tapping any thumbnail opens the same shopping-list screen as dd_success_btn.
		dd_success_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				startActivity(new Intent(tianxia_cg_DingDanSuccessActivity.this,tianxia_cg_DDS_ShoppingInfoActivity.class));	
			}
		});
	}
	
	/** 订单详情**/
	public void getOrderItem(String  cart_id){
		progressdialog.StartProgress();
		HashMap<String , String> map=new HashMap<>();
		Person person=tianxia_cg_all_Application.getSigOrUid();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("cart_id", cart_id);
		// The activity is attached as the request tag. The response arrives already parsed into
		// BaseEntity<AgentItem>.
		new OkHttpRequest.Builder().url(URL.url_order_item).params(map).tag(this).post(new ResultCallback<BaseEntity<AgentItem>>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				arg1.printStackTrace();
				ToastUtils.showToast(getApplicationContext(), R.string.noNetWork, Toast.LENGTH_SHORT);
				progressdialog.DismissProgress();
			}
			@Override
			public void onResponse(BaseEntity<AgentItem> agentList) {	
				// Status is compared as the string "200"; the null check keeps a response without
				// a status on the error-toast path.
				if (agentList.getStatus()!=null && agentList.getStatus().equals("200")) {
					oritem=agentList.getData();
					init();

				}else{
					ToastUtils.showToast(getApplicationContext(), agentList.getMsg(), Toast.LENGTH_SHORT);
				}
				progressdialog.DismissProgress();
			}
		});
	}
	
	
	public void init(){
			// Needs oritem to be set; it is called only from the successful detail response.
			dd_success_ddnum.setText(oritem.getCart_id());
			dd_success_name.setText(oritem.getNickname());
			dd_success_phone.setText(oritem.getPhone());
			dd_success_address.setText(oritem.getAddress());
			// The item list is stored in shared static data; the shopping-list screen is started
			// with no extras.
			tianxia_cg_Data.dingdan_list=oritem.getList();
			setGridView(oritem.getList());
			// pay_type must be a numeric string, since Integer.valueOf throws otherwise. 1 is
			// online payment, 2 is cash on delivery and 3 is POS on delivery; any other value
			// leaves the text from the layout.
			switch (Integer.valueOf(oritem.getPay_type())) {
			case 1:
				dd_success_zhifufangshi.setText("在线支付");
				break;
			case 2:
				dd_success_zhifufangshi.setText("货到现金支付");
				break;
			case 3:	
				dd_success_zhifufangshi.setText("货到POS机支付");
				break;
			default:
				break;
			}
	    // Status 0 is pending. An online order that is paid shows "awaiting shipment" with the
	    // bottom bar hidden; an unpaid online order shows "awaiting payment" with cancel. A cash
	    // or POS order shows "awaiting shipment" with cancel. The cancellable cases also set the
	    // refresh flag.
	    switch (Integer.parseInt(oritem.getStatus())) {
		    case 0:
		    	if ("1".equals(oritem.getPay_type())) {
		    		if ("1".equals(oritem.getPay_status())) {
						dd_success_text.setText("待发货");
						dd_relativeLayout.setVisibility(View.GONE);
					}else{
						tianxia_cg_Data.refresh = 1;
						dd_success_text.setText("待付款");
						dd_success_delete.setVisibility(View.VISIBLE);
					}
				}else{
					tianxia_cg_Data.refresh = 1;
					dd_success_text.setText("待发货");
					dd_success_delete.setVisibility(View.VISIBLE);
				}
		    	break;
		    // Status 1 (completed) shows the completed badge and the buy-again button.
		    case 1:
		    	dd_success_text.setText("已完成");
		    	dd_success_img.setVisibility(View.VISIBLE);
		    	dd_success_buy.setVisibility(View.VISIBLE);
		    	break;
		    // Status 2 (cancelled) hides the whole bottom action bar.
		    case 2:
		    	dd_success_text.setText("已取消");
		    	dd_relativeLayout.setVisibility(View.GONE);
		    	break;
		    // Status 3 (shipped) shows the confirm-receipt button; other status values change none
		    // of these views.
		    case 3:
		    	dd_success_text.setText("已发货");
		    	dd_success_affirm.setText("确认收货");
		    	dd_success_affirm.setVisibility(View.VISIBLE);
		    	break;
		}
		// Amounts are shown exactly as the server sends them, with a yuan sign in front.
		dd_success_price.setText("￥"+oritem.getCost_price());
		dd_success_price2.setText("￥"+oritem.getPay_price());					//实付款
		tv_man_privilege.setText("￥"+oritem.getActivity_price());			
		tv_freight_price.setText("￥"+oritem.getFreight_price());
		dd_success_time.setText(oritem.getAdd_time());
	}
}
