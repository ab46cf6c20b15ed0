// Stand-in for the Easemob chat SDK, written from the app's calls: sends the service's ordered broadcasts one
// after another, as the system does: the next goes out when the previous one has reached its last receiver.
package com.easemob.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

class BroadcastChain extends BroadcastReceiver {
	private final List<Intent> queue = new ArrayList<Intent>();
	private boolean busy;

	synchronized void send(Intent intent) {
		queue.add(intent);
		if (!busy) {
			next();
		}
	}

	private void next() {
		busy = !queue.isEmpty();
		if (busy) {
			EMChat.getInstance().context.sendOrderedBroadcast(queue.remove(0), null, this, null, Activity.RESULT_OK, null, null);
		}
	}

	/**
	 * The previous broadcast is done.
	 */
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		next();
	}
}
