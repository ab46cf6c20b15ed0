/*
 * Toggles the coach level choice like the city listener but reloads nothing. Tapping the lit level
 * empties selectedLevel. Tapping another level lights only the cell whose tag equals the tapped
 * one and stores its model value.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

class SportLevelClickListener implements View.OnClickListener {
	final RightMenuView owner;
	
	SportLevelClickListener(RightMenuView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View selected) {
		if(selected.isSelected()){
			selected.setSelected(false);
			owner.selectedLevel = "";
		} else{
			for(TextView level : owner.levelViews){
				if(selected.getTag().equals(level.getTag())){
					level.setSelected(true);
					BaseInfoModel item = (BaseInfoModel) selected.getTag();
					if(item!=null){
						owner.selectedLevel = item.getValue();
					}
				}else{
					level.setSelected(false);
				}
			}
		}
	}
}
