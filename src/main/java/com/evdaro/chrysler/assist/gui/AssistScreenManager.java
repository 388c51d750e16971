package com.evdaro.chrysler.assist.gui;

import com.evdaro.chrysler.assist.communications.AssistCommunicationManager;
import com.evdaro.chrysler.assist.data.AssistServiceTypeProperties;
import com.evdaro.chrysler.assist.data.SharedConstants;
import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;
import com.evdaro.chrysler.assist.xlet.AssistXlet;
import com.evdaro.chrysler.common.gui.ScreenManager;
import com.evdaro.chrysler.common.gui.VehicleBaseForm;

import java.text.SimpleDateFormat;
import java.util.Date;

import kona.logger.Log;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/**
 * Responsible for management the xlet screen switching and locating and/or
 * creating the appropriate screen to display.
 *
 * It extends the common screen manager class by adding additional screens and
 * functionality specific to the assist xlet needs.
 *
 */
public class AssistScreenManager extends ScreenManager {

	/**
	 * TAG for logging purposes
	 */
	public static final String TAG = "AssistScreenManager";

	/**
	 * reference to single instance of this class
	 */
	public static AssistScreenManager _instance = null;

	/**
	 * magic value SCREEN: "None"?
	 */
	public static final int SCREEN_NONE = -1;
	/**
	 * magic value SCREEN: "Main Landing Screen"
	 */
	public static final int SCREEN_MAIN = 0;

	/**
	 * magic value SCREEN: "Incoming Screen"
	 */
	public static final int SCREEN_DIAL = 4;
	/**
	 * magic value SCREEN: "Customer Service Screen"
	 */
	public static final int SCREEN_CUSTOMER_SERVICE = 1;
	/**
	 * magic value SCREEN: "Waiting"
	 */
	public static final int SCREEN_WAIT = 2;
	/**
	 * magic value SCREEN: "Error"
	 */
	public static final int SCREEN_ERROR = 3;

	/**
	 * logging level for this component
	 */
	public static final Level LOGLVL = SharedConstants.LOGLVL;

	/**
	 * logger for this component
	 */
	protected static Logger _logger = Log.createLogger(TAG);

	/**
	 * Screen creation/initialization.
	 */
	AssistScreenManager() {
		super();

		clearHistory();
	}

	/**
	 * Returns the singleton instance for this class.
	 *
	 * @return <code>AssistScreenManager</code> single instance.
	 */
	public static AssistScreenManager getInstance() {

		// Created on first call; every later call returns the same instance.
		if (_instance == null) {
			_instance = new AssistScreenManager();
		}
		return _instance;
	}

	/**
	 * Used by parent class to call specific screen creation classes.
	 *
	 * @param screenID
	 *            specifies which screen to create / return.
	 *
	 * @return created screen.
	 *
	 * @throws Exception
	 */
	protected VehicleBaseForm createForm(int screenID) throws Exception {
		return createForm(screenID, null);
	}

	/**
	 * Used by parent class to call specific screen creation classes.
	 *
	 * @param screenID
	 *            specifies which screen to create / return.
	 * @param data
	 *            optional data used to create screen
	 *
	 * @return created screen.
	 *
	 * @throws Exception
	 */
	protected VehicleBaseForm createForm(int screenID, Object data)
			throws Exception {
		VehicleBaseForm ret = null;

		// SCREEN_CUSTOMER_SERVICE has no form here: ret stays null and the request ends in the
		// exception below. Other ids go to the common manager with the id only.
		switch (screenID) {

		case SCREEN_CUSTOMER_SERVICE:
			break;
		case SCREEN_MAIN:
			ret = MainLandingScreen.getInstance();
			break;
		default:
			ret = super.createForm(screenID);
		}

		if (ret == null) {
			throw new Exception("Unknown Screen Id");
		}

		// Bound on every request, so the single MainLandingScreen instance is bound again each
		// time it is fetched.
		ret.setManager(this, screenID);

		return ret;
	}

	/**
	 * Places a call to the customer care line selected by careIdx; the close
	 * option starts the xlet termination sequence instead.
	 *
	 * @param careIdx
	 *            selected care option
	 * @return result of the call attempt
	 */
	public boolean callCustomerCare(int careIdx) {
		
		
		// "hh" is a 12-hour clock with no AM/PM marker, so 13:05:09 logs as 01:05:09.
		_logger.log(LOGLVL, "TIME STAMP callCustomerCare start at : " + (new SimpleDateFormat("hh:mm:ss")).format(new Date(System.currentTimeMillis())));
		
		_logger.log(LOGLVL, "AssistScreenManagerThe option selected is - " + careIdx);
		boolean foundCall = false;
		int option = 0;

		// careIdx is 1-based because MainLandingScreen passes its button index plus one. Values 1
		// to 3 pick a service type by name, and 4 starts xlet termination. Any other value returns
		// false with no call.
		switch (careIdx) {
		case 1:
			_logger.log(LOGLVL, "callCustomerCare - calling Roadside Assist - index ["
					+ careIdx + "]");
			option = AssistServiceTypeProperties
					.getServiceTypeForName("ROADSIDE");
			foundCall = true;
			break;
		case 2:
			_logger.log(LOGLVL, "callCustomerCare - calling Sprint Care - index ["
					+ careIdx + "]");
			option = AssistServiceTypeProperties
					.getServiceTypeForName("SPRINT_CALLCENTER");
			foundCall = true;
			break;
		case 3:
			_logger.log(LOGLVL, "callCustomerCare - calling Chrysler Care - index ["
					+ careIdx + "]");
			option = AssistServiceTypeProperties
					.getServiceTypeForName("CHRYSLER_CALLCENTER");
			foundCall = true;
			break;
		case 4:
			AssistXlet.startXletTerminationSequence();
			foundCall = false;
			break;
		default:
			break;
		}

		_logger.log(LOGLVL, "callCustomerCare - before calling AssistCommunicationManager.process");
		// process runs only when a service name matched, and its result becomes the return value.
		if (foundCall)
			foundCall = AssistCommunicationManager.process(option);
		_logger.log(LOGLVL, "callCustomerCare - done with call attempt ");
		
		_logger.log(LOGLVL, "TIME STAMP callCustomerCare end at : " + (new SimpleDateFormat("hh:mm:ss")).format(new Date(System.currentTimeMillis())));
		
		return foundCall;
	}

}
