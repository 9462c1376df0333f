/*
 * Callbacks for TokenReceiver: the ticket with the request's id and credentials, or an error with
 * its failure flags.
 */
package com.caltalin.core.receiver.book;

public interface TokenReceiverDelegate {
	public void tokenReceived(String token, String id, String login, String password);
	public void tokenReceiveFailed(String error, boolean badResponse, boolean badCredentials, String id);
}
