/* Stand-in for LWUIT (com.sun.lwuit.Graphics): keeps the font; drawing does nothing. */
package com.sun.lwuit;

public class Graphics {
	private Font font = Font.getDefaultFont();

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setClip(int x, int y, int width, int height) {
	}

	public void drawString(String str, int x, int y) {
	}

	public void drawImage(Image img, int x, int y) {
	}
}
