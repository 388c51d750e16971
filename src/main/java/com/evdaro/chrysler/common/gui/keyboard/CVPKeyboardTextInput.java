package com.evdaro.chrysler.common.gui.keyboard;

import com.evdaro.chrysler.common.gui.ResourceManager;
import com.sun.lwuit.TextField;

/**
 * Text line of the virtual keyboard, beside the delete key; the keyboard
 * writes into it, it takes no key input itself.
 */
public class CVPKeyboardTextInput extends TextField {

	public CVPKeyboardTextInput() {
		setPreferredW(480);
		setPreferredH(60);
		getStyle().setFont(ResourceManager.getMainFont());
		// With no border, the input_field_xl image alone frames the 480x60 field.
		getStyle().setBorder(null);
		getStyle().setBgImage(ResourceManager.getCommonResourceImage("input_field_xl.png"));
	}
}
