// A small stand-in for the pull-to-refresh library (a fork with InterceptListView and
// OnHeaderScrollListener that is not served by any registry), written for this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.ListView;

/** The plain ListView that PullToRefreshListView wraps and pulls down. */
public class InterceptListView extends ListView {

    public InterceptListView(Context context) {
        super(context);
    }
}
