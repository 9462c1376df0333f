package com.cyvoza.airviewer;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Keeps which page is shown, at what zoom and where, and tells the delegates about it.
 * <br>
 * The zoom is in surface pixels per page unit (see AirPage.defaultWidth), and the offset is where
 * the page's top-left corner sits on the surface. The placed page rectangle is written to the
 * current page's surfaceRect, which is what the drawer draws into.
 * <br>
 * Positions are reported through AirViewerDelegate.onPagePositionChanged(zoom, x, y, ratio): x and
 * y are the page coordinates (0..1) at the centre of the view and ratio is zoom divided by the
 * page's minimum zoom; start(...) takes the same values back to restore a position.
 */
public class AirViewer {

    /**
     * The largest zoom, as a multiple of the page's minimum zoom.
     */
    public static final float MAX_ZOOM_RATIO = 4.0f;

    /**
     * How much a double tap zooms in when it does not hit a zoom block.
     */
    public static final float DOUBLE_TAP_ZOOM = 2.5f;

    /**
     * The page shown, and its index as the delegate counts pages.
     */
    public AirPage currentPage;
    /**
     * -1 until the first start, so the first onPageChangeStarted reports -1 as the old page.
     */
    public int currentIndex = -1;

    /**
     * The size of the drawing surface in pixels, as the draw delegate reported it on start.
     */
    public float width;
    public float height;

    /**
     * Whether the surface was landscape on start; passed on to AirPage.getMinZoom.
     */
    public boolean isLandscape;

    private final AirViewerDelegate delegate;
    private final AirViewerDrawDelegate drawDelegate;

    // Documents and books keep the zoom across page turns; other publications open each page fitted.
    private final boolean keepZoom;
    // Right-to-left publications: a swipe to the left goes back.
    private final boolean rtl;
    // Books open a page reached by turning back at its bottom.
    private final boolean isBook;

    private float zoom = 1.0f;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;

    /**
     * Constructs a viewer.
     * @param context The context
     * @param delegate Supplies the pages and receives page changes, taps and positions
     * @param drawDelegate Draws the pages and reports the surface size
     * @param keepZoom Whether a page turn keeps the zoom and opens the new page at its top
     * @param rtl Whether pages run right to left
     * @param isBook Whether turning back opens the previous page at its bottom (with keepZoom)
     */
    public AirViewer(Context context, AirViewerDelegate delegate, AirViewerDrawDelegate drawDelegate, boolean keepZoom, boolean rtl, boolean isBook) {
        this.delegate = delegate;
        this.drawDelegate = drawDelegate;
        this.keepZoom = keepZoom;
        this.rtl = rtl;
        this.isBook = isBook;
    }

    /**
     * Shows a page, taking the surface size from the draw delegate.
     * @param page The page index; clamped to the page count
     * @param restore Whether to restore the position given by cx, cy and zoom (or ratio); when
     *                false the page is shown fitted
     * @param cx The page x coordinate (0..1) to put at the centre of the view when restoring
     * @param cy The page y coordinate (0..1) to put at the centre of the view when restoring
     * @param zoom The zoom to restore (clamped, so 0 means fitted); ignored when useRatio is set
     * @param landscape Whether the surface is landscape
     * @param announceChange Whether to call onPageChangeStarted(old, page) when the page differs
     * @param ratio The zoom to restore as a multiple of the page's minimum zoom
     * @param useRatio Whether ratio rather than zoom is restored
     * @param notifyChanged Whether to call onPageChanged(page) once the page is shown
     */
    public void start(int page, boolean restore, float cx, float cy, float zoom, boolean landscape, boolean announceChange, float ratio, boolean useRatio, boolean notifyChanged) {
        Point dims = drawDelegate.getDimensions();
        width = dims.x;
        height = dims.y;
        isLandscape = landscape;

        int count = delegate.getPageCount();
        // With no pages nothing else changes, though the surface size above is already stored.
        if (count <= 0) return;
        page = Math.max(0, Math.min(count - 1, page));

        if (announceChange && page != currentIndex)
            delegate.onPageChangeStarted(currentIndex, page);

        setPage(page);
        // The delegate may have no page for the index; the viewer then ignores taps, zooms and
        // pans until a page is set.
        if (currentPage == null) return;

        if (restore) {
            float min = getMinZoom();
            // Example: ratio 2 with a minimum zoom of 1.5 gives 3; a zoom of 0 clamps up to the
            // minimum.
            this.zoom = clampZoom(useRatio ? ratio * min : zoom);
            // Puts page point (cx, cy) at the view centre. Example: view width 1080, cx 0.5, page
            // 2000 px wide gives 540 - 1000 = -460; placePage then clamps it.
            offsetX = width / 2.0f - cx * pageWidth();
            offsetY = height / 2.0f - cy * pageHeight();
            placePage();
        } else {
            fitPage();
        }

        // The drawer gets the new pages before onPageChanged so it never draws the old page as the
        // new one.
        sendPages();
        if (notifyChanged)
            delegate.onPageChanged(page);
        reportPosition();
    }

    /**
     * Changes to the given page (clamped to the page count), telling the delegate before and after.
     */
    public void schedulePageChange(int page) {
        changePage(page, false);
    }

    /**
     * Refits the current page when its size changed; other pages only get redrawn.
     * @param pageId The index of the page whose size changed
     */
    public void onPageDimensionsChanged(int pageId) {
        if (currentPage != null && pageId == currentIndex) {
            fitPage();
            reportPosition();
        }
        drawDelegate.redrawPages();
    }

    /**
     * Places the current page again (its bitmap or size may have changed) and has it redrawn.
     */
    public void invalidate() {
        if (currentPage != null)
            placePage();
        drawDelegate.redrawPages();
    }

    /**
     * A single tap at a surface point: presses the topmost link there (a video stamp or a page
     * link), otherwise asks for the interface.
     */
    public void tap(float x, float y) {
        if (currentPage == null) return;
        PointF p = currentPage.surfaceToPageCoordinates(new PointF(x, y));
        AirLink link = findLink(p);
        if (link != null)
            delegate.onLinkPressed(link);
        else
            delegate.onShowInterface();
    }

    /**
     * A double tap at a surface point: back to fitted when zoomed in; otherwise zooms to the zoom
     * block under the point, or by DOUBLE_TAP_ZOOM around the point.
     */
    public void doubleTap(float x, float y) {
        if (currentPage == null) return;
        float min = getMinZoom();
        // The 1% margin keeps float rounding of a fitted zoom from counting as zoomed in.
        if (zoom > min * 1.01f) {
            fitPage();
        } else {
            RectF block = findZoomBlock(currentPage.surfaceToPageCoordinates(new PointF(x, y)));
            if (block != null) {
                // Block size in page units; the zoom fits the whole block. Example: a 0.5 x 0.25
                // block on a 600x800 page is 300x200; in a 1080x1920 view min(3.6, 9.6) = 3.6,
                // still capped at four times the minimum.
                float bw = block.width() * currentPage.defaultWidth;
                float bh = block.height() * currentPage.defaultHeight;
                zoom = clampZoom(Math.min(width / bw, height / bh));
                offsetX = width / 2.0f - block.centerX() * pageWidth();
                offsetY = height / 2.0f - block.centerY() * pageHeight();
                placePage();
            } else {
                applyZoom(zoom * DOUBLE_TAP_ZOOM, x, y);
            }
        }
        drawDelegate.redrawPages();
        reportPosition();
    }

    /**
     * Zooms by a factor around a surface point, keeping the page point under it in place; the zoom
     * stays between the page's minimum zoom and MAX_ZOOM_RATIO times that.
     */
    public void zoomBy(float factor, float focusX, float focusY) {
        if (currentPage == null || factor <= 0) return;
        applyZoom(zoom * factor, focusX, focusY);
        drawDelegate.redrawPages();
        reportPosition();
    }

    /**
     * Moves the page by the given pixels, as far as it can go while covering the view.
     */
    public void panBy(float dx, float dy) {
        if (currentPage == null) return;
        float oldX = offsetX;
        float oldY = offsetY;
        offsetX += dx;
        offsetY += dy;
        placePage();
        // placePage may undo the move at an edge; a pan that changes nothing neither redraws nor
        // reports.
        if (oldX != offsetX || oldY != offsetY) {
            drawDelegate.redrawPages();
            reportPosition();
        }
    }

    /**
     * A swipe with the finger moving left: the next page, or the previous one right to left.
     */
    public void swipeLeft() {
        turn(!rtl);
    }

    /**
     * A swipe with the finger moving right: the previous page, or the next one right to left.
     */
    public void swipeRight() {
        turn(rtl);
    }

    /**
     * Whether the page's left edge is on the surface, so it cannot be moved further right.
     */
    public boolean isLeftEdgeVisible() {
        // The half pixel absorbs float error after clamping.
        return currentPage == null || offsetX >= -0.5f;
    }

    /**
     * Whether the page's right edge is on the surface, so it cannot be moved further left.
     */
    public boolean isRightEdgeVisible() {
        return currentPage == null || offsetX + pageWidth() <= width + 0.5f;
    }

    private void turn(boolean forward) {
        if (currentPage == null) return;
        int target = currentIndex + (forward ? 1 : -1);
        // No wrap-around: a swipe past the first or last page does nothing.
        if (target < 0 || target >= delegate.getPageCount()) return;
        changePage(target, !forward);
    }

    private void changePage(int page, boolean backward) {
        int count = delegate.getPageCount();
        if (count <= 0) return;
        page = Math.max(0, Math.min(count - 1, page));
        // The same page sends no notifications, only a redraw.
        if (page == currentIndex && currentPage != null) {
            drawDelegate.redrawPages();
            return;
        }

        // Taken before setPage, because getMinZoom depends on the current page.
        float ratio = 1.0f;
        if (currentPage != null && getMinZoom() > 0)
            ratio = zoom / getMinZoom();
        delegate.onPageChangeStarted(currentIndex, page);
        setPage(page);
        if (currentPage == null) return;

        // Only a zoomed-in page carries its zoom over; a fitted page opens the next one fitted.
        // The new page opens at its reading start (its right edge right to left), or at its bottom
        // when a book turns back.
        if (keepZoom && ratio > 1.0f) {
            zoom = clampZoom(ratio * getMinZoom());
            offsetX = rtl ? width - pageWidth() : 0;
            offsetY = (backward && isBook) ? height - pageHeight() : 0;
            placePage();
        } else {
            fitPage();
        }

        sendPages();
        delegate.onPageChanged(page);
        reportPosition();
    }

    private void setPage(int page) {
        currentIndex = page;
        currentPage = delegate.getPage(page);
    }

    // Gives the drawer the current page and its neighbours, as they sit on screen.
    private void sendPages() {
        // Called with -1 at the first page and with the page count at the last, so the delegate
        // must accept indexes out of range.
        AirPage previous = delegate.getPage(currentIndex - 1);
        AirPage next = delegate.getPage(currentIndex + 1);
        if (rtl)
            drawDelegate.changePages(next, currentPage, previous);
        else
            drawDelegate.changePages(previous, currentPage, next);
    }

    private void applyZoom(float newZoom, float focusX, float focusY) {
        newZoom = clampZoom(newZoom);
        // Keeps the page point under the focus still. Example: focus 500, offset 100, zoom 1 to 2
        // gives 500 - 400 * 2 = -300, and that point, now 800 px in, is again at 500.
        float scale = newZoom / zoom;
        offsetX = focusX - (focusX - offsetX) * scale;
        offsetY = focusY - (focusY - offsetY) * scale;
        zoom = newZoom;
        placePage();
    }

    // Minimum zoom, placed by the page's gravity, from the top when the page is taller than the view.
    private void fitPage() {
        // Zero offsets make a page taller than the view start at its top, since placePage clamps Y
        // to at most 0.
        zoom = getMinZoom();
        offsetX = 0;
        offsetY = 0;
        placePage();
    }

    // Keeps the page covering the view where it is larger, and places it where it is smaller.
    private void placePage() {
        float pw = pageWidth();
        float ph = pageHeight();
        // The small margin lets a page fitted exactly to the width count as fitting and be placed
        // by gravity.
        if (pw <= width + 0.01f) {
            AirGravity gravity = currentPage.gravity == null ? AirGravity.CENTER : currentPage.gravity;
            if (gravity == AirGravity.LEFT)
                offsetX = 0;
            else if (gravity == AirGravity.RIGHT)
                offsetX = width - pw;
            else
                offsetX = (width - pw) / 2.0f;
        } else {
            // Clamped between width - pw and 0 so no gap shows at either side.
            offsetX = Math.max(width - pw, Math.min(0, offsetX));
        }
        // Gravity is horizontal only; a short page is always centred vertically.
        if (ph <= height + 0.01f)
            offsetY = (height - ph) / 2.0f;
        else
            offsetY = Math.max(height - ph, Math.min(0, offsetY));
        // Every change of zoom or offset ends here; the drawer and tap conversion read only
        // surfaceRect.
        currentPage.surfaceRect.set(offsetX, offsetY, offsetX + pw, offsetY + ph);
    }

    private void reportPosition() {
        if (currentPage == null) return;
        float pw = pageWidth();
        float ph = pageHeight();
        // The page point at the view centre, the same values start takes back; a zero-sized page
        // reports 0.
        float cx = pw > 0 ? (width / 2.0f - offsetX) / pw : 0;
        float cy = ph > 0 ? (height / 2.0f - offsetY) / ph : 0;
        float min = getMinZoom();
        delegate.onPagePositionChanged(zoom, cx, cy, min > 0 ? zoom / min : 1.0f);
    }

    private AirLink findLink(PointF p) {
        // Stamps win over links whatever their zOrder, but only when their link has a type.
        for (AirNode stamp : currentPage.stamps) {
            if (stamp.link != null && stamp.link.type != null && stamp.coordinates != null && stamp.coordinates.contains(p.x, p.y))
                return stamp.link;
        }
        AirLink found = null;
        for (AirLink link : currentPage.links) {
            // With >=, among equal zOrder the later link in the list wins.
            if (link.coordinates != null && link.coordinates.contains(p.x, p.y) && (found == null || link.zOrder >= found.zOrder))
                found = link;
        }
        return found;
    }

    private RectF findZoomBlock(PointF p) {
        if (currentPage.zoomBlocks == null) return null;
        for (RectF block : currentPage.zoomBlocks) {
            // A block without width or height would give an infinite zoom in doubleTap.
            if (block != null && block.width() > 0 && block.height() > 0 && block.contains(p.x, p.y))
                return block;
        }
        return null;
    }

    private float getMinZoom() {
        return currentPage.getMinZoom(width, height, isLandscape);
    }

    private float clampZoom(float z) {
        float min = getMinZoom();
        // Example: a minimum of 1.5 allows 1.5 to 6.
        return Math.max(min, Math.min(min * MAX_ZOOM_RATIO, z));
    }

    private float pageWidth() {
        return currentPage.defaultWidth * zoom;
    }

    private float pageHeight() {
        return currentPage.defaultHeight * zoom;
    }
}
