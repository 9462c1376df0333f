package com.cyvoza.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pool of detached item views kept by their tag, so an adapter can reuse a view of the same kind
 * instead of inflating a new one.
 */
public class TaggedRecycler {

    /**
     * Most views kept for one tag; further views with that tag are dropped.
     */
    public int TAG_LIMIT = 20;

    private Map<String, List<TaggedView>> views = new HashMap<String, List<TaggedView>>();

    /**
     * Takes a view with the given tag out of the pool, or returns null when there is none.
     */
    public TaggedView getRecycledView(String tag) {
        List<TaggedView> list = views.get(tag);
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Taking from the end hands back the most recently recycled view first, and removing the
        // last element moves no other entries.
        return list.remove(list.size() - 1);
    }

    /**
     * The view must already be removed from its parent.
     */
    public void recycleView(TaggedView taggedView) {
        List<TaggedView> list = views.get(taggedView.tag);
        if (list == null) {
            list = new ArrayList<TaggedView>();
            views.put(taggedView.tag, list);
        }
        // The list for a tag is created even when nothing is added; with the default limit the
        // 21st view of one tag is not kept.
        if (list.size() < TAG_LIMIT) {
            list.add(taggedView);
        }
    }

    public void clear() {
        views.clear();
    }
}
