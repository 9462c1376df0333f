/*
 * Requests every series for a user through PublicAPI's asynchronous GetSeries call and turns the
 * public, non-empty ones into Category entries for a CategoryListDelegate. receiveCategories keeps
 * the user id in a field that the IWsdl2CodeEvents callbacks read back, so overlapping requests on
 * one receiver all report the latest id. An unsuccessful response is logged and reported with a
 * userRemoved flag; an exception reports failure with that flag false.
 */
package com.caltalin.core.receiver.library;

import android.util.Log;

import com.caltalin.core.model.library.Category;
import com.caltalin.publicapi.ErrorInfo;
import com.caltalin.publicapi.IWsdl2CodeEvents;
import com.caltalin.publicapi.Identity;
import com.caltalin.publicapi.PublicAPI;
import com.caltalin.publicapi.PublicItemSearchRequest;
import com.caltalin.publicapi.PublicSeriesInfo;
import com.caltalin.publicapi.PublicSeriesSetResponse;
import com.caltalin.publicapi.WS_Enums;

import java.util.ArrayList;

public class CategoryListReceiver
implements IWsdl2CodeEvents {

    CategoryListDelegate delegate;
    String userId;

    public CategoryListReceiver(CategoryListDelegate delegate) {
        this.delegate = delegate;
    }

    public void receiveCategories(String userId) {
        PublicAPI api = new PublicAPI(this);
        PublicItemSearchRequest request = new PublicItemSearchRequest();
        request.offset = 0;
        // Offset 0 with a count of Integer.MAX_VALUE asks for the whole list in a single page.
        request.count = Integer.MAX_VALUE;
        this.userId = userId;
        Identity id = new Identity();
        id.id = userId;
        request.identity = id;
        try {
            // A failure to start the request is only printed; the delegate hears nothing.
            api.GetSeriesAsync(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void Wsdl2CodeStartedRequest() {

    }

    @Override
    public void Wsdl2CodeFinished(String methodName, Object Data) {
        PublicSeriesSetResponse response = (PublicSeriesSetResponse) Data;
        if (response.success == true) {
            ArrayList<Category> categories = new ArrayList<Category>();
            if (response.series != null) {
                for (PublicSeriesInfo info : response.series) {
                    // Series with no books or not shared as Public are dropped, so a successful
                    // response can still yield an empty list.
                    if (info.bookCount > 0 && info.sharing == WS_Enums.SeriesSharing.Public) {
                        Category c = new Category();
                        c.count = info.bookCount;
                        c.name = info.name;
                        // Name falls back from name to urlName to a fixed label; name "" with
                        // urlName "travel" gives "travel".
                        if (c.name == null || c.name.equals("")) {
                            c.name = info.urlName;
                        }
                        if (c.name == null || c.name.equals("")) {
                            c.name = "Untitled category";
                        }
                        c.id = info.urlId;
                        categories.add(c);
                    }
                }
            }
            delegate.onCategoryListReceived(userId, categories);
        } else {
            boolean userRemoved = false;
            if (response.errors != null && !response.errors.isEmpty()) {
                for (ErrorInfo e : response.errors) {
                    Log.v("Public WSDL", "Error receiving category list: " + userId);
                    if (e.knownError != null) {
                        Log.v("Public WSDL", e.knownError.toString());
                    }
                    if (e.customErrorText != null) {
                        Log.v("Public WSDL", e.customErrorText.toString());
                    }
                    // One matching error among several is enough to set the flag, and nothing
                    // clears it again in the loop.
                    if (e.knownError == WS_Enums.KnownError.PermissionDeniedForAccountType) {
                        userRemoved = true;
                    }
                }
            }
            if (delegate != null) {
                delegate.onCategoryListReceiveFailed(userId, userRemoved);
            }
        }
    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception ex) {
        ex.printStackTrace();
        if (delegate != null) {
            // Exceptions carry no error list, so userRemoved is always false here.
            delegate.onCategoryListReceiveFailed(userId, false);
        }
    }

    @Override
    public void Wsdl2CodeEndedRequest() {

    }
}
