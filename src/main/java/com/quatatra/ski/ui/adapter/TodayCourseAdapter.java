/*
 * Lists today's courses, each with an action view whose look depends on the course status, and
 * runs the sign-in request for a row. A click on a status-1 row goes through SignClickListener to
 * signIn, which stores selectedPosition and posts playerSignIn. SignCallback forwards the reply to
 * ScheduleHandler, which updates the model at selectedPosition and calls notifyDataSetChanged.
 * Only one selected position is kept, so a reply updates the row of the latest signIn call.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.TodayCourseModel;
import com.quatatra.ski.ui.fragment.CenterFragment;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;

public class TodayCourseAdapter extends BaseAdapter {

    private Context context;
    /**
     * models, fragment, handler and selectedPosition are package-private so ScheduleHandler can
     * reach them.
     */
    List<TodayCourseModel> models;
    CenterFragment fragment;
    /**
     * Built when the adapter is constructed, so the Handler is bound to the constructing thread's
     * Looper.
     */
    Handler handler = new ScheduleHandler(this);
    int selectedPosition;

    public TodayCourseAdapter(Context context, List<TodayCourseModel> models, CenterFragment fragment) {
        this.context = context;
        this.models = models;
        this.fragment = fragment;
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

        TodayCourseViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.today_schedule_item, null);
            viewHolder = new TodayCourseViewHolder();

            viewHolder.signView = (TextView) convertView.findViewById(R.id.center_account_sign);
            viewHolder.scheduleView = (TextView) convertView.findViewById(R.id.center_today_schedule);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TodayCourseViewHolder) convertView.getTag();
        }

        TodayCourseModel model = models.get(position);
        if (model != null) {
            viewHolder.scheduleView.setText("今日: " + model.getName());
            // Padding is reset on each bind because status-3 rows add 25 px of right padding and
            // views are recycled.
            viewHolder.signView.setPadding(0, 0, 0, 0);
            // Status 1 shows a clickable sign button whose tag holds the position read by
            // SignClickListener. Status 2 shows a non-clickable label. Status 3 shows only an icon
            // chosen by likeIt: 0 picks tread_y and any other value appraise_y.
            if (model.getStatus() == 1) {
                viewHolder.signView.setVisibility(View.VISIBLE);
                viewHolder.signView.setClickable(true);

                viewHolder.signView.setTag(position);
                viewHolder.signView.setText(R.string.sign);
                viewHolder.signView.setBackgroundResource(R.drawable.order_selector);
                viewHolder.signView.setOnClickListener(new SignClickListener(this));
            } else if (model.getStatus() == 2) {
                viewHolder.signView.setClickable(false);
                viewHolder.signView.setText("评价");
                viewHolder.signView.setBackgroundResource(R.drawable.order_selector);
            } else if (model.getStatus() == 3) {
                viewHolder.signView.setClickable(false);
                viewHolder.signView.setText("");
                viewHolder.signView.setPadding(0, 0, 25, 0);

                if (model.getLikeIt() == 0) {
                    viewHolder.signView.setBackgroundResource(R.drawable.tread_y);
                } else {
                    viewHolder.signView.setBackgroundResource(R.drawable.appraise_y);
                }
            }
        }

        return convertView;
    }

    final void signIn(int position) {
        // With no network the fragment shows an error toast, and neither progress nor a request
        // starts.
        if (!CommonUtil.isNetworkAvailable(context)) {
            fragment.showToastRes(R.string.network_error);
            return;
        }

        fragment.showProgress();


        // Stored before the request so ScheduleHandler knows which model to update when the reply
        // arrives.
        selectedPosition = position;

        HashMap<String, String> map = new HashMap<>();
        map.put("userID", UserPrefs.getUserId(context));
        map.put("orderID", models.get(position).getOrderID());
        ApiClient.getString("playerSignIn", map, new SignCallback(this));
    }

    class TodayCourseViewHolder {
        TextView signView;
        TextView scheduleView;
    }
}
