/*
 * Shows the signed-in user's personal center and keeps it current with the server. onCreateView
 * inflates and binds the views, wires the clicks, and sets the buyer or seller panels from the
 * stored account's role. requestTwo posts the stored sign and uid, and a successful reply loads
 * the avatar, caches the Person and fills nicknames, points and order badges through SellerIndent.
 * The fetch repeats in onStart while the network is up, and again whenever the fragment is shown
 * after being hidden. onClick maps each tapped view id to an activity, passing order-type codes
 * and displayed values as string extras.
 */
package com.cg.tianxia_Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_MyView.BadgeView;
import com.cg.tianxia_MyView.RoundImageView;
import com.cg.tianxia_Utils.ScreenUtil;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.example.txh_a.AccountBalanceActivity;
import com.example.txh_a.CommodityStocks;
import com.example.txh_a.DiscountCouponActivity;
import com.example.txh_a.More_Activity;
import com.example.txh_a.Person_AddressListActivity;
import com.example.txh_a.Person_CounselorActivity;
import com.example.txh_a.Person_IntegralcreditAcitivity;
import com.example.txh_a.Person_MsgAcitivity;
import com.example.txh_a.Person_OrdersActivity;
import com.example.txh_a.Person_SystemMessageAcitivity;
import com.example.txh_a.Person_WholesaleordersActivity;
import com.example.txh_a.R;
import com.example.txh_a.Sales_StatisticsActivity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 *个人中心页面
 */
@SuppressLint({ "HandlerLeak"})
public class Fragment_personcenter extends Fragment implements
		View.OnClickListener  {
	
	// Row containers for order shortcuts, points, credit, balance, coupons and wallet; each is
	// bound in initViews before any listener or visibility call touches it.
	private LinearLayout ll_manager,ll_seller_waitdelivergoods,ll_seller_deliveredgoods,ll_seller_accomplish
			,ll_waitpayorder,ll_delivergood,ll_jifen,ll_edu,ll_accountbalance,ll_discountcoupon,ll_mywallet;
	private RelativeLayout ll_myguwen,rl_lookallorder,rl_seller_lookallorder;//我的顾问
	private TextView jifen_number,tv_edu_number,tv_phone_number,tv_coupon_number,tv_money;//积分和学分
	private LinearLayout ll_waitsend;//待发货
	// Role id that IsshowRole_Type treats as the seller role; it is compared as a string against
	// the account's role id.
	private String myFinance_Center_type="3";	
	private View per_layout;
	private LinearLayout person_buyer,person_seller,zhye,xssr,xlph,cppl,MyFinance_Center;
	private RelativeLayout rl_more;
	private FrameLayout rl_lingdang;
	// Stays null until the first successful reply, so the balance clicks check it before reading
	// the money.
	private Person mperson=null;
	private RoundImageView touxiang;
	// Besides the bell dot, the order icons here serve as anchors that the BadgeViews attach to.
	private ImageView iv_lingdang_img,tv_waitpayorder,tv_waitreceivegood,tv_waitsend,im_wait_no_send,im_sell_send,im_seller_accomplish;
	private String phone;
	@SuppressLint({ "InflateParams", "ShowToast" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's layout_* attributes are not applied
		// against the container.
		per_layout = inflater.inflate(R.layout.person_centre, null);		
		initViews();//控件绑定
		setOnListener();//设置点击事件
		// Must follow initViews, because the reply writes into the bound views; onStart then sends
		// a second request on the first display.
		requestTwo();
		// Uses the account held by the application rather than the server reply, so the panel
		// choice is fixed when the view is created.
		IsshowRole_Type(tianxia_cg_all_Application.getSigOrUid());
		return per_layout;
	}
	@Override
	public void onStart() {
		super.onStart();
		// A refetch only happens while connected; offline, the last shown values stay and a toast
		// explains why.
		if(Utils.isNetWorkConnected(getActivity())){
			requestTwo();
		}else{
			ToastUtils.showToast(getActivity(),R.string.noNetWork,Toast.LENGTH_SHORT);
		}
	}

	// Must run after initViews, since every field used here is null before binding; the four
	// finance tiles get their listeners in initViews instead.
	private void setOnListener(){
		ll_manager.setOnClickListener(this);//收货地址数量管理
		ll_myguwen.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		ll_jifen.setOnClickListener(this);
		ll_edu.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		rl_lingdang.setOnClickListener(this);
		ll_waitpayorder.setOnClickListener(this);//购买者----待付款
		ll_delivergood.setOnClickListener(this);//购买者----带收货
		rl_lookallorder.setOnClickListener(this);
		ll_waitsend.setOnClickListener(this);//购买者-----待发货
		ll_accountbalance.setOnClickListener(this);//账户余额
		ll_discountcoupon.setOnClickListener(this);//优惠卷
		rl_seller_lookallorder.setOnClickListener(this);//卖家全部订单
		/*卖家订单*/
		ll_seller_waitdelivergoods.setOnClickListener(this);//------待发货
		ll_seller_deliveredgoods.setOnClickListener(this);//-------已发货
		ll_seller_accomplish.setOnClickListener(this);//------------完成
	}
	/**
	 * 页面重新显示时刷新个人中心数据
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {		
		// Showing the fragment through a hide/show transaction does not call onStart, so this is
		// the refetch for that path.
		if(!hidden){
			requestTwo();
		}		
	}
	
@SuppressWarnings("rawtypes")
public void requestTwo(){
	HashMap<String, String> map = new HashMap<String, String>();
	// getSigOrUid must return a non-null account, because its sign and uid are read straight away.
	Person account =tianxia_cg_all_Application.getSigOrUid();
	map.put("sign",account.getSign());
	map.put("uid",account.getUid());
	new OkHttpRequest.Builder().url(URL.url_person_center).params(map).post(
				new ResultCallback<BaseEntity<Person>>() {
					@Override
					public void onError(Request request, Exception exception) {
						exception.printStackTrace();
						// Any failure is reported with the no-network message, whatever the actual
						// exception was.
						ToastUtils.showToast(getActivity(),R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(BaseEntity<Person> response) {
						// An answer that arrives after the fragment has left its activity is dropped.
						if(getActivity()==null){
							return;
						}
						// Status is compared as the string "200"; any other value shows the
						// server's own message instead.
						if(response.getStatus().equals("200")){
							mperson = null;
							// The avatar download is asynchronous, so the bitmap lands after the
							// text fields below have been filled.
							setmitmap(response.getData().getImages_head());
							mperson = response.getData();
							System.out.println(mperson.toString());
							// An empty add_time is stored as "0" in the shared static data; the
							// value is expected to be non-null here.
							if(response.getData().getAdd_time().length()>0){
								tianxia_cg_Data.addTime=response.getData().getAdd_time();
							}else{
								tianxia_cg_Data.addTime="0";
							}
							// Fills text and badges from the fresh reply, not from mperson, though
							// both hold the same object at this point.
							SellerIndent(response.getData());
						}else{
							ToastUtils.showToast(getActivity(),response.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				});
	}
// Passing 0 for both max sizes makes Volley decode at full size; RGB_565 drops alpha and uses two
// bytes per pixel. Errors are ignored, so the avatar keeps whatever image it already had.
public void setmitmap(String url){
	ImageRequest imageRequest = new ImageRequest(
			url,
			new Response.Listener<Bitmap>() {					
				// The bitmap is scaled to a square before display, unless the fragment has left its
				// activity meanwhile.
				public void onResponse(Bitmap response) {
					if(getActivity()!=null){
						touxiang.setImageBitmap(imagefitmatch_parent(response, getActivity()));
					}
				}
			}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {					
				public void onErrorResponse(VolleyError error) {
				}
			});
		// Queued on the application-wide Volley queue, which delivers the listener callbacks on
		// the main thread.
		tianxia_cg_all_Application.getHttpQueue().add(imageRequest);
	}



	
	private void initViews() {
		zhye = (LinearLayout) per_layout.findViewById(R.id.zhye);
		xssr = (LinearLayout) per_layout.findViewById(R.id.xssr);
		xlph = (LinearLayout) per_layout.findViewById(R.id.xlph);
		cppl = (LinearLayout) per_layout.findViewById(R.id.cppl);
		MyFinance_Center = (LinearLayout) per_layout.findViewById(R.id.MyFinance_Center);
		rl_lingdang = (FrameLayout) per_layout.findViewById(R.id.rl_lingdang);
		ll_manager = (LinearLayout)per_layout.findViewById(R.id.ll_manager);
		person_buyer = (LinearLayout) per_layout.findViewById(R.id.person_buyer);
		person_seller = (LinearLayout) per_layout.findViewById(R.id.person_seller);
		ll_myguwen = (RelativeLayout)per_layout.findViewById(R.id.ll_myguwen);
		ll_waitsend = (LinearLayout) per_layout.findViewById(R.id.ll_waitsend);
		rl_more = (RelativeLayout) per_layout.findViewById(R.id.rl_more);
		ll_jifen = (LinearLayout) per_layout.findViewById(R.id.ll_jifen);
		ll_edu = (LinearLayout) per_layout.findViewById(R.id.ll_edu);
		tv_phone_number=(TextView) per_layout.findViewById(R.id.tv_phone_number);
		jifen_number=(TextView) per_layout.findViewById(R.id.jifen_number);
		tv_edu_number=(TextView) per_layout.findViewById(R.id.tv_edu_number);
		tv_waitsend  = (ImageView) per_layout.findViewById(R.id.tv_waitsend);
		touxiang=(RoundImageView) per_layout.findViewById(R.id.touxiang);
		iv_lingdang_img=(ImageView) per_layout.findViewById(R.id.iv_lingdang_img);
		tv_waitpayorder=(ImageView) per_layout.findViewById(R.id.tv_waitpayorder);
		tv_waitreceivegood=(ImageView) per_layout.findViewById(R.id.tv_waitreceivegood);
		rl_lookallorder=(RelativeLayout) per_layout.findViewById(R.id.rl_lookallorder);
		iv_lingdang_img=(ImageView) per_layout.findViewById(R.id.iv_lingdang_img);
		ll_seller_waitdelivergoods=(LinearLayout) per_layout.findViewById(R.id.ll_seller_waitdelivergoods);
		ll_seller_deliveredgoods=(LinearLayout) per_layout.findViewById(R.id.ll_seller_deliveredgoods);
		ll_seller_accomplish=(LinearLayout) per_layout.findViewById(R.id.ll_seller_accomplish);
		ll_waitpayorder = (LinearLayout) per_layout.findViewById(R.id.ll_waitpayorder);
		ll_delivergood = (LinearLayout) per_layout.findViewById(R.id.ll_delivergood);
		ll_accountbalance = (LinearLayout) per_layout.findViewById(R.id.ll_accountbalance);
		ll_discountcoupon  = (LinearLayout) per_layout.findViewById(R.id.ll_discountcoupon);
		rl_seller_lookallorder =  (RelativeLayout) per_layout.findViewById(R.id.rl_seller_lookallorder);
		ll_mywallet = (LinearLayout) per_layout.findViewById(R.id.ll_mywallet);
		
		// The finance block starts hidden; IsshowRole_Type shows it only for the seller role.
		MyFinance_Center.setVisibility(View.GONE);//理财成员默认不显示
			
		im_wait_no_send = (ImageView) per_layout.findViewById(R.id.im_wait_no_send);
		im_sell_send = (ImageView) per_layout.findViewById(R.id.im_sell_send);
		im_seller_accomplish = (ImageView) per_layout.findViewById(R.id.im_seller_accomplish);
		
		tv_coupon_number = (TextView) per_layout.findViewById(R.id.tv_coupon_number);//优惠券数量
		tv_money = (TextView) per_layout.findViewById(R.id.tv_money);//账户金钱
		
		// These finance tiles all route through the shared onClick below.
		zhye.setOnClickListener(this);
		xssr.setOnClickListener(this);
		xlph.setOnClickListener(this);
		cppl.setOnClickListener(this);
		
	}
	
	public void onClick(View view) {
		// Shared intent used by most branches; a few branches build their own intents instead.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.rl_lingdang://消息
			startActivity(new Intent(getActivity(),Person_SystemMessageAcitivity.class));
			break;
		case R.id.ll_manager:
			intent.putExtra("url", "personcenter");
			intent.setClass(getActivity(),Person_AddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.touxiang:
			// Passes whatever nickname is on screen, which is the layout default until the first
			// reply has been shown.
			intent.putExtra("nickname", tv_phone_number.getText().toString());
			intent.setClass(getActivity(),Person_MsgAcitivity.class);
			// Started for a result with request code 4.
			startActivityForResult(intent, 4);
			break;
		case R.id.ll_jifen:
			// The points and credit cases differ only in the "url" extra; both pass the displayed
			// numbers as text.
			Utils.start_Activity(getActivity(),Person_IntegralcreditAcitivity.class,
							new BasicNameValuePair("url", "rl_integral"),
							new BasicNameValuePair("credit", tv_edu_number.getText().toString()),
							new BasicNameValuePair("integral",jifen_number.getText().toString())							
			);
			break;
		case R.id.ll_edu:
			Utils.start_Activity(getActivity(),Person_IntegralcreditAcitivity.class,
					new BasicNameValuePair("url", "rl_credit"),
					new BasicNameValuePair("credit", tv_edu_number.getText().toString()),
					new BasicNameValuePair("integral",jifen_number.getText().toString())							
	);
			break;
			/*-----------------------个人中心订单控制-----------------------*/
		case R.id.rl_lookallorder:
			// Buyer order list type codes: "0" for all, "1" awaiting payment, "3" awaiting
			// shipment, "4" awaiting receipt.
			intent.putExtra("type", "0");
			intent.setClass(getActivity(),Person_OrdersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_waitpayorder:
			intent.putExtra("type", "1");
			intent.setClass(getActivity(),Person_OrdersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_delivergood:
			intent.putExtra("type", "4");
			intent.setClass(getActivity(),Person_OrdersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_waitsend:
			intent.putExtra("type", "3");
			intent.setClass(getActivity(),Person_OrdersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_accountbalance:
			intent.setClass(getActivity(), AccountBalanceActivity.class);
			if(mperson!=null){
				// The extra key "menoy" is used as is; the money is turned into a string by
				// concatenation, and with no reply yet the extra is left out.
				intent.putExtra("menoy", mperson.getMoney()+"");
			}
			startActivity(intent);
			break;
		case R.id.ll_discountcoupon:
			intent.setClass(getActivity(), DiscountCouponActivity.class);
			startActivity(intent);
			break;
		/* ******************卖家这边的订单控制********************** */
		case R.id.rl_seller_lookallorder:
			// Seller order list type codes: "0" for all, "3" awaiting shipment, "4" shipped, "8"
			// completed.
			intent.putExtra("type", "0");
			intent.setClass(getActivity(),Person_WholesaleordersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_seller_waitdelivergoods:
			intent.putExtra("type", "3");
			intent.setClass(getActivity(),Person_WholesaleordersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_seller_deliveredgoods:
			intent.putExtra("type", "4");
			intent.setClass(getActivity(),Person_WholesaleordersActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_seller_accomplish:
			intent.putExtra("type", "8");
			intent.setClass(getActivity(),Person_WholesaleordersActivity.class);
			startActivity(intent);
			break;
		case R.id.zhye:
			// Same target and extra as the balance row above, reached from the finance tiles.
			Intent intent1 = new Intent(getActivity(),AccountBalanceActivity.class);
			if(mperson!=null){
				intent1.putExtra("menoy", mperson.getMoney()+"");
			}
			startActivity(intent1);
			break;
		case R.id.xssr:
			Intent intent2 = new Intent(getActivity(),Sales_StatisticsActivity.class);
			// The two statistics tiles open one activity and differ only in the "type" extra.
			intent2.putExtra("type", "sellermarket");
			startActivity(intent2);
			break;
		case R.id.xlph:
			Intent intent3 = new Intent(getActivity(),Sales_StatisticsActivity.class);
			intent3.putExtra("type", "sellerRankingList");
			startActivity(intent3);
			break;
		case R.id.cppl:
			Intent intent4 = new Intent(getActivity(),CommodityStocks.class);
			startActivity(intent4);
			break;
		case R.id.ll_myguwen:
			Utils.start_Activity(getActivity(), Person_CounselorActivity.class);
			break;
		case R.id.rl_more:
			Intent intent5 = new Intent(getActivity(), More_Activity.class);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
	// Role "3" shows the seller panel and finance block and hides the buyer panel and wallet; any
	// other role gets the reverse. Because equals is called on the constant, a null role id falls
	// into the buyer branch.
	public void IsshowRole_Type(Person psoninfo){
		if(myFinance_Center_type.equals(psoninfo.getRole_id())){
			person_seller.setVisibility(View.VISIBLE);
			person_buyer.setVisibility(View.GONE);
			MyFinance_Center.setVisibility(View.VISIBLE);
			ll_mywallet.setVisibility(View.GONE);
		}else{
			ll_mywallet.setVisibility(View.VISIBLE);
			MyFinance_Center.setVisibility(View.GONE);
			person_buyer.setVisibility(View.VISIBLE);
			person_seller.setVisibility(View.GONE);
		}
	}
/*********************角标*******************************************/
	/***
	 * 角标
	 */
	BadgeView badge1,badge2,badge3,badge4,badge5,badge6;
	// Writes the nickname, points and credit, then chooses badges by role id "4". Role "4" also
	// fills the coupon count and money and updates badges 1 to 3 on the buyer icons; any other
	// role updates badges 4 to 6 on the seller icons. This test is separate from IsshowRole_Type's
	// check against "3".
	public void SellerIndent(Person person){
		tv_phone_number.setText(person.getNickname());
		jifen_number.setText(person.getIntegral());
		tv_edu_number.setText(person.getCredited());
		if(person.getRole_id().equals("4")){
			tv_coupon_number.setText(person.getCoupon_number());
			tv_money.setText(person.getMoney());
			/*购买者订单操作*/
			if(person.getOrder_number_no_pay()!=null){
				if(Integer.parseInt(person.getOrder_number_no_pay())>0){
					if(badge1==null){
						badge1 = new BadgeView(getActivity(), tv_waitpayorder);
					}
					if(Integer.parseInt(person.getOrder_number_no_pay())>99){
						badge1.setTextNum("99+");
					}else{
						badge1.setTextNum(person.getOrder_number_no_pay());
					}
					badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					badge1.show();
				}else{
					if(Integer.parseInt(person.getOrder_number_no_pay())==0){
						if(badge1!=null){
							badge1.setHide();
							badge1 = null;
						}
					}
				}
			}
			// Same rules as badge1, anchored on the awaiting-shipment icon.
			if(person.getOrder_number_no_send()!=null){
				if(Integer.parseInt(person.getOrder_number_no_send())>0){
					if(badge3==null){
						badge3 = new BadgeView(getActivity(), tv_waitsend);
					}
					if(Integer.parseInt(person.getOrder_number_no_send())>99){
						badge3.setTextNum("99+");
					}else{
						badge3.setTextNum(person.getOrder_number_no_send());
					}
					badge3.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					badge3.show();
				}else{
					if(Integer.parseInt(person.getOrder_number_no_send())==0){
						if(badge3!=null){
							badge3.setHide();
							badge3 = null;
						}
					}
				}
			}
			// Same rules again, anchored on the awaiting-receipt icon.
			if(person.getOrder_number_no_finish()!=null){
				if(Integer.parseInt(person.getOrder_number_no_finish())>0){
					if(badge2==null){
						badge2 = new BadgeView(getActivity(), tv_waitreceivegood);
					}
					if(Integer.parseInt(person.getOrder_number_no_finish())>99){
						badge2.setTextNum("99+");
					}else{
						badge2.setTextNum(person.getOrder_number_no_finish());
					}
					badge2.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					badge2.show();
				}else{
					if(Integer.parseInt(person.getOrder_number_no_finish())==0){
						if(badge2!=null){
							badge2.setHide();
							badge2 = null;
						}
					}
				}
			}
		}else{
			// Unlike the buyer badges, a zero count only hides badge4 and keeps the object, so a
			// later positive count reuses and shows it again.
			if(person.getOrder_number_no_send()!=null){
				if(Integer.parseInt(person.getOrder_number_no_send())>0){
					if(badge4==null){
						badge4 = new BadgeView(getActivity(), im_wait_no_send);
					}
					if(Integer.parseInt(person.getOrder_number_no_send())>99){
						badge4.setTextNum("99+");
					}else{
						badge4.setTextNum(person.getOrder_number_no_send());
					}
					badge4.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					badge4.show();
				}else{
					if(Integer.parseInt(person.getOrder_number_no_send())==0){
						if(badge4!=null){
							badge4.setHide();
						}
					}
				}
			}
			// Same hide-and-keep rule as badge4, on the shipped icon.
			if(person.getOrder_number_send()!=null){
				if(Integer.parseInt(person.getOrder_number_send())>0){
					if(badge5==null){
						badge5 = new BadgeView(getActivity(), im_sell_send);
					}
					if(Integer.parseInt(person.getOrder_number_send())>99){
						badge5.setTextNum("99+");
					}else{
						badge5.setTextNum(person.getOrder_number_send());
					}
					badge5.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					badge5.show();
				}else{
					if(Integer.parseInt(person.getOrder_number_send())==0){
						if(badge5!=null){
							badge5.setHide();
						}
					}
				}
			}
			// Only a positive count updates badge6.
			if(person.getOrder_number_finish()!=null){
				if(Integer.parseInt(person.getOrder_number_finish())>0){
					if(badge6==null){
						badge6 = new BadgeView(getActivity(), im_seller_accomplish);
					}
					if(Integer.parseInt(person.getOrder_number_finish())>99){
						badge6.setTextNum("99+");
					}else{
						badge6.setTextNum(person.getOrder_number_finish());
					}
					badge6.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					badge6.show();
				}
			}
		}
		// A null or empty count leaves the bell dot as it was; a positive count shows it, and zero
		// or below hides it while keeping its space.
		if(person.getMessage_number()!=null && person.getMessage_number().length()!=0){
			int meg_num = Integer.parseInt(person.getMessage_number());
			if(meg_num>0){
				iv_lingdang_img.setVisibility(View.VISIBLE);
			}else{
				iv_lingdang_img.setVisibility(View.INVISIBLE);
			}
		}

	}
	// The result is a square 250 dp on each side, converted to pixels by ScreenUtil.dip2px, so the
	// aspect ratio is not kept; for example, a 400x300 bitmap is stretched to equal width and
	// height. Passing false skips bilinear filtering.
	public Bitmap imagefitmatch_parent(Bitmap bitmap, Context cont) {
		int val=ScreenUtil.dip2px(getActivity(),250);
		return Bitmap.createScaledBitmap(bitmap, val, val, false);
	}
}
