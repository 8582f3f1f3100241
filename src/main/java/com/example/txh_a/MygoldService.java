/*
 * Shows the user's adviser entries in an expandable list whose children open ServiceMessage.
 * initView must run first: it binds the list to an empty adapter, and the screen stays empty until
 * the POST of sign and uid in initData returns. On status "200" the callback replaces the adapter
 * with one over the returned list, or over an empty list if none came back. Other statuses keep
 * the empty list, and a network error only logs and shows a toast.
 */
package com.example.txh_a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Adapter.ExpandableListAadapter;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.Adviser;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class MygoldService extends BaseActivity{
	private FinalBitmap finalBitmap;
	private ImageView back;
	private ExpandableListView expandlist;
	private ExpandableListAadapter adapter=null;
	 /**
	  * Backing data for the adapter; reassigned on each successful response.
	  */
	 ArrayList<Adviser.adviserList> dat;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    requestWindowFeature(Window.FEATURE_NO_TITLE);		
			setContentView(R.layout.my_service_question);
			finalBitmap = FinalBitmap.create(this);
		   
		    initView();
		    initData();
		    
		}
		
		private void initData() {
			// The application's current sign and uid identify the user to the server.
			Person person = tianxia_cg_all_Application.getSigOrUid();
			
			HashMap<String, String> params = new HashMap<String, String>();
			   params.put("sign", person.getSign());
			   params.put("uid", person.getUid());
		
			new OkHttpRequest.Builder().url(URL.url_my_adviser)
			.params(params).post(new ResultCallback<Adviser>() {

				@Override
				public void onError(Request request, Exception exception) {
					Log.d("aa", request.toString());
					ToastUtils.showToast(MygoldService.this,R.string.noNetWork, Toast.LENGTH_SHORT);
				}
				
				@Override
				public void onResponse(Adviser adviser) {
					Log.d("aa", ""+"");
						
						if(adviser.getStatus().equals("200"))
						{
							dat = adviser.getDate().getList();
							
							// A response without a list still gives the adapter an empty, non-null
							// list.
							if(dat==null)
							{
								dat=new ArrayList<Adviser.adviserList>();
							}
						
							adapter=new ExpandableListAadapter(MygoldService.this,dat);							
							expandlist.setAdapter(adapter);
							
							adviser.getDate().getItem();
							
						}
						
				}
			});
		}
		
		private void initView() {
			back = (ImageView)findViewById(R.id.back);
			dat=new ArrayList<Adviser.adviserList> ();
			expandlist=(ExpandableListView)findViewById(R.id.expandlist);
			// Bound empty at once, so the list exists before the response arrives and the callback
			// only needs to swap adapters.
			adapter=new ExpandableListAadapter(MygoldService.this,dat);
			expandlist.setAdapter(adapter);
			expandlist.setGroupIndicator(null);//去掉空白
			
			//给第二级条目设置点击事件
			expandlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					Intent intent=new Intent(MygoldService.this,ServiceMessage.class);
					
					// The child is read from the adapter currently set, so the positions match the
					// data it was built with.
					Adviser.adviserList2 article = adapter.getChild(groupPosition, childPosition);				
					// The article id is sent as a String under "valid", and the title under
					// "title".
					intent.putExtra("valid", article.getArticle_id()+"");
					intent.putExtra("title", article.getTitle());
					
					startActivity(intent);									
					return false;
				}
			});
			//返回按钮事件
		    back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		    
		    expandlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning false keeps the default expand and collapse on group taps.
					return false;
				}
				
			
				
			});
		}
}
