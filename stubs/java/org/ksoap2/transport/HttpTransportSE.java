// A small stand-in for the ksoap2-android SOAP 1.1 client, written from the project's callers:
// only the members they use are here.
package org.ksoap2.transport;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * POSTs an envelope to a SOAP 1.1 endpoint and reads the reply into envelope.bodyIn. A SOAP Fault
 * (with any HTTP status) is left in bodyIn as a SoapFault; any other reply with an HTTP status of
 * 400 or more, an unreadable reply or a network failure throws IOException.
 */
public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/** When set, the request and reply are logged. */
	public boolean debug;

	/** timeout: milliseconds, for connecting and for reading. */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		call(soapAction, envelope, null);
	}

	/** headers: extra request headers, which the callers never pass (always null). */
	@SuppressWarnings("rawtypes")
	public void call(String soapAction, SoapEnvelope envelope, List headers) throws IOException {
		// This stub ignores headers and returns nothing. ksoap2-android sends the given headers
		// with the request and returns the reply's headers.
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer writer = Xml.newSerializer();
		writer.setOutput(request, "UTF-8");
		envelope.write(writer);
		writer.flush();
		byte[] data = request.toByteArray();
		// With debug set, this stub logs the request and reply. ksoap2's HttpTransportSE keeps
		// them in requestDump and responseDump instead.
		if (debug)
			Log.d("HttpTransportSE", "Request: " + new String(data, "UTF-8"));

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("User-Agent", "ksoap2-android/stand-in");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("Connection", "close");
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null)
				throw new IOException("HTTP " + status + " without a body from " + url);
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				reply.write(buffer, 0, n);
			in.close();
			if (debug)
				Log.d("HttpTransportSE", "Reply " + status + ": " + reply.toString("UTF-8"));

			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(new ByteArrayInputStream(reply.toByteArray()), null);
				envelope.parse(parser);
			} catch (XmlPullParserException e) {
				envelope.bodyIn = null;
				if (status < 400)
					throw new IOException("Unreadable SOAP reply from " + url + ": " + e.getMessage(), e);
			}
			if (status >= 400 && !(envelope.bodyIn instanceof SoapFault))
				throw new IOException("HTTP " + status + " from " + url);
		} finally {
			connection.disconnect();
		}
	}
}
