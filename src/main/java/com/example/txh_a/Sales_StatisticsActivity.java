/*
 * Lists sales grouped by day for a date range and payment type in an expandable list. onCreate
 * reads the "type" extra, binds views, seeds both date labels with today's date and builds the two
 * pickers, picks the endpoint from the type, then issues the first request; each step reads state
 * the one before it set. The chosen dates live only in the labels' text, and every request reads
 * them back from there along with the mpage and mpay_type fields. setquestDate posts the query
 * and, on success, replaces the grouped list for page 1 or appends to it for later pages, then
 * notifies the adapter.
 */
package com.example.txh_a;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia.base.BaseActivity;
import com.cg.tianxia_Adapter.SalesStatisticsAdapter;
import com.cg.tianxia_Application.tianxia_cg_all_Application;
import com.cg.tianxia_Entity.BaseEntity;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.Thesalesrankingbean;
import com.cg.tianxia_Entity.Totalmonth;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Utils.DoubleDatePickerDialog2;
import com.cg.tianxia_Utils.TimeTool;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.zenrerex.PullToRefreshLayout;
import com.evlezo.graph.tianxia_cg_SellerInfos;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Sales_StatisticsActivity extends BaseActivity implements
		View.OnClickListener, DoubleDatePickerDialog2.OnDateSetListenerStatus,
		PullToRefreshLayout.OnRefreshListener {
	private SalesStatisticsAdapter salesadapter;
	private ExpandableListView listDate;
	private List<String> GroupData;
	private List<List<String>> ChildrenData;
	private TextView startTime;
	private TextView endtime;
	private TextView titletext, tishi;
	private DoubleDatePickerDialog2 pickerDialog1, pickerDialog2;
	private TextView query;
	private LinearLayout indent_back;
	/**
	 * Unit codes accepted by formatToTimeMillis.
	 */
	private final static int SECOND = 1;// 第几种状态
	private final static int MINUTE = 2;
	private final static int HOUR = 3;
	private final static int DAY = 4;
	private ProgressBar native_progress_bar;
	private String url, mtype;
	PullToRefreshLayout refresh;
	/**
	 * Payment filter sent as pay_type: 0 all, 1 online payment, 2 cash on delivery.
	 */
	private int mpay_type = 0;
	/**
	 * Page requested next; query and tab clicks reset it to 1 and onLoadMore raises it.
	 */
	private int mpage = 1;
	private String start_date, end_date;

	private TextView all;
	private TextView Cash_on_delivery;
	private TextView online_payment;
	/**
	 * Grouped result on screen; setquestDate and cleanDate reassign it from the adapter before
	 * changing it.
	 */
	Thesalesrankingbean sales = new Thesalesrankingbean();

	int lastTabtype = 1;
	private Totalmonth total;

	private String DATE_PATTERN_2 = "yyyy-MM-dd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_statistics);
		// The intent must carry "type", because initTitle and inttData call equals on it directly.
		mtype = getIntent().getStringExtra("type");
		initView();
		initTime();
		initTitle();
		inttData();
	}

	private void initTitle() {
		indent_back = (LinearLayout) findViewById(R.id.indent_back);
		// "sellermarket" selects the order endpoint; any other type selects the goods endpoint.
		if (mtype.equals("sellermarket")) {
			url = URL.url_agent_order;
		} else {
			url = URL.url_agent_ordergoods;
		}
		indent_back.setOnClickListener(this);
	}

	public void initTime() {
		// This must be a yyyy-MM-dd string, because it is split on "-" into exactly three parts
		// below.
		start_date = TimeTool.getDataTime(DATE_PATTERN_2);
		end_date = start_date;
		initStartDate(start_date);
		initEndDate(end_date);
		// Both pickers open on today's date. The month is lowered by 1 because the picker counts
		// months from 0. The last argument (1 start, 2 end) comes back as the status in
		// onDateSetStatus.
		String dateArray[] = start_date.split("-");
		// 初始化所需数据
		pickerDialog1 = new DoubleDatePickerDialog2(this, this,
				subData(dateArray[0]), subData(dateArray[1]) - 1,
				subData(dateArray[2]), 1);

		pickerDialog2 = new DoubleDatePickerDialog2(this, this,
				subData(dateArray[0]), subData(dateArray[1]) - 1,
				subData(dateArray[2]), 2);
	}

	// 转整形数据
	public int subData(String str) {
		// Drops one leading zero before parsing, e.g. "07" gives 7 and "12" gives 12; an empty
		// string throws on charAt.
		if (str.charAt(0) == '0') {// 以"0"开始的数值
			return Integer.parseInt(str.substring(1));
		} else {
			return Integer.parseInt(str);
		}
	}

	/**
	 * 将秒、分、小时或天数转换为毫秒数，参数二为单位类型
	 */
	public long formatToTimeMillis(double mss, int TYPE) {
		// Zero or negative amounts give 0 and an unknown unit gives -1. Otherwise the amount is
		// scaled to milliseconds, e.g. 1.5 with MINUTE gives 1.5 × 60 × 1000 = 90000.
		if (mss <= 0) {
			return 0;
		}
		long thetime = -1;
		switch (TYPE) {
		case SECOND:// 秒
			thetime = (long) (mss * 1000);
			break;
		case MINUTE:// 分
			thetime = (long) (mss * 60 * 1000);
			break;
		case HOUR:// 小时
			thetime = (long) (mss * 60 * 60 * 1000);
			break;
		case DAY:// 天
			thetime = (long) (mss * 24 * 60 * 60 * 1000);
			break;
		default:
			thetime = -1;
			break;
		}
		return thetime;
	}

	private void initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		tishi = (TextView) findViewById(R.id.tishi);
		native_progress_bar = (ProgressBar) findViewById(R.id.native_progress_bar);
		refresh = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh.setOnRefreshListener(this);
		listDate = (ExpandableListView) findViewById(R.id.listdate);
		// Null removes the default expand/collapse arrow on group rows.
		listDate.setGroupIndicator(null);

		all = (TextView) findViewById(R.id.all);
		Cash_on_delivery = (TextView) findViewById(R.id.Cash_on_delivery);
		online_payment = (TextView) findViewById(R.id.online_payment);

		startTime = (TextView) findViewById(R.id.startTime);
		endtime = (TextView) findViewById(R.id.endtime);
		query = (TextView) findViewById(R.id.query);

		startTime.setOnClickListener(this);
		endtime.setOnClickListener(this);
		query.setOnClickListener(this);

		online_payment.setOnClickListener(this);
		Cash_on_delivery.setOnClickListener(this);
		all.setOnClickListener(this);
	}

	private void inttData() {
		if (mtype.equals("sellermarket")) {
			titletext.setText("销售收入");
		} else {
			titletext.setText("销售排行榜");
		}

		// Tab 0 (all) is highlighted to match the starting mpay_type of 0.
		setTabStatus(0);
		salesadapter = new SalesStatisticsAdapter(this, sales, mtype); // 创建一个适配器
		listDate.setAdapter(salesadapter); // 给列表设置适配器
		// The adapter must be attached before this request, because the response callback reads
		// salesadapter.getSales().
		setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
		listDate.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// Returning true consumes group clicks, so groups stay expanded as setquestDate left
			// them and can't be collapsed by tapping.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// 一级
				return true;
			}
		});

		listDate.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// 二级
				if (mtype.equals("sellermarket")) {
					// Only the "sellermarket" list opens a detail screen, passing the tapped
					// child's cart id; returning false leaves the click unconsumed.
					Intent in = new Intent(Sales_StatisticsActivity.this,
							tianxia_cg_SellerInfos.class);
					in.putExtra("cart_id",
							salesadapter.getChild(groupPosition, childPosition)
									.getCart_id());
					startActivity(in);
				}

				return false;
			}
		});
	}

	/**
	 * @param startime
	 *            起始时间
	 * @param endtime
	 *            结束时间
	 * @param page
	 *            页数
	 * @param pay_type
	 *            支付类型 0-全部 1-在线支付 2-货到付款
	 */
	public void setquestDate(String startime, String endtime, int page,
			int pay_type) {
		// The progress bar shows here and is hidden on success or on a network error.
		native_progress_bar.setVisibility(View.VISIBLE);// 正在加载progressbar
		tishi.setVisibility(View.GONE);
		Person p = tianxia_cg_all_Application.getSigOrUid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", p.getSign());
		map.put("uid", p.getUid());
		map.put("page", page + "");
		map.put("day_start", startime);
		map.put("day_end", endtime);
		map.put("pay_type", pay_type + "");

		new OkHttpRequest.Builder().url(url).params(map)
				.post(new ResultCallback<BaseEntity<Thesalesrankingbean>>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(Sales_StatisticsActivity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);
						native_progress_bar.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(
							BaseEntity<Thesalesrankingbean> response) {
						if (response.getStatus().equals("200")) {
							// Works on the object the adapter holds, so the later
							// notifyDataSetChanged call shows these changes; a missing list is
							// first replaced by an empty one.
							sales = salesadapter.getSales();
							if (sales.getList() == null) {
								ArrayList<Thesalesrankingbean.bean> list = new ArrayList<Thesalesrankingbean.bean>();
								sales.setList(list);
								sales.getList().clear();
							}


							// Later pages are appended to the groups already shown.
							if (page > 1) {//上拉加载
								int size = sales.getList().size() - 1;
								// With nothing loaded yet there is no last group to merge into, so
								// the hint is shown and this page is dropped.
								if (size < 0) {
									tishi.setVisibility(View.VISIBLE);
									native_progress_bar
											.setVisibility(View.GONE);
									return;
								}

								// An empty page means the end was reached: a toast says so and the
								// list stays as it is.
								if (response.getData().getList().size() == 0) {
									ToastUtils.showToast(
											Sales_StatisticsActivity.this,
											R.string.goBottom, Toast.LENGTH_SHORT);
									native_progress_bar
											.setVisibility(View.GONE);
									return;
								}

								// Groups are matched by add_time. If the first new group has the
								// same day as the last shown group, its children move into that
								// group and i starts at 1 so it isn't appended again. E.g. a last
								// group with 3 children and a matching new group with 2 become one
								// group of 5, followed by the remaining new groups.
								String newDay = response.getData().getList().get(0)
										.getAdd_time();
								String lastDay = sales.getList().get(size)
										.getAdd_time();

								int i = 0;
								// 同一天的数据合并到已有的最后一组
								if (newDay.equals(lastDay)) {
									for (int j = 0; j < response.getData()
											.getList().get(0).getList().size(); j++) {
										sales.getList()
												.get(size)
												.getList()
												.add(response.getData()
														.getList().get(0)
														.getList().get(j));

									}
									i++;
								}

								for (; i < response.getData().getList().size(); i++) {
									sales.getList().add(
											response.getData().getList()
													.get(i));
								}
								// Every group is expanded after each load, including groups
								// appended earlier.
								for (i = 0; i < sales.getList().size(); i++) {
									listDate.expandGroup(i); // 根据position 展开ExpandableListView中groupPosition索引的项
								}

							} else {

								// Page 1 replaces the whole list with the response's groups.
								sales.getList().clear();
								for (int i = 0; i < response.getData().getList()
										.size(); i++) {
									sales.getList().add(
											response.getData().getList().get(i));
								}

								for (int i = 0; i < sales.getList().size(); i++) {
									listDate.expandGroup(i); // 根据position 展开ExpandableListView中groupPosition索引的项
								}

								// 刷新后回到顶部
								if (sales.getList().size() > 1) {
									listDate.smoothScrollToPosition(0);
								}

							}
							// An empty result turns off pull-up loading and shows the empty hint;
							// any data turns pull-up back on.
							if (sales.getList().size() == 0) {
								refresh.isPullUp(false);
								tishi.setVisibility(View.VISIBLE);
							} else {
								refresh.isPullUp(true);
							}

							salesadapter.notifyDataSetChanged(); // 通知适配器数据发生改变
							native_progress_bar.setVisibility(View.GONE);
						} else {
							// A status other than "200" only shows the hint; the list keeps its
							// current contents.
							tishi.setVisibility(View.VISIBLE);
						}
					}

				});

	}

	/**
	 * Checks a picked date against the other end of the range and, if the order holds, writes it
	 * to its label. Both dates become yyyyMMdd integers, whose numeric order matches date order:
	 * month index 2 and day 5 give "03" and "05". Flag 1 compares the new start with the current
	 * end, and flag 2 compares the current start with the new end. Equal dates are accepted.
	 */
	public void dataDialog(int startYear, int startMonthOfYear,
			int startDayOfMonth, int flag) {
		String tempstartMonthOfYear;
		if (startMonthOfYear + 1 < 10) {
			tempstartMonthOfYear = "0" + (startMonthOfYear + 1);
		} else {
			tempstartMonthOfYear = startMonthOfYear + 1 + "";
		}
		String tempstartDayOfMonth;
		if (startDayOfMonth < 10) {
			tempstartDayOfMonth = "0" + startDayOfMonth;
		} else {
			tempstartDayOfMonth = startDayOfMonth + "";
		}
		int startTo = Integer.parseInt(startYear + tempstartMonthOfYear + tempstartDayOfMonth);
		String startT1 = null, endti1 = null;
		if (flag == 2) {
			String startT = getStartDate();

			String startTime[] = startT.split("-");

			startT1 = startTime[0] + startTime[1] + startTime[2];
			endti1 = startTo + "";
		} else if (flag == 1) {
			String endti = getEndDate();
			String endtiDate[] = endti.split("-");

			endti1 = endtiDate[0] + endtiDate[1] + endtiDate[2];
			startT1 = startTo + "";
		}
		// 比较结束时间跟开始时间，开始时间不得大于结束时间，flag 1 设置起始时间
		if ((Integer.valueOf(endti1) < Integer.valueOf(startT1))
				&& flag == 1) {
			ToastUtils.showToast(this, "起始日期不能大于截止日期", Toast.LENGTH_SHORT);
		} else if ((Integer.valueOf(endti1) < Integer.valueOf(startT1))
				&& flag == 2) {
			ToastUtils.showToast(this, "截止日期不能小于起始日期", Toast.LENGTH_SHORT);
		} else if (flag == 1) {
			initStartDate(startYear + "-" + tempstartMonthOfYear + "-"
					+ tempstartDayOfMonth);
		} else {
			initEndDate(startYear + "-" + tempstartMonthOfYear + "-"
					+ tempstartDayOfMonth);
		}

	}

	/**
	 * The label text is the only place the dates are kept; getStartDate and getEndDate read them
	 * back.
	 */
	private void initEndDate(String endtime2) {
		endtime.setText("止 " + endtime2);
	}

	private void initStartDate(String startime2) {
		startTime.setText("起 " + startime2);
	}

	/**
	 * Drops the two-character prefix "止 " (or "起 " below), leaving the yyyy-MM-dd date.
	 */
	private String getEndDate() {
		String endti = endtime.getText().toString();
		return endti.substring(2, endti.length());
	}

	private String getStartDate() {
		String startT = startTime.getText().toString();
		return startT.substring(2, startT.length());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the hint retries with the current page and filter instead of going back to page
		// 1.
		case R.id.tishi:
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
			break;
		case R.id.indent_back:
			finish();
			break;
		case R.id.startTime:
			start_date.split("-");
			pickerDialog1.show();
			break;
		case R.id.endtime:
			pickerDialog2.show();
			break;
		case R.id.query:
			mpage = 1;
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
			break;
		// Each payment tab highlights itself, sets its pay_type, restarts at page 1 and reloads.
		// Tab index and pay_type differ: tab 1 sends 2 and tab 2 sends 1.
		case R.id.all:
			// 所有
			setTabStatus(0);
			mpay_type = 0;
			mpage = 1;
			cleanDate();
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
			break;
		case R.id.Cash_on_delivery:
			setTabStatus(1);
			mpay_type = 2;
			mpage = 1;
			cleanDate();
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);

			break;
		case R.id.online_payment:

			setTabStatus(2);
			mpay_type = 1;
			mpage = 1;
			cleanDate();
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);

			break;
		default:
			break;
		}
	}

	/**
	 * Resets all three tabs to their unselected backgrounds and black text; setTabStatus calls
	 * this first so that only one tab ends up highlighted.
	 */
	public void result() {
		all.setBackgroundResource(R.drawable.option_left_round);
		Cash_on_delivery.setBackgroundResource(R.drawable.main_select_center);
		online_payment.setBackgroundResource(R.drawable.option_right_round);

		all.setTextColor(Color.BLACK);
		Cash_on_delivery.setTextColor(Color.BLACK);
		online_payment.setTextColor(Color.BLACK);
	}

	/**
	 * Only makes sure the shown result has a list; existing groups stay until the page-1 response
	 * replaces them.
	 */
	public void cleanDate() {
		sales = salesadapter.getSales();
		if (sales.getList() == null) {
			ArrayList<Thesalesrankingbean.bean> list = new ArrayList<Thesalesrankingbean.bean>();
			sales.setList(list);
			sales.getList().clear();
		}
	}

	/**
	 * Index 0, 1 or 2 highlights all, cash on delivery or online payment; any other value leaves
	 * every tab unselected.
	 */
	public void setTabStatus(int index) {
		result();
		switch (index) {
		case 0:
			all.setTextColor(Color.WHITE);
			all.setBackgroundResource(R.drawable.option_left);
			break;
		case 1:
			Cash_on_delivery.setTextColor(Color.WHITE);
			Cash_on_delivery.setBackgroundColor(Color.parseColor("#e65252"));
			break;
		case 2:
			online_payment.setTextColor(Color.WHITE);
			online_payment.setBackgroundResource(R.drawable.option_right);
			break;
		}

	}

	/**
	 * Status 1 comes from the start picker and 2 from the end picker, as set in initTime.
	 */
	@Override
	public void onDateSetStatus(DatePicker startDatePicker, int startYear,
			int startMonthOfYear, int startDayOfMonth, int satus) {
		switch (satus) {
		case 1:// 开始日期
			dataDialog(startYear, startMonthOfYear, startDayOfMonth, 1);
			break;
		case 2:// 结束时间
			dataDialog(startYear, startMonthOfYear, startDayOfMonth, 2);
			break;
		default:
			break;
		}

	}

	/**
	 * Pull-down only ends the refresh animation and makes no request.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新不做处理
		pullToRefreshLayout.refreshFinish(0);
	}

	/**
	 * Moves to the next page and requests it. loadmoreFinish is called at once, before the
	 * asynchronous response arrives, so the animation ends whether or not the page loads.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		mpage++;
		setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);

		// 告诉控件加载完毕
		pullToRefreshLayout.loadmoreFinish(0);

	}
}
