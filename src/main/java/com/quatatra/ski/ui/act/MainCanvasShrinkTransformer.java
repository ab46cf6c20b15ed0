/*
 * Shrinks the canvas from full size when closed down to 75% when fully open, pivoting a fifth of
 * the width and height in; half open gives 0.875.
 */
package com.quatatra.ski.ui.act;

import android.graphics.Canvas;

import com.quatatra.ski.view.slidingmenu.lib.SlidingMenu;

class MainCanvasShrinkTransformer implements SlidingMenu.CanvasTransformer {
    final MainAct activity;

    MainCanvasShrinkTransformer(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        float scale = (float) (1.f - 0.25 * percentOpen);
        canvas.scale(scale, scale, canvas.getWidth() / 5, canvas.getHeight() / 5);
    }
}
