/*
 * Row-view cache for CommonAdapter. The private constructor inflates a row layout and tags its
 * root with the holder, get reuses that tagged holder for a recycled view, and getView keeps each
 * child it finds in a SparseArray so that findViewById runs once per id per row. The setters
 * return the holder so that calls can be chained.
 */
package com.cg.tianxia_Adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.txh_a.R;

import net.tsz.afinal.FinalBitmap;

/**
 * CommonAdapter的通用ViewHolder: 每个convertView一个, 缓存其中找过的控件
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get reads this tag back; a convertView inflated anywhere else has no holder tag and
		// cannot be reused here.
		mConvertView.setTag(this);
	}

	/** 复用convertView上的ViewHolder, 没有则新建 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// layoutId is ignored for recycled views, so every row is assumed to use the same layout.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	private <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is stored as null, and SparseArray.get cannot tell that apart from an
			// absent key, so the next lookup calls findViewById again.
			mViews.put(viewId, view);
		}
		// The unchecked cast lets callers receive any View subtype; a wrong type fails with
		// ClassCastException where the value is assigned.
		return (V) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/** 网络图片, 加载失败显示默认商品图 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		// A new FinalBitmap instance and placeholder bitmap are obtained on every call, unlike
		// GridViewAdapter, which creates them once.
		FinalBitmap.create(mContext).display(getView(viewId), url, null,
				((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.cargo)).getBitmap());
		return this;
	}
}
