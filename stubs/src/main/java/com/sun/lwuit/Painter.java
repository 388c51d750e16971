/* Stand-in for LWUIT (com.sun.lwuit.Painter): a form's glass pane; nothing calls it since nothing is drawn. */
package com.sun.lwuit;

import com.sun.lwuit.geom.Rectangle;

public interface Painter {
	void paint(Graphics g, Rectangle rect);
}
