/*
 * Applies ticket-list results to the SkiTicketFragment. Each message hides progress and resets the
 * swipe view. Message 1 checks the response, parses its list field with Gson and appends the
 * tickets. Message 2, a failed check, a missing or empty list, or any parse exception all show the
 * no-data view with the filter_null toast.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.TicketModel;

import java.util.List;

import org.json.JSONObject;

class TicketListHandler extends Handler {

	final SkiTicketFragment owner;
	
	TicketListHandler(SkiTicketFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		owner.hideProgress();
    	owner.swipeView.animateBack();
		switch(msg.what) {
			case 1:
				String json = msg.obj.toString();
				if(!owner.checkResponse(json)) {
					owner.showNoData();
	        		owner.showToastRes(R.string.filter_null);
					break;
				}
			
				try {
					JSONObject data = new JSONObject(msg.obj.toString());
					if(data.has("list")) {
						Gson gson = new Gson();
						// The list field is read as a string and parsed through TicketListType so
						// Gson knows the element type; a null or empty result counts as no data.
						List<TicketModel> moreTickets = gson.fromJson(data.optString("list"), new TicketListType(this).getType());
						if(moreTickets!=null && moreTickets.size()>0) {
							owner.getView().findViewById(R.id.no_data_tv).setVisibility(View.GONE);
							owner.slidingPanel.setVisibility(View.VISIBLE);
							// Tickets are appended rather than replaced, so each successful
							// response extends the shown set.
							owner.tickets.addAll(moreTickets);
							owner.showTicket();
							owner.swipeView.finishSwipe();
						} else {
							owner.showNoData();
		            		owner.showToastRes(R.string.filter_null);
						}
					} else{
						owner.showNoData();
	            		owner.showToastRes(R.string.filter_null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					owner.showNoData();
					owner.showToastRes(R.string.filter_null);
				}
				break;
        	case 2:
        		owner.showNoData();
        		owner.showToastRes(R.string.filter_null);
        		break;
        	default: break;
		}
		// Cleared after every message, including failures.
		owner.loadingMoreComments = false;
	
	}
}
