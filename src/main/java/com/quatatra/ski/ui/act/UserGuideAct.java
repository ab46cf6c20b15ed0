/*
 * Shows three full-screen guide images in a swipeable pager, with a skip button that appears only
 * on the last page. Tapping it opens LoginAct and closes this screen. The activity is its own
 * page-change and click listener. Because the back key is ignored, skip is the way out of the
 * guide.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.ui.adapter.ImagePagerAdapter;
import com.quatatra.ski.view.ClickableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户首次使用时引导界面
 */
public class UserGuideAct extends BaseAct implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ClickableViewPager pageViewPager;
    private TextView skipView;
    private List<View> pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_guide);

        //初始化界面
        pageViewPager = (ClickableViewPager) findViewById(R.id.view_pager);
        skipView = (TextView) findViewById(R.id.user_skip);

        // Hidden at start; onPageSelected shows it only once the last page is selected.
        skipView.setVisibility(View.GONE);

        //事先界面数据，放入pages中（3个）
        pages = new ArrayList<View>();
        // MATCH_PARENT for both width and height, so each page fills the pager.
        ViewGroup.LayoutParams pageParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < 3; i++) {
            ImageView page = new ImageView(this);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Page i shows the drawable whose id is welcome_1's id plus i, so the three guide
            // images need consecutive resource ids.
            page.setImageResource(R.drawable.welcome_1 + i);
            // All three pages share this one LayoutParams object.
            page.setLayoutParams(pageParam);
            pages.add(page);
        }
        //viewpager显示
        pageViewPager.setAdapter(new ImagePagerAdapter(pages));
        pageViewPager.setOnPageChangeListener(this);

        //为控件添加点击事件
        skipView.setOnClickListener(this);

        pageViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        //界面跳转
        startActivity(new Intent(UserGuideAct.this, LoginAct.class));
        // Only skipView uses this listener, so every click leaves the guide, and finish keeps it
        // off the back stack.
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // INVISIBLE rather than GONE keeps the skip view's space in the layout while it is hidden
        // on pages 0 and 1.
        skipView.setVisibility(View.INVISIBLE);
        //当滑倒最后时，skipView出现
        if (position == 2) {
            skipView.setVisibility(View.VISIBLE);
        }
    }

    //禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skipping super keeps the default back handling from running, so back does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

}
