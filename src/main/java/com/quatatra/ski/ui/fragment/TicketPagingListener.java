/*
 * Moves through SkiTicketFragment's tickets one per swipe, sharing ticketPosition, ticketPage and
 * ticketPageSize with the fragment, and follows the same steps as the team paging.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.ToggleListener;

class TicketPagingListener implements ToggleListener {

	final SkiTicketFragment owner;
	
	TicketPagingListener(SkiTicketFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onToggle(boolean next) {
		if(owner.tickets.size()==0) {
			owner.swipeView.animateBack();
			return;
		}
		
		if(!next) {
			owner.ticketPosition--;
		} else {
			owner.ticketPosition++;
		}
		// A move before the first ticket is undone, so ticketPosition stays at 0.
		if(owner.ticketPosition<0) {
			owner.showToastRes(R.string.first_one);
			owner.ticketPosition++;
			owner.swipeView.animateBack();
			return;
		} else if(owner.tickets.size()>owner.ticketPosition) { //直接显示
			owner.swipeView.setVisibility(View.INVISIBLE);
			owner.showTicket();
			
			// TicketRevealRunnable is posted on the fragment's handler and shows the view again
			// 200 ms after the new ticket is bound.
			owner.handler.postDelayed(new TicketRevealRunnable(this), 200);
			return;
		} else if(owner.tickets.size()<owner.ticketPage*owner.ticketPageSize){ //最后一个
			owner.ticketPosition--;
			owner.showToastRes(R.string.last_one);
			owner.swipeView.animateBack();
			return;
			
		} else{ //读取更多数据，可能不会读到更多数据	
		}
		
		// Only the empty else branch reaches this point, and ticketPosition stays one past the
		// last loaded ticket while the next page loads.
		owner.ticketPage++;
		owner.loadTickets(owner.getActivity(), true);
		return;
	}
	@Override
    public void onTrigger() {
	}
	
}
