/*
 * Collects the server endpoints the app calls as string constants, grouped by feature. The groups
 * cover version check and package download, login and registration, home adverts and categories,
 * goods details and upload, addresses, cart and orders, user center, favorites, activities and
 * search, agent functions, and articles and messages. These are static final String literals, so
 * Java inlines them into the calling classes at compile time. Changing a value therefore means
 * recompiling those callers as well.
 */
package com.cg.tianxia_Entity;

/**
 * Contains only public static final strings, each an absolute https address.
 */
public class URL {
	
	/**
	 * The version file and the installable package sit on a different host from the API endpoints
	 * below.
	 */
	public static final String version_url="https://app.shop-service.example/version/version.xml";
	public static final String apk_url="https://app.shop-service.example/version/txh.apk";
	
	
	//用户登录及注册
	public static final String url_register= "https://api.shop-service.example/user/register";//用户注册
	public static final String url_login = "https://api.shop-service.example/user/login";//用户登录
	public static final String url_code= "https://api.shop-service.example/code/send";//验证码发送
	public static final String CheckOut_code="https://api.shop-service.example/code/verify";//验证码发送校验
	public static final String url_reset="https://api.shop-service.example/user/reset";//重置密碼
	
	//首页广告 及分类
	public static final String url_goods_list="https://api.shop-service.example/goods/list";//分类
	public static final String url_home_attr="https://api.shop-service.example/home/advert";//广告
	
	//商品详情
	public static final String url_goods_item="https://api.shop-service.example/goods/item";//商品详情
	public final static  String url_upLoadHead="https://api.shop-service.example/upload";//上传图片
	
	//收货地址管理
	public static final String url_address_default="https://api.shop-service.example/address/default";//默认地址
	public static final String url_get_address="https://api.shop-service.example/address/list";//获取收货地址
	public static final String url_set_address="https://api.shop-service.example/address/set";//设置默认地址
	public static final String url_add_address="https://api.shop-service.example/address/add";//添加收货地址
	public static final String url_del_address="https://api.shop-service.example/address/del";//删除收货地址
	public static final String url_save_address="https://api.shop-service.example/address/save";//保存收货地址
	/**
	 * Address management has two list endpoints, this one and url_get_address, at different paths.
	 */
	public static final String url_mylist_address="https://api.shop-service.example/address/mylist";//获取用户地址
	
	//购物车管理
	public static final String url_cart_add="https://api.shop-service.example/cart/add";//商品添加购物车
	public static final String url_order_cart="https://api.shop-service.example/order/cart";//商品添加购确认物车	
	public static final String url_cart_del="https://api.shop-service.example/cart/del";//购物车删除
	public static final String url_order_add="https://api.shop-service.example/order/add";//商品生成订单	
	
	//个人中心
	public static final String url_person_center="https://api.shop-service.example/center/item";//个人中心
	/**
	 * Holds the same address as url_alter_nickname, so a signature change and a nickname change
	 * differ only in what the caller sends with the request.
	 */
	public static final String url_sign="https://api.shop-service.example/center/set";//用户个人中心修改签名
	public static final String url_alter_nickname="https://api.shop-service.example/center/set";//用户中心修改昵称
	public static final String url_my_adviser="https://api.shop-service.example/center/adviser";//我的顾问
	public static final String url_center_phone="https://api.shop-service.example/center/phone";//用户中心修改手机号码
	/**
	 * Constant names mix the URL_ and url_ prefixes, so search for both when looking up an
	 * endpoint.
	 */
	public static final String URL_coupon_list="https://api.shop-service.example/coupon/list";//用户优惠券列表
	
	
	//收藏管理
	public static final String url_shop_list="https://api.shop-service.example/shop/list";//收藏列表
	public static final String url_shop_add="https://api.shop-service.example/shop/add";//收藏商品
	public static final String url_shop_del="https://api.shop-service.example/shop/del";//删除收藏
	
	//订单管理
	public static final String url_order_item="https://api.shop-service.example/order/item";//订单列表详情
	public static final String url_order_cancel="https://api.shop-service.example/order/cancel";//取消订单
	public static final String url_order_finish="https://api.shop-service.example/order/finish";//确认订单
	public static final String url_order_paystatus="https://api.shop-service.example/order/paystatus";//订单支付状态
	/**
	 * Deleting a single order uses a different path from url_order_cancel, so the two are separate
	 * calls.
	 */
	public static final String URL_delete_order = "https://api.shop-service.example/order/delete";//用户删除单个订单
	
	//各种商品活动接口
	public static final String url_goods_activity="https://api.shop-service.example/goods/activity";//支持团，拼团，菜篮子活动列表
	public static final String url_user_push="https://api.shop-service.example/user/push";
	public static final String url_goods_keywords="https://api.shop-service.example/goods/keywords";//热词
	public static final String url_orders_list="https://api.shop-service.example/order/list";//订单列表	
	public static final String url_goods_key="https://api.shop-service.example/goods/key";
	public static final String url_goods_search="https://api.shop-service.example/goods/search";//商品搜索接口	
	public static final String url_goods_searchgoods="https://api.shop-service.example/goods/searchgoods";//商品翻页接口	
	public static final String url_cryptonym="https://api.shop-service.example/user/cryptonym";
	//代理

	public static final String url_agent_list="https://api.shop-service.example/agent/list";
	/**
	 * Each agent constant is named after the last segment of its path, except the two money
	 * constants below.
	 */
	public static final String url_agent_order="https://api.shop-service.example/agent/order";
	public static final String url_agent_send="https://api.shop-service.example/agent/send";
	public static final String url_agent_totalgoods="https://api.shop-service.example/agent/totalgoods";
	public static final String url_agent_cancel="https://api.shop-service.example/agent/cancel";
	public static final String url_agent_totalmonth="https://api.shop-service.example/agent/totalmonth";
	public static final String url_agent_goods="https://api.shop-service.example/agent/goods";
	public static final String url_agent_item="https://api.shop-service.example/agent/item";
	/**
	 * url__agent_ordergoods and url_agent_ordergoods hold identical addresses, but they are
	 * separate constants, so editing one leaves the other unchanged.
	 */
	public static final String url__agent_ordergoods="https://api.shop-service.example/agent/money";
	public static final String url_agent_ordergoods="https://api.shop-service.example/agent/money";
	

	// 话题详情
	public static final String URL_article_item = "https://api.shop-service.example/article/item";
	
	/**
	 * Named for logistics, yet it addresses the message list path in the same group as
	 * url_message_category.
	 */
	public static final String url_Logistics_info = "https://api.shop-service.example/message/list";//物流信息
	public static final String url_message_category = "https://api.shop-service.example/message/category";
			
}
