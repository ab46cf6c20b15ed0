/*
 * Shows a full-width share dialog at the bottom of the screen, inflated from share_dialog. Its
 * four target buttons each report a SHARE_ code to the index listener and then dismiss the dialog.
 * The cancel button only dismisses. Window gravity, size and animation are all set in the
 * constructor, before the listeners are attached.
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

public class ShareDialog extends Dialog {
	private View mContentView;
	/**
	 * Codes that the matching button listeners pass to onIndex. They run from 1 to 4, and no share
	 * button reports 0.
	 */
	public static final int SHARE_WX = 1;
	public static final int SHARE_WX_CIRCLE = 2;
	public static final int SHARE_QQ = 3;
	public static final int SHARE_SINA = 4;
	/**
	 * Read directly by the button listeners. When it is null, a click only dismisses the dialog.
	 */
	IndexListener mListener;

	public ShareDialog(Context context, IndexListener listener) {
		super(context, R.style.DialogStyle);
		mListener = listener;
		mContentView = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
		setContentView(mContentView);
		Window dialogWindow = getWindow();
		// 设置窗口弹出动画
		dialogWindow.setWindowAnimations(R.style.PictureWindowStyle);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		// The changed width and height take effect only once the attributes are set back on the
		// window.
		dialogWindow.setAttributes(params);
		setupClickListeners();
	}

	private void setupClickListeners() {
		mContentView.findViewById(R.id.share_wx).setOnClickListener(new WxShareClickListener(this));
		mContentView.findViewById(R.id.share_wx_circle).setOnClickListener(new WxCircleShareClickListener(this));
		mContentView.findViewById(R.id.share_qq).setOnClickListener(new QqShareClickListener(this));
		mContentView.findViewById(R.id.share_sina).setOnClickListener(new SinaShareClickListener(this));
		mContentView.findViewById(R.id.share_cancel).setOnClickListener(new ShareCancelClickListener(this));
	}
}
