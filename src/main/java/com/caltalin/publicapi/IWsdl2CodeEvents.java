package com.caltalin.publicapi;

//Callbacks invoked around a web service call
public interface IWsdl2CodeEvents {
	public void Wsdl2CodeStartedRequest();
	/**
	 * Data carries the result of the call named by MethodName.
	 */
	public void Wsdl2CodeFinished(String MethodName, Object Data);
	public void Wsdl2CodeEndedRequest();
	/**
	 * Reported on failure in place of a result.
	 */
	public void Wsdl2CodeFinishedWithException(Exception ex);
}
