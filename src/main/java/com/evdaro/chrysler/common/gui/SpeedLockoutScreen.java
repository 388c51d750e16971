/*
 * Builds a near-opaque black screen with a centered message that blocks the application during a
 * lockout, and moves it in and out of the screen history as the lockout state changes. Outside the
 * emulator, the constructor registers with the LockoutManager and reads the current state, then
 * lays out the form. onLockoutStateChange shows this screen on true; on false it pops a screen,
 * but only if this one is in history. The base layout gets false so no scroll area is built, and
 * empty onShow and onShowCompleted override the base key registration and lockout redirect.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Style;

import kona.lockout.LockoutException;
import kona.lockout.LockoutListener;
import kona.lockout.LockoutManager;
import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;

/**
 * This screen is used as a Lockout to prevent user from accessing the
 * Application while the vehicle is in Motion.
 * 
 */
public class SpeedLockoutScreen extends ScrollableVehicleBaseForm implements
		LockoutListener {

	private static final String TAG = "SpeedLockoutScreen";
	protected static Logger _logger = null;

	/**
	 * This private field hides the protected one of the same name in the base form, and
	 * getSpeedtLockState reads only this one.
	 */
	private boolean _lockStateFlag = false;

	// Constructors
	public SpeedLockoutScreen() {

		// The logger is static, so only the first instance creates it.
		if (_logger == null) {
			_logger = Log.createLogger(TAG);
		}

		// Register for Lockout Events.
		registerLockoutListener();

		// Layout Screen Manually
		this.layoutForm();

	}

	private void registerLockoutListener() {

		// In the emulator no listener is registered and the flag stays false.
		if (PlatformInfo.isRunningInEmulator()) {
		} else {
			try {
				_logger
						.debug("SpeedLockoutScreen::Registering Lockout Listener");
				LockoutManager.getLockout().registerLockoutListener(this);
				// Reading the state right after registering gives the flag a starting value before
				// any callback arrives.
				_lockStateFlag = LockoutManager.getLockout().getLockoutState();
			} catch (LockoutException le) {
				// Failures are only logged; the screen is still laid out but receives no lockout
				// events.
				_logger
						.debug("SpeedLockoutScreen::Exception while Registering Lockout Listener."
								+ le);
			} catch (Exception e) {
				_logger
						.debug("SpeedLockoutScreen::Exception while Registering Lockout Listener."
								+ e);
			}
		}

	}

	public void layoutScreen() {
		// Passing false keeps the base form from installing a scrollable center container and
		// scrollbar.
		super.layoutScreen(false);

	}

	/**
	 * Left empty so that this screen does not redirect to itself the way the base form would.
	 */
	public void onShowCompleted() {

	}

	/**
	 * Method used to layout the components on the screen
	 */

	public void layoutForm() {

		Container c_main = new Container(new BorderLayout());

		Label lbl_north = new Label(ResourceManager
				.getBrandedResourceImage("vkb_modal_north.png"));
		lbl_north.getStyle().setMargin(49, 0, 10, 0);

		Label lbl_south = new Label(ResourceManager
				.getBrandedResourceImage("vkb_modal_south.png"));
		lbl_south.getStyle().setMargin(0, 0, 10, 0);
		
		Label lbl_west = new Label(ResourceManager.getBrandedResourceImage("modal_west.png"));
		lbl_west.getStyle().setMargin(0, 0, 10, 0);

		Label lbl_east = new Label(ResourceManager.getBrandedResourceImage("modal_east.png"));
		lbl_east.getStyle().setMargin(0, 0, 0, 10);

		// The four edge images frame the message container, which is then given 67 pixels of
		// height.
		getContentPane().addComponent(BorderLayout.NORTH, lbl_north);
		getContentPane().addComponent(BorderLayout.SOUTH, lbl_south);
		getContentPane().addComponent(BorderLayout.WEST, lbl_west);
		getContentPane().addComponent(BorderLayout.EAST, lbl_east);
		getContentPane().addComponent(BorderLayout.CENTER, c_main);
		
		c_main.setPreferredH(67);
		c_main.getStyle().setMargin(10, 10, 36, 36);

		String displayMessage = Messages.getString("SpeedLockoutScreen.APPLICATION_NOT_AVAILABLE_TEXT");
		Label txtMessage = new Label(displayMessage);
		txtMessage.setAlignment(Label.CENTER);
		c_main.addComponent(BorderLayout.CENTER, txtMessage);


		Style s = getStyle();
		// A transparency of 242 out of 255 over black lets little of the screen beneath show
		// through.
		s.setBgTransparency(242);
		s.setBgColor(0x000000);

	}

	/**
	 * Left empty so that no key listener is registered for this screen.
	 */
	public void onShow() {

	}

	/**
	 * Returns the last state this screen knows, from registration or the latest callback.
	 */
	public boolean getSpeedtLockState() {
		return _lockStateFlag;
	}

	/**
	 * Call back Method on Lockout State Changes
	 * 
	 * @param val
	 *            should be true when LockedOut -- false otherwise
	 */

	public void onLockoutStateChange(boolean val) {
		try {
			
			// The flag is stored before the manager check, so it is updated even when no manager
			// is attached.
			_lockStateFlag = val;
			if (this.getManager() == null) {
				_logger
						.debug("SpeedLockoutScreen::onLockoutStateChange..getManager() is null.....");
				return;
			}
			_logger
					.debug("SpeedLockoutScreen::onLockoutStateChange..");
			
			if (val) {
				// Going into lockout
				_logger
						.debug("SpeedLockoutScreen::onLockoutStateChange..goto AlertScreen");

				this.getManager().gotoScreen(ScreenManager.SCREEN_SPEEDLOCKOUT);
				return;
			} else {
				// findScreen returns -1 when the lockout screen is not in history, and then
				// nothing is popped.
				int index = this.getManager().findScreen(ScreenManager.SCREEN_SPEEDLOCKOUT);
				if (index == -1) {
					_logger
							.debug("SpeedLockoutScreen::onLockoutStateChange. AlertScreen not found index =-1");
					return;
				} else {
					_logger
						.debug("SpeedLockoutScreen::onLockoutStateChange..popScreen() AlertScreen");
	
					this.getManager().popScreen();
				}
			}
		} catch (Exception e) {
			// Any exception is caught and logged, so a callback failure does not propagate back to
			// the lockout source.
			_logger.debug("Exception in onLockoutStateChange Exception Class:: "
					+ e.getClass() + "Message: " + e.getMessage());
		}
	}

}
