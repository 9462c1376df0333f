/*
 * Callback pair for AddressLookup: the found ID, or a failure with its cause flags.
 */
package com.caltalin.core.receiver.book;

public interface AddressLookupDelegate {

	void idReceived(String id);
	
	void lookupFailed(String error, boolean internetError, boolean bookExists);
	
}
