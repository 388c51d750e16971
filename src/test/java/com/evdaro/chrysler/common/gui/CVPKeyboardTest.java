/*
 * Exercises the CVP keyboard on one shared form: touching a text field opens the keyboard, key
 * presses by name edit its text, and OK closes it and writes the text back. The await helpers poll
 * until the keyboard shows an expected text, or until no keyboard is open and the field holds it.
 * The tests cover the plain, PIN and email modes and the speed-lockout popup.
 */
package com.evdaro.chrysler.common.gui;

import headunit.Await;
import headunit.HeadUnit;
import kona.lockout.LockoutManager;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evdaro.chrysler.common.gui.keyboard.CVPKeyboardMode;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;

public class CVPKeyboardTest {

	/**
	 * One form serves the whole class; each field() call adds to it and reshows it, so fields from
	 * earlier tests stay on it.
	 */
	private static final Form form = new Form();

	@BeforeClass
	public static void start() throws Exception {
		Ui.start();
	}

	private static CVPTextField field(final String hint) {
		CVPTextField field = new CVPTextField();
		// A null hint leaves the field without one, which is why the lockout test expects an empty
		// keyboard text.
		if (hint != null) {
			field.setHintText(hint);
		}
		form.addComponent(field);
		form.show();
		return field;
	}

	private static void awaitKeyboard(final String text) throws Exception {
		new Await() {
			protected boolean done() {
				return Ui.top() instanceof CVPKeyboard && ((CVPKeyboard) Ui.top()).getText().equals(text);
			}
		}.within(3000, "the keyboard showing " + text);
	}

	private static void awaitText(final CVPTextField field, final String text) throws Exception {
		new Await() {
			protected boolean done() {
				return Ui.top() == null && field.getText().equals(text);
			}
		}.within(3000, "the keyboard closed and the field showing " + text);
	}

	private static void type(String keys) {
		String[] names = keys.split(" ");
		for (int i = 0; i < names.length; i++) {
			Ui.press(names[i]);
		}
	}

	/** Touching the field opens the keyboard; letters, shift, symbols, space and delete type, OK fills the field. */
	@Test
	public void typesIntoTheField() throws Exception {
		CVPTextField field = field("Name");
		Ui.press(field);
		awaitKeyboard("Name");
		type("h SH I PSH &1 ! space AB o del k");
		awaitKeyboard("hI! k");
		Ui.press("OK");
		awaitText(field, "hI! k");
	}

	/** A four-character listener gets the PIN keyboard: its prompt is no input, and input stops at four. */
	@Test
	public void pinAndEmailModes() throws Exception {
		final CVPTextField pin = new CVPTextField() {
			public int getMaxTextLength() {
				return 4;
			}
		};
		Runnable open = new Runnable() {
			public void run() {
				// The keyboard is built on the UI thread; with a four-character limit it opens in
				// PIN form with the prompt Enter PIN.
				new CVPKeyboard(pin, CVPKeyboardMode.NUMBER_ONLY_MODE, null);
			}
		};
		Display.getInstance().callSerially(open);
		awaitKeyboard("Enter PIN");
		Ui.press("OK");
		// OK on the bare prompt leaves the field empty, since the prompt is not input.
		awaitText(pin, "");
		Display.getInstance().callSerially(open);
		awaitKeyboard("Enter PIN");
		// Five digits are pressed but the text stops at 1234 because of the four-character limit.
		type("1 2 3 4 5");
		awaitKeyboard("1234");
		Ui.press("OK");
		awaitText(pin, "1234");

		CVPTextField email = field("email");
		// Special constraint 1 gives the email keyboard and prompt; OK on the prompt leaves the
		// field showing its hint, email.
		email.setSpecialConstraint(1);
		Ui.press(email);
		awaitKeyboard("Enter email address");
		Ui.press("OK");
		awaitText(email, "email");
		Ui.press(email);
		awaitKeyboard("Enter email address");
		type("a @ b .com");
		awaitKeyboard("a@b.com");
		Ui.press("OK");
		awaitText(email, "a@b.com");
	}

	/** Under speed lockout a key closes the keyboard, the field answers with a popup; after it, it opens again. */
	@Test
	public void speedLockout() throws Exception {
		CVPTextField field = field(null);
		Ui.press(field);
		awaitKeyboard("");
		// With lockout on, the next key closes the keyboard without typing, and a touch on the
		// field shows the Keyboard Not Available popup instead.
		LockoutManager.getLockout().setLockoutState(true);
		Ui.press("x");
		awaitText(field, "");
		Ui.press(field);
		new Await() {
			protected boolean done() {
				return Ui.top() instanceof AlertPopup && HeadUnit.screen().indexOf("\"Keyboard Not Available\"") >= 0;
			}
		}.within(3000, "the keyboard-not-available popup");
		// The popup gets up to 7 s to close by itself before the lockout is lifted.
		new Await() {
			protected boolean done() {
				return Ui.top() == null;
			}
		}.within(7000, "the popup closing by itself");
		LockoutManager.getLockout().setLockoutState(false);
		Ui.press(field);
		awaitKeyboard("");
		type("y OK");
		awaitText(field, "y");
	}
}
