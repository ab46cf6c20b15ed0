/*
 * Lists chat conversations from the chat SDK in a grid, skipping those with no messages and
 * ordering them with ConversationComparator. onActivityCreated builds the conversations list and
 * hands it to ConversationAdapter, and refresh later refills that same list in place. refresh runs
 * when the fragment becomes visible, on resume if not hidden, and whenever the new-message
 * broadcast reaches the receiver registered between onResume and onPause. A long press offers a
 * delete item that removes the conversation from the SDK, the invite-message store and the
 * adapter. While resumed, SkiApplication.setEnabled(false) is set, and it is set back to true in
 * onPause.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.im.db.InviteMessgeDao;
import com.quatatra.ski.R;
import com.quatatra.ski.logic.IMNotification;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
import com.quatatra.ski.ui.adapter.ConversationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * 消息页面，显示聊天信息
 */
public class MessageFragment extends BaseFragment {
	private ImageView menuButton;
	private TextView titleView;
	private GridView conversationGrid;
	ConversationAdapter conversationAdapter;

	private MainAct activity;
	private View rootView;

	List<EMGroup> groupList;
	/**
	 * This holds the last value from onHiddenChanged, so onResume reloads only when the fragment
	 * is shown.
	 */
	private boolean hidden;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		activity = (MainAct) act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message_fragment, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Conversations must be loaded before the adapter is built over them below.
		conversations = loadConversations();
		initViews();
		EMChat.getInstance().setAppInited();
		conversationAdapter = new ConversationAdapter(activity, 1,
				conversations);
		conversationGrid.setAdapter(conversationAdapter);

		// Any custom chat notification is cleared as soon as the screen is set up.
		IMNotification.clearCustomNotification(activity);
	}

	private List<EMConversation> conversations;

	private List<EMConversation> loadConversations() {
		// Hashtable values come out in no set order, so the sort below alone decides the grid
		// order.
		Hashtable<String, EMConversation> allConversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();

		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : allConversations.values()) {
			// Conversations with zero messages are left out of the grid.
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
		}
		
		sortConversations(list);
		return list;
	}

	private void sortConversations(List<EMConversation> conversationList) {
		Collections.sort(conversationList, new ConversationComparator(this));
	}

	private void initViews() {
		titleView = (TextView) rootView.findViewById(R.id.coach_title_tv);
		menuButton = (ImageView) rootView.findViewById(R.id.coach_title_menu);
		conversationGrid = (GridView) rootView
				.findViewById(R.id.message_gridview);
		titleView.setText(R.string.message_title);
		menuButton.setOnClickListener(this);
		conversationGrid.setOnItemClickListener(itemClickListener);
		// Registering the grid makes a long press on an item call onCreateContextMenu.
		registerForContextMenu(conversationGrid);
	}

	private AdapterView.OnItemClickListener itemClickListener = new ConversationItemClickListener(this);

	@Override
	public void onClick(View v) {
		if (v == menuButton) {
			activity.toggleMenu(true);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu has a single item with id 0, and onContextItemSelected does not check the id.
		menu.add(0, 0, 0, "删除回话");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the grid position that was long-pressed, and it picks the conversation
		// from the adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		EMConversation conversation = conversationAdapter.getItem(info.position);
		// The conversation is deleted from the SDK by user name and group flag, then its invite
		// messages are removed, then it leaves the adapter.
		EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup());
		InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
		inviteMessgeDao.deleteMessage(conversation.getUserName());
		conversationAdapter.remove(conversation);
		conversationAdapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}

	/**
	 * The list is cleared and refilled rather than replaced, because the adapter was constructed
	 * over this list object.
	 */
	public void refresh() {
		conversations.clear();
		conversations.addAll(loadConversations());
		conversationAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	private NewMessageReceiver messageReceiver;

	/**
	 * Receives the SDK's new-message broadcast while the fragment is resumed.
	 */
	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from"); // 发消息的人的username
			String msgId = intent.getStringExtra("msgid"); // 消息id,
															// 可以根据此id从sdk中拿到具体消息对象

			// 如果是从群聊中来的消息，需要把来源改变
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (message.getChatType() == EMMessage.ChatType.GroupChat) { // 群聊消息
				from = message.getTo();
			}

			// Every conversation is reloaded rather than only the one that changed.
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is created on each resume and paired with the unregister in onPause.
		messageReceiver = new NewMessageReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// The priority orders this receiver among others for the same ordered broadcast.
		intentFilter.setPriority(5);

		IMNotification.clearCustomNotification(activity);

		getActivity().registerReceiver(messageReceiver, intentFilter);

		// This stays false while the screen is resumed and is restored to true in onPause.
		SkiApplication.getInstance().setEnabled(false);

		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		SkiApplication.getInstance().setEnabled(true);
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that case is caught and logged.
			getActivity().unregisterReceiver(messageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both image caches are emptied when the view goes, so later images are fetched again.
		ImageLoader.getInstance().getDiskCache().clear();
		ImageLoader.getInstance().getMemoryCache().clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
