/*
 * Opens ShareDetailAct for a tapped row of the coach share list and passes that row's model to it
 * under the "data" extra.
 */
package com.quatatra.ski.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quatatra.ski.ui.act.ShareDetailAct;

import java.io.Serializable;

class CoachShareItemClickListener implements AdapterView.OnItemClickListener {
    final CoachShareListController owner;

    CoachShareItemClickListener(CoachShareListController ctrl) {
        owner = ctrl;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(owner.activity, ShareDetailAct.class);
        // position indexes the controller's shareList, which is the same list the adapter shows.
        // The cast to Serializable lets the model go into the Intent extra.
        intent.putExtra("data", (Serializable) owner.shareList.get(position));
        owner.activity.startActivity(intent);
    }
}
