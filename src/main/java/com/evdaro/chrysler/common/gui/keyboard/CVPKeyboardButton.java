package com.evdaro.chrysler.common.gui.keyboard;

/**
 * Character key of the virtual keyboard: its text is the character it types.
 */
public class CVPKeyboardButton extends CVPKeyboardButtonBase {

	public CVPKeyboardButton(String label) {
		setText(label);
	}
}
