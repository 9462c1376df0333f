/*
 * Callbacks telling a listener that an item should animate in or out.
 */
package com.cyvoza.common;

public interface CatOnItemShouldAnimateListener {

    public void onItemShouldAppear(int index, TaggedView taggedView);
    public void onItemShouldDisappear(int index, TaggedView taggedView);
}
