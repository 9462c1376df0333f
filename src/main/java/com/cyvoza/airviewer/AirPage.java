package com.cyvoza.airviewer;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A single page of a document as the viewer sees it: its size, placement, overlays and the
 * bitmap currently decoded for it. Overlay rectangles are normalised to the page (0..1).
 */
public class AirPage {

    /**
     * The physical index of the page in its document.
     */
    public int index;

    /**
     * The size of the page in document units (a wide page already has its double width).
     * Zoom factors of the viewer are surface pixels per one of these units.
     */
    public int defaultWidth;
    public int defaultHeight;

    /**
     * Whether the page is a double spread.
     */
    public boolean isWide;

    /**
     * When true, a landscape view fits the page's width (and scrolls vertically) instead of
     * fitting the whole page; used for ordinary portrait publications on phones.
     */
    public boolean fitWidthInLandscape;

    /**
     * Where the page sits in the view when it is smaller than the view.
     */
    public AirGravity gravity;

    /**
     * The color drawn behind the page.
     */
    public int bgcolor;

    /**
     * Link and stamp rectangles are in page coordinates (0..1). On a tap, stamps with a typed link
     * are checked before links, and among links the highest zOrder wins.
     */
    public ArrayList<AirLink> links = new ArrayList<AirLink>();
    public ArrayList<AirNode> stamps = new ArrayList<AirNode>();
    /**
     * Also 0..1; the first block containing a double-tapped point wins, and blocks with no width
     * or height are skipped.
     */
    public ArrayList<RectF> zoomBlocks = new ArrayList<RectF>();

    /**
     * Search hits to draw on the page.
     */
    public ArrayList<AirNode> highlights = new ArrayList<AirNode>();

    /**
     * Whether the page's image is still being downloaded, and how far (0..1).
     */
    public boolean isDownloading = false;
    /**
     * Meaningful only while isDownloading is true.
     */
    public float progress = 0.0f;

    /**
     * A placeholder page that has no images of its own.
     */
    public boolean stub = false;

    /**
     * The first page number this page has in the table of contents.
     */
    public int contentsPageId;

    /**
     * The decoded page image; replace or drop it only between lockBitmap and unlockBitmap.
     */
    public Drawable pageBitmap;

    /**
     * Set (under the bitmap lock) by whoever draws pageBitmap while it draws; the owner then only
     * sets shouldRecycle instead of dropping the bitmap, and the drawer drops it when done.
     */
    public boolean busy = false;
    /**
     * Both flags are read and written only under the bitmap lock.
     */
    public boolean shouldRecycle = false;

    /**
     * Where the viewer last placed the page on its surface, in surface pixels; set by the viewer.
     */
    public RectF surfaceRect = new RectF();

    /**
     * Reentrant, so code already holding the lock can call lockBitmap again; each lock needs its
     * own unlock.
     */
    private final ReentrantLock bitmapLock = new ReentrantLock();

    /**
     * Constructs a page.
     * @param index The physical index of the page
     * @param width The width of the page in document units
     * @param height The height of the page in document units
     * @param isWide Whether the page is a double spread
     * @param fitWidthInLandscape Whether a landscape view fits the page's width only
     * @param gravity Where to place the page in the view
     * @param bgcolor The color behind the page
     */
    public AirPage(int index, int width, int height, boolean isWide, boolean fitWidthInLandscape, AirGravity gravity, int bgcolor) {
        this.index = index;
        this.defaultWidth = width;
        this.defaultHeight = height;
        this.isWide = isWide;
        this.fitWidthInLandscape = fitWidthInLandscape;
        this.gravity = gravity;
        this.bgcolor = bgcolor;
    }

    /**
     * Takes the lock guarding pageBitmap, busy and shouldRecycle; the same thread may take it again.
     */
    public void lockBitmap() {
        bitmapLock.lock();
    }

    /**
     * Releases one hold of the bitmap lock.
     */
    public void unlockBitmap() {
        bitmapLock.unlock();
    }

    /**
     * Called by Book.clearPdf with null; no sharp render of the page is made or kept.
     */
    public void setPdf(Drawable pdf) {
    }

    /**
     * The smallest zoom for this page in a view of the given size: the whole page fits, or only its
     * width when fitWidthInLandscape is set and the view is landscape.
     */
    public float getMinZoom(float viewWidth, float viewHeight, boolean landscape) {
        // Float division, so a page of zero width or height gives an infinite zoom rather than an
        // exception. Example: a 600x800 page in a 1080x1920 view gives 1.8 and 2.4, so 1.8; in a
        // 1920x1080 view it gives 3.2 and 1.35, so 3.2 with fitWidthInLandscape and 1.35 without.
        float widthZoom = viewWidth / defaultWidth;
        float heightZoom = viewHeight / defaultHeight;
        if (fitWidthInLandscape && landscape) return widthZoom;
        return Math.min(widthZoom, heightZoom);
    }

    /**
     * Converts a point on the surface to page coordinates, 0..1 across the page (outside the page
     * the values go past that range), using surfaceRect.
     */
    public PointF surfaceToPageCoordinates(PointF point) {
        // Example: surfaceRect from x 100 with width 800, point x 500 gives 0.5. Before the viewer
        // places the page the rectangle is empty and the result is infinite or NaN, with no
        // exception.
        return new PointF((point.x - surfaceRect.left) / surfaceRect.width(), (point.y - surfaceRect.top) / surfaceRect.height());
    }

    /**
     * Converts a rectangle in page coordinates (0..1 across the page) to surface pixels, using
     * surfaceRect; the inverse of surfaceToPageCoordinates.
     */
    public RectF pageToSurfaceRect(RectF rect) {
        float w = surfaceRect.width();
        float h = surfaceRect.height();
        // Example: surfaceRect from x 100 with width 800, left 0.25 gives 300.
        return new RectF(surfaceRect.left + rect.left * w, surfaceRect.top + rect.top * h,
                surfaceRect.left + rect.right * w, surfaceRect.top + rect.bottom * h);
    }
}
