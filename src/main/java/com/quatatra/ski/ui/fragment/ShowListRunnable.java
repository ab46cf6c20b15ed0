package com.quatatra.ski.ui.fragment;

import android.view.View;

class ShowListRunnable implements Runnable {

	final PagingListener owner;
	
	ShowListRunnable(PagingListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.swipeView.finishSwipe();
		owner.owner.swipeView.setVisibility(View.VISIBLE);
	}
}
