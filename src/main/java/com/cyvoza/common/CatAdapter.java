package com.cyvoza.common;

/**
 * Supplies the elements of a CatAdapterView and carries its listeners; the view it is attached to
 * (the nihilist) does the work behind the position, live view and animation calls.
 */
public abstract class CatAdapter {

    /**
     * The view this adapter is attached to; null until setNihilist is called, and every call that
     * needs it then does nothing.
     */
    private CatAdapterView nihilist;
    private int animationDuration = 400;

    private CatOnItemClickListener onItemClickListener;
    private CatOnItemShouldAnimateListener onItemShouldAnimateListener;
    private CatOnItemsSwitchedListener onItemsSwitchedListener;

    /**
     * Positions passed to getView and to the listeners run from 0 to getCount() - 1.
     */
    public abstract int getCount();

    /**
     * Returns the element at position, taking a view from the recycler when one with the right
     * tag is there.
     */
    public abstract TaggedView getView(int position, TaggedRecycler recycler);

    /**
     * Called by the view this adapter is set on.
     */
    public void setNihilist(CatAdapterView nihilist) {
        this.nihilist = nihilist;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * The attached view binds all its elements again on its next layout, keeping its scroll
     * position; without a view this does nothing.
     */
    public void notifyDataChanged() {
        if (nihilist != null) {
            // The flag must be set before requesting layout so that layout pass rebinds.
            nihilist.setShouldRebuild(true);
            nihilist.requestLayout();
        }
    }

    /**
     * Without a view this is 0, and getLastPosition is -1, so a loop from one to the other does
     * not run.
     */
    public int getFirstPosition() {
        if (nihilist == null) {
            return 0;
        }
        return nihilist.getFirstPosition();
    }

    public int getLastPosition() {
        if (nihilist == null) {
            return -1;
        }
        return nihilist.getLastPosition();
    }

    /**
     * Returns null when the position is not on screen.
     */
    public TaggedView getLiveView(int position) {
        if (nihilist == null) {
            return null;
        }
        return nihilist.getLiveView(position);
    }

    /**
     * The adapter must already include the new elements when this is called.
     */
    public void animateAddElements(int position, int count) {
        // Without a view nothing animates; the new elements show once a view lays them out.
        if (nihilist != null) {
            nihilist.animateAddElements(position, count);
        }
    }

    /**
     * The adapter must already be without the removed elements when this is called.
     */
    public void animateRemoveElements(int position, int count) {
        if (nihilist != null) {
            nihilist.animateRemoveElements(position, count);
        }
    }

    public void setOnItemClickListener(CatOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemShouldAnimateListener(CatOnItemShouldAnimateListener listener) {
        onItemShouldAnimateListener = listener;
    }

    public void setOnItemsSwitchedListener(CatOnItemsSwitchedListener listener) {
        onItemsSwitchedListener = listener;
    }

    public void sendItemClick(int position, TaggedView taggedView) {
        if (onItemClickListener != null) {
            // Listeners get the view as their first argument, which is null while none is
            // attached.
            onItemClickListener.onItemClicked(nihilist, position, taggedView);
        }
    }

    /**
     * Nothing listens for long clicks; OffthegridView still reports them here.
     */
    public void sendItemLongClick(int position, TaggedView taggedView) {
    }

    public void sendShouldAppear(int position, TaggedView taggedView) {
        // With no listener nothing happens for appear or disappear.
        if (onItemShouldAnimateListener != null) {
            onItemShouldAnimateListener.onItemShouldAppear(position, taggedView);
        }
    }

    public void sendShouldDisappear(int position, TaggedView taggedView) {
        if (onItemShouldAnimateListener != null) {
            onItemShouldAnimateListener.onItemShouldDisappear(position, taggedView);
        }
    }

    public void sendStartSwitch(int position, TaggedView taggedView) {
        if (onItemsSwitchedListener != null) {
            onItemsSwitchedListener.onStartSwitch(position, taggedView);
        }
    }

    public void sendStopSwitch(int position, TaggedView taggedView) {
        if (onItemsSwitchedListener != null) {
            onItemsSwitchedListener.onStopSwitch(position, taggedView);
        }
    }

    /**
     * Both positions are the ones before the switch.
     */
    public void sendSwitch(int position1, TaggedView taggedView1, int position2,
            TaggedView taggedView2) {
        if (onItemsSwitchedListener != null) {
            // Positions are passed as they were before the switch.
            onItemsSwitchedListener.onItemsSwitched(nihilist, position1, taggedView1, position2,
                    taggedView2);
        }
    }
}
