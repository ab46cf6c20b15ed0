/*
 * Opens InfoAct for a tapped information item and passes the item's id as the "id" extra. The
 * activity is started for a result under request code 90.
 */
package com.quatatra.ski.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quatatra.ski.ui.act.InfoAct;

class InformationItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    final InformationFragment fragment;

    InformationItemClickListener(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), InfoAct.class);
        // The list has a header row, so positions are shifted by one.
        intent.putExtra("id", fragment.infoList.get(position - 1).getId());
        // Request code 90 identifies this launch when InfoAct returns its result to the fragment.
        fragment.startActivityForResult(intent, 90);
    }
}
