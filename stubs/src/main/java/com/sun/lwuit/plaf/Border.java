/* Stand-in for LWUIT (com.sun.lwuit.plaf.Border): borders are not drawn. */
package com.sun.lwuit.plaf;

/**
 * Factories ignore their arguments and return blank borders, unlike LWUIT.
 */
public class Border {
	private Border() {
	}

	public static Border createEmpty() {
		return new Border();
	}

	public static Border createLineBorder(int thickness) {
		return new Border();
	}

	public static Border createLineBorder(int thickness, int color) {
		return new Border();
	}

	public static Border createRoundBorder(int arcW, int arcH, int color) {
		return new Border();
	}

	public static Border createBevelRaised() {
		return new Border();
	}

	public static Border createBevelLowered() {
		return new Border();
	}
}
