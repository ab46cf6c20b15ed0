/*
 * Scales the sliding menu's canvas from 75% when closed up to full size when open, pivoting at the
 * left edge a fifth of the way down; at half open the scale is 0.875.
 */
package com.quatatra.ski.ui.act;

import android.graphics.Canvas;

import com.quatatra.ski.view.slidingmenu.lib.SlidingMenu;

class MainCanvasGrowTransformer implements SlidingMenu.CanvasTransformer {
    final MainAct activity;

    MainCanvasGrowTransformer(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        float scale = (float) (0.75 + 0.25 * percentOpen);
        canvas.scale(scale, scale, 0, canvas.getHeight() / 5);
    }
}
