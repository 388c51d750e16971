/*
 * Drives one speech recognition session for the assistance feature on its own worker thread. Most
 * platform callbacks do not touch the session directly: notifySessionState and
 * offboardcommandRecognized append state codes to the _event queue and notify _lockEvent, and
 * run() takes the codes in arrival order to start, update or close the session.
 * onboardcommandRecognized closes the session directly through terminate and then queues a close
 * as well. The constructor runs init before starting the thread, so the session has been looked up
 * and requested before run first waits. The _state field is this class's own view of the session
 * and is set back to -1 once a close event is handled.
 */
package com.evdaro.chrysler.assist.communications;

import com.evdaro.chrysler.assist.data.SharedConstants;
import com.evdaro.chrysler.assist.gui.AssistScreenManager;
import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;

import java.util.Vector;

import kona.logger.Log;
import kona.speech.vr.CredentialException;
import kona.speech.vr.SecureService;
import kona.speech.vr.Service;
import kona.speech.vr.Session;
import kona.speech.vr.SessionStateException;
import kona.speech.vr.SpeechRecognizerException;
import kona.speech.vr.SpeechRecognizerListener;
import kona.speech.vr.VRManager;
import kona.speech.vr.VRSessionStateListener;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/**
 * Registers itself as the session's speech listener and as the VR manager's state listener, so
 * both kinds of platform callback feed the same event queue.
 */
public class VRSession implements Runnable, SpeechRecognizerListener,
		VRSessionStateListener {

	public static final String TAG = "VRSession";
	/**
	 * Set when an onboard command leads to a call; it is read only for logging when a close event
	 * is handled.
	 */
	private boolean speechRecognized = false;
	public  static final int ROADSIDE_ASSIST_CMD  = 1;
	public  static final int SPRINT_CARE_CMD  = 2;
	public  static final int CHRYSLER_CARE_CMD = 3;
	public  static final int CANCEL_CMD = 4;
	/**
	 * Holds the argument of the last terminate call; run only logs it.
	 */
	public boolean applicationTerminatedVR = false;

	public static final Level LOGLVL = SharedConstants.LOGLVL;
	protected static Logger _logger = Log.createLogger(TAG);
	private VRManager _manager = VRManager.getVRManager();
	private Service[] _service = null;
	private Session _session = null;
	/**
	 * FIFO of Integer state codes (1, 6 or 7) waiting for run; producers add under _lockEvent and
	 * notify it so a waiting run wakes up.
	 */
	private Vector _event = new Vector();	
	private Object _lockEvent = new Object();
	/**
	 * Counts refused starts in a row; it is reset by init and after each successful startSession.
	 */
	protected int _retryCount = 0;	
	// a start refused this many times in a row is not requested again
	private static final int MAX_RETRY_COUNT = 3;
	// session states: 1 requested, 6 waiting, 7 closed
	private int _state = -1;
	/**
	 * Cleared by interrupt or by an InterruptedException to end the run loop.
	 */
	private boolean _running = false;
	/**
	 * The most recently constructed instance; every constructor call overwrites it, so getInstance
	 * returns the last one built.
	 */
	private static VRSession session;
	/**
	 * Resolved once when the class loads; the same file name is passed to every startSession and
	 * setSessionDetails call.
	 */
	private static String fileName = EcoFileLoader.loadEcoFileFromLocale();

	/**
	 * Assigning the static field before the thread starts lets getInstance return this object even
	 * when the constructor was called directly.
	 */
	public VRSession() {
		init();
		session = this;
		new Thread(this).start();
	}

	/**
	 * Returns the cached VRSession, creating one if none exists yet.
	 * 
	 * @return instance of VRSession
	 */

	public static VRSession getInstance() {

		// The result of new is not assigned here because the constructor stores itself in session.
		if (null == session) {
			_logger.log(LOGLVL, " in VRSession getInstance() session is null");
			new VRSession();
		}
		return session;
	}

	/**
	 * Takes the first supported service, registers both listeners, obtains the session and then
	 * requests it; the actual start happens later in run, when a state 1 event is queued. A
	 * SpeechRecognizerException from the setup part is logged and the request below is still
	 * attempted.
	 */
	public void init() {
		
		_retryCount = 0;
		try {
			_logger.log(LOGLVL, "init - getting the supported services");
			_service = _manager.getSupportedServices();
			if (_service == null) {
				_logger.log(LOGLVL, "init - service is null");
				throw new SpeechRecognizerException();
				
			}

			if (_service[0] instanceof SecureService) {
				_logger.log(LOGLVL, "init - this is a secure service, so we add the credentials for offboardVR");
				_logger.log(LOGLVL, "init - setting the credentials");
			}

			_logger.log(LOGLVL, "init - setting statelistener");
			_manager.setVRSessionStateListener(this);

			_logger.log(LOGLVL, "init - getting the session");
			_session = _manager.getVRSession(_service[0]);

			_logger.log(LOGLVL, "init - setting the speech listener");
			_session.addSpeechRecognizerListener(this);

		} 
		catch (SpeechRecognizerException sre) {
			_logger.log(SharedConstants.ERROR_LOGLVL,
					"VRSession SpeechRecognizerException occured  "
							+ sre);
		}
		try {
			_logger.log(LOGLVL, "VRSession _session.getState() "+_session.getState());									
			// A refused request is only logged here; no retry is made from init.
			boolean flag = _session.requestVRSession();
			_logger.log(LOGLVL, "VRSession init of VRSession********RequestVRSession programmatically : " + flag);
		} catch (SessionStateException sessionstateexception) {
			_logger.log(SharedConstants.ERROR_LOGLVL,"VRSession init of VRSession - SessionStateException " +
					"trying to request VR session. Now RETRYING");
			sessionstateexception.printStackTrace();

		} catch (Exception exception) {
			_logger.log(SharedConstants.ERROR_LOGLVL,"VRSession init of VRSession - some other exception trying to request VR session");
			exception.printStackTrace();
		}
	}

	public void notifySessionState(int state, String reason) {
		_logger.log(LOGLVL, "**************88notifySessionState - state [" + state + "]  and global state is  " + _state);
		synchronized (_lockEvent) {
			// A waiting state is dropped while this object already treats the session as closed,
			// so no details update is queued after a close. Requested and closed states are always
			// queued.
			if (state == 1
					|| (state == 6 && _state != 7)) {
				_logger
						.log(
								LOGLVL,
								"notifySessionState - adding sate REQUESTED or WAITING and the state is "
										+ state);
				_event.add(new Integer(state));
				_logger.log(LOGLVL, "notifySessionState - notifying the thread");
				_lockEvent.notify();
			}
			if (state == 7) {

				_logger.log(LOGLVL,
						"notifySessionState - session.closed    speechrecognized : "+speechRecognized + " and the reason is "+ reason);
				_event.add(new Integer(state));
				_lockEvent.notify();
			}
		}

	}

	/**
	 * Example: text "Cancel" sets _state to 7 and queues 7, so run closes the session. Any other
	 * text while _state is not 7 sets it to 6 and queues 6, so run reloads the session details. If
	 * _state is already 7, any text queues another close.
	 */
	public void offboardcommandRecognized(String text) {
		_logger.log(LOGLVL, "offboardcommandRecognized - current state state ["+ _state + "] text [" + text + "]");			
		
		if(text.equalsIgnoreCase("cancel"))
			_state = 7;
		
		if (_state == 7)
			_logger.log(LOGLVL, "[" + _state + "] is closed");
		
		
		synchronized (_lockEvent) {
			if(_state != 7)
				_state = 6;
			_event.add(new Integer(_state));
			_logger.log(LOGLVL, "offboardcommandRecognized - notifying the thread");
			_lockEvent.notify();
		}
	}

	/**
	 * Commands 1 to 3 close the session, place the call through AssistScreenManager and show the
	 * calling dialog with the matching description. Command 4 closes the session and calls
	 * callCustomerCare with no dialog. Example: cmd 2 gives phoneMsg SPRINT_CALLCENTER_DESC plus a
	 * newline, and terminate sets _state to 7.
	 */
	public void onboardcommandRecognized(int cmd) {
		_logger.log(LOGLVL, "*********onboardcommandRecognized - current state state [" + _state + "] index [" + cmd + "]");
		String phoneMsg = "";
		boolean makeCall = false;
		if (cmd == ROADSIDE_ASSIST_CMD) {
			phoneMsg = SharedConstants.ROADSIDE_DESC + "\n ";
			makeCall = true;
		} else if (cmd == SPRINT_CARE_CMD) {
			phoneMsg = SharedConstants.SPRINT_CALLCENTER_DESC + "\n ";
			makeCall = true;
		} else if (cmd == CHRYSLER_CARE_CMD) {
			phoneMsg = SharedConstants.CHRYSLER_CALLCENTER_DESC + "\n ";
			makeCall = true;
		} else if (cmd == CANCEL_CMD) {
			makeCall = true;
		} else { 
			_logger.log(LOGLVL, "VRSession in case default of onboard command recognised");
			// keep the session waiting instead of closing it
			_state   = 6;
		} 		
		if (makeCall) {
			speechRecognized = true;
			_logger.log(LOGLVL,"VRSession onboardcommandRecognized - speech recognized so calling customer care "+ cmd);			
			//closing the VR session before making the call		
			terminate(true);			
			AssistScreenManager.getInstance().callCustomerCare(cmd);
			if (cmd != CANCEL_CMD)
				MainLandingScreen.changeToCallingDialog(SharedConstants.OUTGOING_CALL_ICON_TYPE,SharedConstants.OUTGOING_CALL_HEADER, phoneMsg);
		}
				
		if (_state == 7) {
			_logger.log(LOGLVL,	"onboardcommandRecognized - the state _state [" + _state + "] is closed");
		}
		synchronized (_lockEvent) {
			// When makeCall was true, terminate has just set _state to 7, so a close event is
			// queued for run. The unmatched-command branch set 6, so nothing is queued then.
			if (_state == 7) {
				_event.add(new Integer(_state));
				_logger.log(LOGLVL,	"onboardcommandRecognized - notifying the thread and the state is "+ _state);
				_lockEvent.notify();
			}
		}
		
	}

	/**
	 * Wakes a waiting run so the loop sees _running false and ends; events still in the queue are
	 * not processed.
	 */
	public void interrupt() {
		_logger.log(LOGLVL, "interrupt - closing the thread");
		_running = false;
		synchronized (_lockEvent) {
			_lockEvent.notify();
		}
	}
	
	/**
	 * Each pass blocks on _lockEvent only while the queue is empty, then drains the queue outside
	 * the lock.
	 */
	public void run() {
		_logger.log(LOGLVL, "run - at start");
		_running = true;
		while (_running) {
			_logger.log(LOGLVL, "run - at loop start");
			// At this very beginning, there is no event, then it will be waited
			// for a notification, which will be posted by VRSessionStateListener
			synchronized (_lockEvent) { 				
				_logger.log(LOGLVL, "run - inside lockEvent - is event empty? ["+ _event.isEmpty() + "]");
				if (_event.isEmpty()) { // if the vector is empty
					try {
						_logger.log(LOGLVL, "run - before wait - is event empty? ["+ _event.isEmpty() + "]");
						// The wait can also end through interrupt, which queues nothing, so the
						// inner loop may find the queue empty and go round again.
						_lockEvent.wait();
						_logger.log(LOGLVL,"run - after wait - is event empty? ["+ _event.isEmpty() + "]");
					} catch (InterruptedException ie) {
						_logger.log(SharedConstants.ERROR_LOGLVL,
								"VRSession InterruptedException occured  "
										+ ie);
						_running = false;
					}
				}
			}
			_logger.log(LOGLVL, "run - before inner while - event size ["+ _event.size() + "]");
			while (_running && _event.size() > 0) { // process events in FIFO order; otherwise skip to outer while
				Integer origin = (Integer) _event.firstElement();
				_event.removeElementAt(0);
				_logger.log(LOGLVL, "run - state [" + origin.intValue() + "]");
				// The platform session is closed only if it is not already in state 7. The local
				// state then returns to -1, so waiting notifications are accepted again.
				if (origin.intValue() == 7) {
					_logger.log(LOGLVL, "run \t- closing the session");
					_logger.log(LOGLVL, "run - _session.getState() "+_session.getState());
					if (_session.getState() != 7) {
						try {
							_session.closeSession(false);
						} catch (SessionStateException e) {
							_logger.log(SharedConstants.ERROR_LOGLVL,"VRSession SessionStateException while trying to close VR session");
							e.printStackTrace();
						}
					}
					_logger.log(LOGLVL,"speechRecognized : "+ speechRecognized + "  applicationTerminatedVR "+ applicationTerminatedVR);					
					_state = -1;
				} else if (origin.intValue() == 1) {
					try {
						_logger.log(LOGLVL, "run - starting session for "+ fileName);
						_session.startSession(false, fileName);
						// A successful start ends any run of refusals.
						_retryCount = 0;
					} catch (SpeechRecognizerException sre) {
						_state = -1;
						_logger
								.log(
										SharedConstants.ERROR_LOGLVL,
										"VRSession SpeechRecognizerException occured while trying to start the VR session "
												+ sre);
					} catch (SessionStateException sse) {
						_state = -1;
						_logger
								.log(
										SharedConstants.ERROR_LOGLVL,
										"VRSession SessionStateException occured while trying to start the VR session (now RETRYING) "
												+ sse);	
						System.out.println("State is  : "+_session.getState());
						try {
							// Re-requests only when the platform reports the session closed;
							// otherwise the count is not touched. The post-increment compares the
							// count before raising it: refusals seen with counts 0, 1 and 2
							// re-request, and the next refusal sees 3 < 3 as false and stops.
							if(_session.getState() == 7 && _retryCount++ < MAX_RETRY_COUNT)
								_session.requestVRSession();									
							else
							{
								_logger.log(SharedConstants.ERROR_LOGLVL,"VRSession VR session state was not closed, or its start was refused "+_retryCount+" times. Not requesting again.. State = "+_session.getState());	
							}							
						} catch (SessionStateException e) {							
							_logger.log(SharedConstants.ERROR_LOGLVL,"VRSession SessionStateException occured while trying to start the VR session "+ sse);
							System.out.println("State is  : "+_session.getState());
							e.printStackTrace();
						}

					} catch (CredentialException ce) {
						_state = -1;
						_logger
								.log(
										SharedConstants.ERROR_LOGLVL,
										"VRSession CredentialException occured while trying to start the VR session "
												+ ce);
					} catch (Exception e) {
						_state = -1;
						_logger.log(SharedConstants.ERROR_LOGLVL,
										"VRSession Exception occured while trying to start the VR session "
												+ e);
					}
	
				} else if (origin.intValue() == 6) {
					try {				
						_logger.log(LOGLVL, "VRSession run - *******setSessionDetails");
						// Reloads the details from the same file into the open session; a refusal
						// resets _state to -1.
						_session.setSessionDetails(fileName); 					
					} catch (SessionStateException sse) {
						_state = -1;
						_logger.log(SharedConstants.ERROR_LOGLVL,"VRSession SessionStateException occured while trying to set the VR session details "+ sse);
					}
				}
			}

		}
		
		
	}

	   /**
	    * Closes the platform session directly, without the event queue, and sets _state to 7 so
	    * notifySessionState drops waiting states until run handles a close and resets it. A
	    * refused close is only printed.
	    */
	   public void terminate(boolean onAppTermination)
	    {
		   applicationTerminatedVR = onAppTermination;		   
	       _state = 7;
	       if(_session!=null) {
	    	   if(_session.getState()!=7)
					try {
						_session.closeSession(false);
					} catch (SessionStateException e) {
						e.printStackTrace();
					}   
	       }	       
	    }

}
