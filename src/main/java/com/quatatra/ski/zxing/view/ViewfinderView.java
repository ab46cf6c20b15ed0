package com.quatatra.ski.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the camera preview: darkens all but a centred square scan frame, outlines the frame
 * and moves a scan line down through it.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY_MS = 50L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff00c0ff;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mFrame = new Rect();
	private int mLineOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws the viewfinder afresh (a new scan has started). */
	public void drawViewfinder() {
		mLineOffset = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Example: a 720×1280 view gives a side of 450 and a frame from (135, 415) to (585, 865).
		int side = Math.min(width, height) * 5 / 8;
		mFrame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(MASK_COLOR);
		// The four bands cover everything outside the frame without drawing over it.
		canvas.drawRect(0, 0, width, mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
		canvas.drawRect(0, mFrame.bottom, width, height, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(FRAME_COLOR);
		canvas.drawRect(mFrame, mPaint);
		// A zero-size view skips the line, which avoids a modulo by zero and an endless redraw
		// loop.
		if (side > 0) {
			// Wraps modulo the side, so the line stays inside the frame; example: with a side of
			// 450, an offset of 448 steps to 6.
			mLineOffset = (mLineOffset + 8) % side;
			canvas.drawLine(mFrame.left, mFrame.top + mLineOffset, mFrame.right, mFrame.top + mLineOffset, mPaint);
			postInvalidateDelayed(ANIMATION_DELAY_MS, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
		}
	}
}
