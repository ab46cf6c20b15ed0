/*
 * Shows a coach's courses in a list inside CoachAct, with a grid of the coach's students in the
 * list footer. loadCourses fetches the course list through ApiClient, and CoachCourseHandler then
 * calls loadStudents, so the student request always follows the course reply. Each handler appends
 * its results to the list behind its adapter. Tapping a course opens CoachAppointmentAct for a
 * result, carrying the course and the coach.
 */
package com.quatatra.ski.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.model.CoachCourseModel;
import com.quatatra.ski.model.CoachModel;
import com.quatatra.ski.ui.act.CoachAct;
import com.quatatra.ski.ui.act.CoachAppointmentAct;
import com.quatatra.ski.ui.adapter.AccountAdapter;
import com.quatatra.ski.ui.adapter.CoachCourseAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.view.MeasureListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 教练课程列表及学员列表
 */
public class CoachClassSection {
    CoachAct activity;

    private MeasureListView listView;
    
    private View footerView;

    private int selectedIndex;

    /**
     * Set when a course request starts so that loadCourses ignores repeated calls.
     */
    private boolean loading = false;
    
    private CoachModel coach;

    /**
     * Backing list of the course adapter; items are appended to this same list object and the
     * adapter is then notified.
     */
    List<CoachCourseModel> courses;
    CoachCourseAdapter adapter;

    /**
     * Backing list of the student grid's adapter, filled through studentHandler.
     */
    List<AccountModel> students;

    AccountAdapter studentAdapter;
    
    public CoachClassSection(CoachAct act, CoachModel coach) {
        this.activity = act;
        this.coach = coach;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent so it can be passed to addFooterView in initViews.
        footerView = inflater.inflate(R.layout.coach_class_footer, null);
        initViews();
    }

    public View getListView() {
        return listView;
    }
    
    public void setListVisibility(int visibility) {
        listView.setVisibility(visibility);
    }

    /**
     * Courses come in a single page, so there is no page to reset.
     */
    public void setPage(int n) {
    }

    /**
     * Shows the list again (resetTabs hid it); courses and students load once.
     */
    public void loadData() {
        setListVisibility(View.VISIBLE);
        loadCourses();
    }

    private void initViews() {
        listView = (MeasureListView) activity.findViewById(R.id.coach_class_listview);
        // Added before setAdapter, which older Android versions require for footer views.
        listView.addFooterView(footerView);
        GridView studentGrid = (GridView) footerView
                .findViewById(R.id.coach_class_footer_gridview);
        // Taps on student cells are given a listener that does nothing.
        studentGrid.setOnItemClickListener(new NoOpItemClickListener(this));
        
        students = new ArrayList<AccountModel>();
        studentAdapter = new AccountAdapter(activity, students, true);
        studentGrid.setAdapter(studentAdapter);
        
        courses = new ArrayList<CoachCourseModel>();
        adapter = new CoachCourseAdapter(activity, courses,
                this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) studentGrid.getLayoutParams();
        // Layout params heights are in pixels, so the grid is fixed at 130 px regardless of screen
        // density.
        lp.height = 130;
        studentGrid.setLayoutParams(lp);
    }

    public void openAppointment(int index) {
        Intent intent = new Intent(activity,
                CoachAppointmentAct.class);
        // index must be a valid position in courses, or get throws.
        intent.putExtra("data", courses.get(index));
        intent.putExtra("coach", coach);
        // Request code 1557 is the same code TodayCourseClickListener uses for its detail screen.
        activity.startActivityForResult(intent, 1557);
    }

    @SuppressLint("NewApi")
    Handler courseHandler = new CoachCourseHandler(this);

    Handler studentHandler = new StudentListHandler(this);

    public void loadCourses() {
        if (loading) {
            // 不重复加载
            return;
        }

        // Checked before the flag is set, so an offline attempt leaves loading false and a later
        // call can try again.
        if (!CommonUtil.isNetworkAvailable(activity)) {
            activity.showToast(R.string.network_error);
            return;
        }

        loading = true;
        activity.showProgress();

        HashMap<String, String> params = new HashMap<String, String>();
        // The id is turned into a string by concatenating it with an empty string.
        params.put("coachID", "" + coach.getId());
        
        ApiClient.getString("coachCourseList", params,
                new CoachCourseCallback(this));
    }
    
    /**
     * Called by CoachCourseHandler for every course reply, including errors; it has no network
     * check and no loading flag of its own.
     */
    final void loadStudents() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("coachID", "" + coach.getId());
        
        ApiClient.getString("coachStudentList", params,
                new StudentListCallback(this));
    }
}
