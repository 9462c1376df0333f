package com.cyvoza.nihilist;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cyvoza.common.CatAdapter;
import com.cyvoza.common.CatAdapterView;
import com.cyvoza.common.Dynamics;
import com.cyvoza.common.SimpleDynamics;
import com.cyvoza.common.TaggedRecycler;
import com.cyvoza.common.TaggedView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.util.EndNineAnimatorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of CatAdapter elements, one full-width row each, of any height. Only the rows on
 * screen are live views; rows scrolled out go back to the recycler. Scrolls by touch with a fling,
 * reports row clicks to the adapter and animates the adding and removing of elements.
 */
public class NihilistView extends CatAdapterView {
	private static final int INVALID_INDEX = -1;

	private static final int TOUCH_STATE_RESTING = 0;
	private static final int TOUCH_STATE_CLICK = 1;
	private static final int TOUCH_STATE_SCROLL = 2;
	/**
	 * Raw pixels, compared directly with event coordinates; a move of 10 is still a click, 11
	 * starts a scroll.
	 */
	private static final int TOUCH_SCROLL_THRESHOLD = 10;
	private int mTouchState = TOUCH_STATE_RESTING;

	int layoutWidth = 0;
	int layoutHeight = 0;

	int firstPosition = 0;
	/**
	 * -1 with firstPosition 0 means no row is live; it is always firstPosition + live rows - 1.
	 */
	int lastPosition = -1;
	// Top of the first live row relative to the top of the view; 0 or below once laid out.
	float yOffset = 0;

	CatAdapter adapter;
	List<TaggedView> currentItems = new ArrayList<TaggedView>();
	TaggedRecycler recycler = new TaggedRecycler();

	boolean shouldRebuild = false;
	boolean isAnimating = false;

	private Runnable mDynamicsRunnable;
	private Dynamics mDynamics;

	private int mTouchStartX;
	private int mTouchStartY;
	private float lastY;
	private VelocityTracker mVelocityTracker;

	public NihilistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Setting the same adapter again keeps the scroll position and rebinds every row; a different
	 * adapter starts at the top with an empty recycler.
	 */
	public void setAdapter(CatAdapter adapter) {
		// Compared by identity, so an equal but different adapter also resets the scroll.
		if (this.adapter != adapter) {
			firstPosition = 0;
			yOffset = 0;
			recycler.clear();
		}
		this.adapter = adapter;
		adapter.setNihilist(this);
		this.shouldRebuild = true;
		// The old runnable is removed before the field is replaced, because later removeCallbacks
		// calls only reach the new one.
		if (mDynamicsRunnable != null) {
			removeCallbacks(mDynamicsRunnable);
		}
		// The fling runnable reposts itself each frame until the speed drops under 5 pixels per
		// second or the list is pinned at an edge.
		mDynamicsRunnable = new Runnable() {
			@Override
			public void run() {
				// Returning without reposting ends the fling once an add or remove animation
				// starts.
				if (isAnimating) {
					return;
				}
				mDynamics.update(SystemClock.uptimeMillis());
				// The fling starts at position 0, so the difference is this frame's pixel step,
				// with the same sign as the velocity.
				boolean pinned = moveBy(mDynamics.getDifference());
				if (!mDynamics.isAtRest(5.0f) && !pinned) {
					ViewCompat.postOnAnimation(NihilistView.this, this);
				}
			}
		};
		mDynamics = new SimpleDynamics(0.935f);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
		// During an add or remove animation the rows keep the sizes they started with.
		if (!isAnimating) {
			for (TaggedView item : currentItems) {
				measureRow(item.view, width);
			}
		}
	}

	/**
	 * Rows are as wide as the list; a row with a fixed layout_height gets exactly that height,
	 * otherwise it takes the height it wants.
	 */
	private void measureRow(View view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int heightSpec;
		// MATCH_PARENT and WRAP_CONTENT are negative, so both measure UNSPECIFIED and take their
		// wanted height.
		if (lp != null && lp.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows were measured for the old width, so a size change rebinds them all.
		if (changed || layoutWidth != r - l || layoutHeight != b - t) {
			layoutWidth = r - l;
			layoutHeight = b - t;
			shouldRebuild = true;
		}
		// While an add or remove animation runs the animator places the rows; a rebuild asked for
		// meanwhile waits for its end.
		if (isAnimating) {
			return;
		}
		if (shouldRebuild) {
			shouldRebuild = false;
			for (TaggedView item : currentItems) {
				recycler.recycleView(item);
			}
			currentItems.clear();
			// The InLayout variants change children without asking for another layout while this
			// one runs.
			removeAllViewsInLayout();
		}
		updateItems();
		invalidate();
	}

	/**
	 * Moves the rows by dy pixels (positive moves the content down) and returns true when an
	 * edge stopped the move.
	 */
	private boolean moveBy(float dy) {
		yOffset += dy;
		boolean pinned = updateItems();
		invalidate();
		return pinned;
	}

	/**
	 * Brings the live rows in line with yOffset: drops rows that left the view, fills gaps at
	 * both ends, keeps the content from leaving the top or bottom edge and lays the rows out.
	 * Returns true when an edge was pinned. Content shorter than the view stays at the top.
	 */
	private boolean updateItems() {
		// With an empty adapter firstPosition first becomes -1 and is then clamped to 0; fillDown
		// then adds nothing.
		int count = adapter.getCount();
		if (firstPosition > count - 1) {
			firstPosition = count - 1;
		}
		if (firstPosition < 0) {
			firstPosition = 0;
		}
		boolean pinned = false;
		// Rows that left the view go first, so filling works from the rows that remain.
		recycleItems();
		fillUp();
		if (firstPosition == 0 && yOffset > 0) {
			yOffset = 0;
			pinned = true;
		}
		fillDown();
		int bottom = calculateBottom();
		// Only when every row to the last one is live, the bottom leaves a gap, and there is
		// content above; without the last test, short content would be pushed down off the top.
		if (firstPosition + currentItems.size() == count && bottom < layoutHeight
				&& (firstPosition > 0 || yOffset < 0)) {
			// The last row is lifted to the bottom edge, and rows above come in to fill the top;
			// e.g. a 40 pixel gap at the bottom moves every row 40 down.
			yOffset += layoutHeight - bottom;
			// Lifting the rows can open a gap at the top, which rows from above fill; at the first
			// element the top is clamped again.
			fillUp();
			if (firstPosition == 0 && yOffset > 0) {
				yOffset = 0;
			}
			pinned = true;
		}
		// Filling from an empty list after a long move can leave rows above the view.
		recycleItems();
		// Becomes firstPosition - 1 when no row is live.
		lastPosition = firstPosition + currentItems.size() - 1;
		arrangeItems();
		return pinned;
	}

	/**
	 * Bottom edge of the live rows, e.g. rows of 40 and 60 at yOffset -10 give 90.
	 */
	private int calculateBottom() {
		// yOffset is truncated the same way as in arrangeItems, so this bottom matches the
		// laid-out rows.
		int bottom = (int) yOffset;
		for (TaggedView item : currentItems) {
			bottom += item.view.getMeasuredHeight();
		}
		return bottom;
	}

	private void fillDown() {
		int count = adapter.getCount();
		int next = firstPosition + currentItems.size();
		int bottom = calculateBottom();
		// A row whose top would fall exactly on the bottom edge is not added.
		while (next < count && bottom < layoutHeight) {
			TaggedView item = obtainItem(next);
			addItemView(item, -1);
			currentItems.add(item);
			bottom += item.view.getMeasuredHeight();
			next++;
		}
	}

	/**
	 * Rows are added above while there is a gap at the top, and each row's height is taken out of
	 * yOffset so the rows already shown do not move.
	 */
	private void fillUp() {
		// yOffset can end negative; e.g. a gap of 30 filled by a row 100 high leaves -70.
		while (firstPosition > 0 && yOffset > 0) {
			TaggedView item = obtainItem(firstPosition - 1);
			addItemView(item, 0);
			currentItems.add(0, item);
			firstPosition--;
			yOffset -= item.view.getMeasuredHeight();
		}
	}

	/**
	 * A top row goes once its bottom is at or above the top edge, and its height is added back to
	 * yOffset; a bottom row goes once its top is at or below the bottom edge.
	 */
	private void recycleItems() {
		while (!currentItems.isEmpty()) {
			TaggedView item = currentItems.get(0);
			int height = item.view.getMeasuredHeight();
			// E.g. yOffset -40 with a 40 pixel row gives 0, so the row goes and yOffset becomes 0.
			if (yOffset >= 0 || yOffset + height > 0) {
				break;
			}
			currentItems.remove(0);
			recycleItem(item);
			firstPosition++;
			yOffset += height;
		}
		int bottom = calculateBottom();
		while (!currentItems.isEmpty()) {
			TaggedView item = currentItems.get(currentItems.size() - 1);
			int top = bottom - item.view.getMeasuredHeight();
			if (top < layoutHeight) {
				break;
			}
			currentItems.remove(currentItems.size() - 1);
			recycleItem(item);
			bottom = top;
		}
	}

	private void arrangeItems() {
		int top = (int) yOffset;
		for (TaggedView item : currentItems) {
			int height = item.view.getMeasuredHeight();
			item.view.layout(0, top, layoutWidth, top + height);
			top += height;
		}
	}

	private TaggedView obtainItem(int position) {
		// The adapter may hand back a view from the recycler; it is measured at once because the
		// fill loops need its height.
		TaggedView item = adapter.getView(position, recycler);
		measureRow(item.view, layoutWidth);
		return item;
	}

	private void addItemView(TaggedView item, int index) {
		ViewGroup.LayoutParams lp = item.view.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// Index -1 appends and 0 puts the view first, so child order follows currentItems; passing
		// true asks for no new layout.
		addViewInLayout(item.view, index, lp, true);
	}

	private void recycleItem(TaggedView item) {
		removeViewInLayout(item.view);
		recycler.recycleView(item);
	}

	@Override
	public void setPosition(int position, boolean instant) {
		// An empty adapter gives -1 here, which the next check turns into 0.
		if (position >= adapter.getCount()) {
			position = adapter.getCount() - 1;
		}
		if (position < 0) {
			position = 0;
		}
		// A row already on screen is left where it is unless instant asks for it at the top.
		if (position < firstPosition || position > lastPosition || instant) {
			firstPosition = position;
			yOffset = 0;
			shouldRebuild = true;
			requestLayout();
		}
	}

	@Override
	public int getFirstPosition() {
		return firstPosition;
	}

	@Override
	public int getLastPosition() {
		return lastPosition;
	}

	@Override
	public void setShouldRebuild(boolean rebuild) {
		shouldRebuild = rebuild;
	}

	@Override
	public TaggedView getLiveView(int position) {
		if (position < firstPosition || position >= firstPosition + currentItems.size()) {
			return null;
		}
		return currentItems.get(position - firstPosition);
	}

	/**
	 * count elements were inserted at position (the adapter already has them): the rows below
	 * slide down to make room and the new rows are told to appear.
	 */
	@Override
	public void animateAddElements(int position, int count) {
		if (count <= 0) {
			return;
		}
		animateChange(position, 0, count);
	}

	/**
	 * count elements were taken out from position (the adapter no longer has them): their rows
	 * are told to disappear and the rows below slide up into the gap.
	 */
	@Override
	public void animateRemoveElements(int position, int count) {
		if (count <= 0) {
			return;
		}
		animateChange(position, count, 0);
	}

	/**
	 * Animates the live rows from their places before a change at position (removed elements
	 * gone, added elements in) to their places after it; rows above the change stay. Old row p
	 * becomes p - removed + added when it is at or after position + removed. At the end the list
	 * is built again from the adapter.
	 */
	private void animateChange(int position, int removed, int added) {
		int first = firstPosition;
		int last = firstPosition + currentItems.size() - 1;
		// Without rows on screen touched by the change, a plain rebuild shows the new data; a
		// change above the view only renumbers the rows shown, which keep their place.
		if (isAnimating || currentItems.isEmpty() || position > last + (added > 0 ? 1 : 0)
				|| (removed > 0 && position + removed <= first)
				|| (added > 0 && position < first)) {
			if (!isAnimating && position < first) {
				// Keeps the same content on screen; e.g. first 10 with 2 added at 4 gives 12, with
				// 3 removed at 5 gives 7.
				firstPosition += added - Math.min(removed, first - position);
			}
			shouldRebuild = true;
			requestLayout();
			return;
		}
		if (mDynamicsRunnable != null) {
			removeCallbacks(mDynamicsRunnable);
		}
		// Resets the touch with zero velocity, so no new fling is posted.
		endTouch(0);

		final List<AnimatedRow> rows = new ArrayList<AnimatedRow>();
		final List<TaggedView> leaving = new ArrayList<TaggedView>();
		List<AnimatedRow> moving = new ArrayList<AnimatedRow>();
		int y = (int) yOffset;
		int finishY = y;
		for (int p = first; p <= last; p++) {
			TaggedView item = currentItems.get(p - first);
			int height = item.view.getMeasuredHeight();
			// Rows above the change start and finish at the same top.
			if (p < position) {
				rows.add(new AnimatedRow(item, height, y, y));
				finishY = y + height;
			} else if (p < position + removed) {
				leaving.add(item);
			} else {
				// The finish top is set once the new rows' heights are known.
				moving.add(new AnimatedRow(item, height, y, 0));
			}
			y += height;
		}
		int oldBottom = y;
		// Below first only when a removal covers the top rows; the element after the removed ones
		// then takes that position.
		int newFirst = Math.min(first, position);

		// New rows start where they end, under the rows that slide down over them; only the
		// ones that end up on screen are made.
		List<AnimatedRow> appearing = new ArrayList<AnimatedRow>();
		for (int k = 0; k < added && finishY < layoutHeight; k++) {
			TaggedView item = obtainItem(position + k);
			// Index 0 draws these rows first, so the rows sliding down pass over them.
			addItemView(item, 0);
			AnimatedRow row = new AnimatedRow(item, item.view.getMeasuredHeight(), finishY,
					finishY);
			row.position = position + k;
			rows.add(row);
			appearing.add(row);
			finishY += row.height;
		}
		for (AnimatedRow row : moving) {
			row.finishTop = finishY;
			rows.add(row);
			finishY += row.height;
		}

		// Rows from below the old last row slide in from under it to fill the bottom.
		int next = last + 1 >= position + removed ? last + 1 - removed + added : position + added;
		int count = adapter.getCount();
		// These rows start stacked below the old bottom, off screen or under it, and slide up.
		int startY = oldBottom;
		while (next < count && finishY < layoutHeight) {
			TaggedView item = obtainItem(next);
			addItemView(item, -1);
			AnimatedRow row = new AnimatedRow(item, item.view.getMeasuredHeight(), startY,
					finishY);
			rows.add(row);
			startY += row.height;
			finishY += row.height;
			next++;
		}

		// At the end of the list a gap at the bottom is closed by moving all rows down, with rows
		// from above the first one coming in from the top, as long as there is content above.
		if (!rows.isEmpty() && next >= count && finishY < layoutHeight) {
			int shift = layoutHeight - finishY;
			while (newFirst > 0 && rows.get(0).finishTop + shift > 0) {
				TaggedView item = obtainItem(newFirst - 1);
				addItemView(item, 0);
				AnimatedRow top = rows.get(0);
				int height = item.view.getMeasuredHeight();
				// Rows fetched from above keep the same offset to the row below at start and
				// finish.
				rows.add(0, new AnimatedRow(item, height, top.startTop - height,
						top.finishTop - height));
				newFirst--;
			}
			if (newFirst == 0) {
				// At the first element the first row may not finish below the top; e.g. finishTop
				// -30 and shift 50 give 30, and finishTop 0 or more gives 0.
				shift = Math.max(0, Math.min(shift, -rows.get(0).finishTop));
			}
			for (AnimatedRow row : rows) {
				row.finishTop += shift;
			}
		}

		// Set before the rows are placed, so onMeasure and onLayout leave them alone until the
		// end.
		isAnimating = true;
		for (AnimatedRow row : rows) {
			row.layout(layoutWidth, 0);
		}
		for (int i = 0; i < leaving.size(); i++) {
			// Positions of the leaving rows in the old numbering; the first is max(position,
			// first).
			int p = Math.max(position, first) + i;
			adapter.sendShouldDisappear(p, leaving.get(i));
		}
		for (AnimatedRow row : appearing) {
			adapter.sendShouldAppear(row.position, row.item);
		}
		invalidate();

		final int finalFirst = newFirst;
		// The first row's finish top becomes yOffset, so the rebuilt list starts where the
		// animation stopped.
		final int finalOffset = rows.isEmpty() ? 0 : rows.get(0).finishTop;
		final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(adapter.getAnimationDuration());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float fraction = a.getAnimatedFraction();
				for (AnimatedRow row : rows) {
					row.layout(layoutWidth, fraction);
				}
				invalidate();
			}
		});
		animator.addListener(new EndNineAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Every row goes back to the recycler and the next layout binds the rows again
				// from the new first position, in the same layout pass, so nothing flickers.
				isAnimating = false;
				// Leaving rows are not in rows, so both lists go back to the recycler.
				for (AnimatedRow row : rows) {
					recycler.recycleView(row.item);
				}
				for (TaggedView item : leaving) {
					recycler.recycleView(item);
				}
				removeAllViewsInLayout();
				currentItems.clear();
				firstPosition = finalFirst;
				// Marks no live rows until the next layout binds them.
				lastPosition = firstPosition - 1;
				yOffset = finalOffset;
				shouldRebuild = true;
				requestLayout();
			}
		});
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Rows that handle touches themselves (buttons in a row) keep them until the finger
		// moves far enough to scroll; the list then takes over.
		if (isAnimating) {
			// Returning true takes the events from the children for the whole animation.
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startTouch(event);
				break;
			case MotionEvent.ACTION_MOVE:
				// The tracker is null when this gesture's down was not seen here.
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				// Returning true gives the rest of the gesture to onTouchEvent.
				if (mTouchState == TOUCH_STATE_CLICK && startScrollIfNeeded(event)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endTouch(0);
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not taking the down means the rest of the gesture is not delivered here.
		if (getChildCount() == 0) {
			return false;
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Touches during an add or remove animation are swallowed.
		if (isAnimating) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				endTouch(0);
			}
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// onInterceptTouchEvent has already started the touch.
				if (mTouchState == TOUCH_STATE_RESTING) {
					startTouch(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTouchState == TOUCH_STATE_RESTING) {
					break;
				}
				if (mTouchState == TOUCH_STATE_CLICK) {
					startScrollIfNeeded(event);
				}
				if (mTouchState == TOUCH_STATE_SCROLL) {
					final float y = event.getY();
					mVelocityTracker.addMovement(event);
					// lastY starts at the touch start, so the first scroll step also covers the
					// distance moved inside the click box.
					moveBy(y - lastY);
					lastY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
				float velocityY = 0;
				if (mTouchState == TOUCH_STATE_CLICK) {
					int i = getContainingChildIndex((int) event.getX(), (int) event.getY());
					if (i != INVALID_INDEX) {
						// Child indices follow currentItems, whose index is the offset from
						// firstPosition.
						adapter.sendItemClick(firstPosition + i, currentItems.get(i));
					}
				} else if (mTouchState == TOUCH_STATE_SCROLL) {
					mVelocityTracker.addMovement(event);
					// Velocity is in pixels per second, which is what the fling dynamics are
					// given.
					mVelocityTracker.computeCurrentVelocity(1000);
					velocityY = mVelocityTracker.getYVelocity();
				}
				endTouch(velocityY);
				break;
			default:
				// Any other action, such as a second pointer, ends the touch without a fling.
				endTouch(0);
				break;
		}
		return true;
	}

	/**
	 * A move counts as a scroll only after it leaves a 10-pixel box around the touch start.
	 */
	private boolean startScrollIfNeeded(MotionEvent event) {
		final int xPos = (int) event.getX();
		final int yPos = (int) event.getY();
		if (xPos < mTouchStartX - TOUCH_SCROLL_THRESHOLD
				|| xPos > mTouchStartX + TOUCH_SCROLL_THRESHOLD
				|| yPos < mTouchStartY - TOUCH_SCROLL_THRESHOLD
				|| yPos > mTouchStartY + TOUCH_SCROLL_THRESHOLD) {
			mTouchState = TOUCH_STATE_SCROLL;
			return true;
		}
		return false;
	}

	private void startTouch(MotionEvent event) {
		mTouchStartX = (int) event.getX();
		mTouchStartY = (int) event.getY();
		lastY = mTouchStartY;
		// A touch stops a running fling.
		if (mDynamicsRunnable != null) {
			removeCallbacks(mDynamicsRunnable);
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		mTouchState = TOUCH_STATE_CLICK;
	}

	private void endTouch(float velocityY) {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mTouchState = TOUCH_STATE_RESTING;
		// A zero velocity starts nothing; the sign is kept, since positive velocity moves the
		// content down as in moveBy.
		if (mDynamics != null && Math.abs(velocityY) > 0) {
			mDynamics.setState(0, velocityY, SystemClock.uptimeMillis());
			post(mDynamicsRunnable);
		}
	}

	private int getContainingChildIndex(final int x, final int y) {
		for (int index = 0; index < currentItems.size(); index++) {
			View v = currentItems.get(index).view;
			// Right and bottom edges are exclusive, so a point on a shared edge belongs to the
			// lower row.
			if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
				return index;
			}
		}
		return INVALID_INDEX;
	}

	/**
	 * A row moving between two tops during an add or remove animation.
	 */
	static class AnimatedRow {
		TaggedView item;
		int height;
		int startTop;
		int finishTop;
		int position;

		AnimatedRow(TaggedView item, int height, int startTop, int finishTop) {
			this.item = item;
			this.height = height;
			this.startTop = startTop;
			this.finishTop = finishTop;
		}

		/**
		 * Linear between start (fraction 0) and finish (fraction 1).
		 */
		void layout(int width, float fraction) {
			// The cast truncates toward zero, so a row can be one pixel short of its target until
			// the fraction reaches 1.
			int top = (int) (startTop + (finishTop - startTop) * fraction);
			item.view.layout(0, top, width, top + height);
		}
	}
}
