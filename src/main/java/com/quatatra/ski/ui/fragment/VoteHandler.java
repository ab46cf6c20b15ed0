/*
 * Applies a vote reply to ActivityVoteFragment once the progress is hidden. For a code 1 reply
 * that passes checkResponse and contains "result":1, it adds one vote to the selected vote object
 * and sets that object's flag to 1. It then parses the reply's "voteObject" array, passes it to
 * the application's activityState, and refreshes the vote adapter. Code 2 shows
 * refresh_list_failure.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.VoteObjectModel;
import com.quatatra.ski.ui.act.SkiApplication;

import java.util.List;

import org.json.JSONObject;

class VoteHandler extends Handler {
    final ActivityVoteFragment fragment;

    VoteHandler(ActivityVoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.hideProgress();
        switch (msg.what) {
            case 1:
                String json = msg.obj.toString();
                if (fragment.checkResponse(json)) {
                    // A plain text match, so the reply must contain no space after the colon; any
                    // other result changes nothing and shows no message.
                    if (json.contains("\"result\":1")) {
                        fragment.activityModel.getVoteObject().get(fragment.selectedIndex)
                                .setVotes(fragment.activityModel.getVoteObject().get(fragment.selectedIndex).getVotes() + 1);
                        fragment.activityModel.getVoteObject().get(fragment.selectedIndex).setFlag(1);
                        // A parse failure is only printed; the local vote count has already been
                        // raised and the adapter still refreshes.
                        try {
                            JSONObject jo = new JSONObject(json);
                            List<VoteObjectModel> voteObjects = new Gson().fromJson(
                                    jo.optString("voteObject"),
                                    new VoteObjectListTypeToken(this).getType());
                            SkiApplication.getInstance().activityState
                                    .updateVoteObjects(voteObjects);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        fragment.voteAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                fragment.showToastRes(R.string.refresh_list_failure);
                break;
        }
    }
}
