/*
 * Renders list items by reusing one container that holds a single centered button and a vertical
 * spacer of 10. Each render call only changes the button's text, so every row is drawn by the same
 * component, showing whichever item was rendered last.
 */
package com.evdaro.chrysler.assist.gui.component;

import com.evdaro.chrysler.common.gui.CVPLongRoundButton;
import com.evdaro.chrysler.common.gui.CenteredBoxLayout;
import com.evdaro.chrysler.common.gui.ResourceManager;
import com.evdaro.chrysler.common.gui.VehicleBaseForm;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.ListCellRenderer;

/**
 * CustomerServiceListCellRenderer - a renderer for the list box items used to
 * display all the customer services available.
 */

public class CustomerServiceListCellRenderer extends Container implements
		ListCellRenderer 
{

	protected Label _name = new Label("");
	protected CVPLongRoundButton button;

	/**
	 * Builds the shared layout once: a vertical container wrapping a horizontal row with the
	 * styled button followed by the spacer.
	 */
	public CustomerServiceListCellRenderer() {

		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		Container eachButton = new Container(new CenteredBoxLayout(
				BoxLayout.X_AXIS));
		button = new CVPLongRoundButton();
		button.setAlignment(Label.CENTER);
		button.getStyle().setFont(ResourceManager.getButtonFont());
		eachButton.addComponent(button);
		eachButton.addComponent(VehicleBaseForm.constructVerticalSpacer(10));
		addComponent(eachButton);
	}

	/**
	 * Sets the button text to the item's toString, so a null item throws. It returns the same
	 * container every time and ignores the index and selection state.
	 */
	public Component getListCellRendererComponent(List list, Object object,
			int index, boolean isSelected) {
		button.setText(object.toString());
		return this;

	}

	public Component getListFocusComponent(List list) {
		return null;
	}
}
