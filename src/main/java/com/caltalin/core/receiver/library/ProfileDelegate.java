/*
 * Callbacks delivering a user's display profile, or only the user id on failure.
 */
package com.caltalin.core.receiver.library;

import com.caltalin.core.model.library.Profile;

public interface ProfileDelegate {
    void onProfileReceived(String userId, Profile profile);
    void onProfileReceiveFailed(String userId);
}
