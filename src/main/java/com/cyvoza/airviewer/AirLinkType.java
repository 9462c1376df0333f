package com.cyvoza.airviewer;

/**
 * An enum representing the different types of links in a document.
 */

public enum AirLinkType {

    /**
     * Represents an internal jump to a page within the document.
     */
    INTERNAL,

    /**
     * Represents an external link to a web address.
     */
    EXTERNAL,

    /**
     * Represents a link to a video.
     */
    VIDEO
}
