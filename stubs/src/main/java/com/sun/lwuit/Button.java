/* Stand-in for LWUIT (com.sun.lwuit.Button): a label that fires its action listeners when released. */
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.plaf.Style;

public class Button extends Label {
	private final Vector listeners = new Vector();
	private final Style pressedStyle = new Style();

	public Button() {
	}

	public Button(String text) {
		super(text);
	}

	public Button(Image icon) {
		super(icon);
	}

	public Button(String text, Image icon) {
		super(text);
		this.icon = icon;
	}

	/** The project's commands carry nothing; the button starts blank. */
	public Button(Command cmd) {
	}

	public void addActionListener(ActionListener l) {
		listeners.addElement(l);
	}

	/** A release on an enabled button fires its listeners in the order added, with the button as source. */
	public void pointerReleased(int x, int y) {
		if (!isEnabled())
			return;
		ActionEvent evt = new ActionEvent(this);
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((ActionListener) ls[i]).actionPerformed(evt);
	}

	public Style getPressedStyle() {
		return pressedStyle;
	}

	public void setPressedIcon(Image icon) {
	}
}
