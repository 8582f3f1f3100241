/*
 * Hosts the app's four bottom tabs (home, shopping cart, personal center, shelf), each a fragment
 * in one container that is hidden or shown rather than replaced. initView wires the tab layouts
 * and picks the start tab from the "homepage" intent extra, and every tab switch goes through
 * setTabselect, which hides all created fragments, creates or shows the chosen one and recolors
 * the bar via changeLog. At start a background thread fetches a version XML, parses its
 * versionCode and hands it to the UI-thread handler, which opens the update screen when it is
 * newer. The back key needs two presses to exit, and analytics sessions follow onResume and
 * onPause.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseFragment;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Fragment.Fragment_personcenter;
import com.cg.tianxia_Fragment.GoodShelf_Fragment_All;
import com.cg.tianxia_Fragment.tianxia_cg_Fragement_car_goodsAll;
import com.cg.tianxia_Fragment.tianxia_cg_Fragment_main;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.updateDialog;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 主功能窗口
 * 
 * 
 */
@SuppressLint( { "ShowToast", "HandlerLeak" })
public class tianxia_cg_MainActivity extends BaseFragment implements View.OnClickListener
{
    private ImageView main_menu_0,main_menu_1,main_menu_2,main_menu_3;
    private TextView main_menu_1_num,main_text_0,main_text_1,main_text_2,main_text_3;
    // Filled in initView; bt_layout, bt_layout_id, select_on and select_off are parallel arrays
    // indexed by tab number 0 to 3.
    private View[] bt_layout = new View[4];
    // Layout ids in tab order; onClick maps these same ids back to tab numbers.
    private int[] bt_layout_id = {R.id.main_layout0,R.id.main_layout1,R.id.main_layout2,R.id.main_layout3};
    // Pressed-state icons, index = tab number, used by changeLog for the selected tab.
    private int[] select_on = {R.drawable.home_pressed,R.drawable.goods_sort_pressed,R.drawable.person_pressed,R.drawable.huojia_pressed};
    // Normal-state icons, same indexing as select_on, used for every tab not selected.
    private int[] select_off = {R.drawable.home_normal,R.drawable.goods_sort_normal,R.drawable.person_normal,R.drawable.huojia_normal};
    // The four tab fragments stay null until their tab is first shown, or until restored from the
    // fragment manager after recreation; a non-null field means the fragment is already in the
    // container.
    private Fragment_personcenter fragment_center;
    private tianxia_cg_Fragement_car_goodsAll fragment_car;
    private tianxia_cg_Fragment_main fragment_main;
    private GoodShelf_Fragment_All fragment_goods;
    // 显示管理
    FragmentManager fragmentManager;
    // 退出时间
    private long exitTime = 0;
    // Local database helper; onStart uses it with the person's county id to fill the cart badge.
    private tianxia_cg_handleSqlite handleSqlite;
    // Current user from the application; onStart and onClick read it, so it must be set in
    // onCreate before either runs.
    private Person person;
    private ConnectivityManager manager;
    // Snapshot of the active network taken once in onCreate; it is not refreshed later.
    private NetworkInfo info;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The application keeps a reference to this activity so other code can reach it.
        tianxia_cg_all_Application.activity = this;
        setContentView(R.layout.main);
        // Must be assigned before initView, because initView calls setTabselect, which starts a
        // transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        // 重建时(如旋转屏幕)管理者已恢复了各tab的fragment，取回它们而不是再添加
        if (savedInstanceState != null) {
            // Looked up by the same tags setTabselect adds them with; without this the fields
            // would be null and setTabselect would add a second copy over the restored one.
            fragment_main = (tianxia_cg_Fragment_main) fragmentManager.findFragmentByTag("fragment_main");
            fragment_car = (tianxia_cg_Fragement_car_goodsAll) fragmentManager.findFragmentByTag("fragment_car");
            fragment_center = (Fragment_personcenter) fragmentManager.findFragmentByTag("fragment_center");
            fragment_goods = (GoodShelf_Fragment_All) fragmentManager.findFragmentByTag("fragment_goods");
            // Keep the application's reference pointing at the restored home fragment, as
            // setTabselect does when it creates a new one.
            tianxia_cg_all_Application.fragment1 = fragment_main;
        }
        handleSqlite = new tianxia_cg_handleSqlite(this);
        person = tianxia_cg_all_Application.getSigOrUid();
        manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when there is no connection, hence the null check
        // before use.
        info = manager.getActiveNetworkInfo();
        
        initView();
        //检查版本
        if(info != null && info.isAvailable()){
            // The version check runs on its own thread since it does blocking HTTP; its result
            // comes back through handler.
            new getVersionXml().start();
        }else{
            ToastUtils.showToast(this, R.string.noNetWork, Toast.LENGTH_SHORT);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        //判断是否开始显示menu的显示界面
        if (tianxia_cg_handleSqlite.queryShoppingCarCount(person.getCounty_id()) > 0)
        {
            main_menu_1_num.setVisibility(View.VISIBLE);
            main_menu_1_num.setText(handleSqlite.queryCarCountMain(person.getCounty_id()));
        }else {
            main_menu_1_num.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化控件
     */
    private void initView() {
        main_menu_0 = (ImageView) findViewById(R.id.main_menu_0);
        main_menu_1 = (ImageView) findViewById(R.id.main_menu_1);
        main_menu_2 = (ImageView) findViewById(R.id.main_menu_2);
        main_menu_3 = (ImageView) findViewById(R.id.main_menu_3);
        main_menu_1_num = (TextView) findViewById(R.id.main_menu_1_num);
        main_text_0 = (TextView) findViewById(R.id.main_text_0);
        main_text_1 = (TextView) findViewById(R.id.main_text_1);
        main_text_2 = (TextView) findViewById(R.id.main_text_2);
        main_text_3 = (TextView) findViewById(R.id.main_text_3);
        // Every tab layout shares this activity as click listener; onClick tells them apart by
        // view id.
        for (int i = 0; i < bt_layout.length; i++) {
            
            bt_layout[i] = this.findViewById(bt_layout_id[i]);
            bt_layout[i].setOnClickListener(this);
        }
        // The "homepage" extra chooses the starting tab: "goCar" is 1, "goPerson" is 2, "goGoods"
        // is 3, and anything else, including a missing extra, is 0.
        if ("goCar".equals(getIntent().getStringExtra("homepage"))) {

            setTabselect(1);
        }
        else if ("goPerson".equals(getIntent().getStringExtra("homepage"))) {

            setTabselect(2);
        }else if ("goGoods".equals(getIntent().getStringExtra("homepage"))){
            setTabselect(3);
            main_text_3.setTextColor(Color.parseColor("#e65252"));
        }
        
        else {
            
            setTabselect(0);
        }
    
}
    /**
     * 图标点击事件
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.main_layout0:// 首页
                setTabselect(0);
                break;
            case R.id.main_layout3:// 货架
                setTabselect(3);
                break;
            case R.id.main_layout1:// 购物车
                setTabselect(1);
                break;
            case R.id.main_layout2:// 个人中心
                // An empty uid does nothing. A uid whose first character is "N" opens the login
                // screen instead of the personal center; any other uid switches to tab 2.
                if(person.getUid().length()>0){
                    if ("N".equals(String.valueOf(person.getUid().charAt(0))))
                    {
                        startActivity(new Intent(this, Person_LoginActivity.class));
                    }else{
                        setTabselect(2);
                    }
                }
                    break;
            default:
                break;
        }
    }
    // 将fragment显示在主窗口中的代码
    public void setTabselect(int index)
    {
        // One transaction per switch: hide everything, then add or show the chosen fragment, then
        // commit once, so the user never sees two tabs at once.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragmnets(transaction);
        switch (index)
        {
            case 0:
                // Icons and text colors change before the fragment work; the bar updates even if
                // the transaction is still pending.
                changeLog(index);
                if (fragment_main == null)
                {
                    fragment_main = new tianxia_cg_Fragment_main();
                    // The application keeps the live home fragment; after a restore onCreate sets
                    // it too, so both paths keep it current.
                    tianxia_cg_all_Application.fragment1 = fragment_main;
                    // The tag must match the one onCreate looks up after recreation.
                    transaction.add(R.id.show_layout, fragment_main, "fragment_main");
                }
                else
                {
                    transaction.show(fragment_main);
                }
                break;
            case 1://购物车
                changeLog(index);
                if (fragment_car == null)
                {
                    fragment_car = new tianxia_cg_Fragement_car_goodsAll();

                    transaction.add(R.id.show_layout, fragment_car, "fragment_car");
                }
                else
                {
                    // Detaching and reattaching makes the fragment manager destroy and rebuild the
                    // cart fragment's view, so the cart is redrawn each time its tab is shown,
                    // unlike the other tabs, which are only shown.
                    transaction.detach(fragment_car);
                    transaction.attach(fragment_car);
                    transaction.show(fragment_car);
                }
                break;
            case 2://个人中心
                changeLog(index);
                if (fragment_center == null)
                {
                    fragment_center = new Fragment_personcenter();
                    transaction.add(R.id.show_layout, fragment_center, "fragment_center");
                    
                }
                else
                {
                    transaction.show(fragment_center);
                }
                break;
            case 3://货架
                changeLog(index);
                if (fragment_goods == null)
                {
                    fragment_goods = new GoodShelf_Fragment_All();
                    transaction.add(R.id.show_layout, fragment_goods, "fragment_goods");
                }
                else
                {
                    transaction.show(fragment_goods);
                }
                break;
        }
        // commitAllowingStateLoss lets this run even after state has been saved, for example from
        // onActivityResult; the tradeoff is that this change can be lost if the activity is later
        // restored from that saved state.
        transaction.commitAllowingStateLoss();
    }

    // 当fragment已被实例化，就隐藏起来
    private void hideFragmnets(FragmentTransaction transaction)
    {
        // Each fragment is checked for null because tabs are created lazily; only those already
        // added can be hidden.
        if (fragment_main != null)
        {
            transaction.hide(fragment_main);
        }
        if (fragment_goods != null)
        {
            transaction.hide(fragment_goods);
        }
        if (fragment_car != null)
        {
            transaction.hide(fragment_car);
        }
        if (fragment_center != null)
        {
            transaction.hide(fragment_center);
        }
    }

    /**
     * 点击不同选项卡，切换图标 * @param flag
     */
    public void changeLog(int flag)
    {
        // Each branch sets exactly one icon to its pressed drawable and its label to the highlight
        // color, and resets the other three to normal icons and black. A flag outside 0 to 3
        // changes nothing.
        if (flag == 0)
        {
            // 首页
            main_menu_0.setBackgroundResource(select_on[0]);
            main_menu_1.setBackgroundResource(select_off[1]);
            main_menu_2.setBackgroundResource(select_off[2]);
            main_menu_3.setBackgroundResource(select_off[3]);
            main_text_0.setTextColor(Color.parseColor("#e65252"));
            main_text_1.setTextColor(Color.BLACK);
            main_text_2.setTextColor(Color.BLACK);
            main_text_3.setTextColor(Color.BLACK);
        }
        else  if (flag == 1){
            main_menu_0.setBackgroundResource(select_off[0]);
            main_menu_1.setBackgroundResource(select_on[1]);
            main_menu_2.setBackgroundResource(select_off[2]);
            main_menu_3.setBackgroundResource(select_off[3]);
            main_text_0.setTextColor(Color.BLACK);
            main_text_1.setTextColor(Color.parseColor("#e65252"));
            main_text_2.setTextColor(Color.BLACK);
            main_text_3.setTextColor(Color.BLACK);
        }else  if (flag == 2){
            main_menu_0.setBackgroundResource(select_off[0]);
            main_menu_1.setBackgroundResource(select_off[1]);
            main_menu_2.setBackgroundResource(select_on[2]);
            main_menu_3.setBackgroundResource(select_off[3]);
            main_text_0.setTextColor(Color.BLACK);
            main_text_1.setTextColor(Color.BLACK);
            main_text_2.setTextColor(Color.parseColor("#e65252"));
            main_text_3.setTextColor(Color.BLACK);
        }else  if (flag == 3){
            main_menu_0.setBackgroundResource(select_off[0]);
            main_menu_1.setBackgroundResource(select_off[1]);
            main_menu_2.setBackgroundResource(select_off[2]);
            main_menu_3.setBackgroundResource(select_on[3]);
            main_text_0.setTextColor(Color.BLACK);
            main_text_1.setTextColor(Color.BLACK);
            main_text_2.setTextColor(Color.BLACK);
            main_text_3.setTextColor(Color.parseColor("#e65252"));
        }
    }
    //用来为手机自动注册uid和sign
    public void userThread(){
        // The request sends one fixed parameter pair.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("aaa", "test");
        // Posts to URL.url_cryptonym; errors are ignored, so a failed request leaves the stored
        // uid and sign unchanged.
        new OkHttpRequest.Builder().url(URL.url_cryptonym).params(
                map).post(new ResultCallback<String>(){
                @Override
                public void onError(Request arg0, Exception arg1) {
                }
                @Override
                public void onResponse(String string) {
                    // Results go to the private "person" preferences file under the keys "uid" and
                    // "sign".
                    SharedPreferences prson = getSharedPreferences("person", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prson.edit();
                    try {
                        JSONObject jsonObject = new JSONObject(
                                string);
                        // "data" is read before the status check, so a response without it throws
                        // and is caught, and nothing is saved even if the status is 200.
                        JSONObject object = jsonObject.getJSONObject("data");
                        int status = Integer.valueOf(jsonObject.getString("status"));
                        if (jsonObject.length() > 0) {
                            // Only a status of 200 stores the new uid and sign; commit writes them
                            // synchronously.
                            if (status == 200) {
                                editor.putString("uid", object.getString("uid"));
                                editor.putString("sign",object.getString("sign"));
                                editor.commit();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // The back key is not passed to the superclass, so it goes through exit instead of closing
        // the activity; every other key gets default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit();              
        }else{
            result = super.onKeyDown(keyCode,event);
        }
        return result;
    }
    
    /**
     * 两次点击退出.
     */
    public void exit()
    {
        // exitTime starts at 0, so the first press always shows the hint. Example: a press at
        // 10000 ms shows the hint and stores 10000; a second press at 11500 ms gives 1500, not
        // over 2000, so the app exits; a press at 12500 ms instead gives 2500 and shows the hint
        // again.
        if ((System.currentTimeMillis() - exitTime) > 2000)
        {
            Toast.makeText(getApplicationContext(), R.string.back,
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        }
        else
        {
            // The analytics call is made before the application exits, so its data is recorded
            // while the process is still alive.
            MobclickAgent.onKillProcess(this);// umeng数据统计实时进行于进程退出前调用
            tianxia_cg_all_Application.getApplication().exit();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can track this screen's session.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    
    //获取服务器上的版本信息
    class getVersionXml extends Thread{
        @Override
        public void run() {
            //HttpClient和HttpGet实现网络请求
            HttpClient httpClient = new DefaultHttpClient();
            // Blocking request, which is why this runs in its own Thread rather than on the UI
            // thread.
            HttpGet httpGet = new HttpGet(URL.version_url);
            try {
                //请求成功返回200
                HttpResponse response = httpClient.execute(httpGet);
                // Any status other than 200 sends no message, so no update prompt appears.
                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                    String xmlRs = EntityUtils.toString(response.getEntity(),"utf-8");
                    int code = pullVersionXml(xmlRs);
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = code;
                    // Views and startActivity are used from the UI thread, so the parsed code is
                    // passed to handler with what 0 instead of being handled here.
                    handler.sendMessage(msg);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        }
    }
    // Created as a field during construction on the main thread, so handleMessage runs on the UI
    // thread and may start activities.
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                //获取当前程序版本号
                PackageInfo info;
                try {
                    info = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int code = info.versionCode;
                    // Compares the server code in arg1 with the installed versionCode. Example:
                    // server 12 and installed 11 opens updateDialog; equal or lower does nothing.
                    // A parse failure gives 0 and so no prompt.
                    if(msg.arg1 > code){
                        Intent i = new Intent(tianxia_cg_MainActivity.this,updateDialog.class);
                        startActivity(i);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                
                break;

            default:
                break;
            }
        }
    };

    //解析XML
    public int pullVersionXml(String xmlRs){
        // Stays 0 if the XML has no versionCode tag or parsing throws.
        int versioncode = 0;

        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            xmlParser.setInput(new StringReader(xmlRs));
            int eventType = xmlParser.getEventType();
            // Walks every event to the end of the document. If several versionCode tags appear,
            // the last one read wins.
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = xmlParser.getName();
                    if("versionCode".equals(tagName)){
                        // nextText returns the element's text and moves the parser to its end tag,
                        // so the following next call continues after this element.
                        String code = xmlParser.nextText();
                        if(code != null){
                            versioncode = Integer.valueOf(code);
                        }else{
                            versioncode = 0;
                        }
                    }
                    break;
                default:
                    break;
                }
                eventType = xmlParser.next();
            }
                    
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return versioncode;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. 1 opens the cart tab, 3 the shelf, 5 the home
        // tab; other codes leave the tabs as they are.
        switch (resultCode) {
        case 1:
            setTabselect(1);
            break;
        case 3:
            setTabselect(3);
            break;
        case 5:
            setTabselect(0);
            break;
        case 7:
            // Code 7 removes the home fragment and clears the field, so setTabselect(0) builds a
            // new instance and updates the application's reference to it.
            fragmentManager.beginTransaction().remove(fragment_main).commitAllowingStateLoss();
            fragment_main = null;
            setTabselect(0);
            break;
        }
    }
    
    
}
