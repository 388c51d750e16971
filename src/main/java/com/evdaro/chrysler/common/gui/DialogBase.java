package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;

/**
 * Framed full-width dialog with three stacked areas: top (title), middle
 * (content) and bottom (buttons). Middle and bottom use a BorderLayout.
 * The constructor calls no overridable method (subclasses override setTitle/setText).
 */
public class DialogBase extends Dialog {

	// insets of the dialog on the screen, as the keyboard dialog
	private static final int TOP = 44;
	private static final int BOTTOM = 105;
	private static final int LEFT = 10;
	private static final int RIGHT = 9;

	/**
	 * Built in field initialisers, so they exist before the constructor adds them.
	 */
	private Container _top = new Container(new BorderLayout());
	private Container _middle = new Container(new BorderLayout());
	private Container _bottom = new Container(new BorderLayout());

	/**
	 * Branded frame images surround a vertical stack of top, middle and bottom. The images come
	 * from the brand resources, so ResourceManager.ApplyTheme must already have run.
	 */
	public DialogBase() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().addComponent(BorderLayout.NORTH,
				new Label(ResourceManager.getBrandedResourceImage("vkb_modal_north.png")));
		getContentPane().addComponent(BorderLayout.SOUTH,
				new Label(ResourceManager.getBrandedResourceImage("vkb_modal_south.png")));
		getContentPane().addComponent(BorderLayout.WEST,
				new Label(ResourceManager.getBrandedResourceImage("modal_west.png")));
		getContentPane().addComponent(BorderLayout.EAST,
				new Label(ResourceManager.getBrandedResourceImage("modal_east.png")));

		Container main = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		main.addComponent(_top);
		main.addComponent(_middle);
		main.addComponent(_bottom);
		getContentPane().addComponent(BorderLayout.CENTER, main);

		Style s = getDialogStyle();
		// 242 of 255 makes the black background almost opaque.
		s.setBgTransparency(242);
		s.setBgColor(0x000000);
	}

	public Container getTopContainer() {
		return _top;
	}

	public Container getMiddleContainer() {
		return _middle;
	}

	public Container getBottomContainer() {
		return _bottom;
	}

	/** Shows the dialog modally: returns once it is disposed. */
	public void showCVPDialog() {
		// false omits LWUIT's own dialog title; titles go in the top container. The last argument
		// makes the call modal.
		show(TOP, BOTTOM, LEFT, RIGHT, false, true);
	}

	/** Shows the dialog and returns at once. */
	public void showCVPDialogModeless() {
		show(TOP, BOTTOM, LEFT, RIGHT, false, false);
	}
}
