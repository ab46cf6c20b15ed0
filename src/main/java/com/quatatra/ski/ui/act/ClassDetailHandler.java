/*
 * Handles, on the handler's thread, the results posted by OrderDetailCallback (what 1 and 2) and
 * CommentSendCallback (what 7 and 8) for the class detail screen. Order details are rendered only
 * when checkResponse accepts the text. A sent comment switches the bottom area from the comment
 * form to the posted comment. Any other what value only dismisses the progress indicator.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quatatra.ski.R;

//处理课程详情的相关事件
class ClassDetailHandler extends Handler {

    final ClassDetailAct activity;

    ClassDetailHandler(ClassDetailAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed first so the progress indicator closes for every message, including failures
        // and unknown codes.
        activity.dismissProgress();
        String result;
        switch (msg.what) {
            case 1:
                result = msg.obj.toString();
                if (activity.checkResponse(result)) {
                    activity.renderOrderDetail(result);
                } else {
                    activity.showToast("获取订单详情失败！");
                }
                break;
            case 2:
                activity.showToast("获取订单详情失败！");
                break;
            case 7:
                // A reply counts as accepted only if its raw text contains "result":1; no JSON
                // parsing happens here.
                if (msg.obj.toString().contains("\"result\":1")) {
                    activity.resultStatus = 4;
                    activity.likeChanged = true;
                    activity.noDetailBottomLayout.setVisibility(View.GONE);
                    activity.hadCommentLayout.setVisibility(View.VISIBLE);
                    activity.noCommentLayout.setVisibility(View.GONE);
                    // The posted comment shown is the trimmed text still in the input box, so the
                    // input has to keep its text until this message arrives.
                    activity.commentDetailText.setText(activity.commentInput.getText().toString().trim());
                    // likeState 0 shows the tread image; every other value shows the appraise
                    // image.
                    if (activity.likeState == 0) {
                        activity.commentAppImage.setImageResource(R.drawable.tread_y);
                    } else {
                        activity.commentAppImage.setImageResource(R.drawable.appraise_y);
                    }
                    activity.commentAppImage.setVisibility(View.VISIBLE);
                    activity.commentTipText.setVisibility(View.VISIBLE);

                } else {
                    activity.showToast(R.string.send_comment_failure);
                }
                break;
            case 8:
                activity.showToast(R.string.send_comment_failure);
                break;
        }
    }
}
