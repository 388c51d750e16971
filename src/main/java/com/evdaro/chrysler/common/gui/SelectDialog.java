/*
 * Shows a titled list of string choices with a long scrollbar inside a dialog and records which
 * index the user picks. The constructor wraps each string in a MyListObject and renders the items
 * with MyListRenderer. It places an information bar above the list, puts the scrollbar to the east
 * and ends by calling showCVPDialog. getSelectDialog resets the shared _selected to -1, builds the
 * dialog and returns _selected as it stands once the constructor returns.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;

import net.sf.microlog.core.Logger;

/**
 * Simple dialog that offers the user a titled list of choices with a
 * scrollbar. The index of the chosen item is stored in _selected and returned
 * by getSelectDialog().
 * 
 */
public class SelectDialog extends DialogBase {

	/**
	 * The field is static, so every dialog instance reads and writes the same value.
	 */
	public static int _selected;
	private MyListRenderer myListRenderer;
	protected static Logger _logger = null;

	final List l = new List();
	Label _title = new Label();

	/**
	 * 
	 * @param title
	 * @param items
	 */
	public SelectDialog(String title, String[] items) {

		// Top and bottom are set to zero height so that the middle container holds all the
		// content.
		getTopContainer().setPreferredH(0);
		getMiddleContainer().setPreferredH(246);
		getBottomContainer().setPreferredH(0);

		getMiddleContainer().setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		myListRenderer = new MyListRenderer(this);

		l.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// On an action, the chosen index is stored, its radio item gets the on icon, and
				// the dialog is disposed.
				_selected = l.getSelectedIndex();
				System.out.println("You selected item at " + _selected
						+ "   ");
				((MyListObject) l.getSelectedItem()).getRadioItem().setIcon(
						ResourceManager.getRadioOn());
				dispose();
			}
		});
		for (int i = 0; i < items.length; i++) {
			MyListObject listObj = new MyListObject(items[i], null);
			l.addItem(listObj);
		}
		l.setListCellRenderer(myListRenderer);

		Container listScrollContainer = new Container(new BoxLayout(
				BoxLayout.Y_AXIS));
		listScrollContainer.setPreferredH(260);
		listScrollContainer.setPreferredW(524);
		listScrollContainer.getStyle().setMargin(12, 10, 5, 0);

		CVPInformationBar bar = new CVPInformationBar(title);
		bar.setPreferredW(490);
		listScrollContainer.addComponent(bar);

		// The scrollbar follows the list through this manager rather than through a scrollable
		// container.
		ListScrollManager listScrollMgr = new ListScrollManager(
				l);
		Scrollbar scroller = new Scrollbar(
				listScrollMgr, Scrollbar.SBAR_SIZE_LONG);
		listScrollContainer.addComponent(l);

		Container main = new Container(new BorderLayout());
		main.addComponent(BorderLayout.CENTER, listScrollContainer);
		main.addComponent(BorderLayout.EAST, scroller);
		main.getStyle().setPadding(0, 0, 0, 0);

		getMiddleContainer().addComponent(main);

		getMiddleContainer().getStyle().setMargin(0, 0, 6, 6);

		showCVPDialog();
	}

	/**
	 * Outlines a component with a one-pixel red line border.
	 */
	public static void red(Component c) {
		Border b;
		b = Border.createLineBorder(1, 0xff0000);
		c.getStyle().setBorder(b);
	}

	/**
	 * 
	 * @param title
	 * @param choices
	 * @return index of the selected item, or -1 if the dialog closed without one
	 */
	public static int getSelectDialog(final String title, final String[] choices) {
		// It is reset to -1 first, so a dialog closed with no choice yields -1 rather than an
		// earlier result.
		_selected = -1;
		new SelectDialog(title, choices);
		
		return _selected;
	}

	/**
	 * Adds a 2-pixel white rule built by constructSpacerBar.
	 */
	protected void createRule(Container offerings) {
		offerings.addComponent(constructSpacerBar(2, 0xFFFFFF));
	}

	public static Container constructVerticalSpacer(int height) {
		Container c = new Container();
		c.setPreferredH(height);
		return c;
	}

	public static Label constructSpacerBar(final int height, final int color) {

		// The image is one pixel wide and height pixels tall in the given color; the background
		// image is cleared so only that line shows.
		Label s = new Label(Image.createImage(1, height, color));
		s.getStyle().setPadding(0, 0, 0, 0);

		s.getStyle().setBgImage(null);

		return s;
	}

	public void setText(String text) {
		_title.setText(text);
	}

	public Container verticalSpacer(int height) {
		Container c = new Container();
		c.setPreferredH(height);
		return c;
	}
}
