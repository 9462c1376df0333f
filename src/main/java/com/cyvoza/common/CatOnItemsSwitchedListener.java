/*
 * Callbacks for swapping two items: start and stop per item, then the swap with both indices and
 * TaggedViews.
 */
package com.cyvoza.common;

import android.view.View;

public interface CatOnItemsSwitchedListener {

    public void onItemsSwitched(View view, int index1, TaggedView taggedView1, int index2, TaggedView taggedView2);
    public void onStartSwitch(int index, TaggedView taggedView);
    public void onStopSwitch(int index, TaggedView taggedView);
}
