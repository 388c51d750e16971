/* Stand-in for LWUIT (com.sun.lwuit.Dialog): a form shown over the current one, modal or modeless, until
 * dispose(); nothing is drawn. */
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.plaf.Style;

public class Dialog extends Form {
	private final Style dialogStyle = new Style();

	public Dialog() {
	}

	/** The dialogs now showing, oldest first (a copy). */
	public static Vector getShowingDialogs() {
		return Display.getInstance().getShowingDialogs();
	}

	/** Shows the dialog (the margins only place it when drawing); a modal show returns once it is disposed. */
	public Command show(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
		show();
		if (modal)
			Display.getInstance().waitWhileShowing(this);
		return null;
	}

	/** Takes the dialog down from any thread; the form beneath becomes current again. */
	public void dispose() {
		if (Display.getInstance().hide(this))
			deinitialize();
	}

	public Style getDialogStyle() {
		return dialogStyle;
	}
}
