/*
 * Runnable that VoteAdapter posts 500 ms after binding. It shows the model's picture in the
 * holder's avatar view through ImageDisplayer with a default drawable, using the holder and model
 * captured at bind time.
 */
package com.quatatra.ski.ui.adapter;

import com.quatatra.ski.R;
import com.quatatra.ski.model.VoteObjectModel;
import com.quatatra.ski.utils.ImageDisplayer;

class VoteImageTask implements Runnable {
    final VoteAdapter.VoteViewHolder viewHolder;
    final VoteObjectModel model;

    VoteImageTask(VoteAdapter.VoteViewHolder viewHolder, VoteObjectModel model) {
        this.viewHolder = viewHolder;
        this.model = model;
    }

    @Override
    public void run() {
        ImageDisplayer.getInstance().display(viewHolder.avatarView, model.getPic(), R.drawable.big_defualt);
    }
}
