package com.evdaro.chrysler.assist.communications;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.DsptMessageWrapper;
import com.evdaro.chrysler.assist.data.AssistDefaultNumberManager;
import com.evdaro.chrysler.assist.data.SharedConstants;
import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;
import com.evdaro.chrysler.assist.sdp.SDPClientLocator;
import com.evdaro.chrysler.assist.xlet.AssistXlet;
import com.evdaro.chrysler.common.gui.AlertDialog;
import com.sun.lwuit.Display;
import com.wirelesscar.ngtp.dspt.api.DsptControlMessage;

import kona.KonaRuntimeException;
import kona.logger.Log;

import konax.telephony.Call;
import konax.telephony.CallSession;
import konax.telephony.CallSessionException;
import konax.telephony.CallSessionListener;
import konax.telephony.MobileNetworkException;
import konax.telephony.TelephonyManager;
import konax.telephony.TelephonyManagerFactory;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/**
 * 
 * The user clicks on a Button to make a call. This class will pick the default phone number 
 * of the button the user has clicked and make a call. It should also notify the 
 * status of the call( success or failure). 
 * This is achieved by implementing the CallSessionListener. When you add a call session 
 * listener, you are notified of changes in the call session state.
 *
 */
public class AssistCallManager implements Runnable, CallSessionListener{
    
    public static final String TAG = "AssistCallManager";
    public static final Level LOGLVL = SharedConstants.LOGLVL;
    // Logger for this class
    protected static Logger _logger = Log.createLogger(TAG);
    
    //the phone number to call
    private String phoneNumber;
    //a boolean to check if phnumber is blank
    private  boolean phoneNumberBlank = false;
    //a boolean to check if a call is ongoing
    private boolean onCall = false;
    
    //the eventmessagehandle
    private static DownlinkEventMessageHandle eventHandle;
    
    //Sdp client locator
    private SDPClientLocator _sdpClientLocator;
    
    //alertDialog 
    public AlertDialog currentDialog;
    
    //call object
    private Call callObj;
    
    
    //telephony manager instance
    private TelephonyManager telephonyManager;
    
    //to indicate call state active
    private static  boolean callStateActive = false;
    
    //flag to indicate if call connected
    public boolean connected = false;
    
    //whether the active call state has been shown on screen
    private static boolean isCallStateNotifiedAsActive = false;
    
    //cancel flag
    private boolean cancelled = false;
    

    /**
     * This field is static, like eventHandle and the call state flags. Every manager reads and
     * writes the same value, so a manager created by AssistCommunicationManager.notify changes the
     * service type, event handle and dialog state seen by the one from getInstance.
     */
    private static int assistServiceType;
    
    
    //pointer to this instance
    private static AssistCallManager instance = null;
    
    //whether the ended call state has been shown on screen
    private static boolean isCallStateNotifiedAsEnded = false;
    
    public static final String EMPTY_STRING = "";
    
    public boolean getOnCall(){
        return onCall;
    }
    
    /**
     * A manager is created here only when none exists. Every constructor also stores itself in
     * instance, so this returns the most recently constructed manager, which can be one built by
     * AssistCommunicationManager.notify.
     */
    public static AssistCallManager getInstance(){
        if(instance == null){
            _logger.log(LOGLVL," in AssistCallManager getInstance() - instance is null");
            
            instance = new AssistCallManager();
            
        }
        return instance;
    }
    
    //no-arg constructor
    public AssistCallManager() {
        super();
        instance = this;
        this.cancelled = false;
    }
    

    
    /**
     * 
     * @param sdpClientLocator
     * @param eventHandler
     * @param serviceType
     */
    public AssistCallManager(SDPClientLocator sdpClientLocator,
            DownlinkEventMessageHandle eventHandler, int serviceType) {
        super();
        
        this._sdpClientLocator = sdpClientLocator;
        AssistCallManager.eventHandle = eventHandler;
        assistServiceType = serviceType;
        
        instance = this;
        this.cancelled = false;
    }
    
    /**
     * 
     * @param sdpClientLocator
     * @param eventHandler
     */
    public AssistCallManager(SDPClientLocator sdpClientLocator,
            DownlinkEventMessageHandle eventHandler ) {
        super();
        
        // The static assistServiceType is left as it was, so the service type set by an earlier
        // manager still picks the default number and dialog text.
        this._sdpClientLocator = sdpClientLocator;
        AssistCallManager.eventHandle = eventHandler;
        
        instance = this;
        this.cancelled = false;
    }
    
    /**
     * @param bool , sets the onCall
     */
    private void setOnCall(boolean bool){
        onCall = bool;
    }

    
    
    /**
     * @param flag , set phone number blank
     */
    public void setPhoneNumberBlank(boolean flag){
        this.phoneNumberBlank = flag;
    }
    
    
    /**
       the thread that fires up the call
    */
    public void run(){
        //check if we have been cancelled
        _logger.log(LOGLVL,"AssistCallManager in run() " + cancelled );

        Thread thisThread = Thread.currentThread();
        
        if (thisThread == null) {
            _logger.log(LOGLVL,"AssistCallManager in run() current thread is null");
            return;
        }
        try{
        // A run while the last dial is still on a call does nothing. onCall is cleared only in
        // dial, when dialing fails, and in notifyStateChange, when the call ends.
        if(onCall == false){
            _logger.log(LOGLVL,"AssistCallManager in run - phoneNumber is " + phoneNumberBlank);
            // Blank means there is no downlink message to read. After the fixed 7 s wait, dial
            // gets an empty number and picks the default number for assistServiceType. Otherwise
            // the number comes from the downlink message of eventHandle.
            if(phoneNumberBlank == true){
                
                Thread.sleep(7000);
                _logger.log(LOGLVL,"AssistCallManager disposing changeToWaitVIDialog");
                    
                //changing to changToCallingDialog
                    // only for the first three buttons
                    if(MainLandingScreen.currentButtonPressed + 1 < 4) {
                        // and wait: a call that fails at once must find "Calling..." queued before its alert
                        Display.getInstance().callSeriallyAndWait(new Runnable() {
                            public void run() {
                                String message = EMPTY_STRING;
                                
                                // Only indexes 0 to 2 get a description. Any other index that
                                // passes the guard above, which means a negative one, leaves the
                                // message empty.
                                switch (MainLandingScreen.currentButtonPressed)
                                {
                                    case 0 :
                                        message = SharedConstants.ROADSIDE_DESC + '\n' + ' ';
                                        break;
                                    case 1 :
                                        message = SharedConstants.SPRINT_CALLCENTER_DESC + '\n' + ' ';
                                        break;
                                    case 2 :
                                        message = SharedConstants.CHRYSLER_CALLCENTER_DESC + '\n' + ' ';
                                        break;
                                }
                                MainLandingScreen.changeToCallingDialog(SharedConstants.OUTGOING_CALL_ICON_TYPE, 
                                        SharedConstants.OUTGOING_CALL_HEADER,
                                        message);
                            }
                        });
                    }
                    dial(EMPTY_STRING);
                
            } else {
                dial(extractPhoneNumber());
            }
        }
        
       }catch (InterruptedException ie) {
           // Reached when the sleep is interrupted, or when extractPhoneNumber or dial finds the
           // manager cancelled. Clearing cancelled lets the next run on this same manager dial
           // again. Until then, every dial after terminate() is refused.
           _logger.log(SharedConstants.ERROR_LOGLVL,"AssistCallManager InterruptedException thrown in run");
           cancelled =false;
       }
       
    }
    
    
    /**
     * method extracts the phone number from SDPClient
     * 
     * @return String
     */
    public String extractPhoneNumber() throws InterruptedException{
        
        DsptControlMessage message = null;
        
        // When cancelled, nothing is fetched or acknowledged. The InterruptedException thrown
        // below ends run() without dialing.
        if(!cancelled){
        
        /**
         * make the call to get the downlink message from the SDP client
         * if the get downlink message is successful, then the message content will contain
         * the phone number and service type
         */
        try {
            _logger.log(LOGLVL,"AssistCallManagercall - calling SDPClient, eventMessageHandle ["
                + eventHandle + "]");
            
            // Invoke the validity check periodically
            _sdpClientLocator.checkValidity("get DownlinkMessage");
            _logger.log(LOGLVL,"AssistCallManager in extractPhoneNumber method - check for sdpclientLocator validity done");
            
            DsptMessageWrapper msgSer = _sdpClientLocator.getSDPClient()
                    .getDownlinkMessage(eventHandle);
            _logger.log(LOGLVL,"AssistCallManager in extractPhoneNumber method - got downlink message from sdpClientLocator");
            
            // The message is acknowledged only after it was fetched. If fetching throws, it stays
            // unacknowledged and the previous phoneNumber is kept.
            _sdpClientLocator.getSDPClient().ackDownlinkMessage(eventHandle);
            _logger.log(LOGLVL,"AssistCallManager in extractPhoneNumber method - ack of downlink message done");
         
            //the content retrieved is of type DsptControlMessage
            message = (DsptControlMessage) msgSer.getDsptMessage();

            // This overwrites the shared service type, which later selects the default number in
            // dial and the dialog text in notifyStateChange.
            assistServiceType = message.getServiceType();
            
            _logger.log(LOGLVL,"AssistCallManager in extractPhoneNumber method - service Type = " + assistServiceType);
            
            phoneNumber = message.getCrqNumber();
            
            _logger.log(LOGLVL,"AssistCallManager in extractPhoneNumber method - phone number from ABQ " + phoneNumber);
            
            
        }catch(Exception e){
            // Any failure is only logged. The method then returns whatever phoneNumber held
            // before, which is null on a fresh manager. dial falls back to the default number only
            // when that value is null or empty.
            _logger.log(SharedConstants.ERROR_LOGLVL,"Some eception occured in downlink   "+ e);
            // message is non-null here only if the failure came after the cast, while reading the
            // service type or the number.
            if(message != null){
                _logger.log(LOGLVL,"AssistCallManager Error in DsptControlMessage :   "+message.getErrorInfo());
            }
        }
        
        
        return phoneNumber;

        }else{
            throw new InterruptedException();
        }
    }

    /**
     * Cancel the call. Marks this manager as cancelled and ends the ongoing call, if any.
     */
    public synchronized void terminate() {
    	
        // Both terminate and dial are synchronized, so this flag is set either before dial starts,
        // which makes dial throw, or after dial has returned. It never lands between newCall and
        // connect.
        this.cancelled = true;
        _logger.log(LOGLVL,"AssistCallManagerin terminate = cancelled is true");

        
        // Only a call this manager placed that is not yet in state 3 is ended. Failures are
        // printed and not passed to the caller.
        if(onCall)
            try{
                // 3 is the ended call state
                if (callObj != null
                        && 3 != callObj.getState()) {
                    _logger.log(LOGLVL,"AssistCallManager callObj is not null");
                    callObj.terminate(95);
                    _logger.log(LOGLVL,"AssistCallManager after callObj.terminate");
                }
                
            }catch(KonaRuntimeException kre){
                kre.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    
    
    /**
     * @return callObj
     */
    public Call getCallObj(){
        return callObj;
    }
    

    
    /**
     * This method makes an outgoing call.
     * @param phNumber
     * @throws InterruptedException 
     */
    public synchronized void dial(String phNumber) throws InterruptedException {
    	_logger.log(LOGLVL,"dial - at start - the phone number is : " + phNumber + " and the cancelled flag is : " + this.cancelled);
    	if(!cancelled){
            this.phoneNumber = phNumber;
            _logger.log(LOGLVL,"dial - at start" + phoneNumber);

            telephonyManager = TelephonyManagerFactory.getInstance().getTelephonyManager();
            _logger.log(LOGLVL,"AssistCallManager dial - telephone manager instance is available");

            
            /**
             * we got an invalid phone number, lets assign the default numbers for the button pressed
             */
            if(phoneNumber == null || phoneNumber.equals(EMPTY_STRING)){
                _logger.log(LOGLVL,"AssistCallManager dial - phone number was null or invalid - setting to default numbers");

                //  invoke the AssistDefaultNumberManager
                phoneNumber = (String) AssistDefaultNumberManager.getDefaultNumbersList().get(new Integer(assistServiceType).toString()); // none: newCall refuses it
                _logger.log(LOGLVL,"AssistCallManagergot the number and will call" + phoneNumber);
    
            }
            
            // onCall is set before the call exists, so a concurrent run() does not dial again and
            // terminate() can end this call. Every failure path below clears it again.
            this.setOnCall(true);
            // a new call: none of its states has been shown yet
            callStateActive = false;
            isCallStateNotifiedAsActive = false;
            isCallStateNotifiedAsEnded = false;
            
            boolean exception = false;
            _logger.log(LOGLVL,"AssistCallManager dial - before call process to-----["+phoneNumber+"]");
            System.out.println("The phone number Assist is about to call is: " + "[" + phoneNumber + "]");
            try{
                callObj = telephonyManager.newCall(phoneNumber);
                _logger.log(LOGLVL,"AssistCallManager added new call to telephone manager");
    
            }catch (IllegalArgumentException iae) {
                exception = true;
                this.setOnCall(false);
                _logger.log(SharedConstants.ERROR_LOGLVL,"AssistCallManager dial - received an IllegalArgumentException");
                
                iae.printStackTrace();
            } catch (CallSessionException e1) {
                exception = true;
                this.setOnCall(false);
                _logger.log(SharedConstants.ERROR_LOGLVL,"AssistCallManager dial - received an CallSessionException " + e1);
            } finally{
            
            // Each failed step shows the cannot-call dialog once: a newCall failure here, a
            // connect failure in the inner finally.
            if(exception){
                _logger.log(LOGLVL,"AssistCallManager dial - received an Exception hence will show changeToCannotCallDialog");
                    MainLandingScreen.changeToCannotCallDialog();
            }
            
            // no new call was created, so there is nothing to connect
            if(!exception){
            try{
                // The listener is attached before connect so that no state change from connecting
                // is missed. A failure here is only logged, and connect still goes ahead.
                callObj.addCallSessionListener(this);
                _logger.log(LOGLVL,"AssistCallManager after addCallSessionListener");
    
            }catch(Exception e){
                _logger.log(SharedConstants.ERROR_LOGLVL,"AssistCallManager Exception while addCallSessionListener");
                e.printStackTrace();
            }
            if(!cancelled){
                try {
                    callObj.connect();
                    _logger.log(LOGLVL,"AssistCallManager dial - after actual connect call");
                    
                } catch (CallSessionException cse) {
                    exception = true;
                    this.setOnCall(false);
                    _logger.log(SharedConstants.ERROR_LOGLVL,"AssistCallManager dial - received an CallSessionException");
                    cse.printStackTrace();
                } catch (MobileNetworkException mne) {
                    exception = true;
                    this.setOnCall(false);
                    _logger.log(SharedConstants.ERROR_LOGLVL,"AssistCallManager dial - received an MobileNetworkException");
                    mne.printStackTrace();
                }catch(Throwable t){
                    exception = true;
                    this.setOnCall(false);
                    _logger.log(SharedConstants.ERROR_LOGLVL,"AssistCallManager dial - received an Exception");
                    t.printStackTrace();
                }finally{
                    if(exception){
                        _logger.log(LOGLVL,"AssistCallManager dial - received an Exception hence will show changeToCannotCallDialog");
                
                        MainLandingScreen.changeToCannotCallDialog();
                }
                }   
            }
            }
            }
         _logger.log(LOGLVL,"AssistCallManager dial - at end");
        }else{
            throw new InterruptedException();
        }
    }


    /* (non-Javadoc)
     * @see konax.telephony.CallSessionListener#notifyStateChange(konax.telephony.CallSession, int, int, int)
     */
    public void notifyStateChange(CallSession session, int eventId,
            int state, int reason) {
        _logger.log(LOGLVL,"AssistCallManager in notifyStateChange");
        
        _logger.log(LOGLVL,"AssistCallManager State of call is -------" + state);
       
        // 0 is the active call state
        if(state == 0){
            connected = true;
        }else{
            connected = false;
        }
    	
        //failures while updating the dialogs are only logged
        try{
        	String message = EMPTY_STRING;
            
            // The text is keyed by the service type, unlike in run(), which keys by the pressed
            // button. An unknown type gets the generic text.
            switch (assistServiceType)
            {
                case SharedConstants.ASSIST_TYPE_ROADSIDE :
                    message = SharedConstants.ROADSIDE_DESC + '\n' + ' ';
                    break;
                case SharedConstants.ASSIST_TYPE_SPRINT_CALLCENTER :
                    message = SharedConstants.SPRINT_CALLCENTER_DESC + '\n' + ' ';
                    break;
                case SharedConstants.ASSIST_TYPE_CHRYSLER_CALLCENTER :
                    message = SharedConstants.CHRYSLER_CALLCENTER_DESC + '\n' + ' ';
                    break;
                default : message = "Assistance \n ";
                		  break;
        	}
            
            _logger.log(LOGLVL,"AssistCallManager set on call is   " + onCall);
            // Callbacks that arrive after onCall was cleared, by a failed dial or an earlier end
            // state, change nothing but connected.
            if(onCall == true){
            	if(state == 0 ){
                    // Records that the call reached state 0, so a later state 3 counts as a normal
                    // end, not a failure. The in-progress dialog is shown at most once per call,
                    // and dial resets both flags.
                    callStateActive = true;
                    _logger.log(LOGLVL,"AssistCallManager State of call active (ringing on rx side)-------" + state);
                    if(isCallStateNotifiedAsActive == false){
                        MainLandingScreen.changeToInProgressDialog(SharedConstants.ON_CALL_ICON_TYPE, 
                                SharedConstants.CALL_IN_PROGRESS_HEADER,
                                message);
                    isCallStateNotifiedAsActive = true;
                    
                }
            }// call ended
            else if(state == 3){
                
                    // if callstateactive is not true - can assume that we are ending a failed call 
                    if(callStateActive == false ){
                    	onCall = false;
                		_logger.log(LOGLVL,"AssistCallManager Call State connecting---- Cannot go from Connecting to Call ended" +
                		"\n\t\t\t No Network Coverage---going to changeToCannotCallDialog\tin MainlandingScreen." );
                		_logger.log(LOGLVL,"AssistCallManager Before going to changeToCannotCallDialog");
                		if (!cancelled) // a call the user cancelled while it was connecting did not fail
                		MainLandingScreen.changeToCannotCallDialog();
                    }else{
                        onCall = false;
                        _logger.log(LOGLVL,"AssistCallManager State of call is released (call end)-------" + state);
                        
                        // While the xlet is paused no end dialog is shown; the end of the call
                        // starts the xlet termination instead.
                        if (AssistXlet.isPaused()) {
                            AssistXlet.startXletTerminationSequence();
                        }
                        else {
                        	if(!this.isCallStateNotifiedAsEnded) {
	                            MainLandingScreen.changeToEndCallDialog(SharedConstants.END_CALL_ICON_TYPE,
	                                    SharedConstants.CALL_DONE_MSG_HEADER,
	                                    message);
	                            this.isCallStateNotifiedAsEnded = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            _logger.log(SharedConstants.ERROR_LOGLVL,"AssistCallManager Exception in notifyStateChange ----" + e);
            e.printStackTrace();
        }
     
    }

    

    /**
     * This writes the static field, so it changes the service type for every manager, including
     * one that is mid-call.
     */
    public void setServiceType(int serviceType){
        //setassistServiceType
        assistServiceType = serviceType;
        _logger.log(LOGLVL,"AssistCallManager service type set to" + this.assistServiceType);
    }
    
    /**
     * Blocks the calling thread for n seconds by polling the clock; for example, n = 2 loops until
     * 2000 ms have passed. n * 1000 is int arithmetic, so n must stay at or below 2147483.
     */
    public static void waiting(int n){
        long t0, t1;
        t0 =  System.currentTimeMillis();
        do{
            t1 = System.currentTimeMillis();
        }
        while (t1 - t0 < n * 1000);
    }
}
