/*
 * Pager adapter that serves a fixed list of fragments, one per page, by index.
 */
package com.cg.tianxia_Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 订单页ViewPager的适配器, 每页一个Fragment
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// The caller's list reference is stored as given, so the page count follows whatever that
		// list holds.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it has no fragment for a position yet, so
		// each fragment in the list is created once and then reused.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
