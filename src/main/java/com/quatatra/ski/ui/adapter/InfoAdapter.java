/*
 * Binds news models to info_item rows that show a title, an HTML summary and the first media
 * picture, or a default picture when there is none. getItem returns the model at the position, and
 * getView reads it through getItem.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.InfoModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.utils.ImageDisplayer;

import java.util.List;

/**
 * 资讯适配器
 */
public class InfoAdapter extends BaseAdapter {
	private Context context;
	private List<InfoModel> infoList;

	public InfoAdapter(Context context, List<InfoModel> infoList) {
		this.context = context;
		this.infoList = infoList;

	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with attach false lets the row take the parent's layout params
			// without adding it yet.
			convertView = LayoutInflater.from(context).inflate(R.layout.info_item, parent, false);
			holder = new InfoViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.info_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.info_item_title);
			holder.summary = (TextView) convertView.findViewById(R.id.info_item_summery);
			convertView.setTag(holder);
		} else {
			holder = (InfoViewHolder) convertView.getTag();
		}

		InfoModel model = (InfoModel) getItem(position);
		if (model != null) {
			// A null title is shown as an empty string.
			holder.title.setText(model.getTitle()==null?"":model.getTitle());
			// The summary is parsed as HTML so its markup renders as styled text; a null summary
			// renders empty.
			holder.summary.setText(Html.fromHtml(model.getSummary()==null?"":model.getSummary()));
			// Only the first media entry is shown, and it must be a PicModel. With no entries the
			// default picture is shown.
			if (model.getMediaUrls() != null && model.getMediaUrls().size() > 0) {
				PicModel pic = model.getMediaUrls().get(0);
				// big_defualt is passed as the default image for the load.
				ImageDisplayer.getInstance().displayImage(holder.image, pic.getUrl(), R.drawable.big_defualt);
			} else {
				holder.image.setImageResource(R.drawable.big_defualt);
			}
		}
		return convertView;
	}

	class InfoViewHolder {
		ImageView image;
		TextView title;
		TextView summary;
	}
}
