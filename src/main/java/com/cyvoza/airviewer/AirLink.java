package com.cyvoza.airviewer;

import android.graphics.RectF;

/**
 * The AirLink class represents a link to another place in the document.
 * This link can be differentiated to either be an outside hyperlink, a jump to another page, or to a video.
 */

public class AirLink {

    //media types
    //public representation of what a link is, whether it's internal to the app, or external (outside link) or multimedia (video)
    public AirLinkType type;

    //The URL, either external (web address) or video (identifier)
    public String url;

    //The page number that the link pivots to
    public int pageId;

    //the rectangular coordinates on a page for this link
    public RectF coordinates;

    //The z order for the link
    public int zOrder;

    //The type of video represented by this link
    public AirVideoType vtype;

    //The color to render the link
    public int color;

    /**
     * Constructs an AirLink object with all available parameters
     * @param type The type of link
     * @param url The URL of the link
     * @param pageId The page identifier that the link pivots to
     * @param coordinates The rectangular coordinates of the link
     * @param color The color to render the link
     */
    public AirLink(AirLinkType type, String url, int pageId, RectF coordinates, int color) {
        // The five-argument constructor leaves zOrder at 0 and vtype at null, so callers that need
        // those must set them afterwards.
        this.type = type;
        this.url = url;
        this.pageId = pageId;
        this.color = color;
        this.coordinates = coordinates;
    }

    /**
     * Constructs an AirLink with no initial parameters.
     */
    public AirLink() {

    }

    /**
     * Constructs an AirLink that points internally, to another page inside the document.
     * @param pageId The page index to pivot the view to.
     * @param coordinates The rectangular coordinates of the link
     * @param color The color to render the link
     * @return The constructed AirLink object
     */
    public static AirLink getInternalLink(int pageId, RectF coordinates, int color) {
        // Internal links carry a null url, so code reading url must check the type first and not
        // assume a string is present.
        return new AirLink(AirLinkType.INTERNAL, null, pageId, coordinates, color);
    }

    /**
     * Constructs an AirLink that points to an outside web address.
     * @param url The url of the link.
     * @param coordinates The rectangular coordinates of the link.
     * @param color The color to render the link.
     * @return The constructed AirLink object
     */
    public static AirLink getExternalLink(String url, RectF coordinates, int color) {
        // External links use -1 as pageId, so pageId is only a real page index when the type is
        // INTERNAL.
        return new AirLink(AirLinkType.EXTERNAL, url, -1, coordinates, color);
    }

    /**
     * Constructs an AirLink that points to a video on either Youtube or Vimeo.
     * @param url The identifier of the video.
     * @param coordinates The rectangular coordinates of the link.
     * @param color The color to render the link.
     * @return The constructed AirLink object.
     */
    public static AirLink getVideoLink(String url, RectF coordinates, int color) {
        // Video links also use -1 as pageId and leave vtype null, so the video type must be
        // assigned separately if it is needed.
        return new AirLink(AirLinkType.VIDEO, url, -1, coordinates, color);
    }
}
