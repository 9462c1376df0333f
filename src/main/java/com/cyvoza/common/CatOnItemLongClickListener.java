/*
 * Callback for an item long click, giving the view, index and TaggedView.
 */
package com.cyvoza.common;

import android.view.View;

public interface CatOnItemLongClickListener {

    public void onItemLongClicked(View view, int index, TaggedView taggedView);

}
