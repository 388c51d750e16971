/*
 * Keeps one process-wide polling-mode state and moves it in response to three inputs: wakeup
 * reasons, power-mode changes, and whether the dispatcher was notified. Each instance restores the
 * last saved state from the record store, resets the strategies of the three NOT_NOTIFIED states,
 * and then applies the restored state. Every transition goes through setState, which first
 * persists the state and then calls each registered listener. Branches that only log, or that only
 * mark a permanent error, neither persist nor notify.
 */
package com.valmelia.sdp.pollingmodes;

import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.sdp.common.impl.PowerModeStateEnum;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.domain.RecordStoreManagerImpl;
import com.valmelia.sdp.sensors.WakeupStateEnum;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PollingModesStateMachineImpl implements PollingModesStateMachine {

    static final Logger logger = LoggerFactory
            .getLogger(PollingModesStateMachineImpl.class);

    /**
     * Static, so all instances share one state. The enum constants themselves also hold the
     * strategy and permanent-error settings that resetStrategy, retry and setPermanentError
     * change.
     */
    private static volatile PollingModesStateEnum currentState = PollingModesStateEnum.INITIAL_1;

    private RecordStoreManagerImpl storeMgr;

    public PollingModesStateMachineImpl() {
        super();
        init();
    }

    protected PollingModesStateMachineImpl(RecordStoreManagerImpl storeMgr) {
        super();
        init(storeMgr);
    }

    private void init() {
        RecordStoreManagerImpl storeMgr = RecordStoreManagerImpl.get();
        init(storeMgr);
    }

    public static PollingModesStateEnum getCurrentState() {
        return currentState;
    }

    /**
     * 
     * Note: this method should only be called in test scenarios such as script
     * testing where a full application shutdown is not available and should be
     * used with extreme caution. Throws an exception when not emulating.
     * 
     * @param state
     */
    protected static void setCurrentState(PollingModesStateEnum state) {
        if (!SDPCommonProperties.isAPIEmulated()) {
            throw new RuntimeException("Illegal to use this method when not emulating!!");
        }

        // Writes the shared field directly. Unlike setState, nothing is persisted and no listener
        // is called.
        currentState = state;
    }

    private void init(RecordStoreManagerImpl storeMgr) {
        // the constructor may be used for unit testing and may not use the real
        // record store manager
        this.storeMgr = storeMgr;
        // This must run before setState below, because setState overwrites the stored record with
        // the state it applies. A null result (nothing stored) becomes INITIAL_1 there.
        PollingModesStateEnum stateFromRMS = restorePreviousState(storeMgr);
        reset(); // reset at save/reboot time: should reset all strategies
        // No listener can have been added yet, so this first transition is only persisted;
        // fireStateChanged loops over an empty list.
        setState(stateFromRMS);// restore previous state or initial state if
                               // non-existent
    }

    public void setValue(WakeupStateEnum wakeupState) {
        if(wakeupState == null){
             //nothing to do
            return;
        }
        // reset the strategy at every transition
        if (wakeupState.equals(WakeupStateEnum.SDP_SYNC)) {
            // The strategy of the state being left is reset before the branch below, even when the
            // event turns out to be an invalid transition.
            currentState.resetStrategy();
            // INITIAL_1
            // IGN_RUN_NOT_NOTIFIED_2
            // SDP_SYNC_NOT_NOTIFIED_4
            // IGN_RUN_DSPT_NOTIFIED_3
            if (currentState.equals(PollingModesStateEnum.INITIAL_1)
                    || currentState.equals(PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2)
                    || currentState.equals(PollingModesStateEnum.SDP_SYNC_NOT_NOTIFIED_4)
                    || currentState.equals(PollingModesStateEnum.IGN_RUN_DSPT_NOTIFIED_3)) {
                // Example: from IGN_RUN_DSPT_NOTIFIED_3 a sync event moves to
                // SDP_SYNC_NOT_NOTIFIED_4, while from any of states 5, 6 or 7 it moves to
                // SDP_SYNC_DSPT_NOTIFIED_5 below.
                setState(PollingModesStateEnum.SDP_SYNC_NOT_NOTIFIED_4);
            }
            // SDP_SYNC_DSPT_NOTIFIED_5
            // HIGH_SMS_NOT_NOTIFIED_6
            // HIGH_SMS_DSPT_NOTIFIED_7
            else if (currentState.equals(PollingModesStateEnum.HIGH_SMS_DSPT_NOTIFIED_7)
                    || currentState.equals(PollingModesStateEnum.SDP_SYNC_DSPT_NOTIFIED_5)
                    || currentState.equals(PollingModesStateEnum.HIGH_SMS_NOT_NOTIFIED_6)) {
                setState(PollingModesStateEnum.SDP_SYNC_DSPT_NOTIFIED_5);
            } else {
                // stay in the same state
                logger.debug("Invalid state transition from " + currentState.toString()
                        + " with event " + wakeupState.toString());
            }

        } else if (wakeupState.equals(WakeupStateEnum.SMS)) {
            // SMS raises the mode to HIGH_SMS_NOT_NOTIFIED_6 only from states 4, 5 and 7. From
            // states 1, 2 and 3 nothing is stored or fired, though the current strategy has
            // already been reset here.
            currentState.resetStrategy();
            // starting state: SDP_SYNC_DSPT_NOTIFIED_5
            // SDP_SYNC_NOT_NOTIFIED_4
            // HIGH_SMS_DSPT_NOTIFIED_7
            if (currentState.equals(PollingModesStateEnum.SDP_SYNC_DSPT_NOTIFIED_5)
                    || currentState.equals(PollingModesStateEnum.SDP_SYNC_NOT_NOTIFIED_4)
                    || currentState.equals(PollingModesStateEnum.HIGH_SMS_DSPT_NOTIFIED_7)) {
                setState(PollingModesStateEnum.HIGH_SMS_NOT_NOTIFIED_6);
            }
            // INITIAL_1, IGN_RUN_NOT_NOTIFIED_2, IGN_RUN_DSPT_NOTIFIED_3
            else if (currentState.equals(PollingModesStateEnum.INITIAL_1)
                    || currentState.equals(PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2)
                    || currentState.equals(PollingModesStateEnum.IGN_RUN_DSPT_NOTIFIED_3)) {
                // stay in same state
                logger.debug("State dones not change " + currentState.toString()
                        + " with event " + wakeupState.toString());
            } else {
                logger.debug("Invalid state transition from " + currentState.toString()
                        + " with event " + wakeupState.toString());
            }
        } else {
            // Wakeup reasons other than SDP_SYNC and SMS leave both the state and its strategy
            // untouched.
            logger.debug("No state changes when wakeup state reason is " + wakeupState);
        }

    }
    public void setValue(PowerModeStateEnum powerModeState) {
        if(powerModeState == null){
            //nothing to do
            return;
        }
        // Only IGN_RUN counts as an event here. Any other power mode returns before the strategy
        // reset.
        if(! powerModeState.equals(PowerModeStateEnum.IGN_RUN)){
            return;
        }
        currentState.resetStrategy();
        // INITIAL_1
        // IGN_RUN_NOT_NOTIFIED_2
        // SDP_SYNC_NOT_NOTIFIED_4
        // HIGH_SMS_NOT_NOTIFIED_6
        // SDP_SYNC_DSPT_NOTIFIED_5
        // HIGH_SMS_DSPT_NOTIFIED_7
        if (currentState.equals(PollingModesStateEnum.INITIAL_1)
                || currentState.equals(PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2)
                || currentState.equals(PollingModesStateEnum.SDP_SYNC_NOT_NOTIFIED_4)
                || currentState.equals(PollingModesStateEnum.HIGH_SMS_NOT_NOTIFIED_6)
                || currentState.equals(PollingModesStateEnum.SDP_SYNC_DSPT_NOTIFIED_5)
                || currentState.equals(PollingModesStateEnum.HIGH_SMS_DSPT_NOTIFIED_7)) {
            setState(PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2);
            // IGN_RUN_DSPT_NOTIFIED_3
        } else if (currentState.equals(PollingModesStateEnum.IGN_RUN_DSPT_NOTIFIED_3)) {
            // Ignition run while already in state 3 keeps state 3, but it still goes through
            // setState, so the state is stored again and listeners are called again.
            setState(PollingModesStateEnum.IGN_RUN_DSPT_NOTIFIED_3);
        }else{
            logger.debug("Invalid state transition from "
                    + currentState.toString() + " with event "
                    + powerModeState.toString());
        }
    }

    /**
     * A null state falls back to INITIAL_1. Storing comes before notifying, so a listener reading
     * the record store sees the new state. An exception thrown by a listener propagates to the
     * caller after the store has happened.
     */
    private void setState(PollingModesStateEnum state) {
        if (state == null) {
            currentState = PollingModesStateEnum.INITIAL_1;
        } else {
            currentState = state;
        }
        // persist state to rms
        storeCurrentState();
        // fire event to indicate notification
        fireStateChanged(currentState);
    }

    public void setValue(boolean dispatcherNotified, boolean isPermanentError,
            PollingModesStateEnum state) {

        // A result for a state other than the current one is dropped. Example: a reply for
        // SDP_SYNC_NOT_NOTIFIED_4 that arrives after an SMS event has moved the machine to
        // HIGH_SMS_NOT_NOTIFIED_6.
        if (!currentState.equals(state)) {
            return;
        }
        if (dispatcherNotified) {
            currentState.setPermanentError(false);
            currentState.resetStrategy();
            // Each NOT_NOTIFIED state advances to its notified partner: 2 to 3, 4 to 5, 6 to 7. In
            // any other state the event is only logged, after the error flag and strategy have
            // already been cleared.
            if (currentState.equals(PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2)) {
                setState(PollingModesStateEnum.IGN_RUN_DSPT_NOTIFIED_3);
            } else if (currentState.equals(PollingModesStateEnum.SDP_SYNC_NOT_NOTIFIED_4)) {
                setState(PollingModesStateEnum.SDP_SYNC_DSPT_NOTIFIED_5);
            } else if (currentState.equals(PollingModesStateEnum.HIGH_SMS_NOT_NOTIFIED_6)) {
                setState(PollingModesStateEnum.HIGH_SMS_DSPT_NOTIFIED_7);
            } else {
                logger.debug("Invalid state transition from "
                        + currentState.toString()
                        + " with event dispatcherNotified " + dispatcherNotified);
            }
        } else if (!dispatcherNotified && !isPermanentError) {
            // start the retry strategy and stay in same state
            //set permanentError to false
            currentState.setPermanentError(false);
            // retry() is applied to the current state's strategy. setState with the same state
            // then stores it again and fires listeners with the unchanged state.
            currentState.retry();
            if (currentState.equals(PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2)) {
                setState(PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2);
            } else if (currentState.equals(PollingModesStateEnum.SDP_SYNC_NOT_NOTIFIED_4)) {
                setState(PollingModesStateEnum.SDP_SYNC_NOT_NOTIFIED_4);
            } else if (currentState.equals(PollingModesStateEnum.HIGH_SMS_NOT_NOTIFIED_6)) {
                setState(PollingModesStateEnum.HIGH_SMS_NOT_NOTIFIED_6);
            } else {
                logger.debug("Invalid state transition from "
                        + currentState.toString()
                        + " with event dispatcherNotified " + dispatcherNotified);
            }
        } else {
            // permanent error: can't recover till SDP wake up again or
            // power mode change
            currentState.setPermanentError(true);
        }

    }

    @Override
    public void storeCurrentState() {
        logger.debug("storeCurrentState: " + currentState);
        // restorePreviousState reads the same key during the next init.
        storeMgr.store(currentState, RecordStoreKeyEnum.POLLING_MODES_STATE_KEY
                .getName());
    }

    /**
     * Restores the previously stored polling mode state.
     * 
     * @param storeMgr
     * @return the stored state, or null if none was stored
     */
    protected PollingModesStateEnum restorePreviousState(RecordStoreManagerImpl storeMgr) {
            return (PollingModesStateEnum) storeMgr
                    .restoreObject(RecordStoreKeyEnum.POLLING_MODES_STATE_KEY, true);
        }

    private void reset() {
        // Only these three states have their strategy reset at startup; the other constants keep
        // whatever they hold.
        PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2.resetStrategy();
        PollingModesStateEnum.SDP_SYNC_NOT_NOTIFIED_4.resetStrategy();
        PollingModesStateEnum.HIGH_SMS_NOT_NOTIFIED_6.resetStrategy();
    }

    /**
     * A raw list of PollingStateListener. Duplicates are allowed, so a listener added twice is
     * called twice, and removeStateListener removes only one occurrence.
     */
    private ArrayList listenerList = new ArrayList();

    public void addStateListener(PollingStateListener l) {
        listenerList.add(l);
    }

    public void removeStateListener(PollingStateListener l) {
        listenerList.remove(l);
    }

    // Lets all listeners know
    private void fireStateChanged(PollingModesStateEnum state) {

        logger.debug("listenerList.size() is: " + listenerList.size());
        // Listeners run synchronously, on the caller's thread, in the order they were added. The
        // loop works over the live list by index, so adding or removing a listener inside
        // stateChanged changes which listeners this loop reaches.
        for (int i = 0; i < listenerList.size(); i++) {
            PollingStateListener l = (PollingStateListener) listenerList.get(i);
            l.stateChanged(this, state);
        }
    }
}
