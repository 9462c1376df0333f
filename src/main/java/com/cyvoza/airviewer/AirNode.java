package com.cyvoza.airviewer;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Nodes used to describe a rectangled page.
 * These nodes are either static images or labeled color blocks.
 */


public class AirNode {

    /*
        To use this object, ordinarily you'd set the rectf and color of the object
        If you want to use a bitmap instead, set useColor to false, otherwise, set useColor to true,
        and a color (lest the color is transparent).
        This allows you to toggle between bitmap and color without discarding the values of either.
        You're going to have to load and unload the resource yourself.
    */

    /**
     * The rectangular area of the node. Coordinates are represented to the original document, not device.
     */
    public RectF coordinates;

    /**
     * Selects which of "color" or "bitmap" is used.
     * This can be used to preserve an assigned value whilst using another temporarily.
     * <br>
     *     More specifically, if useColor is true, the color is used.
     *     If false, it looks for the corresponding "bitmap".
     */
    public boolean useColor = false;

    /**
     * The color to be rendered at the given coordinates.
     * This is defaulted to the color BLACK.
     * <br>
     * <b>Ensure the proper field is activated before use (useColor)</b>
     */
    public int color = Color.BLACK;

    /**
     * Whether the node is invisible.
     */
    public boolean invisible = false;

    /**
     * The rotation to interpolate on for this node. Stored in degrees.
     */
    public float rotation;

    /**
     * A direct link for this node. This allows easy access to a linkage if the resource referenced is indeed an image.
     */
    public AirLink link = new AirLink();

    /**
     * A drawable for the AirNode, this is used to render a bitmap in place of the nodes given coordinates.
     */
    public Drawable bitmap;

    /**
     * A path to any resource, this can either be a URL or a path within the app.
     */
    public String resource;

    /**
     * Constructor for an AirNode.
     */
    public AirNode() {

    }

    /**
     * Constructor for an AirNode with a rectangular area, color, and rotation.
     * @param coordinates The rectangular area to render the resource at.
     * @param color The color to fill the area with.
     * @param rotation The rotation of the area about the center.
     */
    public AirNode(RectF coordinates, int color, float rotation) {
        // This constructor forces useColor to true, so the node renders its color even if a bitmap
        // is assigned to it later, until useColor is cleared.
        this.coordinates = coordinates;
        this.color = color;
        this.rotation = rotation;
        this.useColor = true;
    }

    /**
     * Constructor for an AirNode with a rectangular area, drawable, and rotation.
     * Falls back to the color when the drawable is null.
     * @param coordinates The rectangular area to render the resource at.
     * @param bitmap The drawable to render in the area.
     * @param rotation The rotation of the area about the center.
     */
    public AirNode(RectF coordinates, Drawable bitmap, float rotation) {
        // The color field keeps its default of black here, so a null drawable falls back to a
        // black fill unless the color is changed.
        this.coordinates = coordinates;
        this.bitmap = bitmap;
        this.rotation = rotation;
        // A null drawable switches the node to color mode; a non-null one leaves useColor false so
        // the drawable is used.
        this.useColor = (bitmap == null);
    }

}
