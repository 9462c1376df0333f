package com.cyvoza.airviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A view laid over the drawer that turns touches into viewer operations: a confirmed single tap
 * presses a link or asks for the interface, a double tap zooms, a pinch zooms, a one-finger drag
 * pans, and a horizontal fling or a drag of more than an eighth of the view's width turns the page
 * when the page's edge on that side was visible as the drag began.
 */
public class AirViewerRecognizer extends View {

    /**
     * Whether touches are handled; while false they pass through to the views below.
     */
    public boolean isActive = true;

    private AirViewer airViewer;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private final int touchSlop;

    // State of the touch sequence in progress
    private float downX;
    private float downY;
    private boolean multiTouch;
    private boolean turned;
    private boolean leftEdgeAtDown;
    private boolean rightEdgeAtDown;

    public AirViewerRecognizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed only once the double-tap timeout passes, so a double tap never also
                // presses a link.
                airViewer.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                airViewer.doubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a second finger has touched, the rest of the sequence never pans.
                if (multiTouch || scaleDetector.isInProgress()) return false;
                // distanceX is previous minus current position, so it is negated to follow the
                // finger.
                airViewer.panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only mostly horizontal flings turn the page.
                if (multiTouch || Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                turn(velocityX);
                return true;
            }
        });
        // With long press on, the detector would stop sending scrolls after a held finger.
        gestureDetector.setIsLongpressEnabled(false);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                airViewer.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // Quick scale would turn a double tap followed by a drag into a zoom gesture as well.
        scaleDetector.setQuickScaleEnabled(false);
    }

    /**
     * Sets the viewer the touches drive; touches are ignored until one is set.
     */
    public void setAirViewer(AirViewer airViewer) {
        this.airViewer = airViewer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event lets the whole sequence go to the views below.
        if (!isActive || airViewer == null) return false;

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            multiTouch = false;
            turned = false;
            // Sampled at the down event because the drag itself moves the page; an edge reached
            // mid-drag does not allow a turn.
            leftEdgeAtDown = airViewer.isLeftEdgeVisible();
            rightEdgeAtDown = airViewer.isRightEdgeVisible();
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
        }

        // The scale detector runs first so isInProgress is current when onScroll runs.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // A slow drag that is no fling can still turn the page; turned stops a fling and a drag
        // both turning it.
        if (action == MotionEvent.ACTION_UP && !multiTouch && !turned) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // Example: a 1080 px wide view needs more than 135 px, and never less than the touch
            // slop.
            if (Math.abs(dx) > Math.max(touchSlop, getWidth() / 8.0f) && Math.abs(dx) > Math.abs(dy))
                turn(dx);
        }
        return true;
    }

    // Turns the page for a horizontal movement, if the page's edge on the trailing side was visible.
    private void turn(float dx) {
        // At most one turn per touch sequence.
        if (turned) return;
        if (dx < 0 && rightEdgeAtDown) {
            turned = true;
            airViewer.swipeLeft();
        } else if (dx > 0 && leftEdgeAtDown) {
            turned = true;
            airViewer.swipeRight();
        }
    }
}
