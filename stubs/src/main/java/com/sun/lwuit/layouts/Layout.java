/* Stand-in for LWUIT (com.sun.lwuit.layouts.Layout): layouts place nothing, nothing is drawn. */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Container;

public abstract class Layout {
	public void layoutContainer(Container parent) {
	}
}
