/*
 * Holds a signing action's timed duration and name, through TimedAction, plus how many orders it
 * covered, for analytics.
 */
package com.ralrolix.falcon.falconphys.orders.signing;

import com.ralrolix.falcon.falconphys.analytics.TimedAction;

public class SigningEvent extends TimedAction {
	
	private int count;

	public SigningEvent(double timeAction, String actionName, int count) {
		super(timeAction, actionName);
		this.count = count;
	}

	public int getCount() {
		return count;
	}

}
