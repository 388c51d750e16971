package com.evdaro.chrysler.common.gui;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import headunit.HeadUnit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;

/** Test helper: drives the library's screens on the UI thread as the head unit's touch input would. */
class Ui {

	/** Starts the UI thread and applies the theme, as an xlet does before building screens. */
	static void start() throws Exception {
		// The UI thread has to be running before the callSerially below.
		Display.init(null);
		final CountDownLatch done = new CountDownLatch(1);
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				ResourceManager.ApplyTheme();
				done.countDown();
			}
		});
		// Waits, so no test builds a screen before the theme is applied.
		done.await();
	}

	/** The dialog on top, or null. */
	static Dialog top() {
		Vector shown = Dialog.getShowingDialogs();
		return shown.isEmpty() ? null : (Dialog) shown.lastElement();
	}

	/** Queues a touch on the component. */
	static void press(final Component c) {
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				// Only the release is sent; the tests rely on it to trigger the component's
				// action.
				c.pointerReleased(0, 0);
			}
		});
	}

	/** Queues a touch on the button with this text (HeadUnit.find), else on the key named so (its "name" property). */
	static void press(final String name) {
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				// A button with this text is chosen over a key whose name property matches.
				Component button = HeadUnit.find(name);
				(button != null ? button : key(top(), name)).pointerReleased(0, 0);
			}
		});
	}

	/** The key of this name: the keyboard's special keys show an icon, not their name. */
	private static Component key(Container c, String name) {
		// Searches depth first, and the first match in component order wins.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponentAt(i);
			Component found = name.equals(child.getClientProperty("name")) ? child
					: child instanceof Container ? key((Container) child, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first component of this type in the container. */
	static Component find(Container c, Class type) {
		// Depth first, so a match nested in an earlier child wins over a later sibling.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponentAt(i);
			Component found = type.isInstance(child) ? child : child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
