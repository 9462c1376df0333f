/*
 * Calls four SOAP 1.1 operations through ksoap2 and turns the first child of each reply body into
 * a response object. Each operation has a blocking form and an Async form. The blocking form
 * builds an envelope with one "request" parameter, posts it to url within timeOut, and returns
 * null on a fault, an empty reply or an exception. The Async form runs the blocking form inside an
 * AsyncTask and reports progress through eventHandler. Whenever a handler is set, the blocking
 * forms also pass failures to it through reportException. Set url and the timeout before calling,
 * because each call reads them when it builds its transport.
 */
package com.caltalin.nativeapi;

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

public class NativeClientAPI {
	/**
	 * Receives the started, ended, finished and exception events. The blocking methods use it only
	 * to report failures, and they skip reporting when it is null.
	 */
	public IWsdl2CodeEvents eventHandler;
	public WS_Enums.SoapProtocolVersion soapVersion;
		
	/**
	 * This default is always replaced by the no-argument constructor with the address from
	 * Discovery, and the two- and three-argument constructors then overwrite that with their own
	 * url.
	 */
	public String url = "http://api.example/Services/NativeClientAPI.asmx?WSDL";
	public String NAMESPACE = "http://schemas.flippingbook.com/Publ/NativeClientAPI";
	
  /**
   * Transport timeout in milliseconds, handed to each new HttpTransportSE; 5000 means five seconds
   * until setTimeOut changes it.
   */
  public int timeOut = 5000;

  /**
   * Every other constructor calls this one first, so Discovery is consulted even when a url
   * argument follows.
   */
  public NativeClientAPI()
  {
		url = Discovery.getInstance().getNativeClientAPI();
  }

  public NativeClientAPI(IWsdl2CodeEvents eventHandler) {
	this();
	this.eventHandler = eventHandler;
  }


    public NativeClientAPI(IWsdl2CodeEvents eventHandler,String url )
    {
        this();
        this.eventHandler = eventHandler;
        this.url = url;
    }

    public NativeClientAPI(IWsdl2CodeEvents eventHandler,String url ,int timeOutInSeconds)
    {
        this();
        this.eventHandler = eventHandler;
        this.url = url;
        this.setTimeOut(timeOutInSeconds);
    }

	/**
	 * Takes seconds and stores milliseconds, so 30 becomes 30000. Inputs above 2147483 seconds
	 * overflow int.
	 */
	public void setTimeOut(int timeOutInSeconds)
  {
    this.timeOut = timeOutInSeconds * 1000;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

	/**
	 * Throws before starting the task because the AsyncTask callbacks call eventHandler without
	 * checking it for null.
	 */
	public void GetBooksAsync( final GetBooksRequest request) throws Exception
	{
		if (this.eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetBooksAsync(request,(List<HeaderProperty>)null);
	}
	
	/**
	 * Runs GetBooks on a background thread. Started and Ended events always fire, but Finished
	 * fires only for a non-null result; failures reach the handler from GetBooks, posted to the UI
	 * thread, not here.
	 */
	public void GetBooksAsync( final GetBooksRequest request,final List<HeaderProperty> headers) throws Exception
	{
		new AsyncTask<Void, Void, BooksResponse>() {
			@Override
		    protected void onPreExecute() {
		        eventHandler.Wsdl2CodeStartedRequest();
		    }
			
			@Override
			protected  BooksResponse doInBackground(final Void... nothing) {
				// Runs on the worker thread. GetBooks catches its own failures, so the task always
				// reaches onPostExecute with either a result or null.
				return GetBooks(request,headers);
		    }

		    @Override
		    protected void onPostExecute(final BooksResponse result) {
		    	eventHandler.Wsdl2CodeEndedRequest();
		    	
		    	// Null covers a fault, an exception and an empty reply alike, and only the first
		    	// two also produced an exception event.
		    	if (result != null)
		    	eventHandler.Wsdl2CodeFinished("GetBooks", result);
		    }
		    
		}.execute();
	}


	public BooksResponse GetBooks( final GetBooksRequest request)
	{
	  return GetBooks(request,(List<HeaderProperty>)null);
	}
	/**
	 * Builds a SOAP 1.1 envelope in .NET style with implicit types, maps the request class under
	 * the name "request", and passes the caller's object as the only parameter.
	 */
	public BooksResponse GetBooks(final GetBooksRequest request,final List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope soapEnvelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		// Only this operation turns adornments off, and only its transport has debug set; the
		// other three operations leave both at ksoap2's defaults.
		soapEnvelope.setAddAdornments(false);
		SoapObject soapReq = new SoapObject("http://schemas.flippingbook.com/Publ/NativeClientAPI", "GetBooks");
		soapEnvelope.addMapping("http://schemas.flippingbook.com/Publ/NativeClientAPI", "request", new GetBooksRequest().getClass());
    soapReq.addProperty("request",request);

		soapEnvelope.setOutputSoapObject(soapReq);
		// A new transport for each call picks up url and timeOut as they stand at this moment.
		final HttpTransportSE httpTransport  = new HttpTransportSE(this.url,this.timeOut);
		httpTransport.debug = true;
		try 
		{	
			// Custom HTTP headers are sent only when a list is given; null selects the plain call.
			if (headers != null)
				httpTransport.call( "http://schemas.flippingbook.com/Publ/NativeClientAPI/GetBooks",soapEnvelope, headers);
			else
				httpTransport.call( "http://schemas.flippingbook.com/Publ/NativeClientAPI/GetBooks",soapEnvelope);
			
			// After call returns, bodyIn holds either a SoapFault or the response element.
			Object retObj = soapEnvelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				// A fault becomes an exception carrying only its faultstring, and control then
				// falls through to return null.
				Exception ex = new Exception(fault.faultstring);
				if (eventHandler != null)
					reportException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				// An empty response element yields null with no event, so without a handler a
				// caller cannot tell it from a fault.
				if(result.getPropertyCount() > 0) {
				    // The first child is taken as the result and parsed by BooksResponse, and any
				    // later children are ignored.
				    Object property = result.getProperty(0);
				    SoapObject responseObj = (SoapObject) property;
				    return new BooksResponse(responseObj);
				}
			}
		} 
		catch (Exception e) 
		{
			// Network errors, timeouts and ClassCastExceptions from an unexpected body all land
			// here and end in null.
			if (this.eventHandler != null)
				reportException(e);
			e.printStackTrace();
		} 
		return null;
	}

	public void GetReaderTicketAsync( final ReaderRequest request) throws Exception
	{
		if (this.eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetReaderTicketAsync(request,(List<HeaderProperty>)null);
	}

	/**
	 * Follows the same event order as GetBooksAsync and reports the name "GetReaderTicket" on
	 * success.
	 */
	public void GetReaderTicketAsync( final ReaderRequest request,final List<HeaderProperty> headers) throws Exception
	{
		new AsyncTask<Void, Void, ReaderTicketResponse>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected  ReaderTicketResponse doInBackground(final Void... nothing) {
				return GetReaderTicket(request,headers);
			}

			@Override
			protected void onPostExecute(final ReaderTicketResponse result) {
				eventHandler.Wsdl2CodeEndedRequest();

				if (result != null)
					eventHandler.Wsdl2CodeFinished("GetReaderTicket", result);
			}

		}.execute();
	}


	public ReaderTicketResponse GetReaderTicket( final ReaderRequest request)
	{
		return GetReaderTicket(request,(List<HeaderProperty>)null);
	}
	/**
	 * Uses the same envelope as GetBooks, except that adornments and transport debug stay at their
	 * defaults; the first child is parsed as ReaderTicketResponse.
	 */
	public ReaderTicketResponse GetReaderTicket(final ReaderRequest request,final List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope soapEnvelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		SoapObject soapReq = new SoapObject("http://schemas.flippingbook.com/Publ/NativeClientAPI", "GetReaderTicket");
		soapEnvelope.addMapping("http://schemas.flippingbook.com/Publ/NativeClientAPI", "request", new ReaderRequest().getClass());
		soapReq.addProperty("request",request);

		soapEnvelope.setOutputSoapObject(soapReq);
		final HttpTransportSE httpTransport  = new HttpTransportSE(this.url,this.timeOut);
		try
		{
			if (headers != null)
				httpTransport.call( "http://schemas.flippingbook.com/Publ/NativeClientAPI/GetReaderTicket",soapEnvelope, headers);
			else
				httpTransport.call( "http://schemas.flippingbook.com/Publ/NativeClientAPI/GetReaderTicket",soapEnvelope);

			Object retObj = soapEnvelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if (eventHandler != null)
					reportException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				if(result.getPropertyCount() > 0) {
					Object property = result.getProperty(0);
					SoapObject responseObj = (SoapObject) property;
					return new ReaderTicketResponse(responseObj);
				}
			}
		}
		catch (Exception e)
		{
			if (this.eventHandler != null)
				reportException(e);
			e.printStackTrace();
		}
		return null;
	}


	public void GetBookAsync( final GetBookRequest request) throws Exception
	{
		if (this.eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetBookAsync(request,(List<HeaderProperty>)null);
	}

	/**
	 * Yields a BooksResponse like GetBooksAsync, but Finished carries "GetBook", so a handler
	 * shared by both operations can tell them apart.
	 */
	public void GetBookAsync( final GetBookRequest request,final List<HeaderProperty> headers) throws Exception
	{
		new AsyncTask<Void, Void, BooksResponse>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected  BooksResponse doInBackground(final Void... nothing) {
				return GetBook(request,headers);
			}

			@Override
			protected void onPostExecute(final BooksResponse result) {
				eventHandler.Wsdl2CodeEndedRequest();

				if (result != null)
					eventHandler.Wsdl2CodeFinished("GetBook", result);
			}

		}.execute();
	}


	public BooksResponse GetBook( final GetBookRequest request)
	{
		return GetBook(request,(List<HeaderProperty>)null);
	}
	/**
	 * Sends the operation "GetBook" with the same envelope settings and reply handling as
	 * GetReaderTicket.
	 */
	public BooksResponse GetBook(final GetBookRequest request,final List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope soapEnvelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		SoapObject soapReq = new SoapObject("http://schemas.flippingbook.com/Publ/NativeClientAPI", "GetBook");
		soapEnvelope.addMapping("http://schemas.flippingbook.com/Publ/NativeClientAPI", "request", new GetBookRequest().getClass());
		soapReq.addProperty("request",request);

		soapEnvelope.setOutputSoapObject(soapReq);
		final HttpTransportSE httpTransport  = new HttpTransportSE(this.url,this.timeOut);
		try
		{
			if (headers != null)
				httpTransport.call( "http://schemas.flippingbook.com/Publ/NativeClientAPI/GetBook",soapEnvelope, headers);
			else
				httpTransport.call( "http://schemas.flippingbook.com/Publ/NativeClientAPI/GetBook",soapEnvelope);

			Object retObj = soapEnvelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if (eventHandler != null)
					reportException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				if(result.getPropertyCount() > 0) {
					Object property = result.getProperty(0);
					SoapObject responseObj = (SoapObject) property;
					return new BooksResponse(responseObj);
				}
			}
		}
		catch (Exception e)
		{
			if (this.eventHandler != null)
				reportException(e);
			e.printStackTrace();
		}
		return null;
	}

	public void FindBooksAsync( final FindBooksRequest request) throws Exception
	{
		if (this.eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		FindBooksAsync(request,(List<HeaderProperty>)null);
	}

	/**
	 * Reports "FindBooks" on success; as with the other variants, Ended fires even when the result
	 * is null.
	 */
	public void FindBooksAsync( final FindBooksRequest request,final List<HeaderProperty> headers) throws Exception
	{
		new AsyncTask<Void, Void, BooksResponse>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected  BooksResponse doInBackground(final Void... nothing) {
				return FindBooks(request,headers);
			}

			@Override
			protected void onPostExecute(final BooksResponse result) {
				eventHandler.Wsdl2CodeEndedRequest();

				if (result != null)
					eventHandler.Wsdl2CodeFinished("FindBooks", result);
			}

		}.execute();
	}


	public BooksResponse FindBooks( final FindBooksRequest request)
	{
		return FindBooks(request,(List<HeaderProperty>)null);
	}
	/**
	 * Sends the operation "FindBooks" and parses its first reply child as BooksResponse, with the
	 * same null cases as GetBook.
	 */
	public BooksResponse FindBooks(final FindBooksRequest request,final List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope soapEnvelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		SoapObject soapReq = new SoapObject("http://schemas.flippingbook.com/Publ/NativeClientAPI", "FindBooks");
		soapEnvelope.addMapping("http://schemas.flippingbook.com/Publ/NativeClientAPI", "request", new FindBooksRequest().getClass());
		soapReq.addProperty("request",request);
		soapEnvelope.setOutputSoapObject(soapReq);
		final HttpTransportSE httpTransport  = new HttpTransportSE(this.url,this.timeOut);
		try
		{
			if (headers != null)
				httpTransport.call( "http://schemas.flippingbook.com/Publ/NativeClientAPI/FindBooks",soapEnvelope, headers);
			else
				httpTransport.call( "http://schemas.flippingbook.com/Publ/NativeClientAPI/FindBooks",soapEnvelope);

			Object retObj = soapEnvelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if (eventHandler != null)
					reportException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				if(result.getPropertyCount() > 0) {
					Object property = result.getProperty(0);
					SoapObject responseObj = (SoapObject) property;
					return new BooksResponse(responseObj);
				}
			}
		}
		catch (Exception e)
		{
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
		// The Handler is bound to the main looper, so this works from an AsyncTask worker or any
		// other thread; the event runs later, not before reportException returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
		});
	}
}
