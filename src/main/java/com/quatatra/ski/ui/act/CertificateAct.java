/*
 * Shows one image, whose address comes from the "url" intent extra, in a zoomable photo view, with
 * a back button that closes the screen.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.utils.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import uk.co.senab.photoview.PhotoView;

public class CertificateAct extends BaseAct {
	private PhotoView certificateImage;
	private ImageView backButton;
	private TextView titleView;
	DisplayImageOptions displayOptions;
	String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate);
		
		certificateImage=(PhotoView) findViewById(R.id.certifiacate_img);
		backButton= (ImageView) findViewById(R.id.title_back);
		titleView=(TextView) findViewById(R.id.title_tv);
		titleView.setText("证书");
		url=getIntent().getStringExtra("url");
		// Hands the view, the extra's value (null when the intent has no "url" extra) and a
		// default drawable to the shared image displayer.
		ImageDisplayer.getInstance().displayImage(certificateImage, url,R.drawable.big_defualt);
		// Zoom is switched on after the load is requested, so pinch gestures work on whatever
		// image the displayer puts into the view.
		certificateImage.setZoomable(true);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
