/*
 * Toggles the site choice. Tapping the lit site unlights it and empties selectedSite. Tapping
 * another site lights only the cell among the current siteViews whose tag equals the tapped one
 * and stores its model value, without reloading anything.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

class SiteClickListener implements View.OnClickListener {
	final RightMenuView owner;
	
	SiteClickListener(RightMenuView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View selected) {
		if(selected.isSelected()){
			selected.setSelected(false);
			owner.selectedSite = "";
		} else{
			for(TextView site : owner.siteViews){
				if(selected.getTag().equals(site.getTag())){
					site.setSelected(true);
					BaseInfoModel item = (BaseInfoModel) selected.getTag();
					if(item!=null){
						owner.selectedSite = item.getValue();
					}
				}else{
					site.setSelected(false);
				}
			}
		}
	}
}
