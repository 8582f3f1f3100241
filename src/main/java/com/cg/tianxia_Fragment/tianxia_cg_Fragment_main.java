/*
 * Runs a shop home screen that swaps three child fragments in one container, shows the place name
 * saved in the "person" preferences, and opens the location and search screens. onCreateView reads
 * the preferences and, after a recreation, gets back the children the manager restored by tag.
 * initView then wires the clicks and selects tab 0. setTabselect hides every child that exists,
 * then adds the chosen one with its tag on first use or shows it, while changeLog recolors the
 * three tab labels to match. The tags passed to add must match those in findFragmentByTag, or
 * restored children would be added a second time.
 */
package com.cg.tianxia_Fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.example.txh_a.R;
import com.example.txh_a.tianxia_cg_LocationActivity;
import com.example.txh_a.tianxia_cg_SeekActivity;

/**
 * 商城主fragment，内含三个可切换的子fragment
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class tianxia_cg_Fragment_main extends Fragment implements android.view.View.OnClickListener {
    private Fgc_main fgc_main;
    private Fgc_timerPrice fgc_timerPrice;
    private Fgc_newPresell newPresell;
    private View main_fragment_seek_btn;// 搜索按钮
    private TextView hp_fragment_text1, hp_fragment_text2, hp_fragment_text3 ,
             main_fragment_city_text;// 顶部fragment选择的三个按钮+所在地点文本框
    private FragmentManager manager;// fragment管理者
    private SharedPreferences person;// 个人信息

    /**************************** fragment生命周期 ****************************************/


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's manager is used, so the three children are attached at the activity level
        // and are looked up by tag there.
        manager =getActivity(). getSupportFragmentManager();// 所在Activity的fragment管理者
        person = getActivity().getSharedPreferences("person", Context.MODE_PRIVATE);
        View v = inflater.inflate(R.layout.fgt_main, null);
        // 重建时(如旋转屏幕)管理者已恢复了三个子fragment，取回它们而不是再添加
        if (savedInstanceState != null) {
            // Each cast holds because each tag is only ever given to one class in setTabselect; a
            // null result leaves the field null, so setTabselect adds that child fresh.
            fgc_main = (Fgc_main) manager.findFragmentByTag("fgc_main");
            fgc_timerPrice = (Fgc_timerPrice) manager.findFragmentByTag("fgc_timerPrice");
            newPresell = (Fgc_newPresell) manager.findFragmentByTag("newPresell");
        }
        // This must come after the restore lookup: initView calls setTabselect(0), which would
        // otherwise see null fields and add a second fgc_main on top of the restored one.
        initView(v);
        return v;
    }

    /**
     * Only the showing case does anything: the place text is refreshed when the shared shopfresh
     * flag is set, and fgc_main is told whatever tab is selected. This relies on fgc_main having
     * been set by setTabselect(0) during onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // 1.判断定位是否需要重新显示
        if (!hidden) {
            if (tianxia_cg_Data.shopfresh) {
                // Re-reads countyname, the key DBSharedPreferences.savaPersonAddress writes, so a
                // place picked elsewhere shows up here.
                main_fragment_city_text.setText(person.getString("countyname", ""));
            }
            // 2.通知fgc_main显示状态变化
            fgc_main.onHiddenChanged(hidden);
        }
        super.onHiddenChanged(hidden);
    }

    /*************************************************************************************/
    /**
     * 初始化视图
     *
     **/
    public void initView(View v) {
        v.findViewById(R.id.main_fragment_location_btn).setOnClickListener(this);// 定位按钮
        main_fragment_city_text = (TextView) v.findViewById(R.id.main_fragment_city_text);
        // Shows an empty string until a place name has been saved.
        main_fragment_city_text.setText(person.getString("countyname", ""));// 这里是居住的地址,若已有地址
        main_fragment_seek_btn = v.findViewById(R.id.main_fragment_seek_btn);

        hp_fragment_text1 = (TextView) v.findViewById(R.id.hp_fragment_text1);
        hp_fragment_text2 = (TextView) v.findViewById(R.id.hp_fragment_text2);
        hp_fragment_text3 = (TextView) v.findViewById(R.id.hp_fragment_text3);
        main_fragment_seek_btn.setOnClickListener(this);
        hp_fragment_text1.setOnClickListener(this);
        hp_fragment_text2.setOnClickListener(this);
        hp_fragment_text3.setOnClickListener(this);
        // On first creation this both colors the labels and adds fgc_main to the container.
        setTabselect(0);// 第一个显示的tabFragment
    }

    /**
     * 设置本地的三个fragment，这里的tab是view
     */
    public void setTabselect(int index) {
        // One transaction per switch, so the hides and the add or show are committed together.
        FragmentTransaction transactio = manager.beginTransaction();
        // Hiding every existing child first leaves only the selected one visible; children not yet
        // created are skipped.
        hideFragmnets(transactio);
        // An index outside 0 to 2 commits a transaction that only hides, leaving the container
        // blank and the labels unchanged.
        switch (index) {
            case 0:
                // 第一个tab的判断
                changeLog(index);
                if (fgc_main == null) {
                    fgc_main = new Fgc_main();//一进入就是这个fragment
                    transactio.add(R.id.fgt_framelayout, fgc_main, "fgc_main");
                } else {
                    transactio.show(fgc_main);
                }
                break;
            case 1:
                changeLog(index);
                if (fgc_timerPrice == null) {
                    fgc_timerPrice = new Fgc_timerPrice();
                    transactio.add(R.id.fgt_framelayout, fgc_timerPrice, "fgc_timerPrice");
                } else {
                    transactio.show(fgc_timerPrice);
                }
                break;
            case 2:
                changeLog(index);
                if (newPresell == null) {
                    newPresell = new Fgc_newPresell();
                    transactio.add(R.id.fgt_framelayout, newPresell, "newPresell");
                } else {
                    transactio.show(newPresell);
                }
                break;
        }
        // Allows the switch to commit even after the activity has saved its state, at the cost
        // that this change may be lost if that saved state is restored.
        transactio.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的fragment
     */
    private void hideFragmnets(FragmentTransaction transactio) {
        if (fgc_main != null) {
            transactio.hide(fgc_main);
        }
        if (fgc_timerPrice != null) {
            transactio.hide(fgc_timerPrice);
        }
        if (newPresell != null) {
            transactio.hide(newPresell);
        }
    }

    /**
     * 改变三个字的颜色
     *
     */
    @SuppressWarnings("deprecation")
    public void changeLog(int flag) {
        // flag 0, 1 and 2 select hp_fragment_text1, 2 and 3. The selected label gets white text
        // and the others black. The middle label keeps the main_select_center background unless it
        // is selected, when it gets a solid fill instead.
        switch (flag) {
            case 0:
                hp_fragment_text1.setTextColor(Color.WHITE);
                hp_fragment_text2.setTextColor(Color.BLACK);
                hp_fragment_text3.setTextColor(Color.BLACK);
                hp_fragment_text1.setBackgroundResource(R.drawable.option_left);
                hp_fragment_text2.setBackgroundResource(R.drawable.main_select_center);
                hp_fragment_text3.setBackground(null);
                break;
            case 1:
                hp_fragment_text1.setTextColor(Color.BLACK);
                hp_fragment_text2.setTextColor(Color.WHITE);
                hp_fragment_text3.setTextColor(Color.BLACK);
                hp_fragment_text1.setBackground(null);
                hp_fragment_text2.setBackgroundColor(Color.parseColor("#e65252"));
                hp_fragment_text3.setBackground(null);
                break;
            case 2:
                hp_fragment_text1.setTextColor(Color.BLACK);
                hp_fragment_text2.setTextColor(Color.BLACK);
                hp_fragment_text3.setTextColor(Color.WHITE);
                hp_fragment_text1.setBackground(null);
                hp_fragment_text2.setBackgroundResource(R.drawable.main_select_center);
                hp_fragment_text3.setBackgroundResource(R.drawable.option_right);
                break;
        }

    }

    /**
     * 页面跳转及tab切换
     *
     */
    @Override
    public void onClick(View v) {
        // Tab clicks call changeLog before setTabselect, which calls it again with the same index,
        // so the colors are simply set twice.
        switch (v.getId()) {
            case R.id.main_fragment_location_btn:
                Intent intent = new Intent(getActivity(), tianxia_cg_LocationActivity.class);
                intent.putExtra("from","main");
                // Started through the fragment, so the result with request code 0 is routed back
                // to this fragment.
                startActivityForResult(intent,0);
                break;
            case R.id.hp_fragment_text1:
                changeLog(0);
                setTabselect(0);
                break;
            case R.id.hp_fragment_text2:
                changeLog(1);
                setTabselect(1);
                break;
            case R.id.hp_fragment_text3:
                changeLog(2);
                setTabselect(2);
                break;
            case R.id.main_fragment_seek_btn:
                Intent mintent = new Intent(getActivity(), tianxia_cg_SeekActivity.class);
                // Started through the activity, so the result with request code 5 goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(mintent, 5);
                break;
        }
    }

}
