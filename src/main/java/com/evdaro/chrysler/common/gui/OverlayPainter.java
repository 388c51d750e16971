package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Painter;
import com.sun.lwuit.geom.Rectangle;

import java.util.Vector;

/**
 * Glass pane of a form: after the form is painted, lets every registered
 * component paint over it (e.g. two-line button texts). Painters made for the
 * same form share one list, so a new one keeps the components of the earlier.
 */
public class OverlayPainter implements Painter {

	private Vector _components = new Vector();

	/**
	 * Takes over the list of an earlier OverlayPainter so its components keep painting. Any other
	 * glass pane is replaced.
	 */
	public OverlayPainter(Form form) {
		Painter current = form.getGlassPane();
		if (current instanceof OverlayPainter)
			_components = ((OverlayPainter) current)._components;
		form.setGlassPane(this);
	}

	public void add(OverlayPainterInterface c) {
		_components.addElement(c);
	}

	/**
	 * Registration order: later components paint over earlier ones.
	 */
	public void paint(Graphics g, Rectangle rect) {
		for (int i = 0; i < _components.size(); i++)
			((OverlayPainterInterface) _components.elementAt(i)).paintOverlay(g, rect);
	}
}
