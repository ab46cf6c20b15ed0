/*
 * Shows system messages from the list given to the constructor, one row per model with its
 * formatted creation time and content. getView inflates sys_message_item once per row view and
 * keeps its two text views in a SysMessageViewHolder tag. bindView writes null fields as empty
 * strings.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.SysMessageModel;

import java.util.List;

public class SysMessageAdapter extends BaseAdapter {

    private Context context;
    private List<SysMessageModel> models;

    public SysMessageAdapter(Context context, List<SysMessageModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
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
        SysMessageViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params while the list attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.sys_message_item, parent, false);
            viewHolder = new SysMessageViewHolder();
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.sys_item_time);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.sys_item_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SysMessageViewHolder) convertView.getTag();
        }

        bindView(viewHolder, models.get(position));

        return convertView;
    }

    private void bindView(SysMessageViewHolder viewHolder, SysMessageModel model) {
        if (model != null) {
            viewHolder.timeView.setText(model.getCtimeFormat() == null ? "" : model.getCtimeFormat());
            viewHolder.contentView.setText(model.getContent() == null ? "" : model.getContent());
        }

    }

    /**
     * Views looked up once per inflated row and reused through the tag.
     */
    class SysMessageViewHolder {
        TextView timeView;
        TextView contentView;
    }
}
