/*
 * Builds and submits an order for the goods passed in through the "items" extra. onCreate binds
 * the views and posts those items, together with the ids stored in the "person" preferences, to
 * the order-cart endpoint; the reply fills the goods strip and a list of per-payment-method price
 * entries. onStart re-fetches the default delivery address every time the screen becomes visible
 * and switches between the filled-address views and the empty-address views. Submitting posts the
 * pay type, the inviter phone and a JSON list of goods ids and numbers. On success it updates the
 * local cart store, then either starts UnionPay (whose answer arrives in onActivityResult) or
 * shows a confirmation. Static fields of tianxia_cg_Data (phone, car, cart_id, judgeSC, refresh)
 * carry state to and from other screens.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Entity.Address;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Goods_PayType;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.goodsList;
import com.cg.tianxia_Entity.payType;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Interaction.JsonTools;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.Dialog;
import com.cg.tianxia_Utils.ProgressDialog;
import com.cg.tianxia_Utils.Toast.TilteDialog;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ViewHolder" })
public class tianxia_cg_WriteDingDanActivity extends BaseActivity implements View.OnClickListener {
	// Set by netWorkAdd's response; submit is blocked until it is non-null and has an address.
	private Address defalutAdd;//接收默认收件地址
	private FinalBitmap finalBitmap;
	private BitmapDrawable bitmapDrawable;
	private tianxia_cg_handleSqlite handleSqlite;
	private SharedPreferences person;
	// Filled from the order-cart response, not from the intent; stays null if that request fails
	// or returns no data, which makes submit do nothing.
	private List<goodsList> cars = null;//接，第一次传过来的数据
	// Price entries indexed by the payment option's position: 0 online, 1 cash on delivery, 2 POS,
	// matching changeButton's index.
	private List<payType> types;
	// Raw goods string from the previous screen; it is Base64-encoded before being sent.
	private String items;
	// Starts at 3 (POS) so that it agrees with the initData(2) call made when prices first arrive;
	// changeButton later sets it to index + 1.
	private int buyFlag=3;//支付类型
	// Always at least one integer digit and exactly two decimals, e.g. 0 gives "0.00" and 3.5
	// gives "3.50".
	private DecimalFormat df=new DecimalFormat("########0.00");
	private TextView wdd_freight,wdd_sum,wdd_manjian;
	private ProgressDialog dialog;
	private TextView online_gou,online_text,hd_gou,hd_text,pos_gou,pos_text,yiyouhui;
	private LinearLayout online_type,hd_type,pos_type;
	private TextView write_dingdan_name,write_dingdan_phone,write_dingdan_ress,write_dingdan_textnull,
			                write_dingdan_invitephone,write_dingdan_sendAddress,//地址
                             write_goodsname,write_goodsnum,write_goodsprice,//商品
                             write_dingdan_priceAll;//总价
	private View write_dingdan_back,//返回
				 write_inviter,//填写邀请人
				 write_shoppinginfo_btn,//订单详情（向上的箭头）
				 write_dingdan_address,//点击地址栏，进入地址列表
				 write_tijiao_btn;//提交订单
	private ImageButton write_dingdan_back1;//以上地方的返回键
	private ImageView write_dingdan_logo1,//左定位标志
					  write_dingdan_logo2,//右定位标志
					  write_dingdan_imgnull,
					  write_shoppinginfo_btn2;//订单详情（向下的箭头）
	
	private GridView write_grid;
	private ConnectivityManager manager;
	private NetworkInfo info;
	
    // These three values are sent as pay_type and are matched again in sendDingDan's switch, so
    // they must stay in step with the cases there.
    private int ONLINE_PAY=1;//在线支付
    private int OFFLINE_PAY=2;//货到付款
    private int POS_PAY=3;//POS机支付
    // Passed unchanged as the mode argument of UPPayAssistEx.startPayByJAR.
    private final String mMode = "00";//银联支付模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws; the
		// dialog and preferences only need to exist before the network calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog=ProgressDialog.CreateDialog(tianxia_cg_WriteDingDanActivity.this);
		person = this.getSharedPreferences("person",Context.MODE_PRIVATE);
		handleSqlite=new tianxia_cg_handleSqlite(this);//连接数据库
		setContentView(R.layout.write_dingdan);
		Intent intent=this.getIntent();
	    items = intent.getStringExtra("items");//从上一个页面获得的商品信息
		// initView must come before netWork, because the response callback writes into the views
		// it looks up.
		initView();
        netWork(items);
	
		}
	//查询商品信息(用户选择的商品信息)，货到付款金额的信息
	public void netWork(String items){
				// The sign and uid preference values identify the user; a missing key is sent as
				// an empty string rather than being left out.
				Map<String, String> map = new HashMap<String, String>();
				map.put("sign", person.getString("sign", ""));
				map.put("uid", person.getString("uid", ""));
				map.put("province_id", person.getString("province_id",""));
				map.put("city_id", person.getString("city_id",""));
				map.put("zone_id", person.getString("zone_id",""));
				map.put("county_id", person.getString("county_id",""));

				// Base64.DEFAULT wraps lines and appends a newline, so the server receives a
				// multi-line string; getBytes uses the platform default charset.
				byte[] encode_data = Base64.encode(items.getBytes(),Base64.DEFAULT);
				String send_items = new String(encode_data);				
				map.put("items",send_items);

				new OkHttpRequest
				.Builder ()
				.params(map)
				.url (URL.url_order_cart)
				.tag (this)
				.post (new ResultCallback < BaseEntity <Goods_PayType >> ()
				{
					@Override
					public void onError (Request request , Exception e )
					{
						e.printStackTrace();
						ToastUtils.showToast(tianxia_cg_WriteDingDanActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity <Goods_PayType > result )
					{
						// A null data block leaves cars and types untouched, so the screen keeps
						// showing no goods and no prices.
						if(result.getData()!=null){
							cars =result.getData().getList();
							types=result.getData().getPay_type();
							setGridView(cars);//设置商品显示
							//设置textView显示交易金额
							initData(2);			
						}
					}
				});
			}

	
	//投递金额显示
	public void initData(int type){
		// Does nothing before the cart response arrives, so a payment option tapped early only
		// changes the highlight and buyFlag. types must hold an entry at the requested index.
		if(types!=null){
			//活动价格
			wdd_manjian.setText("- ￥"+df.format((Double.valueOf(types.get(type).getActivity_price()))));
			//运费
			wdd_freight.setText("￥"+df.format((Double.valueOf(types.get(type).getFreight_price()))));
			// Example: an activity price of "5" shows "- ￥5.00" above, while yiyouhui below shows
			// the raw server string "(已优惠5元)" without formatting.
			wdd_sum.setText("￥"+df.format((Double.valueOf(types.get(type).getCost_price()))));
			// The payable total is shown without a currency sign, unlike the other three amounts.
			write_dingdan_priceAll.setText(df.format((Double.valueOf(types.get(type).getPay_price()))));
			yiyouhui.setText("(已优惠"+types.get(type).getActivity_price()+"元)");
		}	
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start so that an inviter phone written to the shared static while
		// another screen was on top appears on return.
		write_dingdan_invitephone.setText(tianxia_cg_Data.phone);
		// Stopped in both callbacks of netWorkAdd, so the spinner covers only the address lookup.
		dialog.startProgressDialog();
		//获取收货人地址
		netWorkAdd();
	}

	//获取收货人地址
	public void netWorkAdd(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getString("sign", ""));
		map.put("uid", person.getString("uid", ""));	
		new OkHttpRequest
		  .Builder()
		  .params(map)
		  .url(URL.url_address_default)
		  .tag(this)
		  .post (new ResultCallback<String>()
		  {
			  	@Override
			  	public void onError (Request request , Exception e )
			  	{
			  		ToastUtils.showToast(tianxia_cg_WriteDingDanActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			  		dialog.stopProgressDialog();
			  	}

			  	@Override
			  	public void onResponse(String result)
			  	{
			  		// The parsed Address is used directly; a null name is the only signal that the
			  		// user has no default address.
			  		defalutAdd= JsonTools.getDefalutAdd(result);
			  		if(defalutAdd.getName()!=null){
			  			YesAdd(defalutAdd);
			  		}else{
			  			NoAdd();
			  		}
			  		// Runs after YesAdd or NoAdd, so the spinner closes even when NoAdd opens the
			  		// prompt screen.
			  		dialog.stopProgressDialog();
			  	}
			});
    			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared inviter phone so the next order screen starts without an inviter.
		tianxia_cg_Data.phone="";
	}
	
	//返回用户地址之后
	public void YesAdd(Address defalutAdd){
		write_dingdan_logo1.setVisibility(View.VISIBLE);
		write_dingdan_logo2.setVisibility(View.VISIBLE);
		write_dingdan_name.setVisibility(View.VISIBLE);
		write_dingdan_phone.setVisibility(View.VISIBLE);
		write_dingdan_ress.setVisibility(View.VISIBLE);
		write_dingdan_name.setText(defalutAdd.getName());
		write_dingdan_phone.setText(defalutAdd.getPhone());
		write_dingdan_ress.setText(defalutAdd.getAddress());
		// The address is written both into the address block and into the "送至" line near the
		// total.
		write_dingdan_sendAddress.setText("送至 : "+defalutAdd.getAddress());
		write_dingdan_imgnull.setVisibility(View.GONE);
		write_dingdan_textnull.setVisibility(View.GONE);
	}
	
	//未获取到用户地址时
	public void NoAdd(){
		write_dingdan_logo1.setVisibility(View.GONE);
		write_dingdan_logo2.setVisibility(View.GONE);
		write_dingdan_name.setVisibility(View.GONE);
		write_dingdan_phone.setVisibility(View.GONE);
		write_dingdan_ress.setVisibility(View.GONE);
		write_dingdan_imgnull.setVisibility(View.VISIBLE);
		write_dingdan_textnull.setVisibility(View.VISIBLE);
		// Clears the "送至" line so that an address from an earlier fetch does not stay visible.
		write_dingdan_sendAddress.setText("送至 : ");
		// Opens the Dialog screen with a prompt every time a start finds no default address.
		Intent intent=new Intent(this, Dialog.class);
		intent.putExtra("dialog", "请选择地址");
		startActivity(intent);
	}
	
	//关联上布局
	public void initView(){
		//在线支付
		online_type=(LinearLayout) findViewById(R.id.online_type);
		online_gou=(TextView) findViewById(R.id.online_gou);
		online_text=(TextView) findViewById(R.id.online_text);
		//货到付款
		hd_type=(LinearLayout) findViewById(R.id.hd_type);
		hd_gou=(TextView) findViewById(R.id.hd_gou);
		hd_text=(TextView) findViewById(R.id.hd_text);
		//POS机支付
		pos_type=(LinearLayout) findViewById(R.id.pos_type);
		pos_gou=(TextView) findViewById(R.id.pos_gou);
		pos_text=(TextView) findViewById(R.id.pos_text);
		//金额
		wdd_freight=(TextView) findViewById(R.id.wdd_freight);
		wdd_sum=(TextView) findViewById(R.id.wdd_sum);
		wdd_manjian=(TextView) findViewById(R.id.wdd_manjian);
		yiyouhui=(TextView) findViewById(R.id.yiyouhui);
		
		write_dingdan_back=findViewById(R.id.write_dingdan_back);
		write_dingdan_back1=(ImageButton) findViewById(R.id.write_dingdan_back1);
		write_dingdan_sendAddress=(TextView) findViewById(R.id.write_dingdan_sendAddress);
		
		write_dingdan_logo1=(ImageView) findViewById(R.id.write_dingdan_logo1);
		write_dingdan_logo2=(ImageView) findViewById(R.id.write_dingdan_logo2);
		write_dingdan_imgnull=(ImageView) findViewById(R.id.write_dingdan_imgnull);
		
		//商品
		write_goodsname=(TextView) findViewById(R.id.write_goodsname);
		write_goodsnum=(TextView) findViewById(R.id.write_goodsnum);
		write_goodsprice=(TextView) findViewById(R.id.write_goodsprice);
		
		
		
		write_dingdan_name=(TextView) findViewById(R.id.write_dingdan_name);
		write_dingdan_phone=(TextView) findViewById(R.id.write_dingdan_phone);
		write_dingdan_ress=(TextView) findViewById(R.id.write_dingdan_ress);
		
		write_dingdan_textnull=(TextView) findViewById(R.id.write_dingdan_textnull);
		
		write_grid=(GridView) findViewById(R.id.write_grid);
		write_shoppinginfo_btn2=(ImageView) findViewById(R.id.write_shoppinginfo_btn2);
		
		write_inviter=findViewById(R.id.write_inviter);
		write_shoppinginfo_btn=findViewById(R.id.write_shoppinginfo_btn);
		write_dingdan_invitephone=(TextView) findViewById(R.id.write_dingdan_invitephone);
		
		write_dingdan_priceAll=(TextView) findViewById(R.id.write_dingdan_priceAll);
		write_dingdan_address=findViewById(R.id.write_dingdan_address);
		write_tijiao_btn=findViewById(R.id.write_tijiao_btn);
		
		// All clickable views share this activity as their listener; onClick switches on the view
		// id.
		write_tijiao_btn.setOnClickListener(this);
		write_shoppinginfo_btn2.setOnClickListener(this);
		write_inviter.setOnClickListener(this);
		write_shoppinginfo_btn.setOnClickListener(this);//订单详情
		write_dingdan_back.setOnClickListener(this);
		write_dingdan_back1.setOnClickListener(this);
		write_dingdan_address.setOnClickListener(this);
		
		online_type.setOnClickListener(this);
		hd_type.setOnClickListener(this);
		pos_type.setOnClickListener(this);
	}
	//设置gridView商品显示
	private void setGridView(List<goodsList> car) {
		// Width is derived from the full list size even though the adapter shows at most three
		// items. Example: 3 goods at density 2 give 3*(100+4)*2 = 624 px for the grid and 200 px
		// per item, and the column width is set to 150 px.
		int size = car.size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gridviewWidth,
				FrameLayout.LayoutParams.MATCH_PARENT);
		write_grid.setLayoutParams(params); 
		write_grid.setColumnWidth(itemWidth-50); 
		write_grid.setHorizontalSpacing(10);
		write_grid.setStretchMode(GridView.NO_STRETCH);
		// One row with as many columns as there are goods, so the grid lays out horizontally
		// inside its FrameLayout parent.
		write_grid.setNumColumns(size); 
		write_grid.setAdapter(new GridViewAdapter(car));
		//点击商品
		write_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent intent = new Intent();  
				// The whole list is handed to the details screen through the shared static; the
				// tapped position is not used.
				tianxia_cg_Data.car=car; 
				intent.setClass(tianxia_cg_WriteDingDanActivity.this, tianxia_cg_WDD_ShoppingInfoActivity.class);  
				startActivity(intent);
			}
		});
	}
	
	//切换支付方式
	public void changeButton(int index){
		// Each case highlights one option, resets the other two, refreshes the amounts from
		// types[index] and sets buyFlag to index + 1. Any other index is ignored.
		switch(index){
		    case 0:
				online_type.setBackgroundResource(R.drawable.wdd_true);
				online_gou.setVisibility(View.VISIBLE);
				online_text.setTextColor(Color.parseColor("#e65252"));
				
				hd_type.setBackgroundResource(R.drawable.wdd_false);
				hd_gou.setVisibility(View.GONE);
				hd_text.setTextColor(Color.parseColor("#333333"));
				
				pos_type.setBackgroundResource(R.drawable.wdd_false);
				pos_gou.setVisibility(View.GONE);
				pos_text.setTextColor(Color.parseColor("#333333"));
				//刷新买的金额
				initData(index);
				//设置类型
				buyFlag=ONLINE_PAY;
				break;
			case 1:
				hd_type.setBackgroundResource(R.drawable.wdd_true);
				hd_gou.setVisibility(View.VISIBLE);
				hd_text.setTextColor(Color.parseColor("#e65252"));
				
				online_type.setBackgroundResource(R.drawable.wdd_false);
				online_gou.setVisibility(View.GONE);
				online_text.setTextColor(Color.parseColor("#333333"));
				
				pos_type.setBackgroundResource(R.drawable.wdd_false);
				pos_gou.setVisibility(View.GONE);
				pos_text.setTextColor(Color.parseColor("#333333"));
				//刷新买的金额
				initData(index);
				//设置类型
				buyFlag=OFFLINE_PAY;
				break;
			case 2:
				pos_type.setBackgroundResource(R.drawable.wdd_true);
				pos_gou.setVisibility(View.VISIBLE);
				pos_text.setTextColor(Color.parseColor("#e65252"));
				
				hd_type.setBackgroundResource(R.drawable.wdd_false);
				hd_gou.setVisibility(View.GONE);
				hd_text.setTextColor(Color.parseColor("#333333"));
				
				online_type.setBackgroundResource(R.drawable.wdd_false);
				online_gou.setVisibility(View.GONE);
				online_text.setTextColor(Color.parseColor("#333333"));
				
				//刷新买的金额
				initData(index);
				//设置类型
				buyFlag=POS_PAY;
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The up and down order-detail buttons behave identically, and so do the two back buttons.
		switch(v.getId()){
		case R.id.write_dingdan_back://返回
			finish();
			break;
		case R.id.write_dingdan_back1://返回
			finish();
			break;
		case R.id.write_dingdan_address://收货地址
		{
			// No result is read back here; a newly chosen default address appears because onStart
			// fetches the address again.
			Intent intent=new Intent(this, Person_AddressListActivity.class);
			intent.putExtra("url", "writeDD");
			startActivity(intent);
			break;
		}
		case R.id.write_shoppinginfo_btn://订单详情
			tianxia_cg_Data.car=cars;
			startActivity(new Intent(this, tianxia_cg_WDD_ShoppingInfoActivity.class));
			break;
		case R.id.write_shoppinginfo_btn2://订单详情
			tianxia_cg_Data.car=cars;
			startActivity(new Intent(this, tianxia_cg_WDD_ShoppingInfoActivity.class));
			break;
		case R.id.pos_type://POS机支付
			changeButton(2);
			break;
		case R.id.online_type://在线支付
			   changeButton(0);
			break;
		case R.id.hd_type://货到付款
			changeButton(1);
			break;
		case R.id.write_inviter://邀请人
			startActivity(new Intent(this, tianxia_cg_InviterActivity.class));
			break;
		case R.id.write_tijiao_btn:
			//判断网络
			manager=(ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = manager.getActiveNetworkInfo();
			if(info!=null&&info.isConnected()){  
				if(defalutAdd!=null&&defalutAdd.getAddress()!=null){
					//确认提交
					if(cars!=null){
						dialog.startProgressDialog();
						//提交订单并生成支付交易(支付类型,邀请人，交易的商品)
						sendDingDan(buyFlag+"", tianxia_cg_Data.phone,changeJson(cars));
						// Detaches the listener so repeated taps cannot submit twice;
						// sendDingDan's callbacks attach it again on error and after every parsed
						// or failed response.
						write_tijiao_btn.setOnClickListener(null);
					}
				}else{
					Intent intent=new Intent(this, Dialog.class);
					intent.putExtra("dialog", "请选择地址!");
					startActivity(intent);
				}
			}else{
				ToastUtils.showToast(tianxia_cg_WriteDingDanActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}
			break;
		}
	}
	
	
	// Builds the items JSON by hand, with every value quoted as a string. Example: goods 7 with
	// number 2 and goods 9 with number 1 give
	// [{"goods_id":"7","number":"2"},{"goods_id":"9","number":"1"}]; an empty list gives "[]".
	public String changeJson(List<goodsList> cars){
		StringBuffer sb=new StringBuffer();
		sb.append("[");
		for(int i=0;i<cars.size();i++){
			if(i>0){
				sb.append(",");
			}
			sb.append("{");
			sb.append('\"').append("goods_id").append('\"').append(":").append('\"').append(cars.get(i).getGoods_id()).append('\"');
			sb.append(",").append('\"').append("number").append('\"').append(":").append('\"').append(cars.get(i).getNumber()).append('\"');
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}
	
	private void sendDingDan(String pay_type,String inviter,String items){
		Map<String,String> map=new HashMap<String, String>();
		map.put("sign", person.getString("sign", ""));
		map.put("uid", person.getString("uid", ""));
		map.put("pay_type", pay_type);
		map.put("inviter", inviter);	
		// Same Base64.DEFAULT encoding as the cart request, here applied to the JSON from
		// changeJson.
		byte[] encode_data = Base64.encode(items.getBytes(),Base64.DEFAULT);
		String send_items = new String(encode_data);
		map.put("items", send_items);
		new OkHttpRequest.Builder()
		.url(URL.url_order_add)
		.params(map)
		.post(new ResultCallback<String>() {
			@Override
			public void onError (Request request , Exception e )
			{
				ToastUtils.showToast(tianxia_cg_WriteDingDanActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				dialog.stopProgressDialog();
				write_tijiao_btn.setOnClickListener(tianxia_cg_WriteDingDanActivity.this);
			}

			@Override
			public void onResponse(String result)
			{
				JSONObject jsonObject;
				try {
						jsonObject = new JSONObject(result);
					// The status field is parsed from text; only 200 counts as success, and any
					// other value shows the server's msg in the Dialog screen.
					if(Integer.valueOf(jsonObject.getString("status"))==200){
						JSONObject tnObject=jsonObject.getJSONObject("data");
	                      
                         //判断用户购买的模式
						switch(Integer.valueOf(pay_type)){
						case 1:
							// tn is the UnionPay transaction number; cart_id is kept in the shared
							// static so that onActivityResult can report the payment outcome for
							// it.
							String tn = tnObject.getString("tn");
		                    tianxia_cg_Data.cart_id=tnObject.getString("cart_id");
		                    //判断商品哪里来
	                        if(tianxia_cg_Data.judgeSC!=0){
	                        	handleSqlite.deleteShopping();
	                        }else{
	                        	handleSqlite.updateCaigouQdNum(person.getString("county_id", ""));
	                        }
	                        // The spinner is closed before UnionPay takes over the screen.
	                        dialog.stopProgressDialog();
	                        UPPayAssistEx.startPayByJAR(tianxia_cg_WriteDingDanActivity.this, PayActivity.class,
        						null, null, tn, mMode);
						    break;
						case 2:
							HP();
							break;
						case 3:
							HP();
							break;
						}
					}else{
						dialog.stopProgressDialog();
						Intent intent=new Intent(tianxia_cg_WriteDingDanActivity.this, Dialog.class);
						intent.putExtra("dialog", jsonObject.getString("msg"));
						startActivity(intent);	
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the spinner is not stopped on this path,
					// but the submit button is still re-enabled below.
					e.printStackTrace();
				}
				write_tijiao_btn.setOnClickListener(tianxia_cg_WriteDingDanActivity.this);
		}
	});
	}
	
	//结束订单
	public void HP(){
		if(tianxia_cg_Data.judgeSC!=0){
         	handleSqlite.deleteShopping();
         }else{
         	handleSqlite.updateCaigouQdNum(person.getString("county_id", ""));
         }
         dialog.stopProgressDialog();
         getDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before the null check, so any return from the payment screen flags a refresh in the
		// shared data.
		tianxia_cg_Data.refresh=1;
	     if(data == null){
		        return;
		    }
		    // UnionPay reports its outcome as "success", "fail" or "cancel" in the pay_result
		    // extra; the comparison ignores case, and any other value does nothing.
		    String payResult = data.getExtras().getString("pay_result");
		    // 支付结果通知
		    if (payResult.equalsIgnoreCase("success")) {
		    	// The paystatus report is sent before the success dialog and does not wait for the
		    	// server.
		    	RequestCart_id(tianxia_cg_Data.cart_id, "1");
		    	getDialog1();
		    }else if (payResult.equalsIgnoreCase("fail")) {
				        	Intent intent=new Intent();
							if(tianxia_cg_Data.judgeSC==0){
								// Result code 3 when judgeSC is 0, otherwise 1. The same rule is
								// used on the cancel path and in both dialogs, so the caller
								// always receives one of these two codes.
								setResult(3, intent);
							}else{
								setResult(1, intent);
							}
							finish();
							// After a failed or cancelled payment the order already exists on the
							// server, so the user is sent to the orders list.
							startActivity(new Intent(this, Person_OrdersActivity.class));
		    }else if (payResult.equalsIgnoreCase("cancel")) {
		            	Intent intent=new Intent();
						if(tianxia_cg_Data.judgeSC==0){
							setResult(3, intent);
						}else{
							setResult(1, intent);
						}
						finish();
						startActivity(new Intent(this, Person_OrdersActivity.class));
		    }
	}

	// Sends without waiting for the outcome: both callbacks are empty, so a failed report is
	// neither retried nor shown.
	private void RequestCart_id(String cart_id,String status){
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getString("sign", ""));
		map.put("uid", person.getString("uid", ""));
		map.put("cart_id", cart_id);
		map.put("status", status);
		new OkHttpRequest
		.Builder ()
		.url (URL.url_order_paystatus)
		.params(map)
		.post (new ResultCallback<String>()
		{
			@Override
			public void onError (Request request , Exception e )
			{
			}

			@Override
			public void onResponse (String result )
			{

			}
		});
	}
	
	// Shown after a cash-on-delivery or POS order; confirming sets the result code from judgeSC
	// and closes the screen.
	public void getDialog(){
		  TilteDialog.Builder builder = new TilteDialog.Builder(this);
		  builder.setMessage("订单提交成功!");
		  builder.setTitle("提示");
		  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	      Intent intent=new Intent();
		  if(tianxia_cg_Data.judgeSC==0){
			  setResult(3, intent);
		  }else{
			  setResult(1, intent);
		  }
		  dialog.dismiss();
		  finish();
	      }
		  });
      builder.create().show();	
	}
	
	// Shown after UnionPay reports success; it follows the same result-code rule and closing as
	// getDialog.
	public void getDialog1(){
		  TilteDialog.Builder builder = new TilteDialog.Builder(this);
		  builder.setMessage("订单支付成功！");
		  builder.setTitle("提示");
		  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	    	  Intent intent=new Intent();
			  if(tianxia_cg_Data.judgeSC==0){
				  setResult(3, intent);
			  }else{
				  setResult(1, intent);
			  }
		      dialog.dismiss();
		      finish();
	      }
		  });
      builder.create().show();	
	}
	
	public class GridViewAdapter extends BaseAdapter {
		private List<goodsList> cars;
		public GridViewAdapter(List<goodsList> car) {
			super();
			this.cars = car;
		}

		@Override
		public int getCount() {
			// Shows at most three thumbnails, e.g. five goods give 3.
			return cars.size()<=3?cars.size():3;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; the click listener does not rely on them.
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, which the
			// "ViewHolder" lint suppression covers.
			View view=LayoutInflater.from(tianxia_cg_WriteDingDanActivity.this).inflate(R.layout.write_dingdan_img, null);
			ImageView write_dd_img=(ImageView) view.findViewById(R.id.write_dd_img);
			String url=cars.get(position).getImg_thumb();
			bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.cargo);
			finalBitmap = FinalBitmap.create(tianxia_cg_WriteDingDanActivity.this);
			// The cargo drawable serves as the placeholder while the thumbnail URL loads.
			finalBitmap.display(write_dd_img, url, null, bitmapDrawable.getBitmap());
			// With exactly one item, its name, number and line total are shown in the activity's
			// text views; with more items those views are hidden.
			if(cars.size()==1){
				write_goodsname.setVisibility(View.VISIBLE);
				write_goodsnum.setVisibility(View.VISIBLE);
				write_goodsprice.setVisibility(View.VISIBLE);
				
				String name="";
				// Names longer than 24 characters keep their first 23 characters plus "...". A
				// 30-character name becomes 26 characters, while a 24-character name is shown
				// whole.
				if(cars.get(position).getName().length()>24){
					for(int i=0;i<23;i++){
						name+=cars.get(position).getName().charAt(i);
					}
					name+="...";
				}else{
					name=cars.get(position).getName();
				}
				write_goodsname.setText(name);
				write_goodsnum.setText("×"+cars.get(position).getNumber());
				// Line total is price times number, e.g. "12.5" × "3" gives "￥37.50"; both fields
				// must parse as numbers.
				write_goodsprice.setText("￥"+df.format(Double.valueOf(cars.get(position).getPrice())*Integer.valueOf(cars.get(position).getNumber())));
			}else{
				write_goodsname.setVisibility(View.GONE);
				write_goodsnum.setVisibility(View.GONE);
				write_goodsprice.setVisibility(View.GONE);
			}
			// The down-arrow detail button is only ever made visible here, never hidden again.
			if(cars.size()>2){
				write_shoppinginfo_btn2.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and reports the key as not consumed; all other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
