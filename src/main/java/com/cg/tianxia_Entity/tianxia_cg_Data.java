package com.cg.tianxia_Entity;

import android.widget.ImageButton;

import com.cg.tianxia_Adapter.tianxia_cg_mainTwo_ListView_Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide shared state. Every field is static and mutable, so any screen that writes one
 * changes what every other screen reads until the process ends.
 */
public class tianxia_cg_Data {

	public static int indent_select=0 ; //订单选择的那个(0 1 2)
	public static int indent_select1=0 ; //订单选择的那个(0 1 2)
	public static String indent="待处理"; //(全部  待贷款  待发货   运送中 已送达  取消)
	public static String indent2="待处理"; //(全部  待贷款  待发货   运送中 已送达  取消)
	public static String addTime;   //刷新数据
	public static int addressId=0; //收货地址id
	public static String sort="0"; //排序
	public static boolean shopfresh=false; //刷新商品数据
	public static boolean timerfresh=false; //定时刷新的(是否要同步)
	public static boolean newfresh=false; //购物车新添加的商品
	public static boolean freshCar=true; //标记是否刷新购物车比对
	public static boolean freshGods=true; //标记是否需要刷新首页商品数据

	public static boolean flagCar=true; //标记是否需要刷新购物车自己

	/**
	 * This list holds ImageButton view references and is never cleared here, so its entries stay
	 * reachable for as long as the class is loaded.
	 */
	public static List<ImageButton> buttons= new ArrayList<ImageButton>();
	public static String cart_id;//购物车总id
	public static int arrayList_cart_id = 0;//购物车单个商品Id
	public static List<tianxia_cg_Goods> arrayList_qingdan = new ArrayList<tianxia_cg_Goods>();//购物车集合
	public static double allgoodshelf_money=0;//购车车总金额
	public static int allgooodshelf_num=0;//购物车商品总数
	public static tianxia_cg_mainTwo_ListView_Adapter Adapter;//订单界面商品适配器存起来
	public static List<AgentItem.AgentItemList> dingdan_list = new ArrayList<AgentItem.AgentItemList>();//订单list
	public static List<goodsList> car = new ArrayList<goodsList>();//购物车
	public static String phone="" ;//手机号

	/**
	 * 0 means confirm add to cart and 1 means buy directly. No other value is defined.
	 */
	public static int judgeSC =0;//判断是确认添加购物车(0) 还是 直接购买（1）用于新的直接购买(而不是用于进入购物车之前购买)
	
	public static String filtrate = "取消";//默认为取消搜索
	public static String type = "3";//选择默认为取消搜索3
	
	public static int refresh =0;//判断是不是第一次进入购物车
	
}
