/*
 * Callback for an item click, giving the view, index and item's TaggedView.
 */
package com.cyvoza.common;

import android.view.View;

public interface CatOnItemClickListener {

    public void onItemClicked(View view, int index, TaggedView taggedView);

}
