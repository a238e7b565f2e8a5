/*
 * Feeds a ViewPager from a list the caller supplies: page n is list element n, and the page count
 * is the list's size.
 */
package com.ch.musiccolor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 底部 碎片页 适配器
 */
public class FragmentPagerAdapter extends
		android.support.v4.app.FragmentPagerAdapter {
	/**
	 * The reference is kept as given, so later changes to the caller's list show through here.
	 */
	private List<Fragment> list;

	public FragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
