/*
 * Binds appointment models to order_class_item rows, each showing an avatar, the user's nickname
 * with the course name, and a date header. The header appears only on the first row of each run of
 * equal dates, and it reads "今天" when that date equals DateUtil.getToday(). On OrderClassAct,
 * today's appointments with status "0" get a sign-in button whose tag holds the row position. A
 * single shared CoachSignClickListener reads that tag and calls the activity's signIn. getItem
 * returns null, so callers read the list directly.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachAppoitmentModel;
import com.quatatra.ski.ui.act.OrderClassAct;
import com.quatatra.ski.utils.DateUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.CircleImageView;

import java.util.List;

/**
 * 教练约课的适配器
 */
public class CoachAppointmentAdapter extends BaseAdapter {
	Context context;
	private List<CoachAppoitmentModel> appointments;
	/**
	 * Date of the last header bound. A row shows the date header only when its date differs from
	 * the row above it, so appointments need to be grouped by date.
	 */
	private String lastDate = "";
	/**
	 * One instance serves every row; the clicked row is found from the view's tag, not from the
	 * listener.
	 */
	private View.OnClickListener signClickListener = new CoachSignClickListener(this);

	public CoachAppointmentAdapter(Context context, List<CoachAppoitmentModel> appointments) {
		this.context = context;
		this.appointments = appointments;
	}

	@Override
	public int getCount() {
		return appointments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		// The last header's date is forgotten with the data.
		lastDate = "";
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoachAppointmentViewHolder holder = null;
		if (convertView == null) {
			// A new row gets its views looked up once and stored in a holder on the view's tag;
			// recycled rows reuse that holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_class_item, null);
			holder = new CoachAppointmentViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.order_class_item_icon);
			holder.tagView = (TextView) convertView.findViewById(R.id.order_class_item_tag);
			holder.nameView = (TextView) convertView.findViewById(R.id.order_class_item_name);
			holder.signView = (TextView) convertView.findViewById(R.id.order_class_item_sign);
			holder.tagLayout = (RelativeLayout) convertView.findViewById(R.id.order_class_item_tag_rl);
			convertView.setTag(holder);
		} else {
			holder = (CoachAppointmentViewHolder) convertView.getTag();
		}
		CoachAppoitmentModel model = appointments.get(position);
		// Dates are compared as plain strings, so DateUtil.getToday() and the model's appointment
		// date must use the same format.
		String today = DateUtil.getToday();
		if (model != null) {
			try {
				// The check is against the previous list element, not the last row bound, so
				// scroll order does not change the result; with dates A, A, B, rows 0 and 2 show
				// headers.
				CoachAppoitmentModel above = position > 0 ? appointments.get(position - 1) : null;
				if(model.getAppointmentDate() != null && above != null && model.getAppointmentDate().equals(above.getAppointmentDate())){
					holder.tagLayout.setVisibility(View.GONE);
				}else{
					lastDate = model.getAppointmentDate();
					holder.tagLayout.setVisibility(View.VISIBLE);
					if(today.equals(lastDate)){
						holder.tagView.setText("今天");
					}else{
						holder.tagView.setText(model.getAppointmentDate());
					}
				}
				
				String status = model.getStatus();
				// Resetting the tag to -1 first means a recycled row that no longer offers sign-in
				// is ignored by the click listener.
				holder.signView.setTag(-1);
				// Sign-in is offered only on OrderClassAct, which signs in, for today's appointments
				// whose status is "0".
				if (context instanceof OrderClassAct && model.getAppointmentDate() != null && 
						model.getAppointmentDate().equals(today) && 
							status != null && status.equals("0")) {
					holder.signView.setVisibility(View.VISIBLE);
					holder.signView.setTag(position);
					holder.signView.setOnClickListener(signClickListener);
				} else {
					holder.signView.setVisibility(View.GONE);
				}
				// Nickname and course name are joined by three spaces.
				String name = model.getUser().getNickName() + "   " + model.getCourseName();		
				holder.nameView.setText(name);
				ImageDisplayer.getInstance().displayAvatar(holder.avatar, model.getUser().getHeadImg(), R.drawable.small_defualt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class CoachAppointmentViewHolder {
        CircleImageView avatar;
        TextView nameView;
        TextView tagView;
        TextView signView;
        RelativeLayout tagLayout;
    }
}
