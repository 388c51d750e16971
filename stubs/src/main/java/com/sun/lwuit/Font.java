/* Stand-in for LWUIT (com.sun.lwuit.Font): a fixed-pitch measuring font; nothing is drawn with it. */
package com.sun.lwuit;

public class Font {
	private static final Font DEFAULT = new Font(12, 22);

	private final int charWidth, height;

	private Font(int charWidth, int height) {
		this.charWidth = charWidth;
		this.height = height;
	}

	/** The font of new styles and of every font in a resource. */
	public static Font getDefaultFont() {
		return DEFAULT;
	}

	public int charWidth(char c) {
		return charWidth;
	}

	public int stringWidth(String s) {
		return s.length() * charWidth;
	}

	public int getHeight() {
		return height;
	}
}
