/*
 * Fills the three areas of a DialogBase: the top row holds an icon and a title, the middle gets a
 * read-only centred text area, and the bottom centres one close button. The constructor builds the
 * icon, title and button, and the setters change them later. The text area is added to the middle
 * container only when setText is first called, so a dialog that never gets a message has nothing
 * in its middle area.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

/**
 * Alert dialog with an icon beside its title, a message and one button
 * (bottom container: a Container holding the Button, which disposes the dialog).
 * Icon types: 0 none, 1 error, 2 warning, 3 information, 4 success,
 * 5 outgoing call, 6 on a call, 7 call ended, 8 incoming call.
 */
public class IconAlertDialog extends DialogBase {

	private Label _icon = new Label();
	private Label _title = new Label();
	private TextArea _text = new TextArea();
	private Button _button;

	public IconAlertDialog(int iconType, String title) {
		_icon.setIcon(iconImage(iconType));
		_title.setText(title);
		_title.getStyle().setFont(ResourceManager.getModalFont());
		getTopContainer().setLayout(new CenteredBoxLayout(BoxLayout.X_AXIS));
		getTopContainer().addComponent(_icon);
		getTopContainer().addComponent(_title);

		_text.setEditable(false);
		_text.setAlignment(Label.CENTER);
		_text.getStyle().setFont(ResourceManager.getModalFont());

		// The default button text comes from this package's bundle; a missing key shows as
		// !AlertDialog.CLOSE!, and setButtonText can replace it.
		_button = new CVPMainButton(Messages.getString("AlertDialog.CLOSE"));
		_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Disposing ends the dialog, which is what lets a modal showCVPDialog call return
				// to its caller.
				dispose();
			}
		});
		Container c = new Container(new CenteredBoxLayout(BoxLayout.X_AXIS));
		c.addComponent(_button);
		getBottomContainer().addComponent(BorderLayout.CENTER, c);
	}

	public void setTitle(String title) {
		_title.setText(title);
	}

	/** Shows the message in the middle container. */
	public void setText(String message) {
		_text.setText(message);
		// The area is attached only on the first call; later calls just replace the text in the
		// component already on screen.
		if (_text.getParent() == null)
			getMiddleContainer().addComponent(BorderLayout.CENTER, _text);
	}

	public void setIcon(int iconType) {
		_icon.setIcon(iconImage(iconType));
	}

	public void setButtonText(String text) {
		_button.setText(text);
	}

	/**
	 * Maps the icon type codes listed above to images from ResourceManager.
	 */
	private static Image iconImage(int iconType) {
		switch (iconType) {
		case 1: return ResourceManager.getIconError();
		case 2: return ResourceManager.getIconWarning();
		case 3: return ResourceManager.getIconInformation();
		case 4: return ResourceManager.getIconSuccess();
		case 5: return ResourceManager.getIconOutgoingPhoneCall();
		case 6: return ResourceManager.getIconOnPhoneCall();
		case 7: return ResourceManager.getIconEndPhoneCall();
		case 8: return ResourceManager.getIconIncomingPhoneCall();
		// Type 0 and any unknown code give null, so the label shows no icon.
		default: return null;
		}
	}
}
