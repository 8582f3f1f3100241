/*
 * Shows one goods item and lets the user add it to a purchase list or a shopping cart. On create
 * it reads the intent's car_bundle and posts the goods id and region ids, with the signed-in
 * person's sign and uid, to the goods item URL. A reply that carries data is stored in
 * goodsdetails, and initData then fills the texts, attribute tags, a one-image pager and the cart
 * badge. Both list and cart buttons, and the tab switch, depend on goodsdetails, which stays null
 * until that reply arrives. The two tabs are fragments swapped in one transaction, and TBLayout
 * asks two edge checks whether the scroll views may hand over between header and footer.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.cg.tianxia.base.BaseFragment;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.GoodsDetails;
import com.cg.tianxia_Entity.GoodsDetailsListBean;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_Fragment.Goods_message_fragment;
import com.cg.tianxia_Fragment.Goods_standard_fragment;
import com.cg.tianxia_Interaction.tianxia_cg_BitmapCache;
import com.cg.tianxia_MyView.TBLayout;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.ScreenUtil;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Acts as its own TBLayout pull and page listener and as the click listener for every button bound
 * in initView.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class GoodsDetailsActivity extends BaseFragment implements TBLayout.OnPullListener,
    TBLayout.OnPageChangedListener, View.OnClickListener {

    private LinearLayout sub_shopping, add_shopping;
    
    // shop_num is the cart badge, which calculateNum shows, hides or caps.
    private TextView show_shopping_num, shop_num;
    
    // Receives one tag view per goods attribute in initData.
    private LinearLayout fuwubiaoqian;
    private TextView continuedrag;

    private ImageView back, sharebt, home;

    private FrameLayout gouwuche_join;

    
    private TextView collect;
    private List<View> dots;// 图片标题正文的那些点
    private LinearLayout dotsParan;// dot的父布局
    private int[] imageResId;// 图片路径
    // Shared by MyPageChangeListener, ScrollTask and the handler; ScrollTask advances it and the
    // handler moves the pager to it.
    private int currentItem = 0; // 当前图片的索引号
    String TAG = "GoodsDetailsActivity";
    private ArrayList<ImageView> images;// 图片组
    private TBLayout mLayout;
    private ScrollView mHeader;
    private ScrollView mFooter;
    private LinearLayout mHeaderContent;
    private LinearLayout mFooterContent;
    private ViewPager viewpager;// 顶部的Viewpager
    private Button add_goods;
    private TextView goodstitle, realmoney, expirationdate, roughweight, delivery,
        discountmoney;
    private LinearLayout back_two;
    // Instance used for the purchase-list lookups; the cart calls go through the class's static
    // methods.
    private tianxia_cg_handleSqlite handleSqlite;
    // Kept so that onDestroy can cancel the goods request.
    OkHttpRequest request;

    private Person person;// 登陆者信息
    // ScheduledExecutorService是继承ExecutorService的一个接口
    // 能够延时执行任务
    private ScheduledExecutorService scheduledExecutorService;

    private int count = 0;

    private TextView tw_tx;

    private TextView sp_tx;

    // Both tab fragments stay null until first shown, and then only change visibility; their tags
    // let onCreate find them again after a rebuild.
    private Goods_standard_fragment gsf;

    private Goods_message_fragment gmf;

    // Must carry gid, province_id, city_id, zone_id and county_id, which getGoodsInfo reads.
    private Bundle car_bundle;

    private Map<String, String> goodsMap;
    private int tabIndex = 0;

    private FragmentManager fragmentManager;

    // Share service opened by the share button.
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    // Null until a reply with data arrives; every handler that reads goods fields checks it or
    // runs only after it is set.
    private GoodsDetails goodsdetails=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first so that the views exist before anything binds to them.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newgoodsdetails);
        initView();
        // The person must be read before getGoodsInfo, because requestGoods takes the sign and uid
        // from it.
        person = tianxia_cg_all_Application.getSigOrUid();
        car_bundle = getIntent().getBundleExtra("car_bundle");
        handleSqlite = new tianxia_cg_handleSqlite(this);
        getGoodsInfo();
        // Assigned here, before any click can reach setTabselect.
        fragmentManager = getFragmentManager();
        // 重建时(如旋转屏幕)管理者已恢复了两个tab的fragment，取回它们而不是再添加
        if (savedInstanceState != null) {
            gsf = (Goods_standard_fragment) fragmentManager.findFragmentByTag("gsf");
            gmf = (Goods_message_fragment) fragmentManager.findFragmentByTag("gmf");
        }
    }

    // Colors the purchase-list button gray when the item is already listed and red when it is not;
    // initData and the list click both pass the result of queryCaigouQd.
    @SuppressWarnings("deprecation")
    private void addshelfColor(TextView textView, boolean queryCaigouQd) {
        if (queryCaigouQd) {
            textView.setTextColor(getResources().getColor(R.color.bg_gray));
        } else {
            textView.setTextColor(getResources().getColor(R.color.tintred));
        }
    }

    // Sends the five ids plus the sign and uid as POST parameters and keeps the request in the
    // field for cancelling. A reply whose data is null shows the server's message, and a failed
    // call shows the no-network text. In both cases goodsdetails stays null.
    private void requestGoods(String goods_id, String province_id, String city_id,
        String zone_id, String county_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        params.put("sign", person.getSign());
        params.put("uid", person.getUid());
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("zone_id", zone_id);
        params.put("county_id", county_id);
        request = new OkHttpRequest.Builder()
            .url(URL.url_goods_item)
            .params(params)
            .tag(this)
            .post(new MyResultCallback<GoodsDetailsListBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(GoodsDetailsActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(GoodsDetailsListBean doodsdetails) {
                    if (doodsdetails.getData() == null)
                    {
                        ToastUtils.showToast(GoodsDetailsActivity.this, doodsdetails.getMsg(), Toast.LENGTH_SHORT);
                    } else
                    {
                        // Only this path sets goodsdetails, and initData reads it at once.
                        goodsdetails=doodsdetails.getData().getItem();
                        initData();
                    }
                }
            });
    }
    
    public void getGoodsInfo() {
        
        // Throws if the intent carried no car_bundle; a missing key is passed on as null.
        requestGoods(car_bundle.getString("gid"), car_bundle.getString("province_id"),
            car_bundle.getString("city_id"), car_bundle.getString("zone_id"),
            car_bundle.getString("county_id"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    // Cancels the pending goods call, so its answer does not come back after the screen is gone.
    request.cancel();
    }
    
    // Binds the views and attaches the listeners; it sets no goods data, so the texts keep their
    // layout values until initData runs.
    private void initView() {
        fuwubiaoqian = (LinearLayout) findViewById(R.id.fuwubiaoqian);// 服务标签
        continuedrag = (TextView) findViewById(R.id.continuedrag);// 继续拖动
        home = (ImageView) findViewById(R.id.home);
        collect = (TextView) findViewById(R.id.collect);
        sharebt = (ImageView) findViewById(R.id.sharebt);
        gouwuche_join = (FrameLayout) findViewById(R.id.gouwuche_join);
        add_goods = (Button) findViewById(R.id.add_goods);
        back_two = (LinearLayout) findViewById(R.id.back_two);// 返回按钮
        expirationdate = (TextView) findViewById(R.id.expirationdate);
        roughweight = (TextView) findViewById(R.id.roughweight);
        delivery = (TextView) findViewById(R.id.delivery);
        realmoney = (TextView) findViewById(R.id.realmoney);
        goodstitle = (TextView) findViewById(R.id.goodstitle);
        back = (ImageView) findViewById(R.id.back);
      
        // The TBLayout calls back into headerFootReached, footerHeadReached and onPageChanged on
        // this activity.
        mLayout = (TBLayout) findViewById(R.id.tblayout);
        mLayout.setOnPullListener(this);
        mLayout.setOnContentChangeListener(this);
        mHeader = (ScrollView) findViewById(R.id.header);
        mFooter = (ScrollView) findViewById(R.id.footer);
        // The edge checks measure the single child inside each ScrollView.
        mHeaderContent = (LinearLayout) mHeader.getChildAt(0);
        mFooterContent = (LinearLayout) mFooter.getChildAt(0);
        viewpager = (ViewPager) findViewById(R.id.vp);
        dotsParan = (LinearLayout) findViewById(R.id.dotsNum);
        discountmoney= (TextView) findViewById(R.id.discountmoney);
        // Strikes through the cost price shown next to the real price.
        discountmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
        tw_tx = (TextView) findViewById(R.id.tw_tx);// 图文详情
        sp_tx = (TextView) findViewById(R.id.sp_tx);// 商品信息
        shop_num = (TextView) findViewById(R.id.shop_num);

        home.setOnClickListener(this);
        tw_tx.setOnClickListener(this);
        sp_tx.setOnClickListener(this);
        back.setOnClickListener(this);
        back_two.setOnClickListener(this);
        add_goods.setOnClickListener(this);
        gouwuche_join.setOnClickListener(this);
        sharebt.setOnClickListener(this);
        collect.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean headerFootReached(MotionEvent event) {
        // True once the header is scrolled to its bottom, for example scrollY 600 plus height 800
        // is at least content height 1400.
        if ((mHeader.getScrollY() + mHeader.getHeight()) >= mHeaderContent.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean footerHeadReached(MotionEvent event) {
        // True only while the footer sits at its very top, so a pull can return to the header.
        if (mFooter.getScrollY() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPageChanged(int screen) {
        // Only logs which screen is now showing.
        System.out.println("stub" + screen);
        switch (screen) {
            case TBLayout.SCREEN_HEADER:
                Log.v("tag", "SCREEN_HEADER");

                break;
            case TBLayout.SCREEN_FOOTER:
                Log.v("tag", "SCREEN_FOOTER");
                break;
        }
    }

   
    // Hides whichever tab fragments exist, then adds the chosen one on its first use or shows it
    // again, all in one transaction. Indexes other than 0 and 1 only hide both fragments.
    public void setTabselect(int index) {
        FragmentTransaction transactio = fragmentManager.beginTransaction();
        hideFragmnets(transactio);
        switch (index)
        {
            case 0:
                chooseTab(index);
                // Tab 0 is built even before the goods arrive, with a null image description; once
                // built it is never rebuilt with the later data.
                if (gsf == null)
                {
                    if(goodsdetails==null){
                        gsf = new Goods_standard_fragment(null,this);
                    }
                    else
                    gsf = new Goods_standard_fragment(goodsdetails.getImg_des(),this);
                    transactio.add(R.id.tuwen_content, gsf, "gsf");
                } else
                {
                    transactio.show(gsf);
                }
                break;
            case 1:
                chooseTab(index);
                if (gmf == null)
                {
                    // Unlike tab 0, this fragment needs the goods: before they arrive it is not
                    // built yet, and initData selects this tab again once they do.
                    if (goodsdetails == null)
                        break;
                    gmf = new Goods_message_fragment(goodsdetails);
                    transactio.add(R.id.tuwen_content, gmf, "gmf");
                } else
                {
                    transactio.show(gmf);
                }
                break;
            default:
                break;
        }
        // Every path, including the default, commits, so the hide calls always take effect. The goods
        // answer can select the tab after the screen went to the background and saved its state.
        transactio.commitAllowingStateLoss();
    }

    // Hides both tabs so that only the one shown after this stays visible.
    private void hideFragmnets(FragmentTransaction transactio) {
        if (gmf != null)
        {
            transactio.hide(gmf);
        }

        if (gsf != null)
        {
            transactio.hide(gsf);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back buttons refresh the shared list adapter, when there is one, before
            // leaving, so the caller's list shows the current state.
            case R.id.back:
                if (tianxia_cg_Data.Adapter != null) {
                    tianxia_cg_Data.Adapter.notifyDataSetChanged();
                }
                finish();
                break;
            case R.id.home:
                // Result 5 tells the caller to go home; the cart button below finishes with result
                // 1.
                setResult(5);
                finish();
                break;
            case R.id.sharebt:
                mController.openShare(GoodsDetailsActivity.this, false);

                break;
            case R.id.back_two:
                if (tianxia_cg_Data.Adapter != null) {
                    tianxia_cg_Data.Adapter.notifyDataSetChanged();
                }
                finish();
                break;
            case R.id.sp_tx:// 商品详情
                setTabselect(1);
                break;
            case R.id.tw_tx:// 图文详情
                setTabselect(0);
                break;
            case R.id.collect:// 加入清单操作
            {
                // Before the goods arrive there is nothing to store, so only the network message
                // is shown.
                if(goodsdetails==null){
                    ToastUtils.showToast(GoodsDetailsActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                    return;
                }
                // Checks the purchase-list table by goods id; a listed item only gets the
                // already-listed message.
                boolean queryCaigouQd = handleSqlite.queryCaigouQd(goodsdetails.getGoods_id()+"");
              
                if (goodsdetails != null)
                {if (queryCaigouQd) {// 查询采购清单表中是是否存在此商品信息
                    ToastUtils.showToast(GoodsDetailsActivity.this, R.string.yetShelf, Toast.LENGTH_SHORT);
                    break;
                }
                // Copies the goods fields into a list record, with the numeric ids and prices
                // turned into strings.
                tianxia_cg_Goods goods = new tianxia_cg_Goods();
                goods.setCategory_id(goodsdetails.getCategory_id()+"");
                goods.setGoods_id(goodsdetails.getGoods_id());
                goods.setGoods_imge(goodsdetails.getImg_thumb());
                goods.setGoods_name(goodsdetails.getName());
                goods.setGoods_price(goodsdetails.getPrice()+"");
                goods.setGoods_stock(goodsdetails.getStock());
                goods.setGoods_price_difference(goodsdetails.getPrice_difference()+"");
                goods.setGoods_unit_num(goodsdetails.getUnit_num());
                goods.setGoods_buy_give(goodsdetails.getBuy_give());
                goods.setGoods_buy_present(goodsdetails.getBuy_present());
                tianxia_cg_handleSqlite.insertQD(goods, GoodsDetailsActivity.this);
                // Turns the button gray to match the new listed state.
                addshelfColor(collect, true);
                ToastUtils.showToast(GoodsDetailsActivity.this, R.string.yesShelf, Toast.LENGTH_SHORT);
                }
                else
                    ToastUtils.showToast(GoodsDetailsActivity.this, R.string.noShelf, Toast.LENGTH_SHORT);
                break;
            }
            case R.id.add_goods:// 加入购物车操作
               if(goodsdetails!=null)
               {
                   // Current cart quantity of this goods for the person's county; 0 means there is
                   // no cart row yet.
                   int num = tianxia_cg_handleSqlite.selectShoppingNum(goodsdetails.getGoods_id()+"",
                       person.getCounty_id());
                  
                   if (num>0)
                   {
                       // The add is refused once the stored quantity has reached the stock.
                       if(num>=goodsdetails.getStock()){
                           ToastUtils.showToast(GoodsDetailsActivity.this, R.string.noStock, Toast.LENGTH_SHORT);
                           return;
                       }
                       // Raises the quantity by one and stores the line total at the new count;
                       // for example price 2.5 and num 3 give quantity "4" and total "10.0".
                       tianxia_cg_handleSqlite.updateCarNum(goodsdetails.getGoods_id()+"",
                           String.valueOf(num + 1),
                           String.valueOf(Float.valueOf(goodsdetails.getPrice())
                               * (num + 1)), person.getCounty_id());
                   } else
                   {
                       // First add: inserts quantity 1 with a total of one unit price, along with
                       // the person's region ids and the stock.
                       tianxia_cg_handleSqlite.insert(goodsdetails.getGoods_id()+"",
                           goodsdetails.getName(), goodsdetails.getUnit_num(),
                           goodsdetails.getPrice()+"", goodsdetails.getImg_thumb(), 1,
                           String.valueOf(Float.valueOf(goodsdetails.getPrice())
                               * (num + 1)), goodsdetails.getPrice_difference(),
                           goodsdetails.getBuy_give(), goodsdetails.getBuy_present(),
                           person.getProvince_id(), person.getCity_id(),
                           person.getZone_id(), person.getCounty_id(),goodsdetails.getStock()+"");
                   }
                   // Reads the count back from the table so that the badge matches what was
                   // stored.
                   calculateNum(tianxia_cg_handleSqlite.selectShoppingNum(goodsdetails.getGoods_id()+"",
                       person.getCounty_id()));
                   ToastUtils.showToast(GoodsDetailsActivity.this, R.string.yesCar, Toast.LENGTH_SHORT);
                   break;
               
               }
               else ToastUtils.showToast(GoodsDetailsActivity.this, R.string.noCar, Toast.LENGTH_SHORT);
               break;
            case R.id.gouwuche_join:
                setResult(1);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {   
        // Removes any toast still showing when the screen loses focus.
        ToastUtils.cancelToast();
        super.onPause();
    }

    /*
     * 初始化页面数据
     */
    @SuppressLint("ResourceAsColor")
    private void initData() {
        // Skipped while finishing, so no fragment transaction runs on a closing screen. Otherwise
        // it builds the goods tab now that goodsdetails is set.
        if (!isFinishing())
            {

            setTabselect(1);
        }
        // The pager holds a single image, the thumbnail, and a single dot.
        images = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        ImageLoader loader = new ImageLoader(tianxia_cg_all_Application.getHttpQueue(),
            new tianxia_cg_BitmapCache());
        ImageView imageView = new ImageView(GoodsDetailsActivity.this);
        imageView.setAdjustViewBounds(true);
        // The cargo drawable shows while loading and again if the load fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.cargo,
            R.drawable.cargo);
        loader.get(goodsdetails.getImg_thumb(), listener);
        images.add(imageView);
        dots.add(findViewById(R.id.d1));
        calculateNum(tianxia_cg_handleSqlite.selectShoppingNum(goodsdetails.getGoods_id()+"",
            person.getCounty_id()));
        // The adapter is set only after images is filled, because getCount reads its size.
        viewpager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
         
        goodstitle.setText(goodsdetails.getName() + "\n");
        realmoney.setText("￥" + goodsdetails.getPrice());
        discountmoney.setText("￥" + goodsdetails.getPrice_cost());
     
        // Shows the effective time as the number of days left.
        expirationdate.setText("剩余" + goodsdetails.getEffective_time() + "天");
        roughweight.setText(goodsdetails.getWeight());
        // The delivery area comes from the signed-in person, not from the goods.
        delivery.setText(person.getCityname()+" "+person.getZonename()+" "+person.getCountyname());
       calculateNum(tianxia_cg_handleSqlite.selectShoppingNum(goodsdetails.getGoods_id()+"",
            person.getCounty_id()));
       boolean queryCaigouQd = handleSqlite.queryCaigouQd(goodsdetails.getGoods_id()+"");
       addshelfColor(collect, queryCaigouQd);
        int[] location = new int[2];
        continuedrag.getLocationInWindow(location);
        // One bordered tag per attribute, with 3sp converted to pixels as side padding and left
        // margin; when there are no attributes nothing is added.
        if(goodsdetails.getAttr()!=null){
        int paddingsize = ScreenUtil.sp2px(this, 3);
        for (int i = 0; i < goodsdetails.getAttr().size(); i++) {
            TextView textName = new TextView(this);
            textName.setPadding(paddingsize, 0, paddingsize, 0);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            param.leftMargin = paddingsize;
            textName.setLayoutParams(param);
            textName.setText(goodsdetails.getAttr().get(i).getName());
            textName.setTextAppearance(this, R.style.fuwumessage);
            textName.setBackgroundResource(R.drawable.fuwuborder);
            
            fuwubiaoqian.addView(textName);
        }
    }
    }

    /**
     * 设置购物车数量图标显示和隐藏
     * 
     * @param num
     */
    public void calculateNum(int num) {
        // Negative counts leave the badge as it is.
        if (num < 0) {
            return;
        }
        // 计算购物车信息
        shop_num.setVisibility(num == 0 ? View.INVISIBLE : View.VISIBLE);
        // Caps the text, so 7 shows "7" while 99 or 120 show "99+".
        if (num >= 99) {
            shop_num.setText("99+");
        } else {
            shop_num.setText(num + "");
        }
    }

    @SuppressLint("ResourceAsColor")
    public void chooseTab(int index) {
        // Index 0 highlights the picture-and-text tab, and any other index highlights the
        // goods-message tab, by swapping backgrounds and text colors.
        if (index == 0) {
            tw_tx.setBackgroundResource(R.drawable.option_right);
            tw_tx.setTextColor(Color.WHITE);
            sp_tx.setBackground(null);
            sp_tx.setTextColor(Color.BLACK);
        } else {

            tw_tx.setTextColor(Color.BLACK);
            tw_tx.setBackground(null);
            sp_tx.setBackgroundResource(R.drawable.option_left);
            sp_tx.setTextColor(Color.WHITE);
        }
    }



    /*
     * 轮播图片指示器
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Dot index highlighted last, so the next selection can reset it.
         */
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected. position: Position index of the
         * new selected page.
         */
        public void onPageSelected(int position) {
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_normal2);
            oldPosition = position;

        }

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    /*
     * 填充ViewPager页面的适配器
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Pages are the views in images, so its size must be set before the adapter is
            // attached.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page key is the ImageView itself, so an identity check matches it.
            return arg0 == arg1;
        }

        // 显示的内容
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(images.get(position));
            // Returns the view as its own key, which isViewFromObject then matches.
            return images.get(position);
        }

        // 销毁自定义内容
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(images.get(position));
        }

    }

    // Shared by the goods request to set the window title to loading before the call and reset it
    // after.
    public abstract class MyResultCallback<T> extends ResultCallback<T> {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            setTitle("loading...");
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setTitle("Sample-okHttp");
        }

        
    }
    /**
     * 图片自动轮播任务
     * 
     */
    private class ScrollTask implements Runnable {
        /**
         * Advances to the next page index and wraps around, so with one image it stays 0. An empty
         * images list would divide by zero here. The pager itself is moved by the handler on its
         * own thread.
         */
        public void run() {
          
        synchronized (viewpager)
        {
            currentItem = (currentItem + 1) % images.size();
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);

        }
    }
}
    /**
     * 当Handler被创建会关联到创建它的当前线程的消息队列，该类用于往消息队列发送消息 消息队列中的消息由当前线程内部进行处理
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // What 1 moves the pager to currentItem; what 2 runs initData again.
            switch (msg.what)
            {
                case 1:
                    viewpager.setCurrentItem(currentItem);
                    break;
                case 2:
                    initData();
                    break;
            }
        };

    };

    
    
}
