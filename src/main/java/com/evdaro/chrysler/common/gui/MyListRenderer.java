package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Border;

/**
 * Renders the MyListObject rows of a SelectDialog: only the selected row keeps
 * the "on" radio icon SelectDialog gives it.
 */
public class MyListRenderer implements ListCellRenderer {

	private Label _focus = new Label();

	public MyListRenderer(SelectDialog owner) {
		_focus.getStyle().setBorder(Border.createLineBorder(1, 0x555555));
	}

	/**
	 * Each item returns its own Label. Non-selected rows are reset to off, but nothing here sets
	 * on, so the selected row keeps the icon SelectDialog gave it.
	 */
	public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
		Label row = ((MyListObject) value).getRadioItem();
		if (index != list.getSelectedIndex())
			row.setIcon(ResourceManager.getRadioOff());
		return row;
	}

	public Component getListFocusComponent(List list) {
		return _focus;
	}
}
