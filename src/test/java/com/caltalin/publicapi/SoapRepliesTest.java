/*
 * Each test stores a status and body with answer, starts an asynchronous call from PublicAPI or
 * NativeClientAPI against url(), lets await pump the main looper until the ended callback, then
 * inspects what Events recorded. A fresh server is started before and stopped after every test,
 * and its one handler sends whatever status and reply hold when a request arrives, so a test can
 * call answer again between calls.
 */
package com.caltalin.publicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.caltalin.nativeapi.BooksResponse;
import com.caltalin.nativeapi.GetBookRequest;
import com.caltalin.nativeapi.NativeClientAPI;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SOAP rules the app rests on, through PublicAPI/NativeClientAPI and the response classes,
 * against a local HTTP server that answers a fixed reply.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapRepliesTest {
	/**
	 * Declared on the envelope root so result elements can carry xsi:nil, as Description does in
	 * the books reply.
	 */
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String REPLY_NS = "urn:test:replies";

	private HttpServer server;
	/**
	 * Volatile because answer writes these on the test thread while the HttpServer handler reads
	 * them on its own thread.
	 */
	private volatile int status;
	private volatile String reply;

	/** Records the callbacks; implements both packages' event interfaces. */
	static class Events implements IWsdl2CodeEvents, com.caltalin.nativeapi.IWsdl2CodeEvents {
		volatile boolean ended;
		volatile String method;
		volatile Object data;
		volatile Exception exception;
		/**
		 * Set where the exception arrives, so tests can check that failure callbacks run on the
		 * main looper's thread.
		 */
		volatile boolean failedOnMainThread;

		@Override
		public void Wsdl2CodeStartedRequest() {
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object data) {
			this.method = methodName;
			this.data = data;
		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			ended = true;
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			exception = ex;
			failedOnMainThread = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back; the second 0 keeps the
		// default connection backlog.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Read per request, so the latest answer applies; the body length is sent up front as
			// the Content-Length.
			byte[] out = reply.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url() {
		// The context at "/" matches any path, so this path never selects a different handler.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/Services/API.asmx";
	}

	private void answer(int status, String body) {
		this.status = status;
		this.reply = body;
	}

	/**
	 * Wraps result inside opResponse and opResult in the SOAP 1.1 Body; for example, op "GetBooks"
	 * yields GetBooksResponse holding GetBooksResult.
	 */
	private static String envelope(String op, String result) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"" + XSI + "\">\n"
				+ " <soap:Body>\n  <" + op + "Response xmlns=\"" + REPLY_NS + "\">\n   <" + op + "Result>\n"
				+ result + "\n   </" + op + "Result>\n  </" + op + "Response>\n </soap:Body>\n</soap:Envelope>";
	}

	/** Idles the main looper until the AsyncTask's onPostExecute has run. */
	private static void await(Events events) throws InterruptedException {
		// Ten-second cap, so a reply that never comes fails the assertion below instead of hanging
		// the run.
		long end = System.currentTimeMillis() + 10000;
		while (!events.ended && System.currentTimeMillis() < end) {
			// Runs what the background task posted to the main looper; the short sleep gives the
			// HTTP round trip time between passes.
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		assertTrue("no reply callback", events.ended);
	}

	/**
	 * Builds the request the search operations take; identity is a fresh Identity with only its id
	 * set.
	 */
	private static PublicItemSearchRequest search(String user, int offset, int count, String parent) {
		PublicItemSearchRequest request = new PublicItemSearchRequest();
		request.identity = new Identity();
		request.identity.id = user;
		request.offset = offset;
		request.count = count;
		request.parent = parent;
		return request;
	}

	@Test
	public void booksReplyParsesPrimitivesNestedListsAndNil() throws Exception {
		// One reply covers an escaped ampersand, padded text, an xsi:nil element, empty Errors
		// elements, two levels of repeated list items and a thumbnail with no Height.
		answer(200, envelope("GetBooks", "<Success>true</Success>\n<Books>\n"
				+ " <PublicBookInfo><Name>Tom &amp; Jerry</Name><UrlId>b1</UrlId><Issue> No. 3 </Issue>"
				+ "<Description xsi:nil=\"true\"/><Errors/>\n"
				+ "  <ThumbnailInfos><ThumbnailPictureInfo><Height>100</Height><Width>80</Width><Url>http://h/1s.jpg</Url></ThumbnailPictureInfo>"
				+ "<ThumbnailPictureInfo><Width>160</Width><Url>http://h/1l.jpg</Url></ThumbnailPictureInfo></ThumbnailInfos>\n"
				+ " </PublicBookInfo>\n"
				+ " <PublicBookInfo><Name>Second</Name><UrlId>b2</UrlId><Sharing>Password</Sharing>"
				+ "<ThumbnailInfos><ThumbnailPictureInfo><Width>120</Width><Url>http://h/2.jpg</Url></ThumbnailPictureInfo></ThumbnailInfos></PublicBookInfo>\n"
				+ "</Books>\n<Total>7</Total>\n<Errors/>"));
		Events events = new Events();
		new PublicAPI(events, url()).GetBooksAsync(search("user-1", 0, 2, "series-1"));
		await(events);

		assertNull(events.exception);
		assertEquals("GetBooks", events.method);
		PublicBookSetResponse response = (PublicBookSetResponse) events.data;
		assertTrue(response.success);
		assertEquals(7, response.total);
		assertTrue(response.errors.isEmpty());
		assertEquals(2, response.books.size());
		PublicBookInfo first = response.books.get(0);
		assertEquals("b1", first.urlId);
		assertEquals("Tom & Jerry", first.name);
		// Spaces around text content are kept, not trimmed.
		assertEquals(" No. 3 ", first.issue);
		// xsi:nil reads as null, while the empty Errors element still yields an object.
		assertNull(first.description);
		assertNotNull(first.errors);
		assertEquals(2, first.thumbnailInfos.size());
		assertEquals(80, first.thumbnailInfos.get(0).width);
		assertEquals(100, first.thumbnailInfos.get(0).height);
		// The second thumbnail has no Height element; only its Width and Url are checked.
		assertEquals(160, first.thumbnailInfos.get(1).width);
		assertEquals("http://h/1l.jpg", first.thumbnailInfos.get(1).url);
		PublicBookInfo second = response.books.get(1);
		assertEquals("Second", second.name);
		assertEquals(WS_Enums.BookSharing.Password, second.sharing);
		assertEquals(120, second.thumbnailInfos.get(0).width);
	}

	@Test
	public void unsuccessfulRepliesCarryTheirErrors() throws Exception {
		answer(200, envelope("GetSeries", "<Success>false</Success><Errors><ErrorInfo>"
				+ "<KnownError>PermissionDeniedForAccountType</KnownError><CustomErrorText>No series</CustomErrorText>"
				+ "</ErrorInfo></Errors>"));
		Events events = new Events();
		// A count of Integer.MAX_VALUE and a null parent must not stop the call from completing.
		new PublicAPI(events, url()).GetSeriesAsync(search("user-1", 0, Integer.MAX_VALUE, null));
		await(events);
		assertEquals("GetSeries", events.method);
		PublicSeriesSetResponse series = (PublicSeriesSetResponse) events.data;
		assertFalse(series.success);
		// With no Series element the list stays null, whereas the empty Books element in the next
		// reply gives an empty list.
		assertNull(series.series);
		assertEquals(1, series.errors.size());
		assertEquals(WS_Enums.KnownError.PermissionDeniedForAccountType, series.errors.get(0).knownError);
		assertEquals("No series", series.errors.get(0).customErrorText);

		// Changing the answer reuses the same server; the next call goes through the other
		// package's API.
		answer(200, envelope("GetBook", "<Success>false</Success><Books/><Errors><ErrorInfo>"
				+ "<KnownError>ObjectNotFound</KnownError></ErrorInfo></Errors>"));
		events = new Events();
		GetBookRequest request = new GetBookRequest();
		request.id = "book-9";
		new NativeClientAPI(events, url()).GetBookAsync(request);
		await(events);
		assertEquals("GetBook", events.method);
		BooksResponse book = (BooksResponse) events.data;
		assertFalse(book.success);
		assertTrue(book.books.isEmpty());
		// The native reply's KnownError text maps to the publicapi WS_Enums constants too.
		assertEquals(WS_Enums.KnownError.ObjectNotFound, book.errors.get(0).knownError);
	}

	@Test
	public void faultsAndHttpErrorsReachTheExceptionCallback() throws Exception {
		// Status 500 with a SOAP Fault body, the usual shape of a server-side SOAP error.
		answer(500, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>Server was unable to process request.</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>");
		Events events = new Events();
		new PublicAPI(events, url()).GetBooksAsync(search("user-1", 0, 6, null));
		await(events);
		// Finished never ran, and the faultstring becomes the exception's message.
		assertNull(events.data);
		assertEquals("Server was unable to process request.", events.exception.getMessage());
		assertTrue(events.failedOnMainThread);

		// No new answer is set, so the native client also gets the 500 Fault, here for a request
		// with no fields filled in.
		events = new Events();
		new NativeClientAPI(events, url()).GetBookAsync(new GetBookRequest());
		await(events);
		assertTrue(events.exception != null && events.failedOnMainThread);
	}
}
