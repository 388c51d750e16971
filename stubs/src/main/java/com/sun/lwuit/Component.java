/* Stand-in for LWUIT (com.sun.lwuit.Component): holds state, draws nothing. */
package com.sun.lwuit;

import java.util.Hashtable;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * Stores what callers set (bounds, preferred size, styles, enabled flag, client properties) and
 * gets absolute position by adding each parent's offset up the chain.
 */
public class Component {
	public static final int TOP = 0;
	public static final int LEFT = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT = 3;
	public static final int CENTER = 4;

	private Style style = new Style();
	private Style selectedStyle = new Style();
	private int x, y, width, height, preferredW, preferredH, scrollY;
	private boolean enabled = true;
	private Hashtable clientProperties = new Hashtable();
	Container parent;

	/**
	 * Always gives the unselected style, unlike LWUIT, which gives the selected style while the
	 * component has focus.
	 */
	public Style getStyle() {
		return style;
	}

	public Style getUnselectedStyle() {
		return style;
	}

	public void setUnselectedStyle(Style s) {
		style = s;
	}

	public Style getSelectedStyle() {
		return selectedStyle;
	}

	public void setSelectedStyle(Style s) {
		selectedStyle = s;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getAbsoluteX() {
		return parent == null ? x : parent.getAbsoluteX() + x;
	}

	public int getAbsoluteY() {
		return parent == null ? y : parent.getAbsoluteY() + y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPreferredH() {
		return preferredH;
	}

	public int getPreferredW() {
		return preferredW;
	}

	public void setPreferredW(int w) {
		preferredW = w;
	}

	public void setPreferredH(int h) {
		preferredH = h;
	}

	public void setPreferredSize(Dimension d) {
		preferredW = d.getWidth();
		preferredH = d.getHeight();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Container getParent() {
		return parent;
	}

	public Form getComponentForm() {
		Component c = parent;
		while (c != null && !(c instanceof Form))
			c = c.parent;
		return (Form) c;
	}

	public Object getClientProperty(String key) {
		return clientProperties.get(key);
	}

	public void putClientProperty(String key, Object value) {
		if (value == null)
			clientProperties.remove(key);
		else
			clientProperties.put(key, value);
	}

	/** Hook for a touch release; the host calls it to press a component. */
	public void pointerReleased(int x, int y) {
	}

	/** Hook called when a showing dialog is disposed. */
	protected void deinitialize() {
	}

	// Nothing is drawn or focused in the stand-in; only the vertical scroll position is kept.
	public void paint(Graphics g) {
	}

	public void setVisible(boolean visible) {
	}

	public void repaint() {
	}

	public void requestFocus() {
	}

	public Component getNextFocusDown() {
		return null;
	}

	public Component getNextFocusUp() {
		return null;
	}

	/**
	 * Fixed false here, whereas LWUIT follows the look and feel's right-to-left setting.
	 */
	public boolean isRTL() {
		return false;
	}

	public int getSideGap() {
		return 0;
	}

	public int getBottomGap() {
		return 0;
	}

	public int getScrollX() {
		return 0;
	}

	public int getScrollY() {
		return scrollY;
	}

	public Dimension getScrollDimension() {
		return new Dimension(width, height);
	}

	/** Scrolls vertically, as little as needed, to bring the rectangle (in this component's space) into view. */
	public void scrollRectToVisible(int x, int y, int w, int h, Component coordinateSpace) {
		if (y < scrollY)
			scrollY = y;
		else if (y + h > scrollY + height)
			scrollY = y + h - height;
	}

	public void setIsScrollVisible(boolean visible) {
	}

	public void setHandlesInput(boolean handlesInput) {
	}

	public String getSelectCommandText() {
		return "Select";
	}
}
