/*
 * Shows coupons on a two-page swipeable pager, with two text buttons above it marking which page
 * is visible. onCreate builds both list fragments, gives them to an inner FragmentPagerAdapter and
 * selects page 0. onPageSelected keeps the button selection in step with the visible page and asks
 * the page-1 fragment to load each time that page is reached. Button clicks become empty messages
 * for a handler bound to this activity, and updateMyCoupons lets other code push a CouponModel
 * into the page-1 fragment.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.CouponModel;
import com.quatatra.ski.ui.fragment.CouponListFragment;
import com.quatatra.ski.view.AutoScrollViewPager;

public class CouponListAct extends BaseAct implements ViewPager.OnPageChangeListener, View.OnClickListener {
	AutoScrollViewPager viewPager;
	CouponListFragment allFragment;
	CouponListFragment myFragment;
	TextView myButton;
	TextView allButton;
	private TextView titleView;
	private ImageView backView;

	/**
	 * Receives what onClick sends, 0 from the all button and 1 from any other view, and is built
	 * with a reference to this activity.
	 */
	private Handler handler = new CouponListHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_act);
		titleView = (TextView) findViewById(R.id.title_tv);
		backView = (ImageView) findViewById(R.id.title_back);
		titleView.setText(R.string.coupon_title);
		backView.setOnClickListener(new CouponListBackListener(this));
		this.viewPager = (AutoScrollViewPager) findViewById(R.id.coupon_list_vp);
		allButton = (TextView) findViewById(R.id.coupon_list_all);
		myButton = (TextView) findViewById(R.id.coupon_list_my);
		allButton.setOnClickListener(this);
		myButton.setOnClickListener(this);
		// Both fragments are created once and kept in fields, so getItem and updateMyCoupons
		// always reach the same instances; after a recreation the fields take the restored ones.
		this.allFragment = new CouponListFragment(1);
		this.myFragment = new CouponListFragment(2);
		// Page 0 is shown first, so its button starts selected to match setCurrentItem(0) below.
		allButton.setSelected(true);
		viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compared by identity, so any view other than the all button, including the my button,
		// sends 1.
		if (this.allButton == v) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Both buttons are cleared before one is set, so exactly one stays selected after any page
		// change.
		allButton.setSelected(false);
		this.myButton.setSelected(false);
		if (position == 1) {
			// Runs on every arrival at page 1, so that list is reloaded each time the user comes
			// back to it.
			myFragment.loadData();
			this.myButton.setSelected(true);
		} else {
			allButton.setSelected(true);
		}
	}

	class CouponPagerAdapter extends FragmentPagerAdapter {

		public CouponPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0)
				return allFragment;
			else
				return myFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pager hands back a fragment the system restored in place of the one from getItem.
			Object fragment = super.instantiateItem(container, position);
			if (position == 0)
				allFragment = (CouponListFragment) fragment;
			else
				myFragment = (CouponListFragment) fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at two pages; getItem maps position 0 to the all list and every other position
			// to the my list.
			return 2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}
	
	public void updateMyCoupons(CouponModel model){
		// The null check covers calls that come before onCreate has assigned the field.
		if (myFragment != null){
			myFragment.refreshCoupons(model);
		}
	}
}
