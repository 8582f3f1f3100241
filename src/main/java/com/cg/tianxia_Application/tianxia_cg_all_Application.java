/*
 * Holds process-wide state in static fields. onCreate publishes this instance and a Volley request
 * queue, starts JPush, and sets the OkHttp connect timeout to 100000 ms, which is 100 seconds.
 * getSigOrUid rebuilds the saved user from the "person" preferences through the static instance,
 * so it needs onCreate to have run first. Activities passed to addActivity go into one shared
 * static list, and exit finishes them before ending the process.
 */
package com.cg.tianxia_Application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Fragment.tianxia_cg_Fragment_main;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.zhy.http.okhttp.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class tianxia_cg_all_Application extends Application{
	
    public  static	tianxia_cg_all_Application mapplication;
    public  static  RequestQueue queue;
    public  static  tianxia_cg_Fragment_main fragment1;
    public	static	Activity activity;	
    
    public  static List<Activity> activities = new ArrayList<Activity>();
	public static int listIndex=0;
	

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other setup steps so that static helpers such as getSigOrUid and
		// getApplication can reach this instance.
		mapplication=this;
		queue=Volley.newRequestQueue(getApplicationContext());		
		//jpush配置
		JPushInterface.setDebugMode(false); 	//关闭调试日志
        JPushInterface.init(this);     		// 初始化 JPush	
        
        //请求超时
        OkHttpClientManager.getInstance().getOkHttpClient().setConnectTimeout(100000, TimeUnit.MILLISECONDS);
	}	

	/**
	 * 初始化环信配置
	 */
	protected void initHxOptions() {
		Log.d("GlobalApplication", "initHxOptions");
		// 获取到EMChatOptions对象
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 添加好友时自动接受邀请
		options.setAcceptInvitationAlways(getAcceptInvitationAlawys(true));
		// 设置使用roster
		options.setUseRoster(true);
		// 设置不需要消息回执，也不需要送达回执
		options.setRequireAck(false);
		options.setRequireDeliveryAck(false);
		options.setNumberOfMessagesLoaded(1);
	}


	/**
	 * Returns its argument unchanged, so initHxOptions turns auto-accept on by passing true.
	 */
	public boolean getAcceptInvitationAlawys(boolean b) {
		return b;
	}
	/*
	 * 获取当前登录用户名
	 */
	public static String getUserName(){
		return EMChatManager.getInstance().getCurrentUser();
	}

	/**
	 * Each call builds a fresh Person from the "person" preferences. Keys that are missing read as
	 * empty strings, except role_id.
	 */
	public static Person getSigOrUid(){		
		SharedPreferences shared=mapplication.getSharedPreferences("person", MODE_PRIVATE);
		Person person=new Person();
		person.setSign(shared.getString("sign", ""));
		person.setUid(shared.getString("uid", ""));
		person.setProvince_id(shared.getString("province_id", ""));
		person.setCity_id(shared.getString("city_id", ""));
		person.setZone_id(shared.getString("zone_id", ""));
		person.setCounty_id(shared.getString("county_id", ""));
		person.setCityname(shared.getString("cityname", ""));
		person.setZonename(shared.getString("zonename", ""));
		person.setCountyname(shared.getString("countyname", ""));
		// A missing role reads as "4", the retailer code in Person's role list.
		person.setRole_id(shared.getString("role_id", "4"));
		return person;
	}
	
	public  static  RequestQueue getHttpQueue(){
		return queue;
	}
	public static tianxia_cg_all_Application getApplication() {
		return mapplication;
	}	
	
	/**
	 * Null is skipped. The list does not check for duplicates, so adding the same activity twice
	 * stores it twice.
	 */
	public void addActivity(Activity activity) {
		if (activity != null) {
			activities.add(activity);
		}
	}
	
	public void finishActivity(Activity activity) {
		if(activity!=null){
			// The activity is removed before it is finished, and ArrayList.remove drops only the
			// first matching entry.
			activities.remove(activity);
			activity.finish();
		}				
	}
	/**
	 * 退出程序
	 */
	public void exit() {
		for (Activity ac : activities) {
			if(ac!=null)
				ac.finish();
		}
		// Ends the whole process once every non-null tracked activity has been finished, so
		// nothing after this call runs.
		System.exit(0);
	}
	

}
