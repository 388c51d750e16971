/* Stand-in for LWUIT (com.sun.lwuit.plaf.LookAndFeel): nothing is drawn, so nothing is painted with it. */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;

public abstract class LookAndFeel {
	public void setFG(Graphics g, Component c) {
	}
}
