/*
 * Shows a title on a 30-pixel-high grey strip whose rounded border is the same grey.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Label;
import com.sun.lwuit.plaf.Border;

/**
 * Grey rounded title bar, styled like VehicleBaseForm.constructInformationBar.
 */
public class CVPInformationBar extends Label {

	public CVPInformationBar(String title) {
		super(title);
		getStyle().setBgColor(0x888888);
		// Clearing the background image lets the grey background colour show.
		getStyle().setBgImage(null);
		setPreferredH(30);
		getStyle().setMargin(10, 10, 0, 0);
		getStyle().setPadding(0, 0, 10, 0);
		getStyle().setBorder(Border.createRoundBorder(10, 10, 0x888888));
	}
}
