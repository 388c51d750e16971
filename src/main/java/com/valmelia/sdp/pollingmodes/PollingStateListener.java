package com.valmelia.sdp.pollingmodes;

/**
 * Registered through StateMachineDriver.addPollingStateListener; it receives the machine itself
 * along with its new state.
 */
public interface PollingStateListener {
	/**
	 * Called when the polling modes state machine changes state.
	 */
	public void stateChanged(
			PollingModesStateMachine context,
			PollingModesStateEnum state);

}
