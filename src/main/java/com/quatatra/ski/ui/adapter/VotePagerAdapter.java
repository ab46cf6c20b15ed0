/*
 * Shows a fixed list of fragments as ViewPager pages without a fragment-based pager adapter. Each
 * fragment is added to the fragment manager on first use, and its view is moved into and out of
 * the pager as pages are created and destroyed. The constructor registers the object with the
 * pager as both adapter and page-change listener, so creating it is all a caller needs to do.
 * onPageSelected calls onPause and onResume by hand on the old and new fragments, tracks
 * currentPosition, and passes events to an optional VotePageChangeListener.
 */
package com.quatatra.ski.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager that adds its fragments to the fragment manager with no container and moves their views
 * into the pager. It relays page events to an optional listener.
 */
public class VotePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Both the page count and the mapping from position to fragment come from this list, so its
	 * order is the page order.
	 */
	private List<Fragment> fragments;
	private ViewPager pager;
	private FragmentManager fragmentManager;
	/**
	 * Index of the last selected page. It changes only in onPageSelected and names the page that
	 * is paused on the next selection.
	 */
	private int currentPosition = 0;
	private VotePageChangeListener pageListener;

	public VotePagerAdapter(List<Fragment> fragments, ViewPager pager, FragmentManager fragmentManager) {
		this.fragments = fragments;
		this.pager = pager;
		this.fragmentManager = fragmentManager;
		// setAdapter can call getCount and instantiateItem during construction, so fragments and
		// fragmentManager must be assigned before this line.
		this.pager.setAdapter(this);
		this.pager.setOnPageChangeListener(this);
		this.pager.setCurrentItem(0);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	/**
	 * Optional. While it is null, page events are not passed on.
	 */
	public void setPageListener(VotePagerAdapter.VotePageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	public int getCurrentPosition() {
		return this.currentPosition;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the fragment's view as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = this.fragments.get(position);
		if(!fragment.isAdded()) {
			FragmentTransaction transaction = this.fragmentManager.beginTransaction();
			transaction.add(fragment, fragment.getClass().getName());
			transaction.commit();
			// Running pending transactions now makes the add take effect at once rather than on a
			// later main-loop pass, before the fragment's view is read below.
			this.fragmentManager.executePendingTransactions();
		}

		// Requires the fragment view to exist already. The parent check keeps a view that is
		// already attached from being added twice, which addView rejects.
		if(fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}

		return fragment.getView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes only the view. The fragment stays added and its view is reused the next time the
		// page is instantiated.
		container.removeView(this.fragments.get(position).getView());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(this.pageListener != null) {
			this.pageListener.onPageScrollStateChanged(state);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(this.pageListener != null) {
			this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

	}

	/**
	 * Pauses the old page before currentPosition is overwritten, since it reads the old index,
	 * which starts at 0. The new page is resumed only if it has been added.
	 */
	@Override
	public void onPageSelected(int position) {
		this.fragments.get(this.currentPosition).onPause();
		if(this.fragments.get(position).isAdded()) {
			this.fragments.get(position).onResume();
		}

		this.currentPosition = position;
		if(this.pageListener != null) {
			this.pageListener.onPageSelected(position);
		}

	}

	/**
	 * No-op base class, so a subclass overrides only the events it needs.
	 */
	public static class VotePageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}
}
