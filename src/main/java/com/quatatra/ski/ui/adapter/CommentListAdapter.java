/*
 * Builds the rows of a comment list from CoachCommentModel entries, reusing inflated
 * comment_list_item views through a CommentItemViewHolder tag. Each row shows the commenter's
 * avatar, a line with nickname and course name, the comment text and a thumb icon chosen by
 * likeIt, over a striped background.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.CircleImageView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter{

	private Context context;
	private List<CoachCommentModel> comments;
	
	public CommentListAdapter(Context context,List<CoachCommentModel> comments) {
		this.context=context;
		this.comments=comments;
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItemViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder = new CommentItemViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.comment_list_item_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.comment_list_item_name);
			holder.appraise = (ImageView) convertView.findViewById(R.id.comment_list_item_appraise);
			holder.detail = (TextView) convertView.findViewById(R.id.comment_list_item_detail);
			convertView.setTag(holder);
		} else {
			holder = (CommentItemViewHolder) convertView.getTag();
		}
		
		CoachCommentModel model=comments.get(position);
		if(model!=null){
			// A missing user or course leaves its part of the row empty (the avatar shows the default).
			try {
				ImageDisplayer.getInstance().displayAvatar(holder.avatar,model.getUser() == null ? null : model.getUser().getHeadImg(), R.drawable.small_defualt);
				// Nickname and course name are joined by three spaces, so nickname skier on course
				// Basics gives skier   Basics; either side may be empty.
				holder.nickname.setText((model.getUser() == null ? "" : model.getUser().getNickName()) + "   "+ (model.getCourse() == null ? "" : model.getCourse().getName()));
				holder.detail.setText(model.getComment());
				
				// A likeIt of exactly 0 shows the tread icon; any other value, including a
				// negative one, shows the appraise icon.
				if(model.getLikeIt()==0){
					holder.appraise.setImageResource(R.drawable.tread_y);
				}else{
					holder.appraise.setImageResource(R.drawable.appraise_y);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
		// Even positions are #F8F8F8 and odd ones white; the color is set every time because
		// recycled rows keep their old one.
		if (position % 2==0) {
			convertView.setBackgroundColor(Color.parseColor("#F8F8F8"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		
		return convertView;
	}
	
	class CommentItemViewHolder {
		CircleImageView avatar;
		TextView nickname;
		TextView detail;
		ImageView appraise;
	}
}
