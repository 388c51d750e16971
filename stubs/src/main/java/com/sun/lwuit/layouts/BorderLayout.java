/* Stand-in for LWUIT (com.sun.lwuit.layouts.BorderLayout): plain, no effect. */
package com.sun.lwuit.layouts;

public class BorderLayout extends Layout {
	public static final String NORTH = "North";
	public static final String SOUTH = "South";
	public static final String CENTER = "Center";
	public static final String WEST = "West";
	public static final String EAST = "East";
}
