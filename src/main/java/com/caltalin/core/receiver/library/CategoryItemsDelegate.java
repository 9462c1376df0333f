/*
 * Callback pair for a paged category-items request, echoing the user, category and begin/end range
 * that were asked for.
 */
package com.caltalin.core.receiver.library;

import com.caltalin.core.model.library.ShelfBook;

import java.util.List;

public interface CategoryItemsDelegate {
    void onCategoryItemsReceived(String userId, String id, int begin, int end, List<ShelfBook> items, int total);
    void onCategoryItemsReceiveFailed(String userId, String id, int begin, int end);
}
