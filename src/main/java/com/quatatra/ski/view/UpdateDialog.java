/*
 * Update prompt that shows HTML-formatted content and reports 1 for the ok button or 0 for cancel
 * to an index listener, then dismisses itself. The back key and outside touches cannot close it.
 * The cancel button is made visible only when the update is not forced.
 */
package com.quatatra.ski.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.IndexListener;

public class UpdateDialog extends Dialog {
	private View mContentView;
	IndexListener mListener;

	public UpdateDialog(Context context, IndexListener listener,String content,boolean forceUpdate) {
		super(context, R.style.DialogStyle);
		mListener = listener;
		mContentView = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		setContentView(mContentView);
		// Listener setup and the later findViewById calls depend on setContentView having run
		// first.
		setupClickListeners();
		((TextView) findViewById(R.id.umeng_update_content)).setText(Html.fromHtml(content));
		// With both of these disabled, the dialog closes only through its own buttons.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		if(!forceUpdate){
			findViewById(R.id.umeng_update_id_cancel).setVisibility(View.VISIBLE);
		}
	}

	private void setupClickListeners() {
		findViewById(R.id.umeng_update_id_cancel).setOnClickListener(new UpdateCancelClickListener(this));
		findViewById(R.id.umeng_update_id_ok).setOnClickListener(new UpdateOkClickListener(this));
	}
}
