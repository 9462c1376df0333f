package com.cyvoza.airviewer;

/**
 * Supplies pages to the viewer and receives its events; getPageCount and getPage are expected to
 * agree so that every id the viewer asks for resolves to a page. Ids passed to getPage are not
 * necessarily view positions.
 */
public interface AirViewerDelegate {

    /**
     * Determine what the page count should be, used in cases like collection adapters and ViewPagers
     * @return The page count
     */
    int getPageCount();

    /**
     * Retrieve the AirPage in question. The ID is not necessarily the position in which the object is in on this view.
     * @param pageId The page index
     * @return The retrieved AirPage
     */
    AirPage getPage (int pageId);

    /**
     * Called when a page change begins.
     * @param oldPageId the index of the page shown until now (-1 before the first)
     * @param newPageId the index of the page being changed to
     */
    void onPageChangeStarted(int oldPageId, int newPageId);

    /**
     * Called when the document view has changed positions between settled, clean frames.
     * @param newIndex The new index of the document that's added.
     */
    void onPageChanged(int newIndex);

    /**
     * Called when the visible frame of a page changes.
     * @param pageId the page index
     * @param scale the zoom of the page
     * @param left the left of the view, in page coordinates (0..1)
     * @param top the top of the view, in page coordinates (0..1)
     * @param right the right of the view, in page coordinates (0..1)
     * @param bottom the bottom of the view, in page coordinates (0..1)
     */
    void onPageFrameChanged(int pageId, float scale, float left, float top, float right, float bottom);

    /**
     * Called when the position of the pages changes.
     * @param zoom the zoom, in surface pixels per page unit
     * @param x the page x coordinate (0..1) at the centre of the view
     * @param y the page y coordinate (0..1) at the centre of the view
     * @param ratio the zoom as a multiple of the page's minimum zoom
     */
    void onPagePositionChanged(float zoom, float x, float y, float ratio);

    /**
     * Called when a link is pressed on the page.
     * ANY LINK, INCLUDING HYPERLINKS AND NOT INTERNAL JUMPS, are captured. Use the AirLinkType to determine this.
     * @param pressedLink the pressed link
     */
    void onLinkPressed(AirLink pressedLink);

    /**
     * Called whenever the interface needs to be shown.
     */
    void onShowInterface();

    /**
     * Called to tell the master that it should probably show the thumbnails.
     */
    void onShowThumbnails();

}
