/*
 * Loads a coach's shared posts page by page from the "coachShareList" API into a MeasureListView
 * inside CoachAct. loadShareList sends coachID, page and count. CoachShareResponseCallback turns
 * the answer into a message on handler, and CoachShareMessageHandler parses it, clears or extends
 * shareList, and refreshes the adapter. The loading flag blocks overlapping requests, and
 * loadingMore decides whether a result replaces the list or is appended to it. setPage resets
 * paging, and loadMore moves to the next page once a full page has arrived and the server's total
 * exceeds what is shown.
 */
package com.quatatra.ski.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.CoachModel;
import com.quatatra.ski.model.CoachShareModel;
import com.quatatra.ski.ui.act.CoachAct;
import com.quatatra.ski.ui.adapter.CoachShareAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.view.MeasureListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class CoachShareListController {
    /**
     * These have the same values as the what codes that CoachShareResponseCallback sends and that
     * the handler switches on.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;

    int shareStatus;
    private MeasureListView listView;
    CoachShareAdapter adapter;
    /**
     * Item count from the server's "total" field. loadMore asks for another page only while this
     * exceeds shareList.size().
     */
    int total;
    /**
     * Backing list shared with the adapter. The handler changes it in place, so the reference must
     * stay the one given to the adapter in initViews.
     */
    List<CoachShareModel> shareList;

    /**
     * The page number sent to the server is 1-based, and pageSize is both the "count" parameter
     * and the page length used by loadMore.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Blocks loadShareList from starting a second request. It is set true when a request is sent
     * and cleared when its answer comes.
     */
    boolean loading = false;
    /**
     * When true, the next response is appended instead of replacing shareList. loadMore sets it;
     * only setPage and the constructor clear it, and the handler does not.
     */
    boolean loadingMore = false;
    private AdapterView.OnItemClickListener itemClickListener = new CoachShareItemClickListener(this);
    /**
     * Milliseconds of the last loadMore call that passed the throttle. It starts at 0, so the time
     * check never blocks the first call.
     */
    private long lastLoadTime = 0;
    /**
     * Made with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the controller, and callback messages run there.
     */
    Handler handler = new CoachShareMessageHandler(this);
    CoachAct activity;
    private CoachModel coach;

    public CoachShareListController(CoachAct act, CoachModel coach) {
        activity = act;
        this.coach = coach;
        // initViews must run first, because listView, shareList and adapter are all created there.
        initViews();
        loadingMore = false;
    }

    public View getListView() {
        return listView;
    }

    public void setListVisibility(int visibility) {
        listView.setVisibility(visibility);
    }

    /**
     * Restarts the list at page n+1 (pages are 1-based); the next load replaces the list.
     */
    public void setPage(int n) {
        // For example, setPage(0) makes the next request ask for page 1.
        page = n + 1;
        loadingMore = false;
        // Clearing loading lets the next loadData go ahead even if an earlier request has not
        // answered yet.
        loading = false;
    }

    /**
     * Shows the list again (resetTabs hid it) and loads the current page.
     */
    public void loadData() {
        setListVisibility(View.VISIBLE);
        loadShareList();
    }

    private void initViews() {
        listView = (MeasureListView) activity.findViewById(R.id.coach_share_listview);
        shareList = new ArrayList<CoachShareModel>();
        adapter = new CoachShareAdapter(activity, shareList);
        listView.setAdapter(adapter);
    }

    public void loadMore() {
        // 判断距离上一次加载时间，是否超过1秒，否则不加载
        if (System.currentTimeMillis() - lastLoadTime < 1000 || shareList.size() == 0) {
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        if (!CommonUtil.isNetworkAvailable(activity)) {
            activity.showToast(R.string.network_error);
        } else if (shareList.size() >= page * pageSize) {
            // The server's total confirms that more items exist. With total 20 and 20 items shown,
            // nothing is requested.
            if (total > shareList.size()) {
                // 已加载的分享数量大于等于当前页数乘以每页数量，加载更多数据
                loadingMore = true;
                page++;
                // loading is cleared so that loadShareList is not turned away by a flag left set.
                loading = false;
                loadShareList();
            }
        }
    }

    public void loadShareList() {
        if (loading) {
            return;
        }
        if (!CommonUtil.isNetworkAvailable(activity)) {
            activity.showToast(R.string.network_error);
        } else {
            // Set before the request so that a second call returns at once. The handler clears it
            // when any answer arrives.
            loading = true;
            activity.showProgress();
            HashMap<String, String> params = new HashMap<String, String>();
            // Concatenating with an empty string turns the id into text.
            params.put("coachID", "" + coach.getId());
            params.put("page", String.valueOf(page));
            params.put("count", String.valueOf(pageSize));
            ApiClient.getString("coachShareList", params, new CoachShareResponseCallback(this));
        }
    }
}
