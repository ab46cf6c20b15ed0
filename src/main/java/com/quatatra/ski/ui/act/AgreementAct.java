/*
 * Reads the agreement text from the asset file agreement.txt, decodes it as UTF-8 and shows it as
 * HTML in the rule view. The load is posted to the main looper, so it runs after onCreate has
 * returned. If reading fails for any reason the view is set to empty text.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AgreementAct extends BaseAct {

	private TextView titleView;
	private ImageView backIcon;
	private TextView ruleDetail;
	private String agreementFileName = "agreement.txt";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule_act);
		backIcon = (ImageView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_tv);
		ruleDetail = (TextView) findViewById(R.id.rule_detail);
		titleView.setText(R.string.rule_title);

		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		Handler handler = new Handler();
		handler.post(new Runnable() {
            @Override
            public void run() {
               loadAgreement(); 
            }
        });
	}
	
	final void loadAgreement(){
		String content = "";
		try {
			// The whole asset is read in one call into a buffer sized by available(), and then
			// decoded from UTF-8.
			InputStream in = getResources().getAssets().open(agreementFileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            content = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after a failure too, and then shows the empty string.
		ruleDetail.setText(Html.fromHtml(content));
	}

}
