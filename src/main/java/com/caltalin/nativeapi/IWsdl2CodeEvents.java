/*
 * Callbacks for a request's start and end, a finished result by method name, or an exception.
 */
package com.caltalin.nativeapi;

public interface IWsdl2CodeEvents {

  public void Wsdl2CodeFinishedWithException(Exception ex);


  public void Wsdl2CodeStartedRequest();


  public void Wsdl2CodeFinished(String methodName, Object Data);

  public void Wsdl2CodeEndedRequest();


}
