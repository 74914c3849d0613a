/*
 * Both touch entry points are gated on isEnabled, so setEnabled(false) stops paging and leaves the
 * touches to the page.
 */
package br.com.calleria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging follows setEnabled: while disabled (e.g. a zoomed page image that is
 * being panned) it takes no swipe and the touches go to the page.
 */
public class ScrollViewPager extends ViewPager {

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled, the pager never intercepts, so the child view keeps the gesture.
		return isEnabled() && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled leaves the event unconsumed by the pager.
		return isEnabled() && super.onTouchEvent(event);
	}
}
