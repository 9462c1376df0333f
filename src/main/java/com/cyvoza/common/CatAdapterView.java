/*
 * Abstract ViewGroup that sets a position contract for its subclasses: jump or animate to a
 * position, report the first and last positions, flag a rebuild, look up the live TaggedView at a
 * position, and animate inserted or removed elements.
 */
package com.cyvoza.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class CatAdapterView extends ViewGroup {

    public CatAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CatAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatAdapterView(Context context) {
        super(context);
    }

    /**
     * The instant flag selects between an immediate move and a non-immediate one to newPosition.
     */
    public abstract void setPosition(int newPosition, boolean instant);
    public abstract int getFirstPosition();
    public abstract int getLastPosition();
    public abstract void setShouldRebuild(boolean shouldRebuild);
    public abstract TaggedView getLiveView(int position);

    /**
     * count elements were added at or removed from position; the adapter already has the change.
     */
    public abstract void animateAddElements(int position, int count);
    public abstract void animateRemoveElements(int position, int count);
}
