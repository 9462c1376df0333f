package com.cyvoza.airviewer;

/**
 * Callback for a single page to report link presses and invalidation back to its owner; position
 * is the index to revalidate, which need not equal any page id.
 */
public interface AirPageDelegate {

    /**
     * Use this method to determine whether a link is pressed.
     * @param page The page where the link was just pressed
     * @param link The AirLink that was pressed
     */
    void onLinkPressed(AirPage page, AirLink link);

    /**
     * Use this to ensure that a page's view has been invalidated.
     * @param page The page that needs to be revalidated
     * @param position The destination for this revalidation.
     */
    void onPageInvalidated(AirPage page, int position);
}
