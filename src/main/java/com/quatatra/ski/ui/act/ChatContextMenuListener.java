/*
 * Builds the chat context menu with a single entry whose group, item id and order are all 0. That
 * id is the one a selection must match.
 */
package com.quatatra.ski.ui.act;

import android.view.ContextMenu;
import android.view.View;

class ChatContextMenuListener implements View.OnCreateContextMenuListener {

	final ChatAct activity;

	ChatContextMenuListener(ChatAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo
			contextMenuinfo) {
		menu.add(0, 0, 0, "删除");
	}

}
