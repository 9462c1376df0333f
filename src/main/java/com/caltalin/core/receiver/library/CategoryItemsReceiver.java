/*
 * Fetches one page of books under a category through PublicAPI's asynchronous GetBooks call and
 * reports the outcome to a CategoryItemsDelegate. receiveItems stores the user, category and range
 * in fields before it starts the request, and the IWsdl2CodeEvents callbacks read those fields
 * back to tag the delegate call. A second receiveItems on the same receiver before the first
 * finishes replaces those fields, so the earlier callback reports the later values. Successful
 * responses become ShelfBook entries; other outcomes are logged and reported as a failed range.
 */
package com.caltalin.core.receiver.library;

import android.util.Log;

import com.caltalin.core.model.library.ShelfBook;
import com.caltalin.publicapi.ErrorInfo;
import com.caltalin.publicapi.IWsdl2CodeEvents;
import com.caltalin.publicapi.Identity;
import com.caltalin.publicapi.PublicAPI;
import com.caltalin.publicapi.PublicBookInfo;
import com.caltalin.publicapi.PublicBookSetResponse;
import com.caltalin.publicapi.PublicItemSearchRequest;
import com.caltalin.publicapi.ThumbnailPictureInfo;

import java.util.ArrayList;

public class CategoryItemsReceiver
        implements IWsdl2CodeEvents {

    CategoryItemsDelegate delegate;
    String userId;
    String catId;
    int begin;
    int end;

    public CategoryItemsReceiver(CategoryItemsDelegate delegate) {
        this.delegate = delegate;
    }

    public void receiveItems(String userId, String catId, int begin, int end) {
        PublicAPI api = new PublicAPI(this);
        PublicItemSearchRequest request = new PublicItemSearchRequest();
        request.offset = begin;
        // begin and end are both inclusive, so begin 20 and end 39 asks for 20 items starting at
        // offset 20.
        request.count = end - begin + 1;
        this.userId = userId;
        this.catId = catId;
        this.begin = begin;
        this.end = end;
        Identity id = new Identity();
        id.id = userId;
        request.identity = id;
        request.parent = catId;
        // An empty category id is sent as no parent at all; a null id stays null.
        if (catId != null && catId.equals("")) {
            request.parent = null;
        }
        try {
            // An exception thrown while starting the request is only printed, so the delegate gets
            // no callback for it.
            api.GetBooksAsync(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Wsdl2CodeStartedRequest() {

    }

    @Override
    public void Wsdl2CodeFinished(String methodName, Object Data) {
        PublicBookSetResponse response = (PublicBookSetResponse) Data;
        if (response.success == true) {
            ArrayList<ShelfBook> items = new ArrayList<ShelfBook>();
            if (response.books != null) {
                for (PublicBookInfo bookInfo : response.books) {
                    ShelfBook book = new ShelfBook();
                    book.id = bookInfo.urlId;
                    book.name = bookInfo.name;
                    // Keeps the url of the widest thumbnail; the strict comparison keeps the first
                    // of equal widths, and with no positive width thumbnailUrl stays as ShelfBook
                    // left it.
                    int maxWidth = 0;
                    for (ThumbnailPictureInfo i : bookInfo.thumbnailInfos) {
                        if (i.width > maxWidth) {
                            book.thumbnailUrl = i.url;
                            maxWidth = i.width;
                        }
                    }
                    items.add(book);
                }
            }
            // total is passed on as the server reports it, separately from the page of items; the
            // return keeps the failure callback below from also running.
            delegate.onCategoryItemsReceived(userId, catId, begin, end, items, response.total);
            return;
        } else {
            if (response.errors != null && !response.errors.isEmpty()) {
                for (ErrorInfo e : response.errors) {
                    Log.v("Public WSDL", "Error receiving category list: " + userId);
                    if (e.knownError != null) {
                        Log.v("Public WSDL", e.knownError.toString());
                    }
                    if (e.customErrorText != null) {
                        Log.v("Public WSDL", e.customErrorText.toString());
                    }
                }
            }
        }
        // Reached only for unsuccessful responses, whether or not they carried errors.
        if (delegate != null) {
            delegate.onCategoryItemsReceiveFailed(userId, catId, begin, end);
        }
    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception ex) {
        // Exceptions during the request report the stored range as failed, just like an
        // unsuccessful response.
        ex.printStackTrace();
        if (delegate != null) {
            delegate.onCategoryItemsReceiveFailed(userId, catId, begin, end);
        }
    }

    @Override
    public void Wsdl2CodeEndedRequest() {

    }
}
