/*
 * Runs the search screen: history keywords come from the local database and hot keywords from the
 * server, and suggestions are fetched again on every text change. The lists his, hot and keys are
 * shared fields that the adapters read, so refilling a list and setting a new adapter is how each
 * panel is redrawn. Every way of picking a keyword (typed, history, hot or suggestion) goes
 * through addAndSubtract and then opens the result screen with request code 5. The result screen's
 * result codes 0, 1 and 5 are passed back to this screen's caller, and this screen then closes.
 */
package com.example.txh_a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.ListView_Params_seek;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @SeekActivity 首页 搜索功能
 * @seek 根据关键字进行商品的搜索
 * @clear_his 清除搜索历史记录
 * 
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
@SuppressWarnings("deprecation")
public class tianxia_cg_SeekActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	// Holds the hot and history panels; it is hidden while seek_dynamic_list shows suggestions,
	// and shown again when the box is emptied.
	private ScrollView seek_scrollview;
	private EditText seek_edit_one;
	private View seek_onetwo_back;
	private ImageButton seek_onetwo_back1;
	private LinearLayout seek_go;
	private GridView seek_gridview;
	// Last keyword submitted from the edit box; it is read again only inside seekContent.
	private String seek;
	// Filled by requestHot; when the server reports status 200, index 0 is the label "热搜", and the
	// hot keywords start at index 1.
	private List<String> hot = new ArrayList<String>();
	private SharedPreferences person;
	private ListView seek_dynamic_list;
	// Suggestion words from the latest accepted reply; cleared and refilled in place, so the open
	// suggestion adapter and its click listener always see the newest contents.
	private List<String> keys = new ArrayList<String>();
	private TextView clear_his;
	private tianxia_cg_handleSqlite handleSqlite;
	// Read live by historyAdpter, so clearing or replacing this list changes what the history rows
	// show.
	private List<String> his = new ArrayList<String>();
	private View footView;
	private historyAdpter adpter;
	private ListView seek_list;
	private ListView_Params_seek seekParams;
	private RelativeLayout clear_Relative;
	private LinearLayout seek_hot_Lin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 搜索历史工具类
		seekParams = new ListView_Params_seek(this);
		handleSqlite = new tianxia_cg_handleSqlite(this);
		// 全局
		person = getSharedPreferences("person", MODE_PRIVATE);
		// History is read once here and is not reloaded after later searches, so rows keep this
		// order until the screen is created again.
		his = handleSqlite.queryAllJL();
		setContentView(R.layout.seek_one);
		initView();
		// Asynchronous: the hot grid is filled later in the response callback, after the rest of
		// onCreate has finished.
		networkGetHot();
		// gridview
		if (his.size() > 0) {
			seek_hot_Lin.setVisibility(View.VISIBLE);
			historyGridView();
		} else {
			seek_hot_Lin.setVisibility(View.GONE);
		}
	}

	/**
	 * @initView初始化控件
	 */
	public void initView() {
		seek_scrollview = (ScrollView) findViewById(R.id.seek_scrollview);
		seek_onetwo_back = findViewById(R.id.seek_onetwo_back);
		seek_go = (LinearLayout) findViewById(R.id.seek_go);
		seek_dynamic_list = (ListView) findViewById(R.id.seek_dynamic_list);
		seek_onetwo_back1 = (ImageButton) findViewById(R.id.seek_onetwo_back1);
		seek_gridview = (GridView) findViewById(R.id.seek_gridview);
		seek_hot_Lin = (LinearLayout) findViewById(R.id.seek_hot_Lin);
		seek_edit_one = (EditText) findViewById(R.id.seek_edit_one);
		seek_list = (ListView) findViewById(R.id.seek_list);

		// The footer with the clear button is inflated without a parent and attached to the
		// history list.
		footView = LayoutInflater.from(this).inflate(R.layout.clear_his, null);
		clear_his = (TextView) footView.findViewById(R.id.clear_his);
		clear_Relative = (RelativeLayout) footView
				.findViewById(R.id.clear_Relative);
		// The footer is added before any adapter is set on seek_list, which older ListView
		// versions require.
		seek_list.addFooterView(footView);
		// Only R.id.clear_his has a case in onClick; a click on this layout's id falls through to
		// default.
		clear_Relative.setOnClickListener(this);
		clear_his.setOnClickListener(this);
		// Registers onTextChanged, so each edit to the box sends one suggestion request.
		seek_edit_one.addTextChangedListener(this);
		seek_onetwo_back1.setOnClickListener(this);
		seek_go.setOnClickListener(this);
		seek_onetwo_back.setOnClickListener(this);
		seek_edit_one.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is handled; any other action returns false and
				// keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) seek_edit_one
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS); // 关闭软键盘
					seekContent();
					flag = true;
				}
				return flag;
			}
		});

	}

	/**
	 * @seekContent搜索的关键字不能为空
	 */
	public void seekContent() {
		// An empty box only shows a toast; no history is written and no screen opens.
		seek = seek_edit_one.getText().toString();
		if (null != seek && !"".equals(seek)) {
			// The keyword is recorded before the result screen opens, so it is stored even if that
			// screen is left at once.
			addAndSubtract(seek);
			Intent intent = new Intent(tianxia_cg_SeekActivity.this,
					tianxia_cg_SeekActivity_Info.class);
			intent.putExtra("seek", seek_edit_one.getText().toString());
			startActivityForResult(intent, 5);
		} else {
			ToastUtils.showToast(tianxia_cg_SeekActivity.this,
					R.string.keyword, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 判断有无特殊字符
	 */

	public static boolean isConSpeCharacters(String str) {
		// Each match takes a run of CJK ideographs (U+4E00–U+9FA5), then letters, digits, '-', '_'
		// and whitespace, in that order. replaceAll keeps matching until the end, so any mix of
		// these is removed. "abc-12" becomes "" and returns false, while "abc@" leaves "@" and
		// returns true.
		String regex = "[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*";
		// True means at least one character outside the allowed set remains.
		str = str.replaceAll(regex, "");
		if (str.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * historyGridView 根据历史记录生成listView
	 */
	public void historyGridView() {
		// Builds a new adapter over the shared his list; after the clear button empties his, this
		// call redraws the list with no rows.
		adpter = new historyAdpter();
		seek_list.setAdapter(adpter);
		// Called after setAdapter so the helper measures the current rows.
		seekParams.setListViewHeightBasedOnChildren(seek_list);
		seek_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes his directly and is used both for the stored keyword and for the
				// extra passed on.
				addAndSubtract(his.get(arg2));
				Intent intent = new Intent(tianxia_cg_SeekActivity.this,
						tianxia_cg_SeekActivity_Info.class);
				intent.putExtra("seek", his.get(arg2));
				startActivityForResult(intent, 5);
			}
		});
	}

	/**
	 * @setGridView 将gridview宽度与热搜数量相适应
	 */
	private void setGridView(List<String> hot) {
		// One column per entry, label included, so the grid becomes a single horizontal row.
		int size = hot.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each column gets 20 × 4.5 = 90 dp, converted to pixels by density; for example, 5
		// entries at density 2.0 give 5 × 90 × 2 = 900 px.
		int gridviewWidth = (int) (size * (20 * 4.5) * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		seek_gridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		// The spacing is in raw pixels, not scaled by density.
		seek_gridview.setHorizontalSpacing(10);
		seek_gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// 设置拉伸
		seek_gridview.setNumColumns(size); // 设置列数
		gridAdpter adpter = new gridAdpter(hot);
		seek_gridview.setAdapter(adpter);
	}

	/**
	 * OnClick 监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_his:
			// The database rows and the in-memory list are both cleared before the adapter is
			// rebuilt, so the screen and storage match.
			handleSqlite.deleteHistory();
			his.clear();
			historyGridView();
			break;
		case R.id.seek_onetwo_back:
			finish();
			break;
		case R.id.seek_onetwo_back1:
			finish();
			break;
		case R.id.seek_go:
			seekContent();
			break;
		default:
			break;
		}
	}

	/**
	 * @networkGetHot 热搜，通过okhttp网络框架请求得到json数据
	 * 
	 */
	public void networkGetHot() {
		// sign and uid come from the "person" preferences; a missing value is sent as an empty
		// string.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getString("sign", ""));
		map.put("uid", person.getString("uid", ""));
		new OkHttpRequest.Builder().url(URL.url_goods_keywords).params(map)
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						ToastUtils.showToast(tianxia_cg_SeekActivity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String arg0) {
						requestHot(arg0);
						// hot is empty only when the status is not 200 or parsing failed before
						// the label was added. A 200 reply with an empty list still holds the
						// label, so it shows a grid with just that label and no toast.
						if (hot.size() > 0) {
							setGridView(hot);
						} else
							ToastUtils.showToast(tianxia_cg_SeekActivity.this,
									R.string.hotSearch, Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * @networkGetKey 根据首页热搜搜索关键字
	 * @param key
	 */
	public void networkGetKey(final String key) {
		// Sends the typed key together with the stored sign, uid and area ids; each keystroke
		// sends its own request, and replies can come back in any order.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getString("sign", ""));
		map.put("uid", person.getString("uid", ""));
		map.put("province_id", person.getString("province_id", ""));
		map.put("city_id", person.getString("city_id", ""));
		map.put("zone_id", person.getString("zone_id", ""));
		map.put("county_id", person.getString("county_id", ""));
		map.put("key", key);
		new OkHttpRequest.Builder().url(URL.url_goods_key).params(map)
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						ToastUtils.showToast(tianxia_cg_SeekActivity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String arg0) {
						// A reply for text no longer in the box (typed over or cleared) is dropped.
						if (!key.equals(seek_edit_one.getText().toString())) {
							return;
						}
						// Parse errors leave keys empty, so the suggestion list is still shown,
						// with no rows.
						requestKey(arg0);
						dynamicList(keys);
					}
				});
	}

	/**
	 * @requestHot 热搜热搜
	 * @param jsonStr
	 */
	private void requestHot(String jsonStr) {
		// Cleared first, so a failed or non-200 reply leaves hot empty rather than keeping old
		// entries.
		hot.clear();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject goodsjsonObject = object.getJSONObject("data");
			// "data" is read before the status check, so a reply without that object throws and is
			// caught, leaving hot empty.
			if (Integer.valueOf(object.getString("status")) == 200) {
				JSONArray array = goodsjsonObject.getJSONArray("list");
				// The label goes at index 0; gridAdpter draws index 0 with a header layout and
				// ignores clicks on it.
				hot.add("热搜");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					hot.add(item.getString("name"));
				}
			} else
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @requestKey 根据首页热搜搜索关键字返回
	 * @param jsonStr
	 */
	private void requestKey(String jsonStr) {
		// The same parse as requestHot but with no label entry; an exception partway through the
		// loop keeps the names added so far.
		keys.clear();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject goodsjsonObject = object.getJSONObject("data");
			// A status other than 200, or a non-numeric status that throws inside valueOf, leaves
			// keys empty.
			if (Integer.valueOf(object.getString("status")) == 200) {
				JSONArray array = goodsjsonObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					keys.add(item.getString("name"));
				}
			} else
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @addAndSubtract 添加历史记录，先删除同名的旧记录
	 */
	public void addAndSubtract(String name) {
		// Keywords that contain other characters are still searched but never stored. The keyword
		// is passed to the delete call before it is inserted.
		if (!isConSpeCharacters(name)) {
			handleSqlite.deleteUserById(name);
			handleSqlite.insertUser(name);
		}
	}

	/**
	 * @dynamicList 动态关键字列表
	 */
	public void dynamicList(final List<String> list) {
		// Switches the screen from the hot and history panel to the suggestion list.
		seek_scrollview.setVisibility(View.GONE);
		seek_dynamic_list.setVisibility(View.VISIBLE);
		dynamicList listAdapter = new dynamicList(list);
		seek_dynamic_list.setAdapter(listAdapter);
		// The listener holds the list it was given, which is the shared keys field, so the
		// position is read against that list's contents at click time.
		seek_dynamic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				addAndSubtract(list.get(arg2));
				Intent intent = new Intent(tianxia_cg_SeekActivity.this,
						tianxia_cg_SeekActivity_Info.class);
				intent.putExtra("seek", list.get(arg2));
				startActivityForResult(intent, 5);
			}
		});
	}

	// Inflates a fresh row on every getView call without reusing convertView; getItem and
	// getItemId return placeholders.
	class dynamicList extends BaseAdapter {

		private List<String> list;

		public dynamicList(List<String> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row layout is inflated with no parent, so each row is a new view.
			convertView = LayoutInflater.from(tianxia_cg_SeekActivity.this)
					.inflate(R.layout.seek_item, null);
			TextView seek_item_name = (TextView) convertView
					.findViewById(R.id.seek_item_name);
			seek_item_name.setText(list.get(position));
			return convertView;
		}

	}

	// Draws the hot entries; every cell is inflated fresh, and position 0 gets a different layout.
	class gridAdpter extends BaseAdapter {

		List<String> hot;

		public gridAdpter(List<String> hot) {
			super();
			this.hot = hot;
		}

		@Override
		public int getCount() {
			return hot.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Both seek_list_heard and seek_list_btn must contain a seek_btn view, because it is
			// looked up in either case.
			if (position == 0) {
				convertView = LayoutInflater.from(
						tianxia_cg_SeekActivity.this).inflate(
						R.layout.seek_list_heard, null);
			} else
				convertView = LayoutInflater
						.from(tianxia_cg_SeekActivity.this)
						.inflate(R.layout.seek_list_btn, null);
			TextView seek_btn = (TextView) convertView
					.findViewById(R.id.seek_btn);
			seek_btn.setText(hot.get(position));
			seek_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Position 0 holds the label, so clicks on it do nothing.
					if (position > 0) {
						Intent intent = new Intent(
								tianxia_cg_SeekActivity.this,
								tianxia_cg_SeekActivity_Info.class);
						addAndSubtract(hot.get(position));
						intent.putExtra("seek", hot.get(position));
						startActivityForResult(intent, 5);
					}
				}
			});
			return convertView;
		}
	}

	// Has no list of its own and reads the activity's his field for both count and text.
	class historyAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return his.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(tianxia_cg_SeekActivity.this)
					.inflate(R.layout.seek_item, null);
			TextView seek_item_name = (TextView) convertView
					.findViewById(R.id.seek_item_name);
			seek_item_name.setText(his.get(position));
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked. resultCode 0 is Activity.RESULT_CANCELED, so an ordinary
		// back from the result screen also closes this screen. Codes other than 0, 1 and 5 leave
		// it open.
		switch (resultCode) {
		case 0:
			setResult(0);
			finish();
			break;
		case 1:
			setResult(1);
			finish();
			break;
		case 5:
			setResult(5);
			finish();
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole box rather than the changed span. Any non-empty text sends a request,
		// and empty text brings back the hot and history panel.
		String key = seek_edit_one.getText().toString();
		if (key.length() > 0) {
			networkGetKey(key);
		} else {
			seek_scrollview.setVisibility(View.VISIBLE);
			seek_dynamic_list.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
