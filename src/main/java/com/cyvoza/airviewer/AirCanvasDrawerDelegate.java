package com.cyvoza.airviewer;

/**
 * Include this interface to be notified by the canvas when bitmap-related stuff is finished loading.
 */

public interface AirCanvasDrawerDelegate {

    /**
     * Invoked to notify delegates that the canvas has finished initializing. Use this to determine when bitmaps can be used.
     */
    void onCanvasInitialized();
}
