/*
 * Builds a city-only filter menu from the ski_ticket_right_menu layout. The level sections are
 * hidden, and the sport cities from BaseInfoUtil are laid out three per row, with the first city
 * selected. Clicks on city cells go to FilterTagClickListener and the commit button goes to
 * FilterConfirmListener. Both are given this menu, so they can reach cityViews, selectedCityId and
 * activity. Everything is built once, in the constructor.
 */
package com.quatatra.ski.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.utils.BaseInfoUtil;
import com.quatatra.ski.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CityMenu {
    private View rootView;

    private Context context;

    private List<BaseInfoModel> cityModels;
    List<TextView> cityViews;
    private LinearLayout cityLayout;
    /**
     * Value of the highlighted city; set to the first city's value when the grid is built, and
     * left null when there are no cities.
     */
    String selectedCityId;
    MainAct activity;

    public CityMenu(MainAct activity) {
        context = activity;
        this.activity = activity;

        // cityClickListener is a field initializer, so it is already set when initView runs here
        // and createCityItem attaches it.
        initView();
    }

    public View getRootView() {
        return rootView;
    }

    private void initView() {
        // Inflated with a null parent, so the caller must attach getRootView() to a container
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.ski_ticket_right_menu, null);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.right_city_ll1);

        rootView.findViewById(R.id.right_level).setVisibility(View.GONE);
        rootView.findViewById(R.id.right_level_ll).setVisibility(View.GONE);

        rootView.findViewById(R.id.ski_ticket_right_commit).setOnClickListener(new FilterConfirmListener(this));
        //加载基础信息
        loadData();
    }

    private void loadData() {
        cityModels = BaseInfoUtil.getSportCities(context);
        fillCityViews();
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
                // Slots past the end become blank cells; with 7 cities, row 2 column 1 gives 7 - 6
                // - 1 = 0, so there is no model.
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

        // Index 0 exists here because the early return above only lets this line run with at least
        // one city.
        cityViews.get(0).setSelected(true);
        selectedCityId = cityModels.get(0).getValue();
    }

    private View createCityItem(BaseInfoModel model, boolean hasValue) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        TextView tv = (TextView) itemView.findViewById(R.id.text_item);

        // INVISIBLE rather than GONE keeps blank cells taking space, so every row keeps three
        // equal columns.
        tv.setVisibility(hasValue ? View.VISIBLE : View.INVISIBLE);
        if (hasValue) {
            tv.setSelected(false);
            tv.setOnClickListener(cityClickListener);
            tv.setText(model.getName());
            tv.setTag(model);
            cityViews.add(tv);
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

    private View.OnClickListener cityClickListener = new FilterTagClickListener(this);
}
