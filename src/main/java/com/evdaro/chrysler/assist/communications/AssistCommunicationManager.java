package com.evdaro.chrysler.assist.communications;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.EventHandlerListener;
import com.valmelia.sdp.common.SDPClientException;
import com.evdaro.chrysler.assist.data.AssistServiceTypeProperties;
import com.evdaro.chrysler.assist.data.SharedConstants;
import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;
import com.evdaro.chrysler.assist.sdp.AssistUplinkMessageSender;
import com.evdaro.chrysler.assist.sdp.ProjectAssistFactory;
import com.evdaro.chrysler.assist.sdp.SDPClientLocator;
import com.evdaro.chrysler.assist.sdp.SDPClientReferenceInvalidException;

import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import javax.microedition.xlet.ixc.IxcRegistry;
import javax.microedition.xlet.ixc.StubException;

import kona.logger.Log;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/**
 * The SDP Client calls this listener back through the IxC registry under LISTENER_BIND_NAME. run()
 * finds the SDP Client and registers with it; after that, each downlink message starts its own
 * AssistCallManager thread.
 */
public class AssistCommunicationManager implements Runnable,
		EventHandlerListener {
	

	// ////////////////////////////////////////////////////////////////////////
	// -------------------------------------------------- MEMBER VARIABLES---//
	// ////////////////////////////////////////////////////////////////////////

	public static final String TAG = "AssistSDPClientCommunicationManager";
	public static final Level LOGLVL = SharedConstants.LOGLVL;

	static protected Logger _logger = Log.createLogger(TAG);

	/**
	 * These are the service types reported by the event handle in notify, which picks the dialog
	 * text from them.
	 */
	public static final int ASSIST_TYPE_CONCIERGE = 2;
	public static final int ASSIST_TYPE_ROADSIDE = 5;
	public static final int ASSIST_TYPE_CHRYSLER_CALLCENTER = 6;
	public static final int ASSIST_TYPE_SPRINT_CALLCENTER = 9;

	public static final String LISTENER_BIND_NAME = "Assist:com.evdaro.chrysler.assist.communications.AssistCommunicationManager";
	private SDPClientLocator _sdpClientLocator;

	private static IxcRegistry _registry;
	private static Object _lock = new Object();
	private static boolean _isRunning = false;
	private static boolean _isProcessing = false;

	private static Object _lockPhone = new Object();

	private boolean _isOnCall = false;
	private static String _phoneNumber;
	private static int _serviceType;

	private static boolean _isTest = true;

	/**
	 * The holder class is initialised on the first call, so the instance is created then, once,
	 * under the JVM class initialisation lock.
	 */
	public static AssistCommunicationManager getInstance() {

		return AssistCommunicationManagerLoader.INSTANCE;

	}
	 
	private static class AssistCommunicationManagerLoader {

		private static AssistCommunicationManager INSTANCE =  new AssistCommunicationManager();
	}


	/**
	 * Must be set before run() or initRegistry(). A null registry makes initRegistry throw and
	 * run() return.
	 */
	public static void setRegistry(IxcRegistry pRegistry) {

		_registry = pRegistry;
	}

	public static IxcRegistry getRegistry() {

		return _registry;
	}

	public static boolean isTest() {
		return _isTest;
	}

	public static void setProcessing(boolean isProcessing) {
		_isProcessing = isProcessing;
	}

	public static boolean isProcessing() {

		return _isProcessing;
	}
	
	public static void setRunning(boolean isRunning) {
		_isRunning = isRunning;
	}

	public static boolean isRunning() {

		return _isRunning;
	}

	/**
	 * Starts the uplink message thread (for a non-zero service type) and the
	 * thread that triggers the phone call.
	 * 
	 */

	public static boolean process(int assistServiceType) {

		// Returns false only if the uplink thread cannot be started, and then no call is
		// attempted. Type 0 skips the uplink message but still dials.
		_logger.log(LOGLVL, TAG + " process");

		try{

			if(assistServiceType !=0){

				AssistUplinkMessageSender.setServiceType(assistServiceType);
				Thread uplinkThread = new Thread(new AssistUplinkMessageSender());
				uplinkThread.start();
			}
		}catch(Exception e){

			_logger.log(SharedConstants.ERROR_LOGLVL, TAG + " Exception occured while trying to start the message uplink thread");

			return false;

		}
		
		// Reuses the shared manager from getInstance, which may be the one notify created last.
		// Marking the number blank makes it dial the default number for this service type instead
		// of reading a downlink message.
		AssistCallManager caller   = AssistCallManager.getInstance();
		caller.setPhoneNumberBlank(true);
		caller.setServiceType(assistServiceType);
		
		Thread callThread = new Thread(caller);
		callThread.start();
		
		_logger.log(LOGLVL, TAG + " at end of process");

		return true;
	}

	public void interrupt() {
		_logger
				.log(
						LOGLVL,
						TAG
								+ " - interrupt() - Notifying the thread to close");
		_isRunning = false;

		synchronized (_lock) {
			_logger
					.log(
							LOGLVL,
							TAG
									+ " - interrupt() - inside lock, before notify()");
			// Here when the thread is under synchronized block, notify the
			// thread.
			_lock.notify();
		}
	}

	/******************** Overriden methods from Runnable interface *************/

	/**
	 * Run method. Initializes the registry and looks up the SDP Client.
	 * 
	 */
	public void run() {

		_logger
				.log(SharedConstants.LOGLVL, TAG
						+ " run() - at start");
		// Only an SDPClientException ends this thread early. A RemoteException inside initRegistry
		// is caught there after clean(), so run() carries on without the listener having been
		// registered.
		try {

			_logger.log(SharedConstants.LOGLVL, TAG	+ " before initRegistry call ");
			initRegistry();
			_logger
					.log(
							SharedConstants.LOGLVL,
							TAG
									+ " - After getting registry instance "
									+ _registry);

		} catch (SDPClientException sce) {
			_logger
					.log(
							SharedConstants.ERROR_LOGLVL,
							TAG
									+ " - run() - failure initializing SDPClient ");

			return;
		}

		_logger
				.log(
						SharedConstants.LOGLVL,
						TAG
								+ " - run() - after getting registry instance ["
								+ _registry + "]");

		
	}
	
	public static void processUplinkMessage(int assistServiceType){

		_logger.log(LOGLVL, TAG + " processUplinkMessage at start " + assistServiceType);
		AssistUplinkMessageSender.setServiceType(assistServiceType);
		Thread uplinkThread = new Thread(new AssistUplinkMessageSender());
		uplinkThread.start();
		_logger.log(LOGLVL, TAG + " processUplinkMessage at end");

	}

	/**
	 * Initialization method that must be called after the registry is
	 * set. Retries finding the SDP Client until it is found.
	 * 
	 * @throws SDPClientException
	 *             if the registry is not available or the search fails
	 */
	public void initRegistry() throws SDPClientException {
		_logger.log(LOGLVL, TAG + " - initRegistry() - at start");

		_logger.log(SharedConstants.LOGLVL, TAG	+ " initRegistry at start ");

		if (_registry == null) {
			_logger.log(SharedConstants.LOGLVL, TAG	+ " registry is null hence SDPClientException ");
			throw new SDPClientException(
					"IxcRegistry is not available for Assist - quitting");
		}
		try {
			// Try to obtain service until it is obtained or throwable is
			// hit.
			// Unable to obtain service returns false, successful
			// acquisition returns true
			boolean found = false;
			// Retry schedule: each failed attempt sleeps 2 s, except every fifth, which sleeps 5 s
			// and restarts the count. That gives 2+2+2+2+5 = 13 s per cycle. It never gives up
			// while findSDPClient returns false.
			int numberOfFinds = 0;
			// try immediately, if fail sleep for 2 seconds before next
			// attempt
			final long defaultMillis = 2000;

			// if after 5 attempts, wait 5 seconds instead
			final long longMillis = 5000;

			// check after 5 find attempts has failed
			final int maxNumberOfFinds = 5;
			long millis = 0;
			while (!found) {
				millis = defaultMillis;

				_logger.log(SharedConstants.LOGLVL, TAG + " initRegistry --before calling findSDPClient() ");
				found = findSDPClient();
				_logger.log(SharedConstants.LOGLVL, TAG + " initRegistry --after calling findSDPClient() ");
				_logger
						.info(TAG
								+ " - initRegistry() - number of find attempts ["
								+ numberOfFinds + "] - found [" + found
								+ "]");

				if (++numberOfFinds >= maxNumberOfFinds) {
					_logger
							.info(TAG
									+ " - initRegistry() - cannot find SDPClient in the registry after several attempts: "
									+ numberOfFinds);
					millis = longMillis;
					numberOfFinds = 0;
				}

				if (!found)
					Thread.sleep(millis);
			}
		} catch (java.rmi.RemoteException re) {
			_logger.error(TAG + " - initRegistry() - RemoteException: \n", re);
			clean();
		} catch (Throwable t) {
			// This also catches an SDPClientException rethrown from findSDPClient and an
			// InterruptedException from the sleep. Both are wrapped in a new SDPClientException
			// after the listener is unbound.
			_logger.error(TAG + " - initRegistry() - throwable in init", t);
			clean();
			throw new SDPClientException(t);
		}
	}

	/**
	 * Obtains the SDP Client locator, binds this listener and the locator in
	 * the IxC registry and registers this listener with the SDP Client.
	 * 
	 * @return true if the SDP Client was found, false if it is not bound yet
	 * @throws StubException
	 * @throws SDPClientException
	 */
	private boolean findSDPClient() throws StubException, SDPClientException {

		_logger.debug(TAG + " - findSDPClient - at start");
		_logger.log(SharedConstants.LOGLVL, TAG + " findSDPClient() at start");
		boolean success = false;
		try {
			_logger.log(SharedConstants.LOGLVL, TAG	+ " findSDPClient() -- listener instance created");

			SDPClientLocator sdpClientLocator = ProjectAssistFactory.getSDPClientLocator(_registry, null);
			_logger.log(SharedConstants.LOGLVL, TAG + " findSDPClient() -- sdpClientLocator handle obtained");

			// bind listener in registry so callbacks - messages can be sent
			// to it from the SPD Client
			try {

				// An earlier failed attempt leaves both names bound, because only clean() unbinds
				// and it removes only the listener. On a retry the first bind throws, the locator
				// bind is skipped, and the earlier locator stays bound while init gets the new
				// one.
				_registry.bind(LISTENER_BIND_NAME, this);
				_registry.bind(SDPClientLocator.BIND_NAME, sdpClientLocator);
				_logger.log(SharedConstants.LOGLVL, TAG	+ " findSDPClient() -- registry binding for listener and sdpClientLocator done");

			} catch (AlreadyBoundException e) {
				_logger.error("AlreadyBoundException  : ", e);
			}

			_logger.debug("After binding");
			init(sdpClientLocator);

			_logger.log(SharedConstants.LOGLVL, TAG + " findSDPClient() -- after listener init() call");

			success = true;
		} catch (SDPClientException sce) {
			// A client that is not bound yet, or a reference that turned invalid, counts as not
			// found, so initRegistry retries. Any other SDPClientException stops the search.
			if (!(sce.getCause() instanceof NotBoundException)
					&& !(sce instanceof SDPClientReferenceInvalidException)) {
				// something bad happened
				_logger.log(SharedConstants.LOGLVL, TAG	+ " findSDPClient() -- SDPClientException");
				throw sce;
			}

			_logger.log(SharedConstants.ERROR_LOGLVL, TAG + " findSDPClient() -- NotBoundException");

			// make attempt again to find the client
			success = false;
		} catch (RemoteException re) {

			_logger.log(SharedConstants.ERROR_LOGLVL, TAG + " findSDPClient() -- RemoteException");
			throw new SDPClientException(re);
		}

		_logger.log(SharedConstants.LOGLVL, TAG + " findSDPClient() "+success);

		return success;
	}
		
	/**
	 * Clean method. Unbinds the listener from the registry.
	 */
	public static void clean() {

		// unbind from the registry
		if (_registry != null) {
			// Only the listener name is unbound; the SDPClientLocator binding stays. A missing
			// binding or refused access is ignored, so this can follow a partial setup.
			try {
				_registry
						.unbind(AssistCommunicationManager.LISTENER_BIND_NAME);
			} catch (AccessException e) {

			} catch (NotBoundException e) {

			}
		}

	}
		
	/******************** Overridden methods From EventHandlerListener ************************/

	/**
	 * Called to notify the listener that the SDP Client has terminated this
	 * event
	 * 
	 * @param handle
	 *            the event handle for the terminated event.
	 * @throws RemoteException
	 */
	public void eventTerminated(EventHandle handle) throws RemoteException {

		_logger
				.log(SharedConstants.LOGLVL,
						"eventTerminated - received Terminate Event Message");
	}

	/**
	 * Called to notify the listener that the SDP Client has received an error
	 * for this event
	 * 
	 * @param handle
	 *            the event handle for the event.
	 * @param throwable
	 *            the exception to report,
	 * @throws RemoteException
	 */
	public void handleError(EventHandle handle, Throwable throwable)
			throws RemoteException {
		_logger
				.log(SharedConstants.LOGLVL,
						"handleError - received handleError Event Message",
						throwable);

		// getInstance creates a manager if none exists, and a new manager reports not connected,
		// so the error dialog shows. A call already in state 0 gets no dialog.
		if (!AssistCallManager.getInstance().connected) {

			MainLandingScreen.changeToCannotCallDialog();

		}

	}

	/**
	 * Called to notify the listener that a downlink message has been
	 * received. Starts the call thread for it.
	 * 
	 * @param eventMessageHandle
	 *            the handle for the downlink message.
	 * @throws RemoteException
	 * @throws SDPClientException
	 */
	public void notify(DownlinkEventMessageHandle eventMessageHandle)
			throws RemoteException, SDPClientException {

		_logger.log(
				SharedConstants.LOGLVL,
				"TIME STAMP MainLandingScreen notify - downlink message arrived : "
						+ new SimpleDateFormat("hh:mm:ss:SSS")
								.format(new Date(System.currentTimeMillis())));

		_logger
				.log(SharedConstants.LOGLVL,
						"notify - received notify, eventMessageHandle ["
						+ eventMessageHandle + "]");

		String message;

		// Service types without a description get the default message, but a call thread is still
		// started.
		switch (eventMessageHandle.getEventHandle().getServiceType()) {

		case ASSIST_TYPE_ROADSIDE:
			message = SharedConstants.ROADSIDE_DESC;
			break;

		case ASSIST_TYPE_CHRYSLER_CALLCENTER:
			message = SharedConstants.CHRYSLER_CALLCENTER_DESC;
			break;

		case ASSIST_TYPE_SPRINT_CALLCENTER:
			message = SharedConstants.SPRINT_CALLCENTER_DESC;
			break;

		default:
			message = SharedConstants.DEFAULT_MESSAGE;
		}

		// The dialog is changed on the callback thread before the call thread starts. The new
		// manager replaces the shared instance and the static event handle. With phoneNumberBlank
		// false, it reads its number from this downlink message.
		MainLandingScreen.changeToCallingDialog(SharedConstants.OUTGOING_CALL_ICON_TYPE, SharedConstants.OUTGOING_CALL_HEADER, message);
		Thread callThread = new Thread(new AssistCallManager(_sdpClientLocator, eventMessageHandle,
				eventMessageHandle.getEventHandle().getServiceType()));
		callThread.start();
	}
	
	/**
	 * Initialization method that must be called after the registry is
	 * initialized.
	 * 
	 * @param sdpClientLocator
	 *            the locator for the SDPClient.
	 */
	public void init(SDPClientLocator sdpClientLocator) throws SDPClientException {


		_logger.log(LOGLVL, "init - at start");
		// Stored before the listener is registered, so a notify arriving right after registration
		// already has the locator to pass to the call thread.
		_sdpClientLocator = sdpClientLocator;

		try {
			// Get the supported service types
			HashSet serviceTypes = AssistServiceTypeProperties
					.getSupportedServiceTypes();
			_logger.log(LOGLVL, "init - service types received");
			
			_sdpClientLocator.checkValidity("Set EventHandlerListener");
			_logger.log(LOGLVL, "init - after checkValidity()");
			
			// Set the EventHandlerListener for this service type(s)
			_sdpClientLocator.getSDPClient().setEventHandlerListener(
					LISTENER_BIND_NAME, serviceTypes);
			_logger.log(LOGLVL, "init - after setEventHandlerListener()");
			
		} catch (SDPClientReferenceInvalidException srie) {
			// Rethrown unchanged so that findSDPClient treats it as not found and retries. A
			// RemoteException becomes a plain SDPClientException, which ends the search.
			_logger.error("init - received SDPClientReferenceInvalidException", srie);
			throw srie;

		} catch (RemoteException re) {

			_logger.error("init - received RemoteException", re);
			throw new SDPClientException(re);
		}
	}

}
