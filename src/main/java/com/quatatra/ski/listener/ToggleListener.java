/*
 * A pair of swipe callbacks. onTrigger comes first within a gesture, and a gesture that is not
 * thrown ends without onToggle.
 */
package com.quatatra.ski.listener;

/**
 * Swipe events of a card: onTrigger on the first move of a gesture, onToggle when it is thrown
 * (next is true for a throw to the left).
 */
public interface ToggleListener {
	void onToggle(boolean next);

	void onTrigger();
}
