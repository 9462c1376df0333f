package com.cyvoza.airviewer;

/**
 * An enum detailing where to position the pages relative to the view.
 */
public enum AirGravity {

    /**
     * Anchors the page at the left of the view.
     */
    LEFT,

    /**
     * Anchors the page at the right of the view.
     */
    RIGHT,

    /**
     * Centers the page in the view.
     */
    CENTER
}
