/* Stand-in for LWUIT (com.sun.lwuit.plaf.Style): keeps font, foreground colour, padding and margin;
 * background and border only matter when drawing, so they are not kept. */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Font;
import com.sun.lwuit.Image;

public class Style {
	private Font font = Font.getDefaultFont();
	private int fgColor;
	private final int[] padding = new int[4];
	private final int[] margin = new int[4];

	public Style() {
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public int getFgColor() {
		return fgColor;
	}

	public void setFgColor(int fgColor) {
		this.fgColor = fgColor;
	}

	public void setPadding(int top, int bottom, int left, int right) {
		set(padding, top, bottom, left, right);
	}

	public int getPadding(int side) {
		return padding[side];
	}

	public int getPadding(boolean rtl, int side) {
		return padding[mirror(rtl, side)];
	}

	public void setMargin(int top, int bottom, int left, int right) {
		set(margin, top, bottom, left, right);
	}

	public int getMargin(int side) {
		return margin[side];
	}

	public int getMargin(boolean rtl, int side) {
		return margin[mirror(rtl, side)];
	}

	public void setBgColor(int bgColor) {
	}

	public void setBgImage(Image bgImage) {
	}

	public void setBgTransparency(int transparency) {
	}

	public void setBorder(Border border) {
	}

	private static void set(int[] sides, int top, int bottom, int left, int right) {
		sides[Component.TOP] = top;
		sides[Component.BOTTOM] = bottom;
		sides[Component.LEFT] = left;
		sides[Component.RIGHT] = right;
	}

	/** Right to left, the left and right sides swap. */
	private static int mirror(boolean rtl, int side) {
		if (rtl && side == Component.LEFT)
			return Component.RIGHT;
		if (rtl && side == Component.RIGHT)
			return Component.LEFT;
		return side;
	}
}
