/*
 * Shows the purchase list (cart) for the current person's county, with select-all, an edit mode
 * for deleting and a checkout button. When the fragment is created or shown again with a network
 * connection, it posts the locally stored cart rows as Base64-encoded JSON to the cart-add
 * endpoint. On status "200" it replaces the local SQLite rows with the server's list and rebuilds
 * the screen from SQLite. Without a network, or when the request fails, it rebuilds from SQLite
 * only. Selection flags live in SQLite per goods id and county, and totals are read back from
 * there, while the static str_del flag selects delete mode or checkout mode.
 */
package com.cg.tianxia_Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia_Adapter.GoodShelf_ListViewAdapter;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.GCgoodsList;
import com.cg.tianxia_Entity.Items;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_MyView.AddressView;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.CustomDialog;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.cg.tianxia_Utils.Utils;
import com.cg.tianxia_Utils.callPrpgressDialog;
import com.example.txh_a.Person_LoginActivity;
import com.example.txh_a.R;
import com.example.txh_a.tianxia_cg_MainActivity;
import com.example.txh_a.tianxia_cg_WriteDingDanActivity;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采购清单
 */
@SuppressLint("ValidFragment")
public class GoodShelf_Fragment_All extends Fragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance and can be read from other classes. 1 means
     * edit mode: the bottom button deletes and the total is hidden. 0 means checkout mode. It is
     * reset to 0 each time the fragment is shown again.
     */
    public static int str_del = 0;
    private tianxia_cg_handleSqlite handleSqlite;
    private AddressView listview;// 列表
    private GoodShelf_ListViewAdapter adapter;// 设置适配器
    /**
     * Assigned from SQLite by firstaddData and deleteGoods, and passed to the adapter in refresh;
     * setAll walks it to change every row's selection.
     */
    private List<tianxia_cg_Goods> arrayList_qingdan;
    private TextView tv_zongji, tv_goodshelf_account, tv_goodshelf_edit;// 合计 、去结算/删除、编辑/完成

    private LinearLayout ll_botton;
    private LinearLayout shelf_null;
    private Button shelf_goShop;// 去逛逛
    private CheckBox cb_goodsshelf_all;
    private LinearLayout ll_goodshelf_edit;// 编辑按钮
    private View view;
    private Person person = null;
    /**
     * Formats money with at least one integer digit and exactly two decimals, e.g. 12.5 becomes
     * "12.50" and 3 becomes "3.00".
     */
    DecimalFormat df = new DecimalFormat("########0.00");
    private Context context;
    private callPrpgressDialog progeressDialog;
    /**
     * Cart rows read by selectcart for the county; they are serialized to JSON as the request's
     * items.
     */
    List<Items> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The application context is kept for the toasts shown from the click handlers and network
        // callbacks.
        context = getActivity().getApplicationContext();
        person = tianxia_cg_all_Application.getSigOrUid();
        handleSqlite = new tianxia_cg_handleSqlite(getActivity());
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.person_goodself_list, null);

        progeressDialog = new callPrpgressDialog(getActivity());
        initView();
        // With a network the server list is fetched first; offline, only the local SQLite copy is
        // shown.
        if (Utils.isNetWorkConnected(getActivity())) {
            items = tianxia_cg_handleSqlite.selectcart(person.getCounty_id());
            Gson gson = new Gson();
            // An empty local cart is sent as an empty string, which getcartadd posts as-is instead
            // of Base64-encoding it.
            if (items.size() > 0) {
                getcartadd(gson.toJson(items));
            } else {

                getcartadd("");

            }
        } else {
            firstaddData();
        }

        return view;
    }


    /**
     * Binds the widgets in the inflated layout and registers this fragment as their click
     * listener; it must run after view is inflated and before any data load, because firstaddData
     * and setNumMon write to these widgets.
     */
    private void initView() {
        shelf_null = (LinearLayout) view.findViewById(R.id.shelf_null);
        shelf_goShop = (Button) view.findViewById(R.id.shelf_goShop);
        tv_zongji = (TextView) view.findViewById(R.id.tv_zongji);
        tv_goodshelf_account = (TextView) view
                .findViewById(R.id.tv_goodshelf_account);
        cb_goodsshelf_all = (CheckBox) view
                .findViewById(R.id.cb_goodsshelf_all);
        ll_botton = (LinearLayout) view.findViewById(R.id.ll_botton);
        ll_goodshelf_edit = (LinearLayout) view
                .findViewById(R.id.ll_goodshelf_edit);
        tv_goodshelf_edit = (TextView) view
                .findViewById(R.id.tv_goodshelf_edit);
        listview = (AddressView) view.findViewById(R.id.listView_goodshelf);
        tv_goodshelf_account.setOnClickListener(this);
        ll_goodshelf_edit.setOnClickListener(this);
        shelf_goShop.setOnClickListener(this);
        cb_goodsshelf_all.setOnClickListener(this);
        // Both this row and the checkbox itself trigger select-all; onClick handles the two
        // differently.
        view.findViewById(R.id.ll_allcheck).setOnClickListener(this);

    }

    /**
     * Showing the fragment again leaves edit mode, then syncs the same way as onCreateView; hiding
     * it only cancels any pending toast.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        ToastUtils.cancelToast();
        if (!hidden) {
            tv_goodshelf_edit.setText("编辑");
            str_del = 0;
            if (Utils.isNetWorkConnected(getActivity())) {
                Gson gson = new Gson();
                // The person is fetched again so the request and the SQLite queries use the
                // current uid, sign and county.
                person = tianxia_cg_all_Application.getSigOrUid();
                items = tianxia_cg_handleSqlite.selectcart(person
                        .getCounty_id());
                if (items.size() > 0) {
                    getcartadd(gson.toJson(items));
                } else {
                    getcartadd("");
                }
            } else {

                firstaddData();
            }

        }
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goodshelf_edit:// 编辑
                // The mode toggles on the label text. "编辑" enters delete mode; any other text
                // returns to checkout mode and calls setNumMon, which makes the total visible
                // again and restores the "去结算(n)" label.
                String satus = tv_goodshelf_edit.getText().toString();
                if (satus.equals("编辑") && satus != null) {
                    str_del = 1;
                    // This label is what the tv_goodshelf_account case tests to decide between
                    // delete and checkout.
                    tv_goodshelf_account.setText("删除");
                    tv_zongji.setVisibility(View.INVISIBLE);
                    tv_goodshelf_edit.setText("完成");
                } else {
                    str_del = 0;
                    tv_zongji.setVisibility(View.VISIBLE);
                    tv_goodshelf_edit.setText("编辑");
                    setNumMon();
                }
                break;

            case R.id.shelf_goShop:// 去逛逛
                // Requires the host activity to be tianxia_cg_MainActivity, otherwise the cast
                // throws; it switches that activity to tab 0.
                tianxia_cg_MainActivity parentActivity = (tianxia_cg_MainActivity) getActivity();
                parentActivity.setTabselect(0);
                break;
            case R.id.ll_allcheck:
                // A click on the row does not toggle the checkbox, so its state is flipped here
                // before being applied.
                if (!cb_goodsshelf_all.isChecked()) {
                    cb_goodsshelf_all.setChecked(true);
                    setAll(true);
                } else {
                    cb_goodsshelf_all.setChecked(false);
                    setAll(false);
                }
                break;
            case R.id.cb_goodsshelf_all:// 全选按钮
                // A click on the checkbox has already toggled it, so its new state is applied as
                // it is.
                if (!cb_goodsshelf_all.isChecked()) {
                    setAll(false);
                } else {
                    setAll(true);
                }
                break;
            case R.id.tv_goodshelf_account:// 删除或结算按钮
                // The action is chosen by the button's label, not by str_del.
                if (tv_goodshelf_account.getText().toString().equals("删除")) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        // The rows returned by selectGoods for the county are the ones sent for
                        // deletion, after the user confirms.
                        List<Items> items = tianxia_cg_handleSqlite
                                .selectGoods(person.getCounty_id());
                        if (items.size() > 0) {
                            Gson gosn = new Gson();
                            getdeletecartDialog(gosn.toJson(items));
                        } else {
                            ToastUtils.showToast(context, "请选择商品", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
                    }
                    // Returns directly, so the break at the end of the checkout branch is not
                    // reached.
                    return;
                } else {// 点击结算
                    // This is the same count that setNumMon shows on the button; a count of zero
                    // blocks checkout.
                    int num = tianxia_cg_handleSqlite
                            .queryCaigouQdNum(person.getCounty_id());
                    if ((num == 0)) {
                        ToastUtils.showToast(context, "请选择商品", Toast.LENGTH_SHORT);
                    } else {

                        // A uid whose first character is "N" is treated as not logged in, and the
                        // login screen opens instead.
                        if ("N".equals(String.valueOf(person.getUid().charAt(0)))) {// 未登录跳到登录界面
                            startActivity(new Intent(getActivity(),
                                    Person_LoginActivity.class));
                        } else {// 已经登陆，需要判定是否为买方
                            String role_id = person.getRole_id();
                            // Only role_id "4" may check out; any other role gets a toast asking
                            // to switch to a buyer account.
                            if (role_id.equals("4")) {

                                List<Items> items = tianxia_cg_handleSqlite
                                        .selectGoods(person.getCounty_id());
                                if (items.size() > 0) {
                                    boolean isempty = true;
                                    // The loop does not stop at the first bad row, so a toast may
                                    // be shown once for each row whose quantity is below 1. Any
                                    // such row blocks checkout.
                                    for (int i = 0; i < items.size(); i++) {
                                        if (Integer
                                                .parseInt(items.get(i).getNumber()) < 1) {
                                            isempty = false;
                                            ToastUtils.showToast(context,
                                                    "结算商品数量不能为0", Toast.LENGTH_SHORT);

                                        }
                                    }
                                    if (isempty) {
                                        tianxia_cg_Data.judgeSC = 0;
                                        Intent intent = new Intent(
                                                getActivity(),
                                                tianxia_cg_WriteDingDanActivity.class);
                                        Gson gosn = new Gson();
                                        // The rows are passed to the order screen as a JSON string
                                        // extra under "items", which is started with request code
                                        // 1.
                                        intent.putExtra("items",
                                                gosn.toJson(items));
                                        startActivityForResult(intent, 1);
                                    }
                                } else {
                                    ToastUtils.showToast(context, "请选择商品", Toast.LENGTH_SHORT);
                                }

                            } else {
                                ToastUtils.showToast(context, "请您切换买家账号方可采购", Toast.LENGTH_SHORT);
                            }

                        }
                    }
                    break;
                }
        }
    }


    /**
     * Asks for confirmation; only the positive button calls deleteGoods with the same JSON. Both
     * buttons dismiss the dialog.
     */
    public void getdeletecartDialog(final String items) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage("是否删除该货品？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                deleteGoods(items);

                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 设置全选和全不选
     *
     * @param ischecked 判断全选还是全不选
     */
    public void setAll(boolean ischecked) {
        // Writes flag 1 or 0 to every row, both in memory and in SQLite, keyed by goods id and
        // county. Totals are recomputed only in checkout mode, because the total is hidden in
        // delete mode. The adapter is then notified so the row checkboxes redraw.
        int isselect;
        if (ischecked) {
            isselect = 1;
        } else {
            isselect = 0;
        }
        for (int i = 0; i < arrayList_qingdan.size(); i++) {
            arrayList_qingdan.get(i).setIsselect(isselect);
            tianxia_cg_handleSqlite.updateCQisSelect(arrayList_qingdan.get(i)
                    .getGoods_id() + "", person.getCounty_id(), isselect);
        }
        if (str_del == 0) {
            setNumMon();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置总价和总数
     */
    public void setNumMon() {
        int allgooodshelf_num = 0;
        double allgoodshelf_money = 0.00;
        // Count and sum come from SQLite, not from arrayList_qingdan, so they reflect whatever
        // updateCQisSelect last stored. For example, a count of 3 and a sum of 45.5 show as
        // "合计:￥45.50" and "去结算(3)".
        allgooodshelf_num = tianxia_cg_handleSqlite.queryCaigouQdNum(person
                .getCounty_id());
        allgoodshelf_money = tianxia_cg_handleSqlite
                .queryCaigouQdMoney(person.getCounty_id());
        tv_zongji.setVisibility(View.VISIBLE);
        // Making both views visible undoes the INVISIBLE total that was set on entering edit mode.
        tv_goodshelf_account.setVisibility(View.VISIBLE);
        tv_zongji
                .setText("合计:" + "\uffe5" + df.format(allgoodshelf_money));
        tv_goodshelf_account.setText("去结算" + "(" + allgooodshelf_num + ")");
    }

    /**
     * 添加适配器
     */
    public void refresh() {
        // A new adapter is built on every call. It receives the list, the bottom-bar views, the
        // empty-state layout and the select-all checkbox so it can update them itself.
        adapter = new GoodShelf_ListViewAdapter(getActivity(),
                arrayList_qingdan, tv_zongji, tv_goodshelf_account,
                shelf_null, cb_goodsshelf_all);

        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 首次加载
     */
    public void firstaddData() {
        // Select-all ends up checked only when every row has isselect 1; for example, 2 of 3
        // selected leaves it unchecked. An empty list shows the empty-state layout, hides the
        // bottom bar, and leaves the adapter and totals unchanged.
        arrayList_qingdan = handleSqlite.qGoodShelf(person.getCounty_id());
        if (arrayList_qingdan.size() > 0) {
            shelf_null.setVisibility(View.GONE);
            ll_botton.setVisibility(View.VISIBLE);
            int count = 0;
            for (int i = 0; i < arrayList_qingdan.size(); i++) {
                if (arrayList_qingdan.get(i).getIsselect() == 1) {
                    count++;
                }
            }
            if (count == arrayList_qingdan.size()) {
                cb_goodsshelf_all.setChecked(true);
            } else {
                cb_goodsshelf_all.setChecked(false);
            }
            refresh();
            setNumMon();
        } else {
            shelf_null.setVisibility(View.VISIBLE);
            ll_botton.setVisibility(View.GONE);
        }

    }


    public void getcartadd(String items) {
        // The progress dialog started here is dismissed in both callbacks.
        progeressDialog.StartProgress();
        Map<String, String> map = new HashMap<>();
        map.put("sign", person.getSign());
        map.put("uid", person.getUid());
        map.put("province_id", person.getProvince_id());
        map.put("city_id", person.getCity_id());
        map.put("zone_id", person.getZone_id());
        map.put("county_id", person.getCounty_id());
        if (items != null && items.length() != 0) {
            // Base64.DEFAULT wraps lines and ends with a newline, and that text is what the server
            // receives.
            map.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
        } else {
            map.put("items", "");
        }

        new OkHttpRequest.Builder()
                .params(map)
                .url(URL.url_cart_add)
                .tag(this).post(new ResultCallback<BaseEntity<GCgoodsList>>() {
            @Override
            public void onError(Request request, Exception e) {

                // On error the local list is shown, as offline.
                e.printStackTrace();
                progeressDialog.DismissProgress();
                ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
                firstaddData();
            }

            @Override
            public void onResponse(BaseEntity<GCgoodsList> gclist) {
                // A null response only dismisses the progress dialog; the list is not rebuilt.
                if (gclist != null) {
                    if (gclist.getStatus().equals("200")) {
                        // The local rows are cleared before the server rows are inserted one by
                        // one with insertQD, so the server list replaces local content. A
                        // non-"200" status shows the server's message and leaves the current
                        // display as it is.
                        tianxia_cg_handleSqlite.delete();
                        for (int i = 0; i < gclist.getData().getList().size(); i++) {
                            tianxia_cg_handleSqlite.insertQD(gclist.getData().getList()
                                    .get(i), getActivity());
                        }
                        firstaddData();
                    } else {
                        ToastUtils.showToast(context, gclist.getMsg(), Toast.LENGTH_SHORT);
                    }

                }
                progeressDialog.DismissProgress();
            }
        });
    }

    /**
     * Posts the same identity fields as getcartadd to the delete endpoint. The items are always
     * Base64-encoded, because the caller sends only a non-empty list.
     */
    public void deleteGoods(String items) {
        progeressDialog.StartProgress();
        Map<String, String> map = new HashMap<>();

        map.put("sign", person.getSign());
        map.put("uid", person.getUid());
        map.put("province_id", person.getProvince_id());
        map.put("city_id", person.getCity_id());
        map.put("zone_id", person.getZone_id());
        map.put("county_id", person.getCounty_id());
        map.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
        new OkHttpRequest.Builder().params(map)
                .url(URL.url_cart_del)
                .tag(this).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                progeressDialog.DismissProgress();
                ToastUtils.showToast(context, "网络不给力", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String jsonStr) {
                // Utils.isConnect decides success from the raw response. The local rows are then
                // removed through deleteQdStatu and the list is reloaded from SQLite. Edit mode
                // stays on, and setNumMon is not called here, so the button keeps its "删除" label.
                if (Utils.isConnect(jsonStr)) {
                    arrayList_qingdan.clear();
                    tianxia_cg_handleSqlite.deleteQdStatu();
                    arrayList_qingdan = handleSqlite.qGoodShelf(person.getCounty_id());
                    if (arrayList_qingdan.size() > 0) {
                        shelf_null.setVisibility(View.GONE);
                        ll_botton.setVisibility(View.VISIBLE);
                        refresh();
                    } else {
                        shelf_null.setVisibility(View.VISIBLE);
                        ll_botton.setVisibility(View.GONE);
                    }
                } else {
                    // The message shown is whatever Utils.errorMsg extracts from the response.
                    ToastUtils.showToast(context, Utils.errorMsg(jsonStr), Toast.LENGTH_SHORT);
                }
                progeressDialog.DismissProgress();

            }
        });
    }


}
