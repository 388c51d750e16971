/*
 * Tests the scrolling form on a live UI thread, with ten 50-pixel rows (500 pixels) in a 200-pixel
 * content area, so the furthest scroll position is 300. show() builds the screen through the
 * nested ScreenManager and runs laidOut() on the UI thread. expect() then polls until the scroll
 * offset and both arrow buttons' enabled states match. Button presses and knob steps are queued
 * asynchronously, so each action is followed by an expect() that waits up to three seconds.
 */
package com.evdaro.chrysler.common.gui;

import headunit.Await;
import kona.deviceinput.DeviceInput;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;

public class ScrollableVehicleBaseFormTest {

	/**
	 * Input number that both tests pass to DeviceInput.steps for the scroll knob; its value is
	 * used as it stands.
	 */
	private static final int KNOB = 7;

	/** A caller's screen of message rows, 50 pixels each, in a content area 200 pixels high. */
	static class Screens extends ScreenManager {
		/**
		 * Row height and area height are fixed here, so each expected offset follows from them: 10
		 * rows give 500 - 200 = 300 as the lowest position, and 4 rows give 200, which fits with
		 * nothing to scroll.
		 */
		protected VehicleBaseForm createForm(int rows, Object params) {
			ScrollableVehicleBaseForm f = new ScrollableVehicleBaseForm("Messages");
			for (int i = 0; i < rows; i++) {
				Label row = new Label("Message " + i);
				row.setPreferredH(50);
				f.getContentArea().addComponent(row);
			}
			f.getContentArea().setHeight(200);
			f.setManager(this, rows);
			return f;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Ui.start();
	}

	/** Shows the screen and, as the layout pass does, calls laidOut(). */
	private static ScrollableVehicleBaseForm show(int rows) throws Exception {
		// Remembered so the wait below ends only when a different form is current; this also works
		// for the second show() in a test, whose predecessor is the first screen.
		final Form before = Display.getInstance().getCurrent();
		new Screens().gotoScreen(rows);
		new Await() {
			protected boolean done() {
				return Display.getInstance().getCurrent() != before;
			}
		}.within(3000, "the screen");
		final ScrollableVehicleBaseForm form = (ScrollableVehicleBaseForm) Display.getInstance().getCurrent();
		// laidOut() touches the form's components, so it is queued onto the UI thread rather than
		// called from the test thread.
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				form.laidOut();
			}
		});
		return form;
	}

	private static void expect(final ScrollableVehicleBaseForm form, final int scrollY, final boolean up, final boolean down)
			throws Exception {
		// The three conditions are checked together because the offset and the two button states
		// are updated on the UI thread after the action, not at the moment it is queued.
		new Await() {
			protected boolean done() {
				return form.getContentArea().getScrollY() == scrollY && form._scroller.getTopButton().isEnabled() == up
						&& form._scroller.getBottomButton().isEnabled() == down;
			}
		}.within(3000, "scroll position " + scrollY + ", up " + up + ", down " + down);
	}

	/** 500 pixels of rows in 200: the buttons and the knob scroll by 150 pixels, down to 300 and back. */
	@Test
	public void scrollsByButtonsAndKnob() throws Exception {
		ScrollableVehicleBaseForm form = show(10);
		expect(form, 0, false, true);
		Ui.press(form._scroller.getBottomButton());
		expect(form, 150, true, true);
		// A step of -1 moves the content down and a step of +1 moves it back up, by the same 150
		// pixels as a button press: 150 goes to 300 and back to 150.
		DeviceInput.getInstance().steps(KNOB, -1);
		expect(form, 300, true, false);
		DeviceInput.getInstance().steps(KNOB, 1);
		expect(form, 150, true, true);
		Ui.press(form._scroller.getTopButton());
		expect(form, 0, false, true);
	}

	/** The knob stops at either end; rows that fit need no scrolling at all. */
	@Test
	public void knobStopsAtTheEnds() throws Exception {
		ScrollableVehicleBaseForm form = show(10);
		expect(form, 0, false, true);
		DeviceInput.getInstance().steps(KNOB, 1);
		expect(form, 0, false, true);
		DeviceInput.getInstance().steps(KNOB, -1);
		// Three downward steps from 0 reach 150, then 300, then stay at 300, because the position
		// is clamped at the end and the down button is disabled there.
		DeviceInput.getInstance().steps(KNOB, -1);
		DeviceInput.getInstance().steps(KNOB, -1);
		expect(form, 300, true, false);
		DeviceInput.getInstance().steps(KNOB, 1);
		expect(form, 150, true, true);

		// Four rows take exactly the 200-pixel area, so neither button is enabled and a knob step
		// leaves the offset at 0.
		form = show(4);
		expect(form, 0, false, false);
		DeviceInput.getInstance().steps(KNOB, -1);
		expect(form, 0, false, false);
	}
}
