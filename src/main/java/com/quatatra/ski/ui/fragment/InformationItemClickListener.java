package com.quatatra.ski.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quatatra.ski.model.InfoModel;
import com.quatatra.ski.ui.act.InfoAct;

class InformationItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    final InformationFragment fragment;

    InformationItemClickListener(InformationFragment informationfragment) {
        fragment = informationfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Intent intent = new Intent(fragment.getActivity(), InfoAct.class);
        // The list has a header row, so positions are shifted by one.
        intent.putExtra("id", ((InfoModel) fragment.infoList.get(i - 1)).getId());
        // Request code 90 identifies this launch when `InfoAct` returns a result to the fragment's
        // `onActivityResult`.
        fragment.startActivityForResult(intent, 90);
    }
}
