/*
 * Shows chat conversations as rows with an avatar, a name, a group marker and an unread badge, and
 * filters them by name prefix. Each bind checks whether the conversation's user name matches a
 * group id. If it does, the row shows the group's nick and the owner's avatar. Otherwise the name
 * is taken from the last message's "params" attribute. The filter always searches a snapshot
 * copied in the constructor and then refills the displayed list in place, so narrowing and
 * widening both start from the full set.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.quatatra.ski.R;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录列表适配器
 */
public class ConversationAdapter extends ArrayAdapter<EMConversation> {

	private LayoutInflater inflater;
	private Context context;
	private List<EMConversation> conversations;
	/**
	 * Filled once in the constructor; later changes to the displayed list do not reach this copy.
	 */
	private List<EMConversation> allConversations;
	private ConversationFilter filter;

	public ConversationAdapter(Context context, int resource, List<EMConversation> conversations) {
		super(context, resource, conversations);
		this.context = context;
		this.conversations = conversations;
		allConversations = new ArrayList<EMConversation>();
		allConversations.addAll(conversations);
		inflater = LayoutInflater.from(context);
	}

	String getResourceString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			// Created lazily, once, and handed the displayed list that publishResults refills.
			filter = new ConversationFilter(conversations);
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversationViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
			holder = new ConversationViewHolder();
			holder.icon = (CircleImageView) convertView.findViewById(R.id.message_item_icon);
			holder.unreadCount = (TextView) convertView.findViewById(R.id.message_item_count);
			holder.name = (TextView) convertView.findViewById(R.id.message_item_name);
			holder.groupIcon = (ImageView) convertView.findViewById(R.id.message_item_group);
			convertView.setTag(holder);
		} else {
			holder = (ConversationViewHolder) convertView.getTag();
		}

		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		EMGroup group = null;
		boolean isGroup = false;
		// Every group is scanned on each bind, matching the group id against the conversation's
		// user name.
		for (EMGroup candidate : EMGroupManager.getInstance().getAllGroups()) {
			if (candidate.getGroupId().equals(username)) {
				isGroup = true;
				group = candidate;
				break;
			}
		}
		if (isGroup) {
			// A group's avatar URL is built from its owner's id, not from the group id.
			String url = CommonUtil.buildPicUrl(group.getOwner());
			ImageDisplayer.getInstance().displayAvatar(holder.icon, url, R.drawable.small_defualt);
			holder.groupIcon.setVisibility(View.VISIBLE);
			holder.name.setText(group.getNick());
		} else {
			String url = CommonUtil.buildPicUrl(username);
			ImageDisplayer.getInstance().displayAvatar(holder.icon, url, R.drawable.small_defualt);
			holder.groupIcon.setVisibility(View.GONE);
			EMMessage msg = conversation.getLastMessage();
			// 从ext拿出人物信息
			String ext = msg.getStringAttribute("params", "");
			String[] fields = ext.split(";");
			if (msg.getFrom() != null && msg.getFrom().equals(username)) {
				if (fields.length >= 2) {
					holder.name.setText(fields[1]);
				}
			} else {
				if (fields.length >= 3) {
					holder.name.setText(fields[2]);
				}
			}
			if (username.equals("item_groups")) {
			} else if (username.equals("item_new_friends")) {
			}
		}

		if (conversation.getUnreadMsgCount() > 0) {

			int unreadCount = conversation.getUnreadMsgCount();
			// Counts above 99 show "..." (for example, 100), while 99 shows "99".
			if (unreadCount > 99) {
				holder.unreadCount.setText("...");
			} else {
				holder.unreadCount.setText(String.valueOf(unreadCount));
			}

			holder.unreadCount.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space in the row, so names stay aligned.
			holder.unreadCount.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ConversationViewHolder {
		CircleImageView icon;
		TextView name;
		TextView unreadCount;
		ImageView groupIcon;
	}

	/**
	 * 根据首字母查询
	 */
	private class ConversationFilter extends Filter {
		List<EMConversation> conversations = null;

		/**
		 * Holds the adapter's displayed list, the same one publishResults clears and refills. Filtering
		 * reads the snapshot allConversations instead.
		 */
		public ConversationFilter(List<EMConversation> conversations) {
			this.conversations = conversations;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (conversations == null) {
				conversations = new ArrayList<EMConversation>();
			}

			if (prefix == null || prefix.length() == 0) {
				// An empty or null prefix returns the snapshot itself, restoring every
				// conversation.
				results.values = allConversations;
				results.count = allConversations.size();
			} else {
				String prefixString = prefix.toString();
				final int count = allConversations.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

				for (int i = 0; i < count; i++) {
					EMConversation conversation = allConversations.get(i);
					String username = conversation.getUserName();

					// Group conversations are matched on the group name rather than the id.
					EMGroup group = EMGroupManager.getInstance().getGroup(username);
					if (group != null) {
						username = group.getGroupName();
					}

					// Matching is case-sensitive and works on the whole name or any
					// space-separated word; "Ski Club" matches "Cl". The break adds each
					// conversation at most once.
					if (username.startsWith(prefixString)) {
						newValues.add(conversation);
					} else {
						final String[] words = username.split(" ");
						for (String word : words) {
							if (word.startsWith(prefixString)) {
								newValues.add(conversation);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// The displayed list is refilled in place; filtering reads the snapshot, so each prefix
			// searches all conversations.
			ConversationAdapter.this.conversations.clear();
			ConversationAdapter.this.conversations.addAll((List<EMConversation>) results.values);
			// An empty result invalidates the list instead of just refreshing it.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}

	}

}
