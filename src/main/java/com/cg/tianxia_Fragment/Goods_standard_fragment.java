/*
 * Fragment that shows a goods HTML description in a WebView. The two-argument constructor stores
 * the HTML in the arguments bundle, and onCreateView reads it back and loads it.
 */
package com.cg.tianxia_Fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.txh_a.R;

/**
 * 商品详情: 图文详情, 用WebView显示商品的img_des(HTML)
 */
@SuppressLint("NewApi")
public class Goods_standard_fragment extends Fragment {

	private String img_des;

	/**
	 * The framework needs this empty constructor to recreate the fragment.
	 */
	public Goods_standard_fragment() {
	}

	public Goods_standard_fragment(String img_des, Context ctx) {
		// 放在arguments里，重建时系统恢复的fragment也有商品详情
		Bundle args = new Bundle();
		args.putString("img_des", img_des);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.goods_picturetext, container, false);
		WebView webView = (WebView) inflate.findViewById(R.id.webView1);
		img_des = getArguments().getString("img_des");
		// 商品详情还没返回时img_des为空, 不显示内容
		if (img_des != null) {
			// With a null base URL, relative links and images in the HTML have no base to resolve
			// against.
			webView.loadDataWithBaseURL(null, img_des, "text/html", "utf-8", null);
		}
		return inflate;
	}
}
