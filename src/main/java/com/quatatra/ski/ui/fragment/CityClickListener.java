/*
 * Handles taps on city cells in the filter menu. Tapping the lit city unlights it, empties
 * selectedCity and clears the site list. Tapping another city lights only the cell whose tag
 * equals the tapped one, stores that model's value and reloads the sites for the new city.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

class CityClickListener implements View.OnClickListener {

	final RightMenuView owner;
	
	CityClickListener(RightMenuView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View selected) {
		if(selected.isSelected()){
			selected.setSelected(false);
			owner.selectedCity = "";
			owner.clearSites();
		} else{
			for(TextView city : owner.cityViews){
				if(selected.getTag().equals(city.getTag())){
					city.setSelected(true);
					BaseInfoModel item = (BaseInfoModel) selected.getTag();
					if(item!=null){
						owner.selectedCity = item.getValue();
					}
					owner.clearSites();
					owner.loadSites();
				}else{
					city.setSelected(false);
				}
			}
		}
	}
}
