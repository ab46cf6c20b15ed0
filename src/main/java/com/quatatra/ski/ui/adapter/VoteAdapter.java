/*
 * Shows vote candidates, each row with a picture, a 1-based number, the name and a vote icon, and
 * sends clicks back to ActivityVoteFragment. bindView posts a VoteImageTask to a Handler 500 ms
 * later rather than loading the picture while binding. mode decides which name view shows: mode 1
 * shows the row layout and hides the name hint, and any other mode does the reverse. The icon
 * follows the model's flag: 0 allows a vote, and other values show the voted icon with no click
 * handling.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.VoteObjectModel;
import com.quatatra.ski.ui.fragment.ActivityVoteFragment;

import java.util.List;

public class VoteAdapter extends BaseAdapter {

    private Context context;

    private ActivityVoteFragment fragment;

    private List<VoteObjectModel> items;

    /**
     * Created in the constructor without a Looper argument, so it posts to the constructing
     * thread, which must have a Looper.
     */
    private Handler handler = null;

    private int mode = -1;

    public VoteAdapter(ActivityVoteFragment fragment, List<VoteObjectModel> items, int mode) {
        this.fragment = fragment;
        // The context is the fragment's activity at construction time; getActivity returns null if
        // the fragment is not attached yet.
        this.context = fragment.getActivity();
        this.items = items;
        this.mode = mode;

        handler = new Handler();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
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
        VoteViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vote_item, parent, false);
            viewHolder = new VoteViewHolder();
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.vote_item_img);
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.vote_item_num);
            viewHolder.signIcon = (ImageView) convertView.findViewById(R.id.vote_item_sign);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.vote_item_name);
            viewHolder.nameHintView = (TextView) convertView.findViewById(R.id.vote_item_name_hint);
            viewHolder.row = convertView.findViewById(R.id.vote_item_rl);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VoteViewHolder) convertView.getTag();
        }

        bindView(viewHolder, items.get(position), position);

        return convertView;
    }

    /**
     * bind view with data.
     *
     * @param viewHolder
     * @param model
     */
    private void bindView(VoteViewHolder viewHolder, VoteObjectModel model, int position) {
        if (model != null) {
            // Each bind posts a new task, so the picture appears half a second after the row is
            // bound.
            handler.postDelayed(new VoteImageTask(viewHolder, model), 500);

            viewHolder.nameView.setText(model.getName() == null ? "" : model.getName());
            viewHolder.nameHintView.setText(model.getName() == null ? "" : model.getName());
            // Numbers are 1-based: position 0 shows "1".
            viewHolder.numberView.setText(String.valueOf(position + 1));

            if (model.getFlag() == 0) {
                viewHolder.signIcon.setOnClickListener(new VoteClickListener(position));
                viewHolder.signIcon.setImageResource(R.drawable.vote);
            } else {
                // Clearing the listener keeps a recycled row from voting for a candidate already
                // marked voted.
                viewHolder.signIcon.setOnClickListener(null);
                viewHolder.signIcon.setImageResource(R.drawable.voted);
            }

            viewHolder.avatarView.setOnClickListener(new VoteImageClickListener(position));

            if (mode != 1) {
                viewHolder.row.setVisibility(View.GONE);
                viewHolder.nameHintView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nameHintView.setVisibility(View.GONE);
                viewHolder.row.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens, through the fragment, the candidate at the position captured at bind time.
     */
    class VoteImageClickListener implements View.OnClickListener {

        private int position;

        public VoteImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            fragment.openVoteObject(position);
        }
    }

    /**
     * Asks the fragment to vote for the candidate at the position captured at bind time.
     */
    class VoteClickListener implements View.OnClickListener {

        private int position;

        public VoteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            fragment.voteFor(position);
        }
    }

    /**
     * Views found once per inflated row; row is the block shown only in mode 1.
     */
    class VoteViewHolder {
        ImageView avatarView;
        ImageView signIcon;
        TextView nameView;
        TextView nameHintView;
        TextView numberView;
        View row;
    }
}
