package com.evdaro.chrysler.common.gui.keyboard;

/**
 * OK key of the virtual keyboard (text and colour set by CVPKeyboard).
 */
public class CVPKeyboardOKButton extends CVPKeyboardButtonBase {
}
