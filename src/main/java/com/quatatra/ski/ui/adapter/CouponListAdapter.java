/*
 * Renders a list of coupon models as rows of the coupon_item layout, and reuses inflated rows
 * through a ViewHolder stored in each row's tag. getView fills in the name, the scopes and a
 * validity range with dots in place of dashes. bindStatus then sets the use button's text,
 * background and clickability from the coupon's status and from the mode given at construction.
 * The list is kept by reference, so the owner changes it and then calls notifyDataSetChanged.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.CouponModel;
import com.quatatra.ski.ui.fragment.CouponListFragment;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {

	private Context context;
	private List<CouponModel> coupons;
	private int mode;
	
	CouponListFragment fragment;
	
	public CouponListAdapter(CouponListFragment fragment, List<CouponModel> coupons,int mode) {
		// The context is read from the fragment once, so the adapter must be built while the
		// fragment is attached to its activity.
		this.context = fragment.getActivity();
		this.fragment=fragment;
		this.coupons = coupons;
		this.mode=mode;
	}
	
	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means no parent layout params are applied to the row
			// root.
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_item, null);
			holder=new ViewHolder();
			holder.title=(TextView) convertView.findViewById(R.id.coupon_item_title);
			holder.time=(TextView) convertView.findViewById(R.id.coupon_item_time);
			holder.area=(TextView) convertView.findViewById(R.id.coupon_item_area);
			holder.use=(TextView) convertView.findViewById(R.id.coupon_item_use);
			holder.timeTip=(TextView) convertView.findViewById(R.id.coupon_item_time_tip);
			holder.areaTip=(TextView) convertView.findViewById(R.id.coupon_item_area_tip);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CouponModel model=coupons.get(position);
		// A null entry returns the row untouched, so a recycled row keeps the content it last
		// showed.
		if(model==null)return convertView;
		holder.title.setText(model.getName());
		holder.area.setText(model.getScopes());
		String start=formatDate(model.getValidStartTime());
		String end=formatDate(model.getValidEndTime());
		// Each dash becomes a dot, so ends such as 10-20 and 11-05 show as "10.20-11.05", and a
		// null end shows as an empty side.
		holder.time.setText(start+"-"+end);
		
		bindStatus(holder,model,position);
		
		return convertView;
	}

	private void bindStatus(ViewHolder holder, CouponModel model, int position) {
		// The selected flags are cleared first because rows are recycled; nothing here sets them
		// true again.
		holder.use.setSelected(false);
		holder.title.setSelected(false);
		holder.area.setSelected(false);
		holder.time.setSelected(false);
		holder.areaTip.setSelected(false);
		holder.timeTip.setSelected(false);
		
		if(model.getStatus()!=null){
			if(model.getStatus().getText()!=null){
				// The background is chosen only when status text exists: a disabled look for text
				// containing either marker, and the selector otherwise.
				if(model.getStatus().getText().contains("已过期") || model.getStatus().getText().contains("已使用")){
					holder.use.setBackgroundResource(R.drawable.order_disable);
				}else{
					holder.use.setBackgroundResource(R.drawable.order_selector);
				}
			}
			holder.use.setText(model.getStatus().getText()==null?"":model.getStatus().getText());
			
			// Only status code "0" can make the button active, and then only in mode 1; every
			// other code forces it non-clickable with the disabled background.
			if(model.getStatus().getCode()!=null && model.getStatus().getCode().equals("0")){
					if(mode==1){
						holder.use.setClickable(true);
					}else{ 
						holder.use.setClickable(false); 
					}
						
					if(mode==1){
						// The row position goes into the button's tag for the click listener, and
						// a new listener is created on every bind.
						holder.use.setTag(position);
						holder.use.setOnClickListener(new CouponUseClickListener(this));
					}else {
						holder.use.setClickable(false);
					}
				
				
			}else{
				holder.use.setClickable(false);
				holder.use.setBackgroundResource(R.drawable.order_disable);
			}
		}else{
			// No status: the button reads and does nothing, whatever the recycled row showed.
			holder.use.setText("");
			holder.use.setClickable(false);
			holder.use.setBackgroundResource(R.drawable.order_disable);
		}
	}

	/**
	 * Caches the six text views of one row so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView title;
		TextView time;
		TextView area;
		TextView use;
		TextView timeTip;
		TextView areaTip;
	}

	/**
	 * A null date becomes an empty string; otherwise every "-" is replaced with ".".
	 */
	private String formatDate(String date) {
		return (date==null)?"":date.replaceAll("-", ".");
	}
	
}
