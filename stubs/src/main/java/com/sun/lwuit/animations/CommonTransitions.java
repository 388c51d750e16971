/* Stand-in for LWUIT (com.sun.lwuit.animations.CommonTransitions): plain, no effect. */
package com.sun.lwuit.animations;

public class CommonTransitions extends Transition {
	public static final int SLIDE_VERTICAL = 1;

	private CommonTransitions() {
	}

	public static CommonTransitions createSlide(int type, boolean forward, int duration) {
		return new CommonTransitions();
	}
}
