package com.cyvoza.airviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws the current page where the viewer placed it (the page's surfaceRect): its
 * background colour, its bitmap, its links, its stamps and its search highlights.
 * <br>
 * Link and stamp rectangles are in page coordinates (0..1); highlight rectangles are in page units
 * (0..defaultWidth, 0..defaultHeight), as the search files give them. Rotations are in degrees
 * about the rectangle's centre.
 */
public class AirWidgetDrawer extends View implements AirViewerDrawDelegate {

    /**
     * The alpha given to link and highlight colours that are opaque, so the page shows through.
     */
    public static final int HIGHLIGHT_ALPHA = 0x66;

    /**
     * Whether the page's background colour is drawn behind its bitmap.
     */
    public boolean useBackground = true;

    /**
     * The pages last handed over by the viewer, as they sit on screen; only current is drawn.
     */
    public AirPage left;
    public AirPage current;
    public AirPage right;

    private AirCanvasDrawerDelegate delegate;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AirWidgetDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets who is told when the view has a size; told at once if it already has one.
     */
    public void setDelegate(AirCanvasDrawerDelegate delegate) {
        this.delegate = delegate;
        // onSizeChanged does not fire again for a view already laid out.
        if (delegate != null && getWidth() > 0 && getHeight() > 0)
            delegate.onCanvasInitialized();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && delegate != null)
            delegate.onCanvasInitialized();
    }

    @Override
    public Point getDimensions() {
        return new Point(getWidth(), getHeight());
    }

    @Override
    public void rebuildHighlights() {
        redraw();
    }

    @Override
    public void rebuildStamps() {
        redraw();
    }

    @Override
    public void redrawPages() {
        redraw();
    }

    @Override
    public void changePages(AirPage previous, AirPage current, AirPage next) {
        this.left = previous;
        this.current = current;
        this.right = next;
        redraw();
    }

    // Callers may be on a download thread.
    private void redraw() {
        // invalidate only works on the main thread; postInvalidate works from any thread.
        if (Looper.myLooper() == Looper.getMainLooper())
            invalidate();
        else
            postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AirPage page = current;
        // Nothing is drawn until the viewer has placed the page.
        if (page == null || page.surfaceRect == null || page.surfaceRect.isEmpty()) return;
        RectF rect = new RectF(page.surfaceRect);

        // Held while the bitmap is read and drawn so its owner cannot drop it part way through.
        page.lockBitmap();
        try {
            Drawable bitmap = page.pageBitmap;
            // Without a bitmap the page area still shows in its colour, for instance while it
            // downloads.
            if (useBackground || bitmap == null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(page.bgcolor);
                canvas.drawRect(rect, paint);
            }
            if (bitmap != null) {
                page.busy = true;
                bitmap.setBounds(new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom)));
                bitmap.draw(canvas);
                page.busy = false;
                // The owner asked to drop this bitmap while it was being drawn.
                if (page.shouldRecycle) {
                    page.shouldRecycle = false;
                    // Dropped only if the owner has not already put another bitmap in its place.
                    if (page.pageBitmap == bitmap) page.pageBitmap = null;
                }
            }
        } finally {
            page.unlockBitmap();
        }

        paint.setStyle(Paint.Style.FILL);
        for (AirLink link : page.links) {
            if (link.coordinates == null) continue;
            paint.setColor(translucent(link.color));
            canvas.drawRect(page.pageToSurfaceRect(link.coordinates), paint);
        }

        for (AirNode stamp : page.stamps) {
            if (stamp.invisible || stamp.coordinates == null) continue;
            drawNode(canvas, stamp, page.pageToSurfaceRect(stamp.coordinates), stamp.color);
        }

        // Highlights are in page units and need the page size to convert; a page without a size
        // shows none.
        if (page.defaultWidth > 0 && page.defaultHeight > 0) {
            for (AirNode highlight : page.highlights) {
                if (highlight.coordinates == null) continue;
                RectF r = highlight.coordinates;
                // Example: on a 600x800 page, left 150 becomes 0.25.
                RectF unit = new RectF(r.left / page.defaultWidth, r.top / page.defaultHeight, r.right / page.defaultWidth, r.bottom / page.defaultHeight);
                drawNode(canvas, highlight, page.pageToSurfaceRect(unit), translucent(highlight.color));
            }
        }
    }

    private static int translucent(int color) {
        // Example: opaque 0xFFFF0000 becomes 0x66FF0000; colours with their own alpha are kept.
        return Color.alpha(color) == 0xFF ? (color & 0x00FFFFFF) | (HIGHLIGHT_ALPHA << 24) : color;
    }

    private void drawNode(Canvas canvas, AirNode node, RectF rect, int color) {
        if (!node.useColor && node.bitmap == null) return;
        // Saved and restored so one node's rotation does not carry into the next.
        canvas.save();
        if (node.rotation != 0)
            canvas.rotate(node.rotation, rect.centerX(), rect.centerY());
        if (node.useColor) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawRect(rect, paint);
        } else {
            // The bitmap is stretched to fill the rectangle.
            node.bitmap.setBounds(new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom)));
            node.bitmap.draw(canvas);
        }
        canvas.restore();
    }
}
