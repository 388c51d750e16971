/*
 * Tests the shared dialogs and the screen stack. ConfirmationDialog and SelectDialog report the
 * pressed button or chosen row, ScreenManager keeps a history with back, go-back-to and a
 * ten-screen limit, and WaitSpinnerDialog splits its text into rows of a MultiLineLabel. Calls
 * that block until a dialog closes run through callSerially or on their own thread, so the test
 * thread stays free to press buttons. The helpers poll until the expected dialog is on top, a
 * result is set with nothing left open, or a given screen is current.
 */
package com.evdaro.chrysler.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import headunit.Await;
import headunit.HeadUnit;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.MultiLineLabel;

public class DialogsTest {

	/** A caller's screen manager: its own screens below 80, the library's from 80 on. */
	static class Screens extends ScreenManager {
		/**
		 * Ids below SCREEN_SPEEDLOCKOUT get a plain titled form and the rest come from the
		 * library's createForm(id); either form is tied to this manager and id, and params are set
		 * only when given.
		 */
		protected VehicleBaseForm createForm(int id, Object params) throws Exception {
			VehicleBaseForm f = id < SCREEN_SPEEDLOCKOUT ? new VehicleBaseForm("Screen " + id) {
			} : createForm(id);
			f.setManager(this, id);
			if (params != null) {
				f.setParams(params);
			}
			return f;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Ui.start();
	}

	private static void await(final Class dialog) throws Exception {
		new Await() {
			protected boolean done() {
				return dialog.isInstance(Ui.top());
			}
		}.within(3000, dialog.getName());
	}

	private static void awaitResult(final AtomicInteger result, final int expected) throws Exception {
		new Await() {
			protected boolean done() {
				// Both conditions are needed, since the result is set only after the blocking call
				// returns, which is when the dialog has closed.
				return result.get() == expected && Ui.top() == null;
			}
		}.within(3000, "the dialog to close with " + expected);
	}

	private static void awaitCurrent(final ScreenManager screens, final int id) throws Exception {
		new Await() {
			protected boolean done() {
				Form f = Display.getInstance().getCurrent();
				// Both the displayed form and the manager's current screen must match, so a screen
				// the manager has recorded but not yet shown does not count.
				return f == screens.getCurrentScreen() && f instanceof VehicleBaseForm && ((VehicleBaseForm) f).getScreenId() == id;
			}
		}.within(3000, "screen " + id);
	}

	/** A button's listener asks yes/no; each of the three buttons closes the dialog with its own answer. */
	@Test
	public void confirmationAnswers() throws Exception {
		// -1 stands for no answer yet.
		final AtomicInteger result = new AtomicInteger(-1);
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				result.set(ConfirmationDialog.showDialog("Delete", "Delete the route?", "Yes", "No"));
			}
		});
		await(ConfirmationDialog.class);
		assertTrue(HeadUnit.screen().contains("\"Delete the route?\" [Yes] [No]"));
		Ui.press("Yes");
		awaitResult(result, ConfirmationDialog.STATE_POS);

		String[] buttons = { "No", "Later" };
		int[] states = { ConfirmationDialog.STATE_NEG, ConfirmationDialog.STATE_NEUTRAL };
		for (int i = 0; i < buttons.length; i++) {
			final ConfirmationDialog dialog = new ConfirmationDialog("Yes", "No", "Later");
			result.set(-1);
			// showCVPDialog blocks until a button closes the dialog, so it runs on its own thread
			// while the test presses the button.
			new Thread() {
				public void run() {
					dialog.showCVPDialog();
					result.set(dialog.getState());
				}
			}.start();
			await(ConfirmationDialog.class);
			Ui.press(buttons[i]);
			awaitResult(result, states[i]);
		}
	}

	/** The list's scrollbar moves the choice; touching the list returns the chosen row, its radio on. */
	@Test
	public void selectDialogReturnsTheChosenRow() throws Exception {
		final AtomicInteger result = new AtomicInteger(-1);
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				result.set(SelectDialog.getSelectDialog("Route", new String[] { "Fastest", "Shortest", "Scenic" }));
			}
		});
		await(SelectDialog.class);
		SelectDialog dialog = (SelectDialog) Ui.top();
		Scrollbar bar = (Scrollbar) Ui.find(dialog, Scrollbar.class);
		// The choice ends on the last row, index 2, even after the third press, and the bottom
		// button is then disabled while the top one stays enabled.
		Ui.press(bar.getBottomButton());
		Ui.press(bar.getBottomButton());
		Ui.press(bar.getBottomButton());
		Ui.press(dialog.l);
		awaitResult(result, 2);
		assertTrue(!bar.getBottomButton().isEnabled() && bar.getTopButton().isEnabled());
		// closed without a choice, the next dialog returns -1, not the last one's row
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				result.set(SelectDialog.getSelectDialog("Route", new String[] { "Fastest", "Shortest" }));
			}
		});
		await(SelectDialog.class);
		Ui.top().dispose();
		awaitResult(result, -1);
	}

	/** Screens stack up, the back action pops one, going back to a screen drops those above it. */
	@Test
	public void screenHistory() throws Exception {
		Screens screens = new Screens();
		screens.gotoScreen(1);
		screens.gotoScreen(2);
		screens.gotoScreen(3);
		awaitCurrent(screens, 3);
		screens.getCurrentScreen().onBackButtonClick();
		awaitCurrent(screens, 2);
		screens.gotoScreen(3);
		screens.gotoScreen(4);
		// Going back to 2 drops 3 and 4, so findScreen(3) gives -1 afterwards.
		assertTrue(screens.goBackToScreen(2));
		awaitCurrent(screens, 2);
		assertEquals(-1, screens.findScreen(3));
		// The library's wait screen takes its text from the params.
		screens.gotoScreen(ScreenManager.SCREEN_WAITSCREEN, "Loading offers");
		awaitCurrent(screens, ScreenManager.SCREEN_WAITSCREEN);
		assertTrue(HeadUnit.screen().contains("form WaitSpinnerScreen: \"Loading offers\""));
		WaitSpinnerDialog wait = new WaitSpinnerDialog();
		wait.setText("Please wait");
		// The modeless call returns at once, so the test can read the screen before disposing of
		// the dialog.
		wait.showCVPDialogModeless();
		assertTrue(HeadUnit.screen().endsWith("dialog WaitSpinnerDialog: \"Please wait\""));
		wait.dispose();
	}

	/** The wait text breaks at line feeds and spaces, a longer word at the row's end; a blank line adds one spacer. */
	@Test
	public void waitTextBreaksIntoRows() throws Exception {
		WaitSpinnerDialog wait = new WaitSpinnerDialog();
		wait.setText("Please wait");
		MultiLineLabel label = (MultiLineLabel) Ui.find(wait, MultiLineLabel.class);
		// The x's fill exactly one row and the y's have no space before them, so the break falls
		// at the row's end: one row of x's, then yyyyy.
		String row = "x".repeat(MultiLineLabel.maxCharInRow);
		wait.setText(row + "yyyyy");
		assertEquals(row + "|yyyyy|", rows(label));
		wait.setText(row + " Please\nwait");
		assertEquals(row + "|Please|wait|", rows(label));
		// Done, a blank line, Please and wait give five rows: Done, a spacer, an empty label,
		// Please and wait.
		wait.setText("Done\n\nPlease\nwait");
		assertEquals("Done|-||Please|wait|", rows(label));
	}

	/** The label's rows: their texts, "-" for a spacer. */
	private static String rows(MultiLineLabel label) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < label.getComponentCount(); i++) {
			Component c = label.getComponentAt(i);
			out.append(c instanceof Label ? ((Label) c).getText() : "-").append('|');
		}
		return out.toString();
	}

	/** Past ten screens the stack-full popup shows and the tenth screen stays current. */
	@Test
	public void stackFull() throws Exception {
		final Screens screens = new Screens();
		// Ten screens fill the stack; gotoScreen(11) runs on another thread so the test thread can
		// wait for the Too Many Screens popup and dispose of it.
		for (int id = 1; id <= 10; id++) {
			screens.gotoScreen(id);
		}
		awaitCurrent(screens, 10);
		new Thread() {
			public void run() {
				screens.gotoScreen(11);
			}
		}.start();
		await(AlertPopup.class);
		assertTrue(HeadUnit.screen().contains("\"Too Many Screens\""));
		Ui.top().dispose();
		awaitCurrent(screens, 10);
		// Screen 11 never joins the history, and screen 10 stays current.
		assertEquals(-1, screens.findScreen(11));
	}
}
