/*
 * Shows the vote entries of an activity model in a fixed five rows. A missing entry list is
 * treated as empty, and positions past its end give no item. Those rows are left without fresh
 * data. A row that has an entry shows its 1-based number, the entry's square image and its name.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.ActivityModel;
import com.quatatra.ski.model.VoteObjectModel;
import com.quatatra.ski.utils.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class VoteObjectAdapter extends BaseAdapter {

	private List<VoteObjectModel> voteObjects;
	private Context context;
	private ActivityModel activity;

	public VoteObjectAdapter(Context context, ActivityModel activity) {
		this.context = context;
		this.activity = activity;
		this.voteObjects = activity.getVoteObject();
		if(this.voteObjects == null) {
			this.voteObjects = new ArrayList<>();
		}

	}

	@Override
	public int getCount() {
		// Always five rows, whatever the entry count; getItem covers the shortfall.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// For example, with 3 entries, positions 3 and 4 give size-1 = 2 < position and return
		// null; with an empty list every position does.
		return this.voteObjects.size() - 1 < position ? null : this.voteObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_main_item, parent, false);
		}

		// The holder is created lazily from the tag, so a recycled view skips the lookups.
		VoteObjectAdapter.VoteObjectViewHolder holder = (VoteObjectAdapter.VoteObjectViewHolder)convertView.getTag();
		if(holder == null) {
			holder = new VoteObjectAdapter.VoteObjectViewHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.activity_main_item_img);
			holder.name = (TextView)convertView.findViewById(R.id.activity_main_item_name);
			holder.number = (TextView)convertView.findViewById(R.id.activity_main_item_num);
			convertView.setTag(holder);
		}

		VoteObjectModel voteObject = (VoteObjectModel)this.getItem(position);
		if(voteObject != null) {
			holder.number.setText(String.valueOf(position + 1));
			ImageDisplayer.getInstance().displaySquare(holder.image, voteObject.getPic(), R.drawable.big_defualt);
			// A null name shows as empty text rather than the word null.
			holder.name.setText(voteObject.getName() == null ? "" : voteObject.getName());
		}

		return convertView;
	}

	class VoteObjectViewHolder {
		TextView number;
		TextView name;
		ImageView image;
	}
}
