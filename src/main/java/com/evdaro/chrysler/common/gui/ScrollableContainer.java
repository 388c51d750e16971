package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.layouts.Layout;

/**
 * This class is responsible for setting container's specific 
 * scrolling increments and scrolling up/down page by page.
 */
public class ScrollableContainer extends Container {
	protected int yThreshold = 2;		// tolerance in pixels when checking whether the top/bottom edge is reached
	protected int xThreshold = 1;
	protected int scrollIncrementX = 0;	// how much to scroll in the X axis with each arrow ACTION button
	protected int scrollIncrementY = 0;	// how much to scroll in the Y axis with each arrow ACTION button
	protected boolean scrollAroundY = false;	// if true, the scrolling will wrap from the very bottom to the very top (and vice versa)
	protected boolean scrollAroundX = false;	// if true, the scrolling will wrap from the very right to the very left (and vice versa)
	private ScrollableContainerScrollManager _scrollMgr = null;
	
	/**
	 * Instantiates a Scrollable container on which all the Scrollable components will be displayed. 
	 */
	public ScrollableContainer(Layout layout) {
		super(layout);
		// scrollPage does nothing unless isScrollable() holds.
		setScrollable(true);
	}
	
	/**
	 * Moves the scrolling of the scrollable container by the <code> scrollIncrementX </code> x-axis
	 * value and <code> scrollIncrementY </code> y-axis value in the specific direction. The arrow buttons scroll up/down
	 * based on the boolean value set by the method <code>scrollAroundY()</code> or <code>scrollAroundX()</code>
	 * method call. True value scrolls around the edges of the container, otherwise the
	 * scrolling stops at the edge of the container.
	 * 
	 * @param direction	Either the top or down arrow of the 'D' pad button in the x-yplane
	 */
	public void scrollPage(int direction) {
		if (isScrollable()) {
			int x = getScrollX();
			int y = getScrollY();
			int w = getWidth();
			int h = getHeight();
			int scrollIncrementX = getScrollIncrementX();
			int scrollIncrementY = getScrollIncrementY();
			// Any other direction leaves x and y at the current scroll, so the call below asks for
			// the position already shown.
			switch (direction) {
				case 1:		// up
					// Wraps only when the view is already within yThreshold of the top. A step
					// that would overshoot is clamped to the edge first, so wrapping takes a
					// second press.
					if (isAtTop() && scrollAroundY) {
						y = getLayoutHeight() - getHeight();
					} else {
						y = getScrollY() - scrollIncrementY;
						if (y < 0) y = 0;			
					}
					break;
				case 6:		// down
					if (isAtBottom() && scrollAroundY) {
						y = 0;
					} else {
						y = getScrollY() + scrollIncrementY;
						// Keeps the view's bottom at the content's end. Example: content height
						// 500, view 200, scrollY 250, increment 150 gives 400, which is clamped to
						// 300.
						if (y > (getScrollDimension().getHeight()-getHeight())) y = (getScrollDimension().getHeight()-getHeight());
					}
					break;
				case 2:		// left
					if (isAtLeft() && scrollAroundX) {
						x = getScrollDimension().getWidth() - getWidth();
					} else {
						x = getScrollX() - scrollIncrementX;
						if (x < 0) x = 0;						
					}
					break;
				case 5:		// right
					if (isAtRight() && scrollAroundX) {
						x = 0;
					} else {
						x = getScrollX() + scrollIncrementX;
						if (x > (getScrollDimension().getWidth()-getWidth())) x = (getScrollDimension().getWidth()-getWidth());
					}
					break;					
			}
			// Asks for a view-sized rectangle at the new origin. The axis not moved keeps its
			// current scroll value.
			scrollRectToVisible(x, y, w, h, this);
		}
	}	
	

	/**
	 * Sets the number of pixels that the container should scroll in the x-axis for each 
	 * ACTION (selection) of the press of the left/right of the 'D' pad button. Default is full movement while scrolling.
	 * 
	 * @param s the increment in pixel value for scrolling to take place in the x-axis
	 */	
	public void setScrollIncrementX(int s) {
		this.scrollIncrementX = s;
	}
	
	/**
	 * Sets the number of pixels that the container should scroll in the y-axis for each 
	 * ACTION (selection) of the press of the up/down of the 'D' pad button. Default is three quarters of the height.
	 * 
	 * @param s the increment in pixel value for scrolling to take place in the y-axis
	 */	
	public void setScrollIncrementY(int s) {
		this.scrollIncrementY = s;
	}	
	
	public int getScrollIncrementY() {
		if (scrollIncrementY==0)
			return (getHeight() / 4) * 3;
		return scrollIncrementY;
	}
	
	public int getScrollIncrementX() {
		if (scrollIncrementX==0)
			return getWidth();
		return scrollIncrementX;
	}
	
	/**
	 * resets the scrolling to origin (0,0) in x-y plane and displays the container
	 * on the screen
	 */
	public void resetScrolling() {
		scrollRectToVisible(0,0,getWidth(), getHeight(),this);
	}
	
	/**
	 * Returns whether the scroll pane is currently all the way to the left
	 * 
	 * @return <code>true</code> if the scroller is to the far left
	 *         <code>false</code> otherwise
	 */
	public boolean isAtLeft() {
		return getScrollX() <= xThreshold;
	}
	
	/**
	 * Returns whether the scroll pane is currently all the way to the right
	 * 
	 * @return <code>true</code> if the scroller is to the far right
	 *         <code>false</code> otherwise
	 */
	public boolean isAtRight() {
		return getScrollDimension().getWidth()-(getScrollX()+getWidth()) <= xThreshold;
	}
	
	/**
	 * Returns whether the scroll pane is currently all the way at the top
	 * 
	 * @return <code>true</code> if the scroller is to the far top
	 *         <code>false</code> otherwise
	 */
	public boolean isAtTop() {
		return getScrollY() <= yThreshold;
	}

	/**
	 * Returns whether the scroll pane is currently all the way at the bottom
	 * 
	 * @return <code>true</code> if the scroller is to the far bottom
	 *         <code>false</code> otherwise
	 */
	public boolean isAtBottom() {
		// Example: layout height 500, view 200, scrollY 299 leaves 1 pixel, which is within
		// yThreshold and counts as bottom.
		return getLayoutHeight()-(getScrollY()+getHeight()) <= yThreshold;
	}
	
	/**
	 * If true, causes the scroller to wrap around its X axis when the last/first line
	 * is reached.
	 * 
	 * @param s
	 */
	public void setScrollAroundX(boolean s) {
		this.scrollAroundX = s;
	}

	/**
	 * If true, causes the scroller to wrap around its Y axis when the last/first line
	 * is reached.
	 * 
	 * @param s
	 */
	public void setScrollAroundY(boolean s) {
		this.scrollAroundY = s;
	}
	
	public int getDisplayedHeight() {
		return getHeight();
	}
	
	public int getTotalHeight() {
		return getLayoutHeight();
	}

	public int getTotalWidth() {
		return getScrollDimension().getWidth();
	}
	
	public int getDisplayedWidth() {
		return getWidth();
	}	
	
	public void setScrollbar(ScrollableContainerScrollManager scrollMgr) {
		_scrollMgr = scrollMgr;
	}
	
	/**
	 * Starts at the parent, so c itself is never returned; gives null when no ancestor matches.
	 */
	public static ScrollableContainer findParentScrollableContainer(Component c) {
		Container parent = c.getParent();
		while (parent != null) {
			// Matches only when the runtime class is exactly ScrollableContainer; a subclass
			// instance is passed over and the search keeps climbing.
			if (parent.getClass()==ScrollableContainer.class)
				return (ScrollableContainer) parent;
			else {
				// A container that is its own parent would otherwise keep the loop running
				// forever, so the walk stops there.
				if (parent == parent.getParent())
					parent = null;
				else
					parent = parent.getParent();
			}
		}
		return null;
	}

}
