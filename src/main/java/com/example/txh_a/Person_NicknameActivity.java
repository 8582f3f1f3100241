/*
 * Lets the user change the nickname and submit it. The current nickname arrives as an intent
 * extra; when present it fills the field, and a watcher strips characters that Utils.stringFilter
 * removes as the user types. The button posts sign, uid and the new nickname; on status "200" it
 * sets result code 5 and closes, and the profile screen, which opened it with request code 5,
 * re-queries the profile on return.
 */
package com.example.txh_a;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/***
 * 修改昵称
 */
public class Person_NicknameActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout imbut_back;
    private TextView id_bt_personcenter;
    private EditText et_nickame;
    private Button but_altername;
    private String nickname;
    private ProgressDialog progressdialog;
    private TextView tx_right;
    Person person;
    /**
     * Application context, used for the toasts so they are not bound to this activity, which may
     * finish before they show.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.person_alternickname);
        initView();
        setListener();
        String nickname=getIntent().getStringExtra("nickname");
        // The watcher is attached only when the extra is present; without it no filtering happens.
        if (nickname!=null){
            et_nickame.setText(nickname);
            et_nickame.addTextChangedListener(new TextWatcher() {
                private int cou=0;
                int selectionEnd=0;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
//		before 被替换掉的尽容量
                    cou= before + count;
                    // Filters the whole field, not just the changed range. setText re-enters
                    // onTextChanged, where the filtered text equals itself, so the recursion stops
                    // after one extra pass.
                    String editable = et_nickame.getText().toString();
                    String str = Utils.stringFilter(editable);
                    if(!editable .equals(str)){
                        et_nickame.setText(str);
                    }
                    // Moves the cursor to the end after every change, including edits made in the
                    // middle of the text.
                    et_nickame.setSelection(et_nickame.length()); //设置光标在最后
                    cou= et_nickame.length();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
//        当前光标位置
                    selectionEnd = et_nickame.getSelectionEnd();
                    //不要在afterTextChanged中添加文字，因为文字的添加会调用afterTextChanged否则会死循环
                }
            });
        }


    }

    private void setListener() {
        imbut_back.setOnClickListener(this);
        but_altername.setOnClickListener(this);
    }

    protected void initView() {
        tx_right = (TextView) findViewById(R.id.tx_right);
        imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
        id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
        et_nickame = (EditText) findViewById(R.id.et_nickame);
        but_altername = (Button) findViewById(R.id.but_altername);
        id_bt_personcenter.setText("修改昵称");
        tx_right.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbut_back:
                finish();
                break;
            case R.id.but_altername:
                nickname = et_nickame.getText().toString();
                // toString never returns null, so only the empty check matters; text made only of
                // spaces still passes.
                if (nickname != null && nickname.length() != 0) {
                    // Cancelled in every callback branch, on success and on failure alike.
                    progressdialog = new ProgressDialog(this);
                    progressdialog.show();
                    HashMap<String, String> map = new HashMap<String, String>();
                    Person user = tianxia_cg_all_Application.getSigOrUid();
                    map.put("sign", user.getSign());
                    map.put("uid", user.getUid());
                    map.put("nickname",nickname);
                    new OkHttpRequest.Builder().url(URL.url_alter_nickname).params(map)
                            .post(new ResultCallback<BaseEntity<String>>() {

                                @Override
                                public void onError(Request arg0, Exception arg1) {
                                    Toast.makeText(context,R.string.noNetWork,Toast.LENGTH_SHORT).show();
                                    progressdialog.cancel();
                                }

                                @Override
                                public void onResponse(BaseEntity<String> arg0) {
                                    if(arg0.getStatus().equals("200")){
                                        Toast.makeText(context,R.string.xgSuccess, 1500).show();
//                                        这里更新名字
                                        setResult(5);
                                        finish();
                                        progressdialog.cancel();
                                    }else {
                                        Toast.makeText(context,arg0.getMsg(), 1500).show();
                                        progressdialog.cancel();
                                    }
                                }
                            });
                } else {
                    // Shown only for an empty field; no request is sent.
                    Toast.makeText(context, "请输入正确的昵称！", 1000).show();
                }
                break;
        }
    }
}
