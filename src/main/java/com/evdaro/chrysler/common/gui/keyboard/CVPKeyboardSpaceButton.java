package com.evdaro.chrysler.common.gui.keyboard;

/**
 * Space bar of the virtual keyboard (its "name" client property is the label).
 */
public class CVPKeyboardSpaceButton extends CVPKeyboardButtonBase {

	public CVPKeyboardSpaceButton(String label) {
	}
}
