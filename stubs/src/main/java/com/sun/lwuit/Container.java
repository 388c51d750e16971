/* Stand-in for LWUIT (com.sun.lwuit.Container): keeps its children in order, lays nothing out. */
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.Layout;

public class Container extends Component {
	private final Vector children = new Vector();
	private final java.util.Hashtable regions = new java.util.Hashtable(); // BorderLayout position -> child
	private Layout layout;
	private boolean scrollableX, scrollableY;

	public Container() {
	}

	public Container(Layout layout) {
		this.layout = layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	public void addComponent(Component cmp) {
		addComponent(null, cmp);
	}

	/** The constraint is a BorderLayout position, which holds one child: a new child there takes the old one's place. */
	public void addComponent(Object constraints, Component cmp) {
		if (constraints != null)
			removeComponent((Component) regions.put(constraints, cmp));
		children.addElement(cmp);
		cmp.parent = this;
	}

	public void removeComponent(Component cmp) {
		if (children.removeElement(cmp))
			cmp.parent = null;
	}

	public void removeAll() {
		for (int i = 0; i < children.size(); i++)
			((Component) children.elementAt(i)).parent = null;
		children.removeAllElements();
	}

	public int getComponentCount() {
		return children.size();
	}

	public Component getComponentAt(int index) {
		return (Component) children.elementAt(index);
	}

	public void layoutContainer() {
		if (layout != null)
			layout.layoutContainer(this);
	}

	public void revalidate() {
		layoutContainer();
	}

	protected void setShouldLayout(boolean shouldLayout) {
	}

	public int getLayoutWidth() {
		return getWidth();
	}

	/** The height of the children stacked at their preferred heights, at least the container's own. */
	public int getLayoutHeight() {
		int h = 0;
		for (int i = 0; i < children.size(); i++)
			h += ((Component) children.elementAt(i)).getPreferredH();
		return Math.max(h, getHeight());
	}

	public Dimension getScrollDimension() {
		return new Dimension(getWidth(), getLayoutHeight());
	}

	public void setScrollable(boolean scrollable) {
		scrollableX = scrollable;
		scrollableY = scrollable;
	}

	public void setScrollableY(boolean scrollableY) {
		this.scrollableY = scrollableY;
	}

	public boolean isScrollableX() {
		return scrollableX;
	}

	public boolean isScrollable() {
		return scrollableX || scrollableY;
	}
}
