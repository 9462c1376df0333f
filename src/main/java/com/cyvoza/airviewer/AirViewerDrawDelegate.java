package com.cyvoza.airviewer;

import android.graphics.Point;

/**
 * Implemented by the drawing side; changePages takes the neighbours on both sides along with the
 * current page so that adjacent pages can be prepared before a swipe reaches them. Neighbours may
 * be absent at either end of the document, depending on the caller.
 */
public interface AirViewerDrawDelegate {

    /**
     * @return get the physical dimensions of the view
     */
    Point getDimensions();

    /**
     * called when we want to rebuild the highlights on the page
     */
    void rebuildHighlights();

    /**
     * called when we want to rebuild the stamps on the page
     */
    void rebuildStamps();

    /**
     * called when we want to redraw the pages
     */
    void redrawPages();

    /**
     * called to update the pages held by the drawer.
     * @param previous The last page to the left
     * @param current The current page the drawer is on
     * @param next The last page to the right
     */
    void changePages(AirPage previous, AirPage current, AirPage next);


}
