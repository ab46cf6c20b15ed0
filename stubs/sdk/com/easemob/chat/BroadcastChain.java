// Stand-in for the Easemob chat SDK, written from the app's calls: sends the service's ordered broadcasts one
// after another, as the system does: the next goes out when the previous one has reached its last receiver.
package com.easemob.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

class BroadcastChain extends BroadcastReceiver {
	private final List<Intent> queue = new ArrayList<Intent>();
	private boolean busy;
	private Context sentThrough;

	synchronized void send(Intent intent) {
		queue.add(intent);
		// A broadcast still open in a context that is gone (a new app instance) never ends.
		if (!busy || sentThrough != EMChat.getInstance().context) {
			next();
		}
	}

	private synchronized void next() {
		busy = !queue.isEmpty();
		sentThrough = EMChat.getInstance().context;
		if (busy) {
			sentThrough.sendOrderedBroadcast(queue.remove(0), null, this, null, Activity.RESULT_OK, null, null);
		}
	}

	/**
	 * The previous broadcast is done.
	 */
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		// Posted: sending from within this receiver would hand it the next broadcast before this one is finished.
		new Handler(Looper.getMainLooper()).post(this::next);
	}
}
