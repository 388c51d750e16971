/*
 * Central constants shared across the app: log levels, service-type names and integer codes, icon
 * type codes, UI text, ignition power-mode values and the stages of the ignition-off shutdown
 * timer. The UI strings come from Messages.getString during static initialization. Level is not a
 * compile-time constant, so reading LOGLVL from another class triggers that initialization, and
 * every lookup then runs once.
 */
package com.evdaro.chrysler.assist.data;

import com.evdaro.chrysler.assist.gui.Messages;

import net.sf.microlog.core.Level;

/**
 * Shared constants for the Assist app
 */
public class SharedConstants
{
	
	/**
	 * Other classes log routine messages at this level, as AssistServiceTypeProperties and
	 * IgnitionStateListener do, so changing it shifts how much of their output is kept.
	 */
	public static final Level LOGLVL = Level.DEBUG;	
	/**
	 * Intended level for error-level messages.
	 */
	public static final Level ERROR_LOGLVL = Level.ERROR;

	// Service Type IDs		
	public static final String CHRYSLER_CALLCENTER = "CHRYSLER_CALLCENTER" ;
	/**
	 * Service-type names held as plain strings, separate from the integer ASSIST_TYPE codes below.
	 */
	public static final String ROADSIDE = "ROADSIDE" ;
	public static final String SPRINT_CALLCENTER = "SPRINT_CALLCENTER" ;
    

	/**
	 * Integer service-type codes. AssistServiceTypeProperties also returns integers parsed from
	 * its resource, but this class does not tie them to these values.
	 */
	public static final int ASSIST_TYPE_CONCIERGE = 2;
	public static final int ASSIST_TYPE_ROADSIDE = 5;
    public static final int ASSIST_TYPE_CHRYSLER_CALLCENTER = 6;
    public static final int ASSIST_TYPE_SPRINT_CALLCENTER = 9;
   
    // type ids to load diff. icons
    public static final int OUTGOING_CALL_ICON_TYPE = 5;
    /**
     * Icon codes form their own range: 5 and 6 also appear as ASSIST_TYPE values, so comparing
     * codes across the two groups gives false matches.
     */
    public static final int ON_CALL_ICON_TYPE = 6;
    public static final int END_CALL_ICON_TYPE = 7;
    public static final int INCOMING_CALL_ICON_TYPE = 8;
    public static final int ICON_ERROR = 1;

	/**
	 * Fixed at class initialization, so text looked up through Messages does not change afterwards
	 * while the class stays loaded.
	 */
	public static final String APP_NAME = Messages.getString("SharedConstants.AppName"); 
	/**
	 * Pattern strings only; how the letters are read depends on the formatter that is given them.
	 */
	public static final String MINS_SECS = "mm:ss";
	public static final String HRS_MINS_SECS = "hh:mm:ss";

	// Goes onto main Landing Screen...
	public static final String CHRYSLER_CALLCENTER_DESC = Messages.getString("SharedConstants.ChryslerCare");
	public static final String ROADSIDE_DESC = Messages.getString("SharedConstants.RoadsideAssistance");
	public static final String SPRINT_CALLCENTER_DESC = Messages.getString("SharedConstants.UconnectCare");
	public static final String EXIT_DESC = Messages.getString("SharedConstants.Exit");
	public static final String PROMPT_LINE_DESC = Messages.getString("SharedConstants.VRHelpText");
	
	//OUTGOING_CALL_TEXT
	public static final String OUTGOING_CALL_HEADER_SUB = Messages.getString("SharedConstants.Calling");
	/**
	 * Derived from the looked-up text by appending three dots, so a lookup result of "X" gives
	 * "X...".
	 */
	public static final String OUTGOING_CALL_HEADER = OUTGOING_CALL_HEADER_SUB + "...";
	public static final String OUTGOING_CALL_CLOSE_BUTTON = Messages.getString("SharedConstants.CancelButtonText");
	
	// CALL_IN_PROGRESS_TEXT
	public static final String CALL_IN_PROGRESS_HEADER = Messages.getString("SharedConstants.CallProgress");
	public static final String CALL_IN_PROGRESS_CLOSE_BUTTON = Messages.getString("SharedConstants.EndButtonText");
	//Call completed message at the very end...
	public static final String CALL_DONE_MSG_HEADER = Messages.getString("SharedConstants.CallEnded");
	
	//Default error/failure message info for beginning call.
	public static final String CANNOT_CALL_MESSAGE =  Messages.getString("SharedConstants.CallCannotCompleteMsg");
	public static final String CANNOT_CALL_CLOSE_BUTTON = Messages.getString("SharedConstants.OKButtonText");

	public static final String WAIT_MSG = "";
			
	//Default Popup message
	public static final String DEFAULT_MESSAGE = Messages.getString("SharedConstants.DefMessage");
    
    
    //specific for IgnitionStateListener.java
    public static final String POWERMODE_SENSOR_NAME = "PowerMode";
    
    // IGNITION SPECIFIC CONSTANTS (USED BY THE IGNITION STATE)
	public static final int IGNITION_STATE_UNSET					= -1;
	/**
	 * Power-mode values run 0 to 5, then 7; 6 has no constant, and setIgnitionState maps it, like
	 * any other unlisted value, to IGNITION_STATE_UNSET (-1).
	 */
	public static final int IGNITION_STATE_LOCK 					= 0;
	public static final int IGNITION_STATE_OFF 					= 1;
	public static final int IGNITION_STATE_ACCESSORY 			= 2;
	public static final int IGNITION_STATE_OFF_AND_ACCESSORY 	= 3;
	/**
	 * IgnitionStateListener treats RUN and START alike as ignition on, and LOCK and OFF alike as
	 * ignition off.
	 */
	public static final int IGNITION_STATE_RUN 					= 4;
	public static final int IGNITION_STATE_START				= 5;
	/**
	 * This value, ACCESSORY and OFF_AND_ACCESSORY make dataReceived return early without recording
	 * the state.
	 */
	public static final int IGNITION_STATE_SIGNAL_NOT_AVAILABLE = 7;
    
		// FOR DEAD MAN TIMER/IGNITION BASED APP CLOSURE...
	public static final int TTS_NOT_FIRED_YET = 0;
    /**
     * The ignition timer task moves only forward from 0 to 1 (warning spoken) to 2 (call ended).
     * Each step checks the previous stage, so the warning is spoken and the call is ended at most
     * once per task.
     */
    public static final int TTS_FIRED = 1;
    /**
     * Once this stage is reached, neither timer branch matches again.
     */
    public static final int SHUTDOWN_SEQUENCE_INITIATED = 2;
   
}
