/*
 * Scrolls rows of quick-reply choices to follow accessibility focus, so that a screen-reader user
 * moving through the choices keeps the focused one on screen. The inner delegate reads events from
 * each row: focus leaving a choice records whether it was the first or last one, and hover events
 * track which choice the pointer is over. When focus arrives without a hover, it either wraps to
 * the other end of a newly entered row or centres the choice. The delegate assumes `scrollView` is
 * set before any event arrives.
 */
package com.evdedex.lp_structured_content.ui.quickreplies;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import adapter.ChatAdapter;
import adapter.DefaultChatAdapter;

public class QuickRepliesControl extends ScrollView {

	public ChatAdapter layoutHelper = new DefaultChatAdapter();

	public HorizontalScrollView scrollView;
	public View hoverView;
	public ViewGroup hoverParent;
	/**
	 * Set when focus leaves a choice and read when focus next lands in a different row.
	 */
	public boolean atEnd, atStart;

	public QuickRepliesControl(Context context) {
		super(context);
	}

	public QuickRepliesControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Install this on `LinearLayout` rows only, because `host` is cast to one.
	 */
	public class QuickRepliesAccessibilityDelegate extends View.AccessibilityDelegate {
		@Override
		public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
			int screenWidthInPX = Resources.getSystem().getDisplayMetrics().widthPixels;
			if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
				//remember whether the choice leaving focus is at a scroll edge
				if (((LinearLayout) host).getChildAt(0) == child && ((LinearLayout) host).getChildCount() > 1) {
					atStart = true;
					atEnd = false;
				} else if (((LinearLayout) host).getChildAt(((LinearLayout) host).getChildCount() - 1) == child && ((LinearLayout) host).getChildCount() > 1) {
					atEnd = true;
					atStart = false;
				} else {
					atEnd = false;
					atStart = false;
				}
			}
			if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
				hoverView = child;
				hoverParent = host;
			} else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_EXIT) {
				hoverView = null;
			} else if ((hoverView == null) && (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)) {

				// Focus has moved into a different row than the one last recorded.
				if (hoverParent != host) {
          hoverParent = host;
          if (atEnd) { //wrap around to the first choice
            // `HorizontalScrollView` clamps a negative x to 0, so this scrolls back to the start
            // of the row.
            scrollView.scrollTo(-host.getWidth(), 0);
            hoverParent.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
          } else if (atStart && host.getChildAt(host.getChildCount() - 1).getRight() > screenWidthInPX) {
            scrollView.scrollTo(hoverParent.getWidth() - screenWidthInPX / 2, 0);
            hoverParent.getChildAt(hoverParent.getChildCount() - 1).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
          }

				} else if (host.getChildAt(0) != child) {
          // With a 1080 px screen, a child at left 1500 and width 200 gives 1500 - 360 + 100 =
          // 1240.
          int centerOfScreen = child.getLeft() - screenWidthInPX / 3;
          int widthOfView = child.getWidth() / 2;
          int centerOfView = centerOfScreen + widthOfView;
          scrollView.scrollTo(centerOfView, 0);
        }
			}
			// Events always reach the default handling after the scrolling above.
			return super.onRequestSendAccessibilityEvent(host, child, event);
		}
	}

}
