/*
 * Holds the main screen from construction until stop. Stop drops the reference so the activity can
 * be garbage-collected.
 */
package com.quatatra.ski.logic;

import com.quatatra.ski.ui.act.MainAct;

/**
 * The main screen's push session. JPush itself is started by SkiApplication, so the session only
 * keeps its screen until stop.
 */
public class PushService {
	private MainAct activity;

	public PushService(MainAct activity) {
		this.activity = activity;
	}

	/**
	 * Can be called more than once; afterwards the field stays null.
	 */
	public void stop() {
		activity = null;
	}
}
