/*
 * Defines seven fixed polling states in the style of a type-safe enum class. Each state combines a
 * wakeup reason or a power mode with a dispatcher-notified flag and a numeric index. Each state
 * also owns a retry strategy and a permanent-error flag that change at run time, so the shared
 * constants carry mutable send progress. DispatcherNotifier asks canSendRequest whether to send,
 * and retry, setPermanentError and resetStrategy update that progress.
 */
package com.valmelia.sdp.pollingmodes;

import com.valmelia.sdp.common.impl.PowerModeStateEnum;
import com.valmelia.sdp.sdptuclient.RetryStrategy;
import com.valmelia.sdp.sdptuclient.RetryStrategyFactory;
import com.valmelia.sdp.sensors.WakeupStateEnum;

import java.io.Serializable;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PollingModesStateEnum implements Serializable {

    static final Logger logger = LoggerFactory
            .getLogger(PollingModesStateEnum.class);

    private static final long serialVersionUID = 1L;
    
    /**
     * The constants come in pairs for ignition run, SDP sync and SMS: a not-notified state with an
     * even index and a notified one with the next odd index. INITIAL_1 has neither a wakeup nor a
     * power mode.
     */
    public static final PollingModesStateEnum  INITIAL_1 = new PollingModesStateEnum(null, null, false, 1);
    public static final PollingModesStateEnum  IGN_RUN_NOT_NOTIFIED_2 = new PollingModesStateEnum(null, PowerModeStateEnum.IGN_RUN, false, 2);
    public static final PollingModesStateEnum  IGN_RUN_DSPT_NOTIFIED_3 = new PollingModesStateEnum(null, PowerModeStateEnum.IGN_RUN, true, 3);
    public static final PollingModesStateEnum  SDP_SYNC_NOT_NOTIFIED_4 = new PollingModesStateEnum(WakeupStateEnum.SDP_SYNC, null, false, 4);
    public static final PollingModesStateEnum  SDP_SYNC_DSPT_NOTIFIED_5 = new PollingModesStateEnum(WakeupStateEnum.SDP_SYNC, null, true, 5);
    public static final PollingModesStateEnum  HIGH_SMS_NOT_NOTIFIED_6 = new PollingModesStateEnum(WakeupStateEnum.SMS, null, false, 6);
    public static final PollingModesStateEnum  HIGH_SMS_DSPT_NOTIFIED_7 = new PollingModesStateEnum(WakeupStateEnum.SMS, null, true, 7);

    private RetryStrategy retryStrategy;
    private WakeupStateEnum wakeupState;
    private PowerModeStateEnum powerModeState;
    private boolean dispatcherNotified;
    /**
     * Transient, so serialization skips it and a deserialized state starts with false.
     */
    private transient boolean permanentError;
    private int index;

    private PollingModesStateEnum(WakeupStateEnum wakeupstate,
            PowerModeStateEnum powerModeState, boolean dispatcherNotified,
            int index) {
        this.wakeupState = wakeupstate;
        this.powerModeState = powerModeState;
        this.dispatcherNotified = dispatcherNotified;
        this.index = index;
        // Receives this while the constructor is still running, but every other field is already
        // set by this point.
        this.retryStrategy = RetryStrategyFactory
                .getPowerstateSendStrategy(this);
    }

    protected static void setStrategy(RetryStrategy strategy) {
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        String wakeup = wakeupState == null ? null : wakeupState.toString();
        String power = powerModeState == null ? null : powerModeState.toString();
        
        sb.append("[WakeupState: " + wakeup + "] ");
        sb.append("[PowerState: " + power + "] ");
        sb.append("[DSPT notified: " + dispatcherNotified + "] ");
        sb.append("[isPermanentError: " + permanentError + "] ");
        sb.append("[State index: " + index + "]");
        
        return sb.toString();
        
    }

    protected void retry() {
        retryStrategy.retry();
    }

    protected void setPermanentError(boolean isPermanentError) {
        permanentError = isPermanentError;
    }

    /**
     * Builds a new strategy rather than resetting the old one and clears the permanent error, so a
     * not-notified state can pass canSendRequest again if the new strategy allows it.
     */
    protected void resetStrategy() {
        // reset to 0
        retryStrategy = RetryStrategyFactory
                .getPowerstateSendStrategy(this);
        // reset to false
        this.setPermanentError(false);
        logger.debug("New strategy in resetStrategy: " + retryStrategy.toString());
    }

    protected int getCount() {
        return retryStrategy.getCount();
    }

    protected boolean canSendRequest() {
        boolean canSend =  retryStrategy.shouldRetry();
        // Non-short-circuit & on booleans gives the same result as && and still always calls
        // shouldRetry. The notified states 3, 5 and 7 never allow a send, because nothing changes
        // dispatcherNotified after construction.
        return canSend & !this.dispatcherNotified & !permanentError;
    }

    protected boolean isPermanentError() {
        return permanentError;
    }

    protected WakeupStateEnum getWakeupStateEnum() {
        return wakeupState;
    }

    protected PowerModeStateEnum getPowerModeStateEnum() {
        return powerModeState;
    }

    protected boolean isDispatcherNotified() {
        return dispatcherNotified;
    }

    public int getStateIndex() {
        return index;
    }

    
    /**
     * Compares the four identity fields but not the retry strategy or the permanent-error flag, so
     * a deserialized copy equals its constant even when their send progress differs.
     */
    public boolean equals(Object object) {
        if (!(object instanceof PollingModesStateEnum)) {
            return false;
        }
        PollingModesStateEnum obj = (PollingModesStateEnum)object;
        
        boolean wakeupeq = false;
        if (wakeupState != null) {
           wakeupeq = wakeupState.equals(obj.getWakeupStateEnum());
        } else {
            wakeupeq = (obj.getWakeupStateEnum() == null);
        }

        boolean powerEq = false;
        if (powerModeState != null) {
           powerEq = powerModeState.equals(obj.getPowerModeStateEnum());
        } else {
            powerEq = (obj.getPowerModeStateEnum() == null);
        }
        
        // The index alone already tells the seven constants apart.
        return wakeupeq && powerEq && dispatcherNotified == obj.isDispatcherNotified() && index == obj.getStateIndex();
     }
    
    public int hashCode() {
        int wakeupHash = wakeupState == null ? 0 : wakeupState.hashCode();
        int powerHash = powerModeState == null ? 0 : powerModeState.hashCode();
        // Example: INITIAL_1 has neither wakeup nor power mode, so its hash is 1237*47 + 1*137 =
        // 58139 + 137 = 58276.
        return wakeupHash + powerHash*13 + Boolean.valueOf(dispatcherNotified).hashCode()*47 + index*137;
    }

}
