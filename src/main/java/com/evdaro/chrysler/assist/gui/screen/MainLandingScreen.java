/*
 * Main screen of the assist app: it lays out three customer-service buttons and shows a series of
 * modeless dialogs that track a call's progress. When the platform first reports app state 4,
 * updateAppstate starts communications (outside the emulator) and loads the default numbers under
 * a lock. Button handlers wait on that lock, map the button text to an index and ask
 * AssistScreenManager to place the call. The static changeTo methods store the icon, title and
 * message in shared static fields, then post a runnable to the UI thread that swaps dialogs. The
 * show flags keep a dialog kind from being queued again while it is current. All dialog references
 * and the onCall flag are static, so every caller shares one set.
 */
package com.evdaro.chrysler.assist.gui.screen;

import com.evdaro.chrysler.assist.communications.AssistCommunicationManager;
import com.evdaro.chrysler.assist.communications.VRSession;
import com.evdaro.chrysler.assist.data.AssistDefaultNumberManager;
import com.evdaro.chrysler.assist.data.IgnitionStateListener;
import com.evdaro.chrysler.assist.data.SharedConstants;
import com.evdaro.chrysler.assist.gui.AssistScreenManager;
import com.evdaro.chrysler.assist.gui.CallDialog;
import com.evdaro.chrysler.assist.gui.Messages;
import com.evdaro.chrysler.assist.sdp.AssistUplinkMessageSender;
import com.evdaro.chrysler.assist.xlet.AssistXlet;
import com.evdaro.chrysler.common.gui.ActionBarButton;
import com.evdaro.chrysler.common.gui.AlertDialog;
import com.evdaro.chrysler.common.gui.CenteredBoxLayout;
import com.evdaro.chrysler.common.gui.ResourceManager;
import com.evdaro.chrysler.common.gui.VehicleBaseForm;
import com.evdaro.chrysler.common.gui.WaitDialog;
import com.evdaro.chrysler.common.gui.WaitSpinnerDialog;
import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.HashMap;

import kona.appManager.AppListener;
import kona.appManager.AppManager;
import kona.logger.Log;
import kona.platform.PlatformInfo;
import kona.speech.tts.Synthesizer;

import konax.automotive.ComponentManager;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

import org.json.me.JSONException;

public class MainLandingScreen extends VehicleBaseForm implements AppListener {
	public static final String TAG = "MainLandingScreen";
	public static final Level LOGLVL = SharedConstants.LOGLVL;

	protected static Logger _logger = Log.createLogger(TAG);

	// Hookup the placeholder for instance of ComponentManager
	private static ComponentManager _componentManager = null;

	static {
		// Created when the class loads; getVin reads the vehicle id from it when not running in
		// the emulator.
		_componentManager = new ComponentManager();
	}

	private static AlertDialog alertDialog = null;
	private static CallDialog currentDialog = null;
	private static WaitSpinnerDialog waitDialog;
	protected static WaitDialog waitVIDialog;
	private Thread interXletThread;
	private HashMap map = null;

	public final int OUTGOING_CALL_ICON_TYPE = 5;
	public final int ON_CALL_ICON_TYPE = 6;
	public final int END_CALL_ICON_TYPE = 7;
	public final int INCOMING_CALL_ICON_TYPE = 8;
	public static final int ICON_ERROR = 1;
	public static final int ICON_NONE = 0; // no icon
	/**
	 * -1 until a button is pressed, then the 0-based index (0 to 2) of the most recently pressed
	 * service button.
	 */
	public static int currentButtonPressed = -1;

	/**
	 * Parameters for the next dialog. The posted runnables read them only when they run, so a
	 * later changeTo call that overwrites them first decides what an earlier queued dialog shows.
	 */
	protected static int iconTypeForDialog;
	protected static String titleForDialog;
	protected static String messageForDialog;
	protected Container _titleContainer;

	/**
	 * True from the moment any changeTo method is called. While it is set, button presses do not
	 * start a new call.
	 */
	private static boolean onCall = false;
	private static boolean showProgressDialog = false;
	private static boolean showCallingDialog = false;
	private static boolean showEndCallDialog = false;
	private static boolean showCannotCallDialog = false;
	private static boolean isFirstRun = false;
	/**
	 * Monitor for the hand-off between updateAppstate, which loads the numbers and notifies, and
	 * button handlers, which wait until loading is done.
	 */
	private Object _lockObject = new Object();
	/**
	 * Set to true once the loading attempt ends, even if it threw JSONException. This releases
	 * waiting handlers either way.
	 */
	private boolean isDefaultNumLoaded = false;
	private static String waitTopMessage = Messages
			.getString("MainLandingScreen.WaitTopMessage");
	private static String waitBottomMessage = Messages
			.getString("MainLandingScreen.WaitBottomMessage");

	/**
	 * Rebuilt on every constructCustomerService call. The position of each button matches its
	 * index in map.
	 */
	public static final ActionBarButton customerServices[] = new ActionBarButton[3];

	private IgnitionStateListener ignStateLstnr;

	public Synthesizer textToSpeech;
	private int count = 0;

	private static class MainLandingScreenLoader {
		private static MainLandingScreen MainLandingScreenInstance = new MainLandingScreen();
	}

	private static MainLandingScreen instance;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 * changeToCallingDialog uses it to clear the screen's components.
	 */
	public static MainLandingScreen getInstance() {
		if (instance == null) {
			instance = new MainLandingScreen();
		}

		return instance;
	}

	/**
	 * Only logs; the layout is built in onShow, not here.
	 */
	public MainLandingScreen() {
		_logger.log(LOGLVL, " In constructor of main landing screen ");
	}

	/**
	 * Returns "none" by default. In the emulator it returns a fixed test VIN; otherwise it returns
	 * the vehicle id from the component manager.
	 */
	public String getVin() {
		String vin = "none";
		if (PlatformInfo.isRunningInEmulator()) {
			vin = "2C3CDYAG4CH141751";
			_logger.log(LOGLVL, "getVin - got VIN [" + vin
					+ "] from hardcoded test value");
		} else if (_componentManager != null) {
			vin = _componentManager.getVehicleId();
			_logger.log(LOGLVL, "getVin - got VIN [" + vin
					+ "] from componentManager");
		} else {
			_logger.log(LOGLVL,
					"getVin - no VIN - componentManager was null");
		}
		return vin;
	}

	/**
	 * Rebuilds the layout each time the form is shown, then registers this form so that
	 * updateAppstate receives app state changes.
	 */
	public void onShow() 
	{
		layoutForm();

		_logger.log(LOGLVL, "onShow - at end");

		AppManager.getInstance().setAppListener(this);
	}

	/**
	 * Busy-waits by polling the clock until the given number of seconds has passed, keeping the
	 * calling thread occupied the whole time.
	 */
	private static void wait(int seconds) {
		long start = System.currentTimeMillis();
		long end;
		do {
			end = System.currentTimeMillis();
		} while (end - start < (seconds * 1000));
	}

	private void layoutForm() {
		_logger.log(LOGLVL, " In layoutForm of main landing screen ");
		// setting nav bar title
		setNavBarTitle(SharedConstants.APP_NAME);
		disableBackButton();

		Container row = new Container(new CenteredBoxLayout(BoxLayout.Y_AXIS));
		Container rowInner = new Container(new CenteredBoxLayout(
				BoxLayout.X_AXIS));

		// side spacing that centers the button column
		int wide = (Display.getInstance().getDisplayWidth() - 272) / 2;
		rowInner
				.addComponent(VehicleBaseForm.constructHorizontalSpacer(wide));

		Container elements = new Container(new CenteredBoxLayout(
				BoxLayout.Y_AXIS));

		// setting action to buttons
		Button[] serviceItems = constructCustomerService();
		for (int i = 0; i < serviceItems.length; i++)
			elements.addComponent(serviceItems[i]);

		rowInner.addComponent(elements);

		// Added after the button loop, so the spacer sits below the three buttons inside the
		// column.
		elements.addComponent(VehicleBaseForm.constructVerticalSpacer(75));
		// displaying buttons
		rowInner
				.addComponent(VehicleBaseForm.constructHorizontalSpacer(wide));

		row.addComponent(rowInner);

		setCenterContainer(row);
		_logger.log(LOGLVL, " layoutForm - constructed CustomerServiceScreen");
	}

	/**
	 * Constructs the buttons for the customer service options that can be
	 * called.
	 * 
	 * @return the customer service buttons
	 */
	public Button[] constructCustomerService() {

		customerServices[0] = new ActionBarButton(SharedConstants.ROADSIDE_DESC);
		customerServices[1] = new ActionBarButton(
				SharedConstants.SPRINT_CALLCENTER_DESC);
		customerServices[2] = new ActionBarButton(
				SharedConstants.CHRYSLER_CALLCENTER_DESC);

		// Maps each button's visible text to its index. The handler looks up the pressed button by
		// its text, so the three descriptions must differ and match the button text exactly, or
		// the lookup yields null and toString throws.
		map = new HashMap();
		map.put(SharedConstants.ROADSIDE_DESC, new Integer(0));
		map.put(SharedConstants.SPRINT_CALLCENTER_DESC, new Integer(1));
		map.put(SharedConstants.CHRYSLER_CALLCENTER_DESC, new Integer(2));

		for (int k = 0; k < customerServices.length; k++) {
			customerServices[k]
					.getStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("btn_assist_active_emb.png"));
			customerServices[k].getPressedStyle().setBgImage(
					ResourceManager.getBrandedResourceImage("btn_assist_pressed_emb.png"));
			customerServices[k].getSelectedStyle()
					.setBgImage(
							ResourceManager
									.getCommonResourceImage("btn_assist_locked_emb.png"));

			customerServices[k].setPreferredH(45);
			customerServices[k].setPreferredW(264);
			// Every button except the last gets a margin that spaces it from the next one.
			if (k != customerServices.length - 1) {
				customerServices[k].getStyle().setMargin(0, 5, 0, 0);
			}
			customerServices[k].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					System.out.println("button pressed = "
							+ ((ActionBarButton) evt.getSource()).getText());
					{
						// block until the default numbers have been loaded
						synchronized (_lockObject) {
							if (!isDefaultNumLoaded) {
								try {
									_lockObject.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
									_logger
											.error("MainLandingScreen Exception occured while trying to load default numbers "
													+ e);
								} catch (IllegalMonitorStateException e) {
									e.printStackTrace();
									_logger
											.error("MainLandingScreen Exception occured while trying to load default numbers "
													+ e);
								}
							}
						}
					}

					// If the wait ended by interruption before loading finished, the press is
					// ignored.
					if (isDefaultNumLoaded) {
						Object is = map.get(((ActionBarButton) evt.getSource()).getText());
						int indexValue = Integer.parseInt(is.toString());

						currentButtonPressed = indexValue;

						if (!onCall) {

							_logger
									.log(
											LOGLVL,
											"MainLandingScreen before calling callCustomerCare "
													+ (indexValue + 1));
							// AssistScreenManager takes 1-based indices: button 0 asks for service
							// 1, button 2 for service 3.
							boolean foundCall = AssistScreenManager
									.getInstance().callCustomerCare(
											indexValue + 1);
							_logger.log(LOGLVL,
									"MainLandingScreen indexValue " + indexValue);

							// Holds for every index from 0 to 2, so each successful press posts
							// the wait dialog.
							if (indexValue + 1 < 4) {

								String message = "";
								switch (indexValue) {
								case 0:
									message = SharedConstants.ROADSIDE_DESC
											+ "\n ";
									break;
								case 1:
									message = SharedConstants.SPRINT_CALLCENTER_DESC
											+ "\n ";
									break;
								case 2:
									message = SharedConstants.CHRYSLER_CALLCENTER_DESC
											+ "\n ";
									break;
								}
								// Dialogs must be shown on the UI thread, so the wait dialog is
								// queued through callSerially rather than shown from the handler.
								Display.getInstance().callSerially(
										new Runnable() {
											public void run() {
												_logger
														.log(
																LOGLVL,
																"MainLandingScreen show changeToWaitVIDialog");
												changeToWaitVIDialog(
														waitTopMessage,
														waitBottomMessage);
											}
										});
							}

							// When no call could be placed, the cannot-call alert is shown and the
							// form's components are removed.
							if (!foundCall) {
								_logger.log(LOGLVL,
										"MainLandingScreenin not foundCall so showing changeToCannotCallDialog");
								MainLandingScreen.changeToCannotCallDialog();
								removeAll();
							}

						} else {
							_logger.debug("Already in call so selection of "
									+ indexValue
									+ " will not result in a call");
						}
					}

				}

			});
			System.out.println("command="
					+ customerServices[k].getSelectCommandText());
		}
		return customerServices;

	}

	/**
	 * Builds a 648x25 label with white text on dark grey. The background image is cleared so the
	 * plain color shows.
	 */
	public Container constructInfoBar(String string) {
		Container infoCont = new Container(new BoxLayout(BoxLayout.X_AXIS));
		Label message = new Label(string);
		message.getStyle().setBgColor(0x4b4b4b);
		message.getStyle().setFgColor(0xffffff);
		message.getStyle().setBgImage(null);
		message.setPreferredW(648);
		message.setPreferredH(25);
		infoCont.addComponent(message);
		return infoCont;
	}

	/**
	 * Creates a new wait dialog on each call and replaces the stored reference, so
	 * disposeWaitVIDialog only reaches the latest one.
	 */
	public static void changeToWaitVIDialog(String topMessage,
			String bottomMessage) {
		_logger.log(LOGLVL, "MainLandingScreen in changeToWaitVIDialog -------");
		waitVIDialog = new WaitDialog(topMessage, bottomMessage);
		waitVIDialog.showCVPDialogModeless();
	}

	public static void disposeWaitVIDialog() {
		if (waitVIDialog != null)
			waitVIDialog.dispose();
	}

	public static void changeToWaitDialog() {
		_logger.log(LOGLVL, "MainLandingScreen in changeToWaitDialog -------");
		waitDialog = new WaitSpinnerDialog();
		waitDialog.showCVPDialogModeless();
	}

	/**
	 * Sets onCall first so that presses are ignored until the posted runnable clears it again. The
	 * runnable closes every open dialog, stops the uplink sender and shows an alert whose button
	 * starts xlet termination.
	 */
	public static void changeToCannotCallDialog() {
		onCall = true;

		_logger
				.log(LOGLVL,
						"MainLandingScreen in changeToCannotCallDialog -------");
		iconTypeForDialog = MainLandingScreen.ICON_NONE;
		titleForDialog = null;
		messageForDialog = SharedConstants.CANNOT_CALL_MESSAGE;

		// The flag is set only inside the runnable, so it blocks calls made after that runnable
		// has run, not calls made while it is still queued.
		if (!showCannotCallDialog) 
		{

			Display.getInstance().callSerially(new Runnable() {
				public void run() {

					// Clean-up dialogs
					if (waitDialog != null) {
						waitDialog.dispose();
						_logger
								.log(LOGLVL,
										"MainLandingScreen the wait dialog has been disposed");
					}
					disposeWaitVIDialog();
					if (currentDialog != null) {
						currentDialog.dispose();
						_logger
								.log(LOGLVL,
										"MainLandingScreen the currentDialog dialog has been disposed");
					}
					if (alertDialog != null) {
						alertDialog.dispose();
						_logger
								.log(LOGLVL,
										"MainLandingScreen the alertDialog dialog has been disposed");
					}
					// Marks cannot-call as the current dialog and clears the other flags, so any
					// of the other dialogs can be shown next.
					showCannotCallDialog = true;
					showCallingDialog = false;
					showEndCallDialog = false;
					showProgressDialog = false;

					// Lets display our "Alert" dialog
					alertDialog = new AlertDialog("", messageForDialog);
					MainLandingScreen.setOnCall(false);

					AssistUplinkMessageSender.getInstance().terminate();

					alertDialog
							.addButtonActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent arg0) {
									// Stop the xlet process
									_logger
											.log(LOGLVL,
													"MainLandingScreen Alert Dialog - Close the app now");
									AssistXlet.startXletTerminationSequence();
								}
							});
					alertDialog.showCVPDialogModeless();
				}
			});
		}
	}

	/**
	 * Shows the first call dialog, with both boolean options false. It also empties the main
	 * screen, so the service buttons are gone while the call dialogs are up.
	 */
	public static void changeToCallingDialog(int iconType, String title,
			String message) {
		onCall = true;
		_logger.log(LOGLVL, "MainLandingScreen in changeToCallingDialog -------"
				+ showCallingDialog);
		iconTypeForDialog = iconType;
		titleForDialog = title;
		messageForDialog = message;
		if (!showCallingDialog) {

			Display.getInstance().callSerially(new Runnable() {
				public void run() {
					if (waitDialog != null) {
						waitDialog.dispose();
						_logger
								.log(LOGLVL,
										"MainLandingScreen the wait dialog has been disposed");
					}

					showCallingDialog = true;
					showCannotCallDialog = false;
					showEndCallDialog = false;
					showProgressDialog = false;

					disposeWaitVIDialog();
					// Built from the static fields as they are when the runnable runs, not as they
					// were when this method was called.
					currentDialog = new CallDialog(iconTypeForDialog,
							titleForDialog, messageForDialog, false, false);
					currentDialog.showCVPDialogModeless();

					MainLandingScreen.getInstance().removeAll();
				}
			});
		}
	}

	/**
	 * Replaces the current call dialog with one whose first boolean option is true and second is
	 * false.
	 */
	public static void changeToInProgressDialog(int iconType, String title,
			String message) {
		onCall = true;

		_logger
				.log(LOGLVL,
						"MainLandingScreen in changeToInProgressDialog -------"
								+ showProgressDialog);
		iconTypeForDialog = iconType;
		titleForDialog = title;
		messageForDialog = message;
		if (!showProgressDialog) {

			Display.getInstance().callSerially(new Runnable() {
				public void run() {

					if (currentDialog != null) {
						currentDialog.dispose();
					}
					showProgressDialog = true;
					showCallingDialog = false;
					showCannotCallDialog = false;
					showEndCallDialog = false;

					currentDialog = new CallDialog(iconTypeForDialog,
							titleForDialog, messageForDialog, true, false);

					_logger
							.log(LOGLVL,
									"MainLandingScreen calling showCVPDialogModeless -------"
											+ showProgressDialog);
					currentDialog.showCVPDialogModeless();
					_logger
							.log(LOGLVL,
									"MainLandingScreen finished calling showCVPDialogModeless -------"
											+ showProgressDialog);
				}
			});
		}
	}

	/**
	 * Replaces the current call dialog with one whose two boolean options are both true.
	 */
	public static void changeToEndCallDialog(int iconType, String title,
			String message) {
		onCall = true;
		_logger.log(LOGLVL, "MainLandingScreen in changeToEndCallDialog -------"
				+ showEndCallDialog);
		iconTypeForDialog = iconType;
		titleForDialog = title;
		messageForDialog = message;

		if (!showEndCallDialog) {

			// Unlike the other changeTo methods, this sets its flag before posting, so a second
			// call made while the runnable is still queued is skipped too.
			showEndCallDialog = true;

			Display.getInstance().callSerially(new Runnable() {
				public void run() {

					showCallingDialog = false;
					showProgressDialog = false;
					showCannotCallDialog = false;

					if (currentDialog != null)
						currentDialog.dispose();
					currentDialog = new CallDialog(iconTypeForDialog,
							titleForDialog, messageForDialog, true, true);
					currentDialog.showCVPDialogModeless();
				}
			});
		}
	}

	public static void setOnCall(boolean flag) {
		onCall = flag;
	}

	public static boolean getOnCall() {
		return onCall;
	}

	/**
	 * Required by AppListener; nothing happens here.
	 */
	public void downloadFolderWriteAccessRevoked() {

	}

	/**
	 * Acts only on state 4, and only the first time, because isFirstRun is static and stays true
	 * afterwards.
	 */
	public void updateAppstate(int appState, String appID, String reason) {
		_logger.log(LOGLVL,
				"^^^^^^^^^^^^^updateAppstate - state of app is (4?)  "
						+ appState);
		switch (appState) {
		case 4:
			if (!isFirstRun) 
			{

				if (!PlatformInfo.isRunningInEmulator()) 
				{
					// Kick off our communications
					interXletThread = new Thread(
							AssistCommunicationManager.getInstance());
					interXletThread.start();
				}
				// Loading happens while holding the lock, so a handler that reaches its
				// synchronized block during loading blocks until loading is done.
				synchronized (_lockObject) 
				{
					try {
						// loading Default Numbers
						_logger.log(LOGLVL, "before loadDefaultNumbers");
						AssistDefaultNumberManager.loadDefaultNumbers();
						_logger.log(LOGLVL, "after loadDefaultNumbers");
					} catch (JSONException e) 
					{
						_logger
								.error("MainLandingScreen JSONException occured while trying to load default numbers "
										+ e);
					}
					isDefaultNumLoaded = true;
					// Wakes one handler that is waiting on the lock.
					_lockObject.notify();
				}
				// The ignition listener and the VR session are created only after the default
				// numbers have been attempted.
				ignStateLstnr = new IgnitionStateListener();
				VRSession.getInstance();
				isFirstRun = true;
			}
			break;
		default:
			// Not really needed...but prevents code to be used in other state
			// which we
			// currently do not care for...
			break;
		}
	}

	/**
	 * Clears the calling, progress and end-call flags but leaves the cannot-call flag as it is, so
	 * the next call to those three changeTo methods posts a dialog.
	 */
	public void resetDialogFlags() {
		showCallingDialog = false;
		showProgressDialog = false;
		showEndCallDialog = false;
	}

	/**
	 * While these are set, changeToCallingDialog and changeToInProgressDialog update the stored
	 * parameters but post no dialog.
	 */
	public void setDialogFlags() {
		showCallingDialog = true;
		showProgressDialog = true;
	}

	public void setEndCallDialogFlag() {
		showEndCallDialog = true;
	}
}
