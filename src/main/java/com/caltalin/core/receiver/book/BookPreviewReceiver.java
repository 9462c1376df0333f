/*
 * Fetches a book's preview metadata from the native web API and converts it into PreviewData for a
 * delegate. getBookPreview stores the ID and sends an asynchronous GetBook request with this
 * object as event handler. The API answers through Wsdl2CodeFinished or
 * Wsdl2CodeFinishedWithException, and each of these ends in one delegate call: previewReceived on
 * success, otherwise previewReceiveFailed with flags separating internet failures from server-side
 * ones.
 */
package com.caltalin.core.receiver.book;

import android.util.Log;

import com.caltalin.core.model.book.data.PreviewData;
import com.caltalin.core.tools.ThreadSafeSimpleDateFormat;
import com.caltalin.nativeapi.Book;
import com.caltalin.nativeapi.BooksResponse;
import com.caltalin.publicapi.ErrorInfo;
import com.caltalin.nativeapi.GetBookRequest;
import com.caltalin.nativeapi.IWsdl2CodeEvents;
import com.caltalin.nativeapi.NativeClientAPI;
import com.caltalin.nativeapi.WS_Enums;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public class BookPreviewReceiver implements IWsdl2CodeEvents {

	public BookPreviewReceiverDelegate delegate;
	
	/**
	 * Kept because the failure callbacks get no ID from the API; a second request before the first
	 * finishes overwrites it.
	 */
	private String id = null;
	
	public BookPreviewReceiver(BookPreviewReceiverDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void getBookPreview(String id) {
		GetBookRequest request = new GetBookRequest();
		request.id = id;
		this.id = id;
		NativeClientAPI api = new NativeClientAPI();
		api.eventHandler = this;
		try {
			api.GetBookAsync(request);
		} catch (Exception e) {
			e.printStackTrace();
			// A throw while starting the request counts as an internet error, not a server error.
			delegate.previewReceiveFailed(e.getMessage(), true, false, id);
		}
	}
	
	@Override
	public void Wsdl2CodeStartedRequest() {
	}

	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {
		BooksResponse response = (BooksResponse) Data;
		
		if (response.success){
			if (response.books != null && response.books.size() > 0) { 
				// Only the first returned book is used.
				Book inpBook = response.books.get(0);
				PreviewData outBook = new PreviewData();
				outBook.id = inpBook.id;
				outBook.name = inpBook.name;
				outBook.thumbUrl = inpBook.thumbnailUrl;
				outBook.url = inpBook.url;
				outBook.ownerId = inpBook.ownerId;
				outBook.dataVersion = inpBook.dataVersion;
				outBook.metadataVersion = inpBook.metadataVersion;
				
				// Without a server description, description keeps whatever PreviewData starts it
				// with.
				if (inpBook.description != null) outBook.description = inpBook.description;
				
				//Attempt to parse date. If this fails, proceed regardless.
				ThreadSafeSimpleDateFormat sdf = new ThreadSafeSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				// A modified value that is null or at most four characters long counts as absent;
				// the fallback order is modified, then created, then the current time, so saveDate
				// is always set.
				if (inpBook.modified == null || inpBook.modified.length() <= 4) {
					try {
						outBook.saveDate = sdf.parse(inpBook.created);
						Log.v("Updater", "Date: " +  outBook.saveDate.toString());
					} catch (ParseException e) {
						outBook.saveDate = Calendar.getInstance(Locale.US).getTime();
						e.printStackTrace();
					}
				} else {
					Log.v("Updater", "Date 0: " +  inpBook.modified);
					try {
						outBook.saveDate = sdf.parse(inpBook.modified);
						Log.v("Updater", "Date 1: " +  outBook.saveDate.toString());
					} catch (ParseException e) {
						try {
							outBook.saveDate = sdf.parse(inpBook.created);
							Log.v("Updater", "Date 2: " +  outBook.saveDate.toString());
						} catch (ParseException e1) {
							outBook.saveDate = Calendar.getInstance(Locale.US).getTime();
							Log.v("Updater", "Date 3: " +  outBook.saveDate.toString());
							
							e1.printStackTrace();
						}
					}
				}
				
				// At most one of the two flags is set here; other sharing modes set neither.
				if (inpBook.sharing == WS_Enums.BookSharing.Password) outBook.requiresPassword = true;
				else if (inpBook.sharing == WS_Enums.BookSharing.Subscribed) outBook.requiresToken = true;

				delegate.previewReceived(outBook);
			} else {
				// A successful reply with no books is reported as a server error.
				delegate.previewReceiveFailed("Server error: no books received", false, true, id);
			}
		
		} else {
			if (response.errors != null && response.errors.size() > 0) {
				ErrorInfo error = response.errors.get(0);
				// The message joins the known error name and the custom text as NAME: text,
				// dropping either part that is null, so it is empty when both are.
				delegate.previewReceiveFailed((error.knownError != null ? error.knownError.name() + ": " : "") + (error.customErrorText != null ? error.customErrorText : ""), false, true, id);
				Log.v("Preview", (error.knownError != null ? error.knownError.name() + ": " : "") + (error.customErrorText != null ? error.customErrorText : ""));
			} else {
				delegate.previewReceiveFailed("Unknown server error", false, true, id);
				Log.v("Preview", "Unknown server error");
			}
		}
		
	}

	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
		// Exceptions raised during the request are reported as internet errors with the stored ID.
		delegate.previewReceiveFailed(ex.getMessage(), true, false, id);
	}

	@Override
	public void Wsdl2CodeEndedRequest() {
		
	}

}
