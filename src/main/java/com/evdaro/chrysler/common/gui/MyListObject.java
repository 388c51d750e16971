package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Label;

/**
 * One choice of a SelectDialog list: its row is a label with the item text
 * and a radio icon (off until chosen).
 */
public class MyListObject {

	private Label _radioItem;

	/**
	 * @param text item text
	 * @param data extra item data; SelectDialog passes null and nothing reads it
	 */
	public MyListObject(String text, Object data) {
		// The label is built once and reused as the row component; data is not kept.
		_radioItem = new Label(text);
		_radioItem.setIcon(ResourceManager.getRadioOff());
		_radioItem.getStyle().setFont(ResourceManager.getMainFont());
	}

	public Label getRadioItem() {
		return _radioItem;
	}
}
