/*
 * Builds a news-type picker from the equipment_right_menu layout, hides its brand section and
 * fills its item area with a three-column grid of text cells, one cell per news type. Each cell
 * carries its BaseInfoModel as its tag and shares one InformationTypeClickListener, which keeps a
 * single cell selected and writes that cell's value into selectedValue. The commit button's
 * InformationCommitListener then passes selectedValue to the app and to MainAct. The whole menu is
 * built once in the constructor, and callers get the finished view from getRootView.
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

/**
 * Right-hand single-choice menu built from `BaseInfoUtil.getNewsTypes`. `selectedValue` is read by
 * `InformationCommitListener` when the commit button is pressed.
 */
public class InformationRightMenu {
    private Context context;
    private View rootView;
    private LinearLayout itemLayout;
    /**
     * This is null until an item is picked, and "" after the picked item is clicked a second time.
     */
    String selectedValue;
    /**
     * Created in buildGrid. It stays null when there are no news types, but then there are also no
     * cells to click.
     */
    List<TextView> itemViews;
    /**
     * Loaded once in initViews and read only while the grid is built.
     */
    private List<BaseInfoModel> models;
    private android.view.View.OnClickListener itemClickListener;
    MainAct activity;

    public InformationRightMenu(MainAct activity) {
        // The listener must exist before `initViews`, because `createItemView` attaches it to
        // every visible item.
        itemClickListener = new InformationTypeClickListener(this);
        context = activity;
        this.activity = activity;
        initViews();
    }

    public View getRootView() {
        return rootView;
    }

    private void initViews() {
        // The layout is inflated with a null parent, so the root's XML layout params do not apply
        // until a caller attaches the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.equipment_right_menu, null);
        itemLayout = (LinearLayout) rootView.findViewById(R.id.right_city_ll1);
        // The brand section of the inflated layout is hidden, so this menu shows a single list.
        rootView.findViewById(R.id.right_brand).setVisibility(View.GONE);
        rootView.findViewById(R.id.equipment_right_commit).setOnClickListener(new InformationCommitListener(this));
        // The types must be loaded before buildGrid runs, because it reads models.
        models = BaseInfoUtil.getNewsTypes(context);
        buildGrid();
    }

    // Lays the items out in rows of three; empty slots in the last row are kept invisible.
    private void buildGrid() {
        // With no models, nothing is added and `itemViews` stays null.
        if (models == null || models.size() == 0)
            return;
        int size = models.size();
        itemViews = new ArrayList();
        // Ceiling division: 7 items give 7/3 = 2, plus 1 for the remainder, so 3 rows.
        int row = (size / 3) + (size % 3 != 0 ? 1 : 0);
        for (int i = 0; i < row; i++) {
            // Each row is a horizontal LinearLayout added to itemLayout and always holds exactly
            // three cells.
            LinearLayout layout = new LinearLayout(context);
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(layoutParams);
            int j = 0;
            for (j = 0; j < 3; j++) {
                boolean hasItem;
                // This is true while index i*3+j is inside the list. With 7 items, row 2 fills j=0
                // (index 6), and j=1 and j=2 become placeholders.
                if (size - i * 3 - j > 0)
                    hasItem = true;
                else
                    hasItem = false;
                BaseInfoModel baseInfoModel = null;
                if (hasItem)
                    baseInfoModel = models.get(i * 3 + j);
                // Three cells go into every row, real or placeholder, so every row divides its
                // width the same way.
                layout.addView(createItemView(baseInfoModel, hasItem));
            }
            itemLayout.addView(layout);
        }
    }

    private View createItemView(BaseInfoModel model, boolean visible) {
        // The cell is inflated with no parent, and the layout params set below decide its size
        // within the row.
        View view = LayoutInflater.from(context).inflate(R.layout.text_item, null);
        TextView txtView = (TextView) view.findViewById(R.id.text_item);
        // Placeholders are INVISIBLE, so they still take up their cell and keep the columns
        // aligned.
        txtView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            txtView.setSelected(false);
            txtView.setOnClickListener(itemClickListener);
            // A visible cell needs a non-null model. buildGrid provides one whenever hasItem is
            // true.
            txtView.setText(model.getName());
            txtView.setTag(model);
            // Only real items are added to `itemViews`, so the click listener's loop never touches
            // placeholders.
            itemViews.add(txtView);
        }
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal weights split each row's width into three equal cells, each with a 3 dp margin on
        // every side.
        layoutParams.weight = 1.0F;
        layoutParams.leftMargin = CommonUtil.dipToPx(context.getResources(), 3);
        layoutParams.topMargin = CommonUtil.dipToPx(context.getResources(), 3);
        layoutParams.rightMargin = CommonUtil.dipToPx(context.getResources(), 3);
        layoutParams.bottomMargin = CommonUtil.dipToPx(context.getResources(), 3);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
