/*
 * Shows the vote objects of the host ActivityAct's model in a three-column grid under a title
 * header, and lets the user vote for one or open its detail screen. Loads are not requested
 * directly: scheduleLoad posts message 99 to VoteHandler after 100 ms, once page, loadingMore and
 * loading are set. voteFor stores selectedIndex and sends a "vote" request handled by
 * VoteCallback. Detail screens start with request code 1557, and a RESULT_OK from one finishes the
 * host with RESULT_OK as well.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.ActivityModel;
import com.quatatra.ski.model.VoteObjectModel;
import com.quatatra.ski.ui.act.ActivityAct;
import com.quatatra.ski.ui.act.CoachAct;
import com.quatatra.ski.ui.act.EquipmentDetailAct;
import com.quatatra.ski.ui.act.TicketDetailAct;
import com.quatatra.ski.ui.adapter.VoteAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;
import java.util.Map;

public class ActivityVoteFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private ActivityAct activity;
	private View rootView;
	
	private TextView titleText;
	
	private PullToRefreshGridView gridView;
	
	VoteAdapter voteAdapter;
	
	ActivityModel activityModel;
	
	/**
	 * startLoading only acts while this is false; this class sets it true and never resets it.
	 */
	private boolean loading=false;

	private int page=1;
	private int pageSize=30;
	private boolean loadingMore=false;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(ActivityAct) activity;
		// The model is captured once at attach, and the host must be an ActivityAct.
		activityModel=this.activity.getActivityModel();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initGrid();
		startLoading();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vote_fragment,null);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	private void initGrid(){
		// The header is inflated from the activity without a parent, and the title falls back to
		// empty when the model has no name.
		View header = LayoutInflater.from(activity).inflate(R.layout.vote_item_title, null);
		titleText = (TextView)header.findViewById(R.id.vote_title);
		gridView = (PullToRefreshGridView)rootView.findViewById(R.id.vote_gridview);
		if(activityModel!=null){
			titleText.setText(activityModel.getName()==null?"":activityModel.getName());
		}
		// Three columns stretched to fill the width from a 100 px base, with 20 dp of vertical
		// spacing converted to pixels.
		gridView.getRefreshableView().setColumnWidth(100);
		gridView.getRefreshableView().setNumColumns(3);
		// Pull-to-refresh gestures are switched off, so the refresh callbacks below fire only if
		// the mode changes elsewhere.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		gridView.getRefreshableView().addHeaderView(header);
		gridView.getRefreshableView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.getRefreshableView().setVerticalSpacing(CommonUtil.dipToPx(getResources(),20));
		// The adapter is set only when the model has a vote-object list, and it receives the
		// activity's status along with it.
		if(activityModel!=null && activityModel.getVoteObject()!=null ){
			voteAdapter = new VoteAdapter(this,activityModel.getVoteObject(),activityModel.getStatus());
			gridView.setAdapter(voteAdapter);
		}
	}
	
	public void startLoading(){
		if(!loading){
			loading=true;
			page=1;
			loadingMore=false;
			scheduleLoad();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1557 && resultCode==Activity.RESULT_OK){
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			// Without a network, the same delayed message 99 is posted, but page, loading and
			// loadingMore are left unchanged.
			handler.sendEmptyMessageDelayed(99, 100);
			return;
		}
		loading=true;
		page=1;
		loadingMore=false;
		scheduleLoad();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			handler.sendEmptyMessageDelayed(99, 100);
			return;
		}
		loadingMore=true;
		// Moves to the next page before posting, so the handler sees the already advanced page
		// number.
		page++;
		scheduleLoad();
	}
	
	Handler handler = new VoteHandler(this);
	
	private void scheduleLoad(){
		handler.sendEmptyMessageDelayed(99, 100);
	}
	
	ResponseCallback<String> voteCallback = new VoteCallback(this);
	
	/**
	 * -1 means no vote has been sent yet; voteFor sets it before the request goes out so
	 * VoteCallback can read it.
	 */
	int selectedIndex=-1;
	
	public void voteFor(int index){
		if(!CommonUtil.isNetworkAvailable(activity)){
			showToastRes(R.string.network_error);
			return;
		}
		
		showProgress();
		// index must be a valid index into the vote objects.
		String objectId = activityModel.getVoteObject().get(index).getId();
		Map<String ,String> params = new HashMap<String, String>();
		// Null ids are sent as empty strings rather than left out.
		params.put("voteID", activityModel.getId()==null?"":activityModel.getId());
		params.put("objectID", objectId==null?"":objectId);
		selectedIndex=index;
		params.put("userID", UserPrefs.getUserId(activity));
		ApiClient.getString("vote", params, voteCallback);
	}
	
	public void openVoteObject(int index){
		// index must be within the vote-object list. A null entry, type or id does nothing.
		VoteObjectModel model = activityModel.getVoteObject().get(index);
		if(model==null)return;
		String type = model.getObjType();
		String objID= model.getObjID();
		if(type==null || objID==null )return;
		Intent intent=new Intent();
		// Types are matched exactly and case-sensitively; an unknown type starts nothing, and each
		// known type passes the id under its own extra key.
		if(type.equals("coach")){
			intent.setClass(getActivity(), CoachAct.class);
			intent.putExtra("userId", objID);
			intent.putExtra("is_coach", true);
			startActivityForResult(intent, 1557);
		}
		if(type.equals("ticket")){
			intent.setClass(getActivity(), TicketDetailAct.class);
			intent.putExtra("ticketId", objID);
			startActivityForResult(intent, 1557);
		}
		
		if(type.equals("equipment")){
			intent.setClass(getActivity(), EquipmentDetailAct.class);
			intent.putExtra("equipmentId", objID);
			startActivityForResult(intent, 1557);
		}
		
		
	}

}
