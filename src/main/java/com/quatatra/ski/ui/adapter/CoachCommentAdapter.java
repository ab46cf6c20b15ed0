/*
 * Fills a comment list from CoachCommentModel entries, reusing rows through a CommentViewHolder
 * kept in each view's tag. For each row getView sets a striped background, the text color, the
 * commenter's avatar and one line made of the nickname and the comment.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.CircleImageView;

import java.util.List;

public class CoachCommentAdapter extends BaseAdapter{

	private Context context;
	private List<CoachCommentModel> comments;
	
	public CoachCommentAdapter(Context context,List<CoachCommentModel> comments) {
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
		CommentViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.comment_item,
					null);
			holder = new CommentViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.comment_item_img);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		// Even positions get light gray #F8F8F8 and odd ones white, so rows 0, 2 and 4 are gray;
		// both branches run because a recycled view keeps its old color.
		if (position % 2==0) {
			convertView.setBackgroundColor(Color.parseColor("#F8F8F8"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		
		CoachCommentModel model=comments.get(position);
		holder.content.setTextColor(context.getResources().getColor(R.color.commet_text));
		if(model!=null){
			ImageDisplayer.getInstance().displayAvatar(holder.avatar, model.getUser()==null?"":model.getUser().getHeadImg(), R.drawable.small_defualt);
			// The text is the nickname, a colon, then the comment: nickname skier and comment good
			// gives skier:good. With no user only the comment is shown.
			holder.content.setText((model.getUser()==null?"":model.getUser().getNickName()+":")+model.getComment());
		}
		return convertView;
	}
	
	class CommentViewHolder {
		TextView content;
		CircleImageView avatar;
	}
}
