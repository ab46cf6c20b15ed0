/*
 * A plain holder for the vote activities loaded so far and the selected one. It does no bounds
 * checks, so callers alone keep currentIndex and currentActivity in step. The list is returned
 * live, so callers that change it change this state.
 */
package com.quatatra.ski.logic;

import com.quatatra.ski.model.ActivityModel;
import com.quatatra.ski.model.VoteObjectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The vote activities loaded so far, the one on screen and its index.
 */
public class ActivityState {
	/**
	 * Never null. addActivities appends to it, so loaded pages add up until clearActivities.
	 */
	private List<ActivityModel> activities = new ArrayList<ActivityModel>();
	private ActivityModel currentActivity;
	private int currentIndex;

	public List<ActivityModel> getActivities() {
		return activities;
	}

	public void addActivities(List<ActivityModel> list) {
		// A null list makes addAll throw a NullPointerException.
		activities.addAll(list);
	}

	public void clearActivities() {
		activities.clear();
	}

	public ActivityModel getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(ActivityModel activity) {
		currentActivity = activity;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		// The index is not checked against the size of activities.
		currentIndex = index;
	}

	/**
	 * Replaces the vote objects of the current activity in place, so the adapters holding that
	 * list see the new counts.
	 */
	public void updateVoteObjects(List<VoteObjectModel> voteObjects) {
		// If any of the three is null, nothing changes. Otherwise the same list object is
		// refilled. For example, [A, B] with new [A', B', C'] becomes [A', B', C'] in the same
		// list, which adapters already holding it then see.
		if (currentActivity != null && currentActivity.getVoteObject() != null && voteObjects != null) {
			currentActivity.getVoteObject().clear();
			currentActivity.getVoteObject().addAll(voteObjects);
		}
	}
}
