package com.evdaro.chrysler.common.gui.keyboard;

/**
 * Mode key on the last row of the virtual keyboard (shift, ABC/QWERTY, numbers), known by its "name" client property.
 */
public class CVPKeyboardSpecialButtonAtLastRow extends CVPKeyboardButtonBase {
}
