/*
 * Serves ViewPager fragments straight from the given list, so page order and count follow that
 * list. The list is held by reference, so later changes to it show through.
 */
package com.quatatra.ski.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CoachAdapter extends FragmentPagerAdapter {

	List<Fragment> list;

	public CoachAdapter(FragmentManager fragmentManager, List<Fragment> list) {
		super(fragmentManager);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}
}
