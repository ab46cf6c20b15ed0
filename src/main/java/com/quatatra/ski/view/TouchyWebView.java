/*
 * A WebView that, on each touch event, clears any earlier request that its parents not intercept,
 * before the normal handling. It also invalidates itself on every measure pass before measuring.
 */
package com.quatatra.ski.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {
	/**
	 * 这是一个提供触摸webview事件的外侧控件，这样scrollview、listview、viewpage则会正常加载
	 * 
	 * 
	 */

	public TouchyWebView(Context context) {
		super(context);
	}

	public TouchyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TouchyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Passing false lets enclosing scrolling containers keep the option of taking over the
		// gesture.
		requestDisallowInterceptTouchEvent(false);
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
