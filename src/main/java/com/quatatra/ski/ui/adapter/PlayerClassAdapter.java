/*
 * Lists a student's booked classes with coach, course, hours and days, site, and appointment dates
 * formatted three per line. Each bind hides all action views and then shows one set chosen by
 * status: pay buttons for 1, "签到" for 2, "评价" for 3, and a like or tread icon for 4. A pay click
 * stores the row in selectedPosition and starts a PayRequest on the PlayerClassListAct context.
 * PlayerClassPayCallback then calls refreshStatus, which moves that class to 2 or 0, and redraws
 * the list.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.ResultListener;
import com.quatatra.ski.model.PlayerClassModel;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.ui.act.PlayerClassListAct;
import com.quatatra.ski.utils.DateUtil;

import java.util.List;

/**
 * 学员约课列表
 */
public class PlayerClassAdapter extends BaseAdapter {
	private Context context;
	private List<PlayerClassModel> classes;
	/**
	 * The number of dates placed on each line by formatDates.
	 */
	private int maxPerLine = 3;
	/**
	 * Set by onPayClick and read by refreshStatus, so a successful payment updates the last
	 * clicked row.
	 */
	private int selectedPosition = -1;

	public PlayerClassAdapter(Context context, List<PlayerClassModel> classes) {
		this.context = context;
		this.classes = classes;
	}

	@Override
	public int getCount() {
		return classes.size();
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
		PlayerClassViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_class_item, parent, false);
			holder = new PlayerClassViewHolder();
			holder.coachName = (TextView) convertView.findViewById(R.id.coach_appointment_name);
			holder.courseName = (TextView) convertView.findViewById(R.id.coach_appointment_class_name);
			holder.timesTipIcon = (ImageView) convertView.findViewById(R.id.my_class_item_times_tip);
			holder.addressText = (TextView) convertView.findViewById(R.id.coach_appointment_address);
			holder.timeText = (TextView) convertView.findViewById(R.id.coach_appointment_time);
			holder.timesText = (TextView) convertView.findViewById(R.id.my_class_item_times);
			holder.signText = (TextView) convertView.findViewById(R.id.my_class_item_sign);
			holder.countIcon = (ImageView) convertView.findViewById(R.id.my_class_item_count);
			holder.payLayout = convertView.findViewById(R.id.class_pay);
			holder.alipayView = (TextView) convertView.findViewById(R.id.my_class_list_item_al_send);
			holder.wxPayView = (TextView) convertView.findViewById(R.id.my_class_list_item_wx_send);

			convertView.setTag(holder);
		} else {
			holder = (PlayerClassViewHolder) convertView.getTag();
		}

		PlayerClassModel model = classes.get(position);
		if (model != null) {
			holder.coachName.setText(model.getCoach().getName() == null ? "" : model.getCoach().getName());
			holder.courseName.setText(model.getCourseName() == null ? "" : model.getCourseName());
			// For hours "10" and days "5" this gives "10课时(5天)"; null parts become empty.
			String timeText = (model.getCourseHours() == null ? "" : model.getCourseHours()) + "课时" + "(" + (model.getCourseDays() == null ? "" : model.getCourseDays()) + "天)";
			holder.timeText.setText(timeText);
			if (model.getSite() != null)
				holder.addressText.setText(model.getSite().getName() == null ? "" : model.getSite().getName());
			// Every action view is hidden and every tag is reset first, so a recycled row keeps
			// nothing from its earlier status.
			holder.signText.setVisibility(View.GONE);
			holder.countIcon.setVisibility(View.GONE);
			holder.payLayout.setVisibility(View.GONE);
			holder.signText.setTag(-1);
			holder.alipayView.setTag(-1);
			holder.wxPayView.setTag(-1);
			holder.signText.setOnClickListener(null);
			// Statuses outside 1–4, such as 0 after refreshStatus, show none of the action views.
			switch (model.getStatus()) {
			case 1: // 已预约
				holder.payLayout.setVisibility(View.VISIBLE);
				holder.alipayView.setTag(position);
				holder.wxPayView.setTag(position);
				holder.alipayView.setOnClickListener(new PlayerClassAlipayListener(this));
				holder.wxPayView.setOnClickListener(new PlayerClassWxPayListener(this));
				
				break;
			case 2: // 待签到
				holder.signText.setText("签到");
				holder.signText.setVisibility(View.VISIBLE);
				break;
			case 3: // 待评价
				holder.signText.setText("评价");
				holder.signText.setVisibility(View.VISIBLE);
				break;
			case 4: // 已评价
				holder.countIcon.setVisibility(View.VISIBLE);
				// likeIt 0 shows tread_y; any other value shows appraise_y.
				if (model.getLikeIt() == 0) {
					holder.countIcon.setImageResource(R.drawable.tread_y);
				} else {
					holder.countIcon.setImageResource(R.drawable.appraise_y);
				}
				break;

			}

			holder.timesText.setText(formatDates(model.getAppointmentDate()));
		}
		return convertView;
	}

	/**
	 * With seven dates and maxPerLine 3, this gives three lines of 3, 3 and 1 dates. Each date is
	 * followed by two spaces, and there is no newline after the last line.
	 */
	private String formatDates(List<String> dates) {
		StringBuilder sb = new StringBuilder();
		if (dates != null && dates.size() > 0) {
			int dateSize = dates.size();
			// Ceiling division: 7 / 3 = 2, plus 1 for the remainder, gives 3.
			int times = dateSize / maxPerLine + (dateSize % maxPerLine == 0 ? 0 : 1);
			for (int i = 0; i < times; i++) {
				for (int j = 0; j < maxPerLine; j++) {
					// This is false for the empty slots past the last date on the final line.
					boolean next = (dateSize - maxPerLine * i - j) > 0;
					if (next) {
						sb.append(formatDate(dates.get(maxPerLine * i + j)));
						sb.append("  ");
					}
				}

				if (i < times - 1) {
					sb.append("\n");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * A string of at least 10 characters in the form yyyy-MM-dd becomes MM月dd日 from characters 5–6
	 * and 8–9; shorter strings are returned unchanged, and null becomes "".
	 */
	private String formatDate(String date) {
		String result = date;
		if (result == null) {
			result = "";
		} else if (result.length() >= 10) {
			result = result.substring(5, 7) + "月" + result.substring(8, 10) + "日";
		}
		return result;
	}

	class PlayerClassViewHolder {
		TextView coachName;
		TextView courseName;
		TextView timesText;
		ImageView timesTipIcon;
		TextView addressText;
		TextView timeText;
		TextView signText;
		ImageView countIcon;
		View payLayout;
		TextView alipayView;
		TextView wxPayView;
	}

	void onPayClick(View v) {
		try {
			selectedPosition = Integer.parseInt(v.getTag().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();

		}
		if (selectedPosition != -1) {
			PayRequest.PayWay way = PayRequest.PayWay.ALIPAY;
			PlayerClassModel model = classes.get(selectedPosition);
			if (v.getId() == R.id.my_class_list_item_wx_send) {
				way = PayRequest.PayWay.WEIXIN;
			}
			ResultListener listener = new PlayerClassPayCallback(this);
			// The context must be a PlayerClassListAct, or this cast throws.
			PayRequest request = new PayRequest((PlayerClassListAct) context, listener);
			request.requestPayment(model.getOrderID(), way);
		}
	}

	/**
	 * After a successful payment, the selected class goes to status 2 (待签到) if one of its dates is
	 * today, or 0 otherwise. Errors while scanning count as not today.
	 */
	final void refreshStatus() {
		boolean isSigned = false;
		try {
			List<String> appointmentDates = classes.get(selectedPosition).getAppointmentDate();
			if (appointmentDates != null) {
				String today = DateUtil.getToday();
				for (String date : appointmentDates) {
					if (date.equals(today)) {
						isSigned = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the model changes here; PlayerClassPayCallback calls notifyDataSetChanged afterward
		// so the new status is rebound.
		classes.get(selectedPosition).setStatus(isSigned ? 2 : 0);
	}
}
