package com.caltalin.core.activityshelf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of one category row in the library list (library_item). ViewPager itself keeps a
 * horizontal drag from the list once it has started.
 */
public class InterceptViewPager extends ViewPager
{
	/**
	 * Two-argument constructor, the one layout inflation calls.
	 */
	public InterceptViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
