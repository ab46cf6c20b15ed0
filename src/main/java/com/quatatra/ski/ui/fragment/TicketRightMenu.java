/*
 * Builds the ticket filter drawer and holds its selection state. The constructor reads the saved
 * account, lays out cities and dates as three-column grids, then calls requestSites for the
 * selected or first city. Site lists arrive asynchronously: requestSites either posts a cached
 * response to handler or calls the siteList API through siteListCallback. clearSites and
 * fillSiteViews are the package-level steps that reset and rebuild the vertical site list from
 * siteModels. Listener classes in this package read and write the package-visible views and
 * selected ids directly.
 */
package com.quatatra.ski.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.utils.BaseInfoUtil;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Right-hand filter menu with three single-choice groups: city, date and ski site. Each choice is
 * kept as the model's value string, and TicketCommitListener copies all three into
 * SkiApplication.recordInfo.
 */
public class TicketRightMenu {
    private View rootView;
    /**
     * Saved account, read once in the constructor; used only to preselect the city whose value
     * matches its city ID.
     */
    private AccountModel account;

    private Context context;

    List<BaseInfoModel> cityModels;
    private List<BaseInfoModel> dateModels;
    List<TextView> cityViews;
    List<TextView> dateViews;
    List<TextView> siteViews;
    List<BaseInfoModel> siteModels;
    private LinearLayout cityLayout;
    private LinearLayout dateLayout;
    private LinearLayout siteLayout;
    /**
     * Selections are null until something is picked; selectedDateId becomes "" when its cell is
     * deselected, and selectedSiteId becomes "" whenever clearSites runs.
     */
    String selectedCityId;
    String selectedDateId;
    String selectedSiteId;
    MainAct activity;

    /**
     * Raw siteList response text, keyed by city value. TicketSiteListHandler fills it, and
     * requestSites reads it. Nothing is ever removed while this menu lives.
     */
    HashMap<String, String> siteListCache = new HashMap<>();

    /**
     * Field initializers, including the listeners, handler and cache declared below, run before
     * this body, so initView can already use them.
     */
    public TicketRightMenu(MainAct activity) {
        context = activity;
        this.activity = activity;
        account = UserPrefs.getAccount(activity);
        initView();
    }

    public View getRootView() {
        return rootView;
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ski_ticket_right_menu, null);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.right_city_ll1);
        siteLayout = (LinearLayout) rootView.findViewById(R.id.right_ski_site_ll);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.right_ski_date_ll);

        rootView.findViewById(R.id.ski_ticket_right_commit).setOnClickListener(new TicketCommitListener(this));
        //加载基础信息
        loadData();
    }

    private void loadData() {
        cityModels = BaseInfoUtil.getSportCities(context);
        dateModels = BaseInfoUtil.getDateTypes(activity);

        fillCityViews();
        fillDateViews();
        // Runs after fillCityViews, so a city preselected from the account decides which sites are
        // requested.
        requestSites();
    }

    private void fillCityViews() {
        if (cityModels == null || cityModels.size() == 0)
            return;

        int count = cityModels.size();
        cityViews = new ArrayList<>();
        //新建LinearLayout
        int rows = count / 3 + (count % 3 == 0 ? 0 : 1);
        for (int i = 0; i < rows; i++) {
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(layoutParams);
            for (int j = 0; j < 3; j++) {
                // Cells past the last city are placeholders; with 7 cities, row 2 column 1 gives 7
                // - 6 - 1 = 0, so there is no model.
                boolean hasValue = count - i * 3 - j > 0;
                BaseInfoModel model = null;
                if (hasValue) {
                    int index = i * 3 + j;
                    model = cityModels.get(index);
                }

                View cityItemView = createCityItem(model, hasValue);
                layout.addView(cityItemView);
            }
            cityLayout.addView(layout);
        }
    }

    private View createCityItem(BaseInfoModel model, boolean hasValue) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        TextView tv = (TextView) itemView.findViewById(R.id.text_item);

        // INVISIBLE rather than GONE keeps placeholder cells taking space, so each row keeps three
        // equal-width columns.
        tv.setVisibility(hasValue ? View.VISIBLE : View.INVISIBLE);
        if (hasValue) {
            tv.setSelected(false);
            tv.setOnClickListener(cityClickListener);
            tv.setText(model.getName());
            tv.setTag(model);
            cityViews.add(tv);

            //默认选择专属的城市
            if (account != null && account.getCityID() != null && account.getCityID().equals(model.getValue())) {
                selectedCityId = model.getValue();
                tv.setSelected(true);
            }
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.leftMargin = CommonUtil.dipToPx(activity.getResources(), 3);
        layoutParams.topMargin = CommonUtil.dipToPx(activity.getResources(), 3);
        layoutParams.rightMargin = CommonUtil.dipToPx(activity.getResources(), 3);
        layoutParams.bottomMargin = CommonUtil.dipToPx(activity.getResources(), 3);

        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    private View.OnClickListener cityClickListener = new TicketCityClickListener(this);

    /**
     * Same three-column grid as the cities, but no date starts selected, so selectedDateId stays
     * null until a date is clicked.
     */
    private void fillDateViews() {
        if (dateModels == null || dateModels.size() == 0)
            return;

        int count = dateModels.size();
        dateViews = new ArrayList<>();
        //新建LinearLayout
        int rows = count / 3 + (count % 3 == 0 ? 0 : 1);
        for (int i = 0; i < rows; i++) {
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(layoutParams);
            for (int j = 0; j < 3; j++) {
                boolean hasValue = count - i * 3 - j > 0;
                BaseInfoModel model = null;
                if (hasValue) {
                    int index = i * 3 + j;
                    model = dateModels.get(index);
                }

                View dateItemView = createDateItem(model, hasValue);
                layout.addView(dateItemView);
            }
            dateLayout.addView(layout);
        }
    }

    private View createDateItem(BaseInfoModel model, boolean hasValue) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        TextView tv = (TextView) itemView.findViewById(R.id.text_item);

        tv.setVisibility(hasValue ? View.VISIBLE : View.INVISIBLE);
        // Date cells start unselected and are registered in dateViews, which DateClickListener
        // walks to keep one date selected.
        if (hasValue) {
            tv.setSelected(false);

            tv.setOnClickListener(dateClickListener);
            tv.setText(model.getName());
            tv.setTag(model);
            dateViews.add(tv);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.leftMargin = CommonUtil.dipToPx(activity.getResources(), 3);
        layoutParams.topMargin = CommonUtil.dipToPx(activity.getResources(), 3);
        layoutParams.rightMargin = CommonUtil.dipToPx(activity.getResources(), 3);
        layoutParams.bottomMargin = CommonUtil.dipToPx(activity.getResources(), 3);

        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    private View.OnClickListener dateClickListener = new DateClickListener(this);

    private ResponseCallback<String> siteListCallback = new TicketSiteListCallback(this);

    /**
     * Picks the selected city, or the first city when none is selected, then fills the sites from
     * the cache or from the API.
     */
    final void requestSites() {
        //取得选中的城市,没有选中默认设置为第一个城市
        String cityId = selectedCityId;
        // The fallback city is used only for this request; selectedCityId is left as it is, so a
        // commit without a click still sends null or "".
        if ((selectedCityId == null || selectedCityId.equals("")) && cityModels != null && cityModels.size() > 0)
            cityId = cityModels.get(0).getValue();

        //如果已经缓存过改城市的雪场信息,直接从缓存中填充视图
        if (siteListCache.containsKey(cityId)) {
            // The cached text is posted as message 1, so TicketSiteListHandler parses and fills it
            // exactly like a fresh response.
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = siteListCache.get(cityId);
            handler.sendMessage(message);
            return;
        }

        // When offline with no cache entry, shows a toast and leaves the site list as it is.
        if (!CommonUtil.isNetworkAvailable(activity)) {
            activity.showToast(R.string.network_error);
            return;
        }
        // Shown only for a real request. TicketSiteListHandler hides it on both success and
        // failure.
        activity.showProgress();

        HashMap<String, String> parameters = new HashMap<>();
        // cityId is null when there are no cities and nothing is selected.
        parameters.put("cityID", cityId);
        parameters.put("belong", "ticket");

        // Asynchronous: siteListCallback receives the response, and this method returns before any
        // site view changes.
        ApiClient.getString("siteList", parameters, siteListCallback);
    }

    /**
     * Lint flags a non-static Handler as a possible leak, because it keeps this menu reachable
     * while messages are queued; the annotation silences that check.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new TicketSiteListHandler(this);

    private View.OnClickListener siteClickListener = new TicketSiteClickListener(this);

    /**
     * Resets the site group: drops the cells and their views and sets selectedSiteId to "", so a
     * site from another city cannot stay selected.
     */
    final void clearSites() {
        if (siteViews != null) {
            siteViews.clear();
        }
        if (siteLayout.getChildCount() > 0) {
            siteLayout.removeAllViews();
        }
        selectedSiteId = "";
    }

    /**
     * Replaces siteViews with a new list but appends to siteLayout, so clearSites must run first
     * or the old cells stay on screen; a null or empty siteModels adds nothing.
     */
    final void fillSiteViews() {
        if (siteModels == null || siteModels.size() == 0)
            return;

        int count = siteModels.size();
        siteViews = new ArrayList<>();

        //雪场竖排布置
        for (int i = 0; i < count; i++) {
            BaseInfoModel model = siteModels.get(i);
            View siteItemView = createSiteItem(model);
            siteLayout.addView(siteItemView);
        }
    }

    private View createSiteItem(BaseInfoModel model) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        TextView tv = (TextView) itemView.findViewById(R.id.text_item);

        tv.setSelected(false);
        tv.setOnClickListener(siteClickListener);
        tv.setText(model.getName());
        tv.setTag(model);
        //set padding
        int padding = CommonUtil.dipToPx(activity.getResources(), 3);
        tv.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER);

        siteViews.add(tv);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.leftMargin = padding;
        layoutParams.topMargin = padding;
        layoutParams.rightMargin = padding;
        layoutParams.bottomMargin = padding;

        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

}
