/*
 * Fetches a user's public display information through PublicAPI's asynchronous GetUserDisplayInfo
 * call and hands a Profile to a ProfileDelegate. The user id is kept in a field for the callbacks,
 * which copy it into the profile or pass it to the failure call. An unsuccessful response and an
 * exception both end in onProfileReceiveFailed.
 */
package com.caltalin.core.receiver.library;

import android.util.Log;

import com.caltalin.core.model.library.Profile;
import com.caltalin.publicapi.ErrorInfo;
import com.caltalin.publicapi.IWsdl2CodeEvents;
import com.caltalin.publicapi.Identity;
import com.caltalin.publicapi.PublicAPI;
import com.caltalin.publicapi.PublicRequest;
import com.caltalin.publicapi.PublicUserDisplayInfoResponse;

public class ProfileReceiver
        implements IWsdl2CodeEvents {

    ProfileDelegate delegate;
    String userId;

    public ProfileReceiver(ProfileDelegate delegate) {
        this.delegate = delegate;
    }

    public void receiveProfile(String userId) {
        PublicAPI api = new PublicAPI(this);
        PublicRequest request = new PublicRequest();
        this.userId = userId;
        Identity id = new Identity();
        id.id = userId;
        request.identity = id;
        try {
            // An exception while starting the request is swallowed without logging or a delegate
            // callback.
            api.GetUserDisplayInfoAsync(request);
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    public void Wsdl2CodeStartedRequest() {

    }

    @Override
    public void Wsdl2CodeFinished(String methodName, Object Data) {
        PublicUserDisplayInfoResponse response = (PublicUserDisplayInfoResponse) Data;
        if (response.success == true) {
            Profile profile = new Profile();
            profile.userId = userId;
            profile.name = response.companyName;
            if (response.webSite != null && response.webSite.length() > 0) {
                profile.url = response.webSite;
                if (!profile.url.startsWith("http://") && !profile.url.startsWith("https://")) {
                    profile.url = "http://" + profile.url;
                }
            }
            // miscCategory is overwritten only by a non-null caption, otherwise keeping whatever
            // Profile sets.
            if (response.allPublicationsCaption != null) {
                profile.miscCategory = response.allPublicationsCaption;
            }
            // companyName is preferred; displayName is used only when companyName is null or
            // empty, and may itself be null.
            if (profile.name == null || profile.name.equals("")) {
                profile.name = response.displayName;
            }
            delegate.onProfileReceived(userId, profile);
        } else {
            if (response.errors != null && !response.errors.isEmpty()) {
                for (ErrorInfo e : response.errors) {
                    Log.v("Public WSDL", "Error receiving profile: " + userId);
                    if (e.knownError != null) {
                        Log.v("Public WSDL", e.knownError.toString());
                    }
                    if (e.customErrorText != null) {
                        Log.v("Public WSDL", e.customErrorText.toString());
                    }
                }
            }
            if (delegate != null) {
                delegate.onProfileReceiveFailed(userId);
            }
        }
    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception ex) {
        // The exception itself is discarded; only the stored user id is reported.
        if (delegate != null) {
            delegate.onProfileReceiveFailed(userId);
        }
    }

    @Override
    public void Wsdl2CodeEndedRequest() {

    }
}
