/*
 * Listens to a polling-modes state machine and decides, on each state change, whether and what to
 * report to a dispatcher over HTTP. For the ignition-run state it sends a power-state XML document
 * with no polling modes; for the SDP sync and SMS states it attaches modes read from sensors. The
 * outcome of each send is fed back to the machine through setValue as a success flag and a
 * permanent-error flag. Around the SDP sync send, an on/off control is told the client is busy and
 * is released afterwards.
 */
package com.valmelia.sdp.pollingmodes;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.aqcommon.http.HTTPException;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.factory.SDPFactory;
import com.valmelia.sdp.domain.Vehicle;
import com.valmelia.sdp.interfaces.AqOnOffControl;
import com.valmelia.util.SDPClientProperties;
import com.valmelia.util.Utilities;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.HttpClient;

public class DispatcherNotifier implements PollingStateListener {

    static final Logger logger = LoggerFactory
            .getLogger(DispatcherNotifier.class);

    private PowerStateSender sender;
    /**
     * Volatile so that a read through getCurrentPollingState on another thread sees the latest
     * value written in stateChanged.
     */
    private volatile PollingModesStateEnum currentState; 

    public DispatcherNotifier() throws HTTPException {
        sender = new PowerStateSender(); 
    }
    
    /**
     * Lets a caller supply the HttpClient used by PowerStateSender; unlike the default
     * constructor, it declares no HTTPException.
     */
    protected DispatcherNotifier(HttpClient httpClient) {
        sender = new PowerStateSender(httpClient); 
    }

    @Override
    public void stateChanged(PollingModesStateMachine source, final PollingModesStateEnum currentState) {
        this.currentState = currentState;
        // False once the state is already notified, is marked as a permanent error, or its retry
        // strategy says to stop; the log below reports those three values.
        boolean sendRequest =  currentState.canSendRequest();
        if (!sendRequest) {
            logger.debug("Won't send request to the Dispatcher. Either sending was successful (" +
                    currentState.isDispatcherNotified() + "); maximum number of tries reached (" +
                    currentState.getCount() + ") or there was a permanent error from DSPT (" +
                    currentState.isPermanentError() + ")");
            return;
        }
        
        final String dsptUrl = SDPClientProperties.getDSPTIP();
        final String vin = Vehicle.getVin();

        // Only the three NOT_NOTIFIED states lead to a send. equals compares wakeup, power mode,
        // notified flag and index, so any state with those values matches. INITIAL_1 falls through
        // to the final else.
        if (currentState.equals(PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2)) {
            sendPowerState(source, currentState, null, dsptUrl, vin);
        }
        else if (currentState.equals(PollingModesStateEnum.SDP_SYNC_NOT_NOTIFIED_4)) {
            // Busy is registered before the sensors are read, and busyDone in finally releases it
            // whether the read throws or the send returns.
            registerBusy();
            
            PollingModesReader pollingModesReader = new PollingModesReader();
            try {
                DataPollingModesHolderConverter[] pollingModes = pollingModesReader
                        .getPollingModes();
                // returns when the sending, with any retries, is over
                sendPowerState(source, currentState, pollingModes,
                        dsptUrl, vin);
            } catch (SDPClientException e1) {
                logger.error("Could not retrieve polling modes information ", e1);
                // A failed sensor read is reported to the machine as unsuccessful and permanent,
                // the same flags sendPowerState uses for an exception.
                source.setValue(false, true, currentState);
            } finally {
                busyDone();
            }
        } else if (currentState.equals(PollingModesStateEnum.HIGH_SMS_NOT_NOTIFIED_6)) {
            // read polling modes holder
            PollingModesReader pollingModesReader = new PollingModesReader();
            // Same as the SDP sync branch, but without busy registration around it.
            try {
                DataPollingModesHolderConverter[] pollingModes = pollingModesReader
                        .getPollingModes();
                sendPowerState(source, currentState, pollingModes, dsptUrl, vin);
            } catch (SDPClientException e1) {
                logger.error("Could not retrieve polling modes information ", e1);
                source.setValue(false, true, currentState);
            }
        } else {
            logger.debug("Listener received notification but no action taken. Current state changed to " + currentState);
            
        }

    }

    /**
     * Catches Throwable, so an unavailable or failing on/off control only logs and never stops the
     * send; busyDone behaves the same way.
     */
    private void registerBusy() {
        SDPFactory factory = FactoryOfFactories.getSDPClientFactory();
        try {
            AqOnOffControl onOffControl = factory.getAqOnOffControl();
            boolean success = onOffControl.registerSDPsyncBusy();
            logger.info("Called registerSDPsyncBusy, success? " + success);
            long time = System.currentTimeMillis();
            logger.debug("registerSDPsyncBusy was called at " + Utilities.convertToDateTime(time));
        } catch (Throwable e) {
            logger.error("OnOffControl is not avaialble or registerSDPsyncBusy failed: ", e);
        }
    }

    private void busyDone() {
        SDPFactory factory = FactoryOfFactories.getSDPClientFactory();
        try {
            AqOnOffControl onOffControl = factory.getAqOnOffControl();
            boolean success = onOffControl.busySdpSyncDone();
            logger.info("Called busySdpSyncDone, success? " + success);
            long time = System.currentTimeMillis();
            logger.debug("busySdpSyncDone was called at " + Utilities.convertToDateTime(time));
        } catch (Throwable e) {
            logger.error("OnOffControl is not avaialble or busySdpSyncDone failed: ", e);
        }
    }

    /**
     * Returns the sender's status, or FAIL_NO_RETRY if building or sending the XML throws. source
     * may be null, in which case the outcome is only logged.
     */
    protected PowerSenderStatus sendPowerState(PollingModesStateMachine source, PollingModesStateEnum currentState,
            DataPollingModesHolderConverter[] pollingModes, String dsptUrl, String vin) {
        boolean isPermanentError;
        boolean success;
        // in case of an exception we don't want to retry
        PowerSenderStatus status = PowerSenderStatus.FAIL_NO_RETRY;
        success = false;
        isPermanentError = true;

        try {
            XMLCreator xmlCreator = new XMLCreator();
            String xmldoc = xmlCreator.powerStateToString(pollingModes);
            logger.debug("sendPowerState, currentState: " + currentState);
            status = sender.send(xmldoc, dsptUrl, vin);
            logger.debug("Dispatcher notified, success? " + status.getStatus());
            // FAIL_DO_RETRY is the only failure reported with isPermanentError false. Any unknown
            // status is treated like FAIL_NO_RETRY.
            if (source != null) {
                if (status == PowerSenderStatus.FAIL_NO_RETRY) {
                    success = false;
                    isPermanentError = true;
                } else if (status == PowerSenderStatus.FAIL_DO_RETRY) {
                    success = false;
                    isPermanentError = false;
                } else if (status == PowerSenderStatus.SUCCESS ) {
                    success = true;
                    isPermanentError = false;
                } else {
                    logger.debug("Unnknown PowerSenderStatus " + status);
                    success = false;
                    isPermanentError = true;
                }
                source.setValue(success, isPermanentError, currentState);
            } else {
                logger.debug("PollingModesStateMachine was null");
            }
        } catch (Throwable e) {
            logger.error("Could not notify Dispatcher about state change " + currentState, e);
            if (source != null) {
                source.setValue(success, isPermanentError, currentState);
            } else {
                logger.debug("PollingModesStateMachine was null");
            }
        }
        
        return status;
    }

    
    /**
     * @return the currentState
     */
    protected PollingModesStateEnum getCurrentPollingState() {
        // Null until stateChanged has been called once.
        return currentState;
    }


}
