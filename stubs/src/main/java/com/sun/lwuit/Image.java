/* Stand-in for LWUIT (com.sun.lwuit.Image): an image is its size; no pixels are kept. */
package com.sun.lwuit;

import java.io.IOException;

public class Image {
	private final int width, height;

	private Image(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** No image ships: a blank 1x1 image, as Resources gives, for any path; no file is read. */
	public static Image createImage(String path) throws IOException {
		return new Image(1, 1);
	}

	public static Image createImage(int width, int height, int fillColor) {
		return new Image(width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
