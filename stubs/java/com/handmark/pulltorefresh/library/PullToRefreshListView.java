// A small stand-in for the pull-to-refresh library (a fork with InterceptListView and
// OnHeaderScrollListener that is not served by any registry), written for this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pull-to-refresh wrapper around an InterceptListView that fills it. Inflated from XML; the
 * XML attributes stay on this wrapper and are not passed on to the inner list.
 */
public class PullToRefreshListView extends PullToRefreshBase<InterceptListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new InterceptListView(context));
    }
}
