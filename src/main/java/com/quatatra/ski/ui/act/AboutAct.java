/*
 * Builds the About screen on top of the rule_act layout. It puts 关于 in the title and fills the
 * detail text with the app name, a single space and the version name from CommonUtil.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.utils.CommonUtil;

/**
 * 关于界面: the app name and version, in the agreement screen's layout.
 */
public class AboutAct extends BaseAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule_act);
		// The rule_act layout must contain title_back, title_tv and rule_detail; otherwise these
		// lookups return null and the calls below throw.
		ImageView backIcon = (ImageView) findViewById(R.id.title_back);
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		TextView detailView = (TextView) findViewById(R.id.rule_detail);
		titleView.setText("关于");
		detailView.setText(getString(R.string.app_name) + " " + CommonUtil.getVersionName(this));
		// The back listener is given this activity so it can act on this screen.
		backIcon.setOnClickListener(new AboutFinishClickListener(this));
	}

}
