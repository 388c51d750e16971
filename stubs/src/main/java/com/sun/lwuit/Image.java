/* Stand-in for LWUIT (com.sun.lwuit.Image): an image is its size; no pixels are kept. */
package com.sun.lwuit;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Image {
	private final int width, height;

	private Image(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Reads the size of a PNG/JPEG/GIF on the class path. */
	public static Image createImage(String path) throws IOException {
		InputStream in = Image.class.getResourceAsStream(path);
		if (in == null)
			throw new IOException("Image not found: " + path);
		try {
			BufferedImage b = ImageIO.read(in);
			if (b == null)
				throw new IOException("Not an image: " + path);
			return new Image(b.getWidth(), b.getHeight());
		} finally {
			in.close();
		}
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
