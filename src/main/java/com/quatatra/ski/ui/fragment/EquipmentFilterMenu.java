package com.quatatra.ski.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.utils.BaseInfoUtil;
import com.quatatra.ski.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The right-side filter menu. Equipment types come from the server and are laid out three per
 * row. Brands come from BaseInfoUtil, one item per entry. Commit stores the chosen values in
 * SkiApplication.
 */
public class EquipmentFilterMenu {
    private LinearLayout typeLayout;
    List<BaseInfoModel> typeModels;
    List<TextView> typeViews;
    private LinearLayout brandLayout;
    private List<BaseInfoModel> brandModels;
    List<TextView> brandViews;

    /**
     * Read by the commit listener. Either may still be null when commit is pressed.
     */
    String selectedType, selectedBrand;

    private View.OnClickListener typeClickListener = new EquipmentTypeClickListener(this);
    private View.OnClickListener brandClickListener = new EquipmentBrandClickListener(this);
    Handler handler = new EquipmentTypeHandler(this);
    Context context;
    MainAct activity;
    private View rootView;

    /**
     * initViews must run first, because both populate steps add to its layouts. The type request
     * is asynchronous, so type rows appear later through the handler, while brands are built right
     * away.
     */
    public EquipmentFilterMenu(MainAct activity) {
        context = activity;
        this.activity = activity;
        initViews();
        loadEquipmentTypes();
        this.brandModels = BaseInfoUtil.getBrands(context);
        populateBrandItems();
    }

    public View getView() {
        return rootView;
    }

    private void initViews() {
        // Inflated with a null parent, so the root's layout_ attributes take effect only once a
        // parent attaches it.
        rootView = LayoutInflater.from(context).inflate(R.layout.equipment_right_menu, null);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.right_city_ll1);
        brandLayout = (LinearLayout) rootView.findViewById(R.id.right_brand_ll1);
        rootView.findViewById(R.id.equipment_right_commit).setOnClickListener(new EquipmentFilterCommitListener(this));
    }

    private void loadEquipmentTypes() {
        if (!CommonUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else {
            // This request sends no parameters.
            ApiClient.getString("equipmentType", null, new EquipmentTypeResponseCallback(this));
        }
    }

    /**
     * Does nothing for a null or empty list. typeViews is recreated on each call.
     */
    final void populateTypeItems() {
        if (typeModels == null || typeModels.size() == 0) {
            return;
        }
        int size = typeModels.size();
        typeViews = new ArrayList<TextView>();
        // The row count is size divided by 3, rounded up. For example, 7 types give 2 + 1 = 3
        // rows.
        for (int i = 0; i < size / 3 + (size % 3 == 0 ? 0 : 1); i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linearLayoutParams);

            for (int j = 0; j < 3; j++) {
                // Slots past the last type get placeholders, so columns stay aligned. With 7
                // types, the last row has one real cell and two empty ones.
                boolean valid = (size - i * 3 - j > 0) ? true : false;
                BaseInfoModel model = null;
                if (valid) {
                    model = typeModels.get(i * 3 + j);
                }
                linearLayout.addView(createTypeItem(model, valid));
            }
            typeLayout.addView(linearLayout);
        }
    }

    /**
     * Placeholders are INVISIBLE rather than GONE, so they still take up their share of the row.
     * Only visible items get a listener and go into typeViews.
     */
    private View createTypeItem(BaseInfoModel model, boolean visible) {
        View v = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        TextView tvItem = (TextView) v.findViewById(R.id.text_item);
        tvItem.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            tvItem.setSelected(false);
            tvItem.setOnClickListener(typeClickListener);
            tvItem.setText(model.getName());
            tvItem.setTag(model);
            typeViews.add(tvItem);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every cell has weight 1, so the three cells split the row width evenly.
        params.weight = 1;
        // Each side gets a 3 dp margin, converted to pixels for the current screen density.
        params.leftMargin = CommonUtil.dipToPx(context.getResources(), 3);
        params.topMargin = CommonUtil.dipToPx(context.getResources(), 3);
        params.rightMargin = CommonUtil.dipToPx(context.getResources(), 3);
        params.bottomMargin = CommonUtil.dipToPx(context.getResources(), 3);
        v.setLayoutParams(params);
        return v;
    }

    private void populateBrandItems() {
        if (brandModels == null || brandModels.size() == 0) {
            return;
        }
        int size = brandModels.size();
        // Must exist before createBrandItem adds to it.
        this.brandViews = new ArrayList<TextView>();
        for (int i = 0; i < size; i++) {
            BaseInfoModel model = brandModels.get(i);
            brandLayout.addView(createBrandItem(model));
        }
    }

    private View createBrandItem(BaseInfoModel model) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        TextView tvItem = (TextView) view.findViewById(R.id.text_item);
        tvItem.setSelected(false);
        tvItem.setOnClickListener(brandClickListener);
        tvItem.setText(model.getName());
        tvItem.setTag(model);
        // Margins use 3 dp. The text padding is twice that, 6 dp.
        int padding = CommonUtil.dipToPx(context.getResources(), 3);
        tvItem.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        tvItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        brandViews.add(tvItem);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.leftMargin = padding;
        params.topMargin = padding;
        params.rightMargin = padding;
        params.bottomMargin = padding;
        view.setLayoutParams(params);
        return view;
    }
}
