/*
 * Applies the comment-list and comment-send results that SkiTicketFragment's callbacks post to
 * commentHandler, on the handler's thread. Codes 1 and 2 mean list success and list failure, and
 * codes 3 and 4 mean a send reply and a send failure. A reply containing "result":1 adds the new
 * comment at the top of the local list and increases the selected ticket's comment count, without
 * reloading the list.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.model.UserModel;
import com.quatatra.ski.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 处理评论列表加载和评论发送结果
 * 
 */
class TicketCommentHandler extends Handler {

	final SkiTicketFragment owner;
	
	TicketCommentHandler(SkiTicketFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Progress and refresh state end for every code, sends included.
		owner.hideProgress();
		owner.commentList.onRefreshComplete();
		switch(msg.what) {
			case 1:
                owner.parseComments(msg.obj.toString());
				break;
			case 2:
				owner.commentAdapter.notifyDataSetChanged();
				owner.showToastRes(R.string.refresh_list_failure);
				break;
					
			case 3:
				// The check is a plain substring test on the raw reply, so a reply that writes the
				// flag with different spacing counts as a failure.
				if(msg.obj.toString().contains("\"result\":1")) {   //直接添加评论
					CoachCommentModel comment = new CoachCommentModel();
					// The text is read from the input box before the box is cleared further down.
					comment.setComment(owner.commentInput.getText().toString());
	            	Gson gson = new Gson();
	            	
	            	try {
						JSONObject responseData = new JSONObject(msg.obj.toString());
						UserModel user = gson.fromJson(responseData.optString("user"), UserModel.class);
						comment.setUser(user);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
					
					owner.comments.add(0, comment);
					owner.commentAdapter.notifyDataSetChanged();
					owner.showToastRes(R.string.send_comment_success);
					
					//清除输入框输入
					owner.commentInput.setText("");
					//隐藏键盘
					CommonUtil.hideKeyboard(owner.mainActivity, owner.commentInput);
					//更新评论数量
					try {
						// The count is stored as a string, so it is parsed, increased and written
						// back, for example "5" becomes "6". A non-numeric count is only logged
						// and stays unchanged.
						owner.selectedTicket.setTotalComment(String.valueOf(Integer.parseInt(owner.selectedTicket.getTotalComment()) + 1));
						owner.showCommentCount();
					}catch(NumberFormatException e) {
						e.printStackTrace();
					}
					
				} else {
					// Any reply without the flag is reported as a failed send.
					owner.showToastRes(R.string.send_comment_failure);
				}
				break;
			case 4:
				owner.showToastRes(R.string.send_comment_failure);
				break;
            default: break;
        }
	}
}
