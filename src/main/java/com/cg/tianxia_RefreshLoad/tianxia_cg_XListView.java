/*
 * Shows a ListView with a pull-to-refresh header as row 0 and a load-more footer as its last row.
 * A negative top padding controls how much of the header shows, and onTouchEvent grows it by half
 * the finger's movement. Releasing past headerHeight sets refreshing and calls onRefresh, and the
 * header stays open until the caller calls stopRefresh. A load starts from pulling up past
 * headerHeight, from idle scrolling with the footer visible, or from a footer click. Each of these
 * goes through startLoadMore and ends at stopLoadMore.
 */
package com.cg.tianxia_RefreshLoad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;

/**
 * 下拉刷新、上拉加载的ListView。头部(xlistview_header)作为第0行，下拉超过其高度松手即刷新；
 * 底部(xlistview_footer)在滚动到底、上拉松手或点击时加载更多。
 */
public class tianxia_cg_XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	/**
	 * setOnScrollListener is overridden to store the listener here, so this class stays the real
	 * scroll listener.
	 */
	private OnScrollListener scrollListener; // 调用者设置的滚动监听，由本类转发
	private View header, headerContent, headerArrow, headerProgress;
	private TextView headerHint, headerTime;
	private View footerContent, footerProgress;
	private TextView footerHint;
	/**
	 * Read from the header content's layout params, so the layout must give it a fixed pixel
	 * height; it is also the pull-up threshold for loading.
	 */
	private int headerHeight; // 头部内容高度，下拉超过它松手即刷新
	private float headerPull; // 头部当前露出的高度
	/**
	 * A lastY of -1 means no gesture is being tracked.
	 */
	private float lastY = -1, pullUp; // pullUp：在底部向上拉的距离
	/**
	 * Loading starts disabled, with the footer hidden until setPullLoadEnable(true) is called.
	 */
	private boolean refreshEnable = true, loadEnable, refreshing, loading;

	public tianxia_cg_XListView(Context context) {
		this(context, null);
	}

	public tianxia_cg_XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super so this class's own override does not just store itself.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// setHeaderPull(0) then gives the header a top padding of -headerHeight, hiding it before
		// it is added.
		headerHeight = headerContent.getLayoutParams().height;
		setHeaderPull(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerContent.setVisibility(GONE);
		// The footer is a list row, so getLastVisiblePosition() == getCount() - 1 means the footer
		// is on screen.
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// INVISIBLE keeps the content's space, so the padding arithmetic still holds.
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	/** 关闭时底部隐藏，也不再触发加载 */
	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		// Drops any running load, so the footer returns to its idle hint.
		loading = false;
		showFooter(R.string.xlistview_footer_hint_normal);
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderPull(0);
		showHeader(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		loading = false;
		showFooter(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部（底部视图露出）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When a child took the down event, the first event that reaches this method starts the
		// tracking.
		if (lastY == -1) { // 按下事件可能被子视图消费
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only at the top row, and only when the header is already out or the finger
			// moves down, so an upward move shrinks an open header. Halving dy makes the header
			// follow at half speed: 120 px of drag shows 60 px.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (headerPull > 0 || dy > 0)) {
				// 顶部下拉：头部随手指露出（阻尼一半）
				setHeaderPull(headerPull + dy / 2);
				showHeader(headerPull > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && (pullUp > 0 || dy < 0)) {
				// pullUp grows as the finger moves up (negative dy) and never drops below zero. It
				// changes only the footer hint, not the list position.
				pullUp = Math.max(0, pullUp - dy);
				showFooter(pullUp > headerHeight ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP: // 抬起或取消
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A release during a refresh leaves the header alone; otherwise the header snaps to
			// headerHeight and starts refreshing, or it collapses.
			if (!refreshing) {
				if (refreshEnable && headerPull > headerHeight) {
					refreshing = true;
					setHeaderPull(headerHeight);
					showHeader(R.string.xlistview_header_hint_loading);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderPull(0);
				}
			}
			// Checked even during a refresh; startLoadMore itself rejects disabled or running
			// loads.
			if (pullUp > headerHeight) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		// super receives every event, so normal list scrolling continues alongside the pull
		// tracking.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!loadEnable || loading) {
			return;
		}
		loading = true;
		// A hint of 0 switches the footer to its progress bar.
		showFooter(0);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** 用顶部内边距控制头部露出的高度 */
	private void setHeaderPull(float h) {
		headerPull = Math.max(0, h);
		// The padding is headerPull - headerHeight. With headerHeight 60, a pull of 0 gives -60
		// (hidden), 60 gives 0 (fully shown), and 90 gives 30 px of extra space above.
		header.setPadding(0, (int) headerPull - headerHeight, 0, 0);
	}

	/** hint为提示文字；加载中时显示进度条，松开刷新时箭头朝上 */
	private void showHeader(int hint) {
		boolean load = hint == R.string.xlistview_header_hint_loading;
		headerHint.setText(hint);
		headerArrow.setVisibility(load ? INVISIBLE : VISIBLE);
		// The arrow turns to 180 degrees only for the ready hint.
		headerArrow.setRotation(hint == R.string.xlistview_header_hint_ready ? 180 : 0);
		headerProgress.setVisibility(load ? VISIBLE : INVISIBLE);
	}

	/** hint为0时显示加载中的进度条 */
	private void showFooter(int hint) {
		if (hint != 0) {
			footerHint.setText(hint);
		}
		// The hint and the progress bar are always opposite: one shown, the other gone.
		footerHint.setVisibility(hint == 0 ? GONE : VISIBLE);
		footerProgress.setVisibility(hint == 0 ? VISIBLE : GONE);
	}
}
