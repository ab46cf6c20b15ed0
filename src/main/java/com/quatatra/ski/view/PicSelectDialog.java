/*
 * Shows a full-width picture-source dialog at the bottom of the screen, inflated from pic_select.
 * Its three buttons report an index to the listener: 1 for album, 0 for camera and 2 for cancel.
 * Each button then dismisses the dialog.
 */
package com.quatatra.ski.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.IndexListener;

public class PicSelectDialog extends Dialog {
	private View mContentView;
	/**
	 * Package-private so the button listeners can read it. When it is null, a click only dismisses
	 * the dialog.
	 */
	IndexListener mListener;

	public PicSelectDialog(Context context, IndexListener listener) {
		super(context, R.style.DialogStyle);
		mListener = listener;
		mContentView = LayoutInflater.from(context).inflate(R.layout.pic_select, null);
		setContentView(mContentView);
		Window dialogWindow = getWindow();
		// 设置窗口弹出动画
		dialogWindow.setWindowAnimations(R.style.PictureWindowStyle);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		// The width and height changes are written into the window's attribute object, so they
		// take effect only once it is set back here.
		dialogWindow.setAttributes(params);
		setupClickListeners();
	}

	private void setupClickListeners() {
		mContentView.findViewById(R.id.pic_alurm).setOnClickListener(new AlbumClickListener(this));
		mContentView.findViewById(R.id.pic_camera).setOnClickListener(new CameraClickListener(this));
		mContentView.findViewById(R.id.pic_cancel).setOnClickListener(new PicCancelClickListener(this));
	}
}
