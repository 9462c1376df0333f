/*
 * Client for three SOAP operations: fetching books, fetching series and fetching a user's display
 * info. Each operation has a blocking method that builds a SOAP 1.1 envelope, posts it to url with
 * timeOut, and turns the first child of the response body into a typed result. Each also has an
 * Async wrapper that runs the blocking method on an AsyncTask worker and reports start, end and
 * result to eventHandler. Faults and exceptions caught during the call are not thrown to the
 * caller: they go to eventHandler on the UI thread through reportException, and the method returns
 * null.
 */
package com.caltalin.publicapi;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.caltalin.core.discovery.Discovery;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PublicAPI {
	public WS_Enums.SoapProtocolVersion soapVersion;

	/**
	 * Receives the async lifecycle callbacks and any failures. When it is null, exceptions are
	 * only printed and SOAP faults reach no one.
	 */
	public IWsdl2CodeEvents eventHandler;
	public String NAMESPACE = "http://schemas.flippingbook.com/Publ/PublicAPI";
	public String url = "https://bookservice.example/Services/PublicAPI.asmx";
	/**
	 * The timeout is in milliseconds and is passed to each new HttpTransportSE. setTimeOut takes
	 * seconds instead.
	 */
	public int timeOut = 5000;

	public PublicAPI() {
		// The endpoint comes from the Discovery singleton and replaces the literal initializer of
		// url.
		this.url = Discovery.getInstance().getPublicAPI();
	}

	public PublicAPI(IWsdl2CodeEvents eventHandler) {
		this();
		this.eventHandler = eventHandler;
	}

	/**
	 * this() still queries Discovery, and then the explicit url overwrites that result.
	 */
	public PublicAPI(IWsdl2CodeEvents eventHandler, String url) {
		this();
		this.eventHandler = eventHandler;
		this.url = url;
	}

	public PublicAPI(IWsdl2CodeEvents eventHandler, String url,
			int timeOutInSeconds) {
		this();
		this.eventHandler = eventHandler;
		this.url = url;
		setTimeOut(timeOutInSeconds);
	}

	public void setTimeOut(int timeout) {
		// Seconds become milliseconds, so setTimeOut(30) stores 30000. Values above 2147483
		// seconds overflow int and wrap around.
		this.timeOut = (timeout * 1000);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void GetBooksAsync(final PublicItemSearchRequest request)
			throws Exception {
		// The check is needed because onPreExecute, onPostExecute and reportException all call
		// eventHandler.
		if (this.eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetBooksAsync(request, null);
	}

	public void GetBooksAsync(final PublicItemSearchRequest request,
			final List<HeaderProperty> headers) throws Exception {
		// onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the
		// blocking GetBooks on a worker thread.
		new AsyncTask<Void, Void, PublicBookSetResponse>() {
			@Override
			protected void onPreExecute() {
				PublicAPI.this.eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected PublicBookSetResponse doInBackground(Void... params) {
				return PublicAPI.this.GetBooks(request, headers);
			}

			@Override
			protected void onPostExecute(PublicBookSetResponse result) {
				PublicAPI.this.eventHandler.Wsdl2CodeEndedRequest();
				// A null result means a fault, an empty body or an exception. That case was
				// already reported through Wsdl2CodeFinishedWithException, so Finished is not
				// called.
				if (result != null)
					PublicAPI.this.eventHandler.Wsdl2CodeFinished("GetBooks",
							result);
			}
		}.execute(new Void[0]);
	}

	public PublicBookSetResponse GetBooks(PublicItemSearchRequest request) {
		return GetBooks(request, null);
	}

	public PublicBookSetResponse GetBooks(PublicItemSearchRequest request,
			List<HeaderProperty> headers) {
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// implicitTypes leaves xsi:type attributes off the written elements.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		SoapObject soapReq = new SoapObject(
				"http://schemas.flippingbook.com/Publ/PublicAPI", "GetBooks");
		// The mapping tells the envelope which class goes with the Request element in this
		// namespace.
		soapEnvelope
				.addMapping(
						"http://schemas.flippingbook.com/Publ/PublicAPI",
						"Request",
						new PublicItemSearchRequest()
								.getClass());

		soapReq.addProperty("Request", request);
		soapEnvelope.setOutputSoapObject(soapReq);
		HttpTransportSE httpTransport = new HttpTransportSE(this.url,
				this.timeOut);
		try {
			// Custom headers, if any, are added to the HTTP request. The first argument is the
			// SOAPAction value.
			if (headers != null)
				httpTransport
						.call("http://schemas.flippingbook.com/Publ/PublicAPI/GetBooks",
								soapEnvelope, headers);
			else
				httpTransport
						.call("http://schemas.flippingbook.com/Publ/PublicAPI/GetBooks",
								soapEnvelope);
			// After call() returns, bodyIn holds either a SoapFault or the parsed response body.
			Object retObj = soapEnvelope.bodyIn;
			if ((retObj instanceof SoapFault)) {
				SoapFault fault = (SoapFault) retObj;
				// Only faultstring reaches the handler, wrapped as the message of a plain
				// Exception, and the method then returns null.
				Exception ex = new Exception(fault.faultstring);
				if (this.eventHandler != null)
					reportException(ex);
			} else {
				SoapObject result = (SoapObject) retObj;
				// The body's first child is handed to PublicBookSetResponse. A body with no
				// children falls through to return null with no callback at all.
				if (result.getPropertyCount() > 0) {
					Object obj = result.getProperty(0);
					SoapObject response = (SoapObject) obj;
					return new PublicBookSetResponse(response);
				}
			}
		} catch (Exception e) {
			// The callback is posted to the UI thread, also when the call comes through the Async
			// variant's background thread.
			if (this.eventHandler != null)
				reportException(e);
			// The stack trace is printed whether or not a handler exists.
			e.printStackTrace();
		}
		return null;
	}

	public void GetSeriesAsync(final PublicItemSearchRequest request)
			throws Exception {
		if (this.eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetSeriesAsync(request, null);
	}

	public void GetSeriesAsync(final PublicItemSearchRequest request,
			final List<HeaderProperty> headers) throws Exception {
		// Same flow as GetBooksAsync, but the result is reported under the name "GetSeries".
		new AsyncTask<Void, Void, PublicSeriesSetResponse>() {
			@Override
			protected void onPreExecute() {
				PublicAPI.this.eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected PublicSeriesSetResponse doInBackground(Void... params) {
				return PublicAPI.this.GetSeries(request, headers);
			}

			@Override
			protected void onPostExecute(PublicSeriesSetResponse result) {
				PublicAPI.this.eventHandler.Wsdl2CodeEndedRequest();
				if (result != null)
					PublicAPI.this.eventHandler.Wsdl2CodeFinished("GetSeries",
							result);
			}
		}.execute(new Void[0]);
	}

	public PublicSeriesSetResponse GetSeries(PublicItemSearchRequest request) {
		return GetSeries(request, null);
	}

	public PublicSeriesSetResponse GetSeries(PublicItemSearchRequest request,
			List<HeaderProperty> headers) {
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		SoapObject soapReq = new SoapObject(
				"http://schemas.flippingbook.com/Publ/PublicAPI", "GetSeries");
		soapEnvelope
				.addMapping(
						"http://schemas.flippingbook.com/Publ/PublicAPI",
						"Request",
						new PublicItemSearchRequest()
								.getClass());

		soapReq.addProperty("Request", request);
		soapEnvelope.setOutputSoapObject(soapReq);
		HttpTransportSE httpTransport = new HttpTransportSE(this.url,
				this.timeOut);
		try {
			if (headers != null)
				httpTransport
						.call("http://schemas.flippingbook.com/Publ/PublicAPI/GetSeries",
								soapEnvelope, headers);
			else
				httpTransport
						.call("http://schemas.flippingbook.com/Publ/PublicAPI/GetSeries",
								soapEnvelope);
			// As in GetBooks, a fault is reported, an empty body gives null silently, and the
			// first child is parsed on success.
			Object retObj = soapEnvelope.bodyIn;
			if ((retObj instanceof SoapFault)) {
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if (this.eventHandler != null)
					reportException(ex);
			} else {
				SoapObject result = (SoapObject) retObj;
				if (result.getPropertyCount() > 0) {
					Object obj = result.getProperty(0);
					SoapObject response = (SoapObject) obj;
					return new PublicSeriesSetResponse(response);
				}
			}
		} catch (Exception e) {
			if (this.eventHandler != null)
				reportException(e);
			e.printStackTrace();
		}
		return null;
	}

	public void GetUserDisplayInfoAsync(final PublicRequest request)
			throws Exception {
		if (this.eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetUserDisplayInfoAsync(request, null);
	}

	public void GetUserDisplayInfoAsync(final PublicRequest request,
			final List<HeaderProperty> headers) throws Exception {
		// Same flow as the other Async wrappers, with the result reported as "GetUserDisplayInfo".
		new AsyncTask<Void, Void, PublicUserDisplayInfoResponse>() {
			@Override
			protected void onPreExecute() {
				PublicAPI.this.eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected PublicUserDisplayInfoResponse doInBackground(Void... params) {
				return PublicAPI.this.GetUserDisplayInfo(request, headers);
			}

			@Override
			protected void onPostExecute(PublicUserDisplayInfoResponse result) {
				PublicAPI.this.eventHandler.Wsdl2CodeEndedRequest();
				if (result != null)
					PublicAPI.this.eventHandler.Wsdl2CodeFinished(
							"GetUserDisplayInfo", result);
			}
		}.execute(new Void[0]);
	}

	public PublicUserDisplayInfoResponse GetUserDisplayInfo(
			PublicRequest request) {
		return GetUserDisplayInfo(request, null);
	}

	public PublicUserDisplayInfoResponse GetUserDisplayInfo(
			PublicRequest request, List<HeaderProperty> headers) {
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		SoapObject soapReq = new SoapObject(
				"http://schemas.flippingbook.com/Publ/PublicAPI",
				"GetUserDisplayInfo");
		// This operation maps Request to PublicRequest rather than PublicItemSearchRequest,
		// matching its parameter type.
		soapEnvelope.addMapping(
				"http://schemas.flippingbook.com/Publ/PublicAPI",
				"Request", new PublicRequest().getClass());

		soapReq.addProperty("Request", request);
		soapEnvelope.setOutputSoapObject(soapReq);
		HttpTransportSE httpTransport = new HttpTransportSE(this.url,
				this.timeOut);
		try {
			if (headers != null)
				httpTransport
						.call("http://schemas.flippingbook.com/Publ/PublicAPI/GetUserDisplayInfo",
								soapEnvelope, headers);
			else
				httpTransport
						.call("http://schemas.flippingbook.com/Publ/PublicAPI/GetUserDisplayInfo",
								soapEnvelope);
			Object retObj = soapEnvelope.bodyIn;
			if ((retObj instanceof SoapFault)) {
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if (this.eventHandler != null)
					reportException(ex);
			} else {
				SoapObject result = (SoapObject) retObj;
				// The first child of a non-empty body becomes PublicUserDisplayInfoResponse.
				// Otherwise the method returns null.
				if (result.getPropertyCount() > 0) {
					Object obj = result.getProperty(0);
					SoapObject response = (SoapObject) obj;
					return new PublicUserDisplayInfoResponse(response);
				}
			}
		} catch (Exception e) {
			if (this.eventHandler != null)
				reportException(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Hands a failure to eventHandler on the UI thread, where the async variants report their
	 * other events too.
	 */
	private void reportException(final Exception ex) {
		// A Handler on the main looper can be used from any thread. post only queues the callback,
		// so the callback may run after the calling method has already returned null.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
		});
	}
}
