/* Stand-in for LWUIT (com.sun.lwuit.List): keeps its items and selection and fires its action listeners when
 * released; nothing is drawn. */
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.list.ListCellRenderer;

public class List extends Component {
	private final Vector items = new Vector();
	private final Vector listeners = new Vector();
	private int selected;
	private ListCellRenderer renderer;

	public List() {
	}

	public void addItem(Object item) {
		items.addElement(item);
	}

	public int size() {
		return items.size();
	}

	public void setSelectedIndex(int index) {
		selected = index;
	}

	public int getSelectedIndex() {
		return selected;
	}

	public Object getSelectedItem() {
		return selected < items.size() ? items.elementAt(selected) : null;
	}

	public void setListCellRenderer(ListCellRenderer renderer) {
		this.renderer = renderer;
	}

	public void addActionListener(ActionListener l) {
		listeners.addElement(l);
	}

	/** A release picks the selected item: listeners fire in the order added, with the list as source. */
	public void pointerReleased(int x, int y) {
		ActionEvent evt = new ActionEvent(this);
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((ActionListener) ls[i]).actionPerformed(evt);
	}
}
