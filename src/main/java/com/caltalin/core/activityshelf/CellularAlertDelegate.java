package com.caltalin.core.activityshelf;

/**
 * Answer of the mobile-data question; messageType is the one given to
 * AlertSummoner.onCellularAlert.
 */
public interface CellularAlertDelegate {
	/**
	 * Called on the UI thread, after the answer has been stored in the preferences.
	 */
	void onCellularOptionSelected(boolean cellularShouldBeUsed, int messageType);
}
