package com.evdaro.chrysler.common.gui.keyboard;

/**
 * Function key of the virtual keyboard (delete, mode and smiley keys), known by its "name" client property.
 */
public class CVPKeyboardSpecialButton extends CVPKeyboardButtonBase {
}
