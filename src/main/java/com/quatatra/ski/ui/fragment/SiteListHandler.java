/*
 * Applies site-list results on the handler's thread. Every message first dismisses progress.
 * Message 1 caches the raw text under the resolved city, parses it into siteList and shows it.
 * Message 2 shows a toast.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.utils.BaseInfoUtil;

class SiteListHandler extends Handler {
	final RightMenuView owner;
	
	SiteListHandler(RightMenuView owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		owner.activity.dismissProgress();
	      switch(msg.what) {
        	case 1:
        		String data = msg.obj.toString();
        		String cityID = owner.selectedCity;
        		// Resolves the city the same way loadSites does, so the cache key matches its
        		// lookup; a null or empty key is never cached.
        		if((owner.selectedCity==null||owner.selectedCity.equals("")) && owner.cityList!=null && owner.cityList.size()>0){
        			cityID = owner.cityList.get(0).getValue();
        		}
        		//缓存
        		if(cityID!=null && !cityID.equals("")){
        			owner.siteCache.put(cityID, data);
        		}
        		
        		owner.siteList = BaseInfoUtil.parseBaseInfoList(owner.activity, null, data);
        		owner.showSites();
        		break;
      	case 2:
      		owner.activity.showToast("");
        	break;
        	default: break;
        }
    }
}
