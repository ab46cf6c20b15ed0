/*
 * Binds a list of AccountModel entries to rows of an AdapterView. getView inflates
 * coach_class_account_item only when no recycled row is given, caches its icon and count views in
 * an AccountViewHolder kept in the row's tag, then shows the entry's head image through
 * ImageDisplayer with a small default drawable. The hideCount flag, fixed at construction, decides
 * for every row whether the count view is shown.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.CircleImageView;

import java.util.List;

public class AccountAdapter extends BaseAdapter{

	private Context context;
	private List<AccountModel> models;
	private boolean hideCount=false;
	
	public AccountAdapter(Context context, List<AccountModel> models,boolean hideCount) {
		this.context=context;
		this.models=models;
		this.hideCount=hideCount;
	}
	
	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers look rows up by index in the models list;
		// getItemId is just that index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.coach_class_account_item,
					null);
			holder = new AccountViewHolder();
			holder.iconView = (CircleImageView) convertView
					.findViewById(R.id.message_item_icon);
			holder.countView = (TextView) convertView
					.findViewById(R.id.message_item_count);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}
		
		// Visibility is set on both branches because a recycled row may arrive with either state
		// left over from its last use.
		if(hideCount){
			holder.countView.setVisibility(View.GONE);
		}else{
			holder.countView.setVisibility(View.VISIBLE);
		}
		
		AccountModel model = models.get(position);
		if (model != null) {
			ImageDisplayer.getInstance().displayAvatar(holder.iconView, model.getHeadImg(), R.drawable.small_defualt);
		}
		return convertView;
	}
	
	class AccountViewHolder {
		CircleImageView iconView;
		TextView countView;
	}
}
