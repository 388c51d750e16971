/* Stand-in for LWUIT (com.sun.lwuit.util.Resources): LWUIT's .res format is not read. Every resource answers
 * with a blank placeholder image, the default font and an empty theme. */
package com.sun.lwuit.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import com.sun.lwuit.Font;
import com.sun.lwuit.Image;

public class Resources {
	private final Hashtable images = new Hashtable();

	private Resources() {
	}

	/** The stream (null when the .res file is absent) is closed unread. */
	public static Resources open(InputStream in) throws IOException {
		if (in != null)
			in.close();
		return new Resources();
	}

	public static Resources open(String path) throws IOException {
		return open(Resources.class.getResourceAsStream(path));
	}

	/** A blank 1x1 image, the same one for each name. */
	public synchronized Image getImage(String name) {
		Image img = (Image) images.get(name);
		if (img == null) {
			img = Image.createImage(1, 1, 0);
			images.put(name, img);
		}
		return img;
	}

	public Font getFont(String name) {
		return Font.getDefaultFont();
	}

	public Hashtable getTheme(String name) {
		return new Hashtable();
	}
}
