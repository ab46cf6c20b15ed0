/*
 * Pages a ViewPager over a fixed list of prebuilt views. instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key. That is why
 * isViewFromObject is a plain identity check, and why destroyItem removes that same view.
 */
package com.quatatra.ski.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<View> views;

    public ImagePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.views.get(position), 0);
        return this.views.get(position);
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
