package com.quatatra.ski.ui.adapter;

import android.view.View;

import com.quatatra.ski.ui.act.MainAct;

class HomeCategoryClickListener implements View.OnClickListener {

	final HomeAdapter adapter;

	HomeCategoryClickListener(HomeAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		try {
			// The tag is the page number set in bindCategory. The cast below needs the host to be
			// MainAct, and any failure here is swallowed.
			int page = Integer.parseInt(view.getTag().toString());
			if(page != -1) {
				((MainAct)this.adapter.fragment.getActivity()).selectPage(page);
			}
		} catch (Exception e) {
			// A missing tag or host activity leaves the click without effect
		}

	}

}
