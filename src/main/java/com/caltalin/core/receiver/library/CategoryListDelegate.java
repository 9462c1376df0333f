/*
 * Callbacks for a user's category list: the categories, or a failure with a flag for a
 * permission-denied account.
 */
package com.caltalin.core.receiver.library;

import com.caltalin.core.model.library.Category;

import java.util.List;

public interface CategoryListDelegate {
    void onCategoryListReceived(String userId, List<Category> categories);
    void onCategoryListReceiveFailed(String userId, boolean userRemoved);
}
