/*
 * Turns a book page address into a book ID by calling the site's path-to-id service in a
 * background task and parsing its JSON reply. lookup builds a one-shot task whose doInBackground
 * fills result, error and the two flags. Its onPostExecute then passes them to the delegate:
 * idReceived when an ID came back, otherwise lookupFailed.
 */
package com.caltalin.core.receiver.book;

import com.caltalin.core.discovery.Discovery;
import com.caltalin.core.tools.MyAsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

//Asks the site for the ID of the book at the supplied URL.

public class AddressLookup {

	AddressLookupDelegate delegate;

	public AddressLookup(AddressLookupDelegate delegate) {
		this.delegate = delegate;
	}

	public void lookup(final String address) {
		MyAsyncTask<Void, Void, Void> async = new MyAsyncTask<Void, Void, Void>() {
			
			// error starts generic and each failing step overwrites it; the generic text survives
			// when the reply parses but gives no usable ID, for example Success true without a
			// Book key.
			String result = null, error = "Unidentified error";
			//Does the Book exist, but has become unavailable?
			boolean bookExists = false, internetError = true;
			// Read when the task object is built, so the site URL current at lookup time is used.
			String service = Discovery.getInstance().getSiteURL() + "__path-to-id?url=";

			@Override
			protected Void doInBackground(Void... params) {
	
				// make Call to the url
				URL url = null;
				try {
					url = new URL(service + address);
				} catch (MalformedURLException e1) {
					error = "Malformed URL";
					e1.printStackTrace();
					return null;
				}
	
				// open a url connection
				HttpURLConnection urlConnection;
				try {
					urlConnection = (HttpURLConnection) url.openConnection();
					// Five-second connect and read timeouts bound how long the background step can
					// wait on the server.
					urlConnection.setConnectTimeout(5 * 1000);
					urlConnection.setReadTimeout(5 * 1000);
				} catch (IOException e1) {
					error = "Could not set up connection";
					e1.printStackTrace();
					return null;
				}
				
				// Start connections
				try {
					urlConnection.connect();
				} catch (IOException e) {
					error = "Could not open connection";
					e.printStackTrace();
					return null;
				}
	
				urlConnection.getContentLength();
	
				// read the response
				InputStream input;
				try {
					input = new BufferedInputStream(urlConnection.getInputStream());
				} catch (IOException e) {
					error = "Could not establish data stream";
					e.printStackTrace();
					return null;
				}
	
	
				BufferedReader streamReader;
				try {
					streamReader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					error = "Unsupported encoding";
					e.printStackTrace();
					return null;
				}
	
				StringBuilder responseStrBuilder = new StringBuilder();
				String inputStr;
				try {
					// readLine drops line breaks, so a multi-line reply is joined into one string
					// before JSON parsing.
					while ((inputStr = streamReader.readLine()) != null)
					responseStrBuilder.append(inputStr);
				} catch (IOException e) {
					error = "Data stream stopped mid-way";
					e.printStackTrace();
					return null;
				}
	
				JSONObject json;
				try {
					json = new JSONObject(responseStrBuilder.toString());
				} catch (JSONException e) {
					error = "Data supplied in wrong format";
					e.printStackTrace();
					return null;
				}
				
				//If there were no errors, internetError can be set to false
				internetError = false;
				
				// A reply without a Success key leaves result null and error generic, while
				// internetError is already false.
				if (json.has("Success")) {
					try {
						if (json.getBoolean("Success")) {
							if (json.has("Book")) {
								result = json.getString("Book");
							}
							
						}
						else { 
							error = "Book doesn't exist";
						}
					} catch (JSONException e) {
						// Reached when Success or Book holds a value of an unexpected type.
						error = "Data supplied in wrong format 2";
						e.printStackTrace();
					}
				}
	
				return null;
			}
	
			@Override
			protected void onPostExecute(Void n) {
				// With a null delegate the outcome is dropped.
				if (delegate != null) {
					if (result != null) delegate.idReceived(result);
					else delegate.lookupFailed(error, internetError, bookExists);
				}
			}
	
		};
	
		// Each lookup call starts its own task, so overlapping lookups each report separately.
		async.asyncExecute(new Void[] { null });

	}
}
