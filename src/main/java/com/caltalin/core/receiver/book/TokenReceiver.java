/*
 * Fetches a reader login ticket through the native client API for a login and password, then
 * passes the asynchronous answer to the delegate along with the caller's id and the stored
 * credentials. receiveToken registers this object as the event handler and starts the request. The
 * API then answers through Wsdl2CodeFinished with a ReaderTicketResponse or through
 * Wsdl2CodeFinishedWithException.
 */
package com.caltalin.core.receiver.book;

import android.util.Log;

import com.caltalin.publicapi.ErrorInfo;
import com.caltalin.nativeapi.IWsdl2CodeEvents;
import com.caltalin.nativeapi.NativeClientAPI;
import com.caltalin.nativeapi.ReaderRequest;
import com.caltalin.nativeapi.ReaderTicketResponse;

public class TokenReceiver implements IWsdl2CodeEvents {
	public TokenReceiverDelegate delegate;
	
	public TokenReceiver(TokenReceiverDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Values from the latest request, read back when the answer arrives.
	 */
	String login;
	String password;
	String id;
	
	/**
	 * Each call overwrites the stored login, password and id. If a second call arrives before the
	 * first answer, both answers report the latest values.
	 */
	public void receiveToken(String login, String password, String id) {
		NativeClientAPI api = new NativeClientAPI();
		api.eventHandler = this;
		ReaderRequest r = new ReaderRequest();
		r.email = login;
		r.password = password;
		Log.v("Updater", "Credentials: " + login);
		this.id = id;
		this.login = login;
		this.password = password;
		
		// An exception thrown while starting the request is only printed, so the delegate gets no
		// callback for it.
		try {
			api.GetReaderTicketAsync(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Wsdl2CodeStartedRequest() {
	}

	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {
		// Treats the data as a ReaderTicketResponse whatever methodName says.
		ReaderTicketResponse rt = ((ReaderTicketResponse)Data);
		if (!rt.success) {
			Log.v("Updater", "Wrong credentials or something");
			for (ErrorInfo i : rt.errors) {
				Log.v("Updater",(i.knownError==null?"Unknown error":i.knownError.name()) + " " + (i.customErrorText==null?"":i.customErrorText));
				
			}
			// An unsuccessful response is reported as bad credentials (third argument true), not
			// as a bad response.
			if (delegate != null) {
				delegate.tokenReceiveFailed("Wrong credentials", false,true,id);
			}
			return;
		}
		if (delegate != null) {
			delegate.tokenReceived(rt.ticket,id, login, password);
		}

	}
	
	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
		Log.v("FixUpdate", "Token Exception");
		// An exception is reported as a bad response, with its message as the error text.
		if (delegate != null) {
			delegate.tokenReceiveFailed(ex.getMessage(),true,false,id);
		}

	}

	@Override
	public void Wsdl2CodeEndedRequest() {
	}

}
