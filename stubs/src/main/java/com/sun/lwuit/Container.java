/* Stand-in for LWUIT (com.sun.lwuit.Container): keeps its children in order, lays nothing out. */
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.layouts.Layout;

public class Container extends Component {
	private final Vector children = new Vector();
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

	/** The constraint (a BorderLayout position) only places the child when drawing, so it is not kept. */
	public void addComponent(Object constraints, Component cmp) {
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

	public int getLayoutHeight() {
		return getHeight();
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
