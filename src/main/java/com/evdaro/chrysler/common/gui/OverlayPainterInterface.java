package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.geom.Rectangle;

/**
 * A component that paints over its form once the form is painted (see OverlayPainter).
 */
public interface OverlayPainterInterface {

	/**
	 * Called after the form is painted; rect is the area given to the glass pane.
	 */
	void paintOverlay(Graphics g, Rectangle rect);
}
