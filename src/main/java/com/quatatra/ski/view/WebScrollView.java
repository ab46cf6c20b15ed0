/*
 * Lets children keep horizontal drags and takes mostly vertical ones: interception needs both
 * ScrollView's own decision and a GestureDetector scroll whose vertical distance beats the
 * horizontal. Fading edges are turned off.
 */
package com.quatatra.ski.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class WebScrollView extends ScrollView {

	View.OnTouchListener mOnTouchListener;

	// 全局手势识别器
	private GestureDetector mGestureDetector;

	public WebScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new ScrollGestureListener());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only when the scroll view would and the detector reports a mainly vertical
		// scroll. Otherwise the child keeps the touch.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	// 手势探测器 当Y轴偏移>X轴时 返回true拦截滑动事件
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Distances are since the previous scroll callback; e.g. dx 3, dy 5 intercepts, while
			// dx 5, dy 5 does not.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}

}
