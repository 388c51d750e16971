/*
 * Builds retry strategies whose delay and attempt limits come from properties, picking either the
 * normal set or the low-power set according to the polling-mode state. Download and upload read
 * the state machine's current state themselves. The power-state variant is given the state by its
 * caller and falls back to fixed values when the API is emulated. Each call returns a new strategy
 * object.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.pollingmodes.PollingModesStateEnum;
import com.valmelia.sdp.pollingmodes.PollingModesStateMachineImpl;
import com.valmelia.util.SDPClientProperties;

public class RetryStrategyFactory {
	/**
	 * Only INITIAL_1, IGN_RUN_NOT_NOTIFIED_2 and IGN_RUN_DSPT_NOTIFIED_3 select the normal
	 * download settings; every other state, including a null one (all comparisons are false),
	 * selects the low-power settings.
	 */
	public static RetryStrategy getDownloadStrategy() {
		// The -1 starting values never reach the strategy, since both branches assign all four
		// variables.
		int mindelay = -1;
		int maxdelay = -1;
		int delayIncreaze = -1;
		int numOfTries = -1;

		PollingModesStateEnum state = PollingModesStateMachineImpl.getCurrentState();
		if (state == PollingModesStateEnum.INITIAL_1 || state == PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2 || state == PollingModesStateEnum.IGN_RUN_DSPT_NOTIFIED_3) {
			mindelay = SDPClientProperties.getDownloadMinDelay();
			maxdelay = SDPClientProperties.getDownloadMaxDelay();
			delayIncreaze = SDPClientProperties.getDownloadDelayIncrease();
			numOfTries = SDPClientProperties.getDownloadMaxNumberOfTries();
		} else {
			mindelay = SDPClientProperties.getDownloadMinDelayLowPower();
			maxdelay = SDPClientProperties.getDownloadMaxDelayLowPower();
			delayIncreaze = SDPClientProperties.getDownloadDelayIncreaseLowPower();
			numOfTries = SDPClientProperties.getDownloadMaxNumberOfTriesLowPower();
		}

		return new DownloadRetryStrategyImpl(mindelay, maxdelay, delayIncreaze, numOfTries);
	}

	/**
	 * Same state split as downloads, but it reads the send properties and builds a
	 * SendRetryStrategyImpl.
	 */
	public static RetryStrategy getUploadStrategy() {
		int mindelay = -1;
		int maxdelay = -1;
		int delayIncreaze = -1;
		int numOfTries = -1;

		PollingModesStateEnum state = PollingModesStateMachineImpl.getCurrentState();
		if (state == PollingModesStateEnum.INITIAL_1 || state == PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2 || state == PollingModesStateEnum.IGN_RUN_DSPT_NOTIFIED_3) {
			mindelay = SDPClientProperties.getSendMinDelay();
			maxdelay = SDPClientProperties.getSendMaxDelay();
			delayIncreaze = SDPClientProperties.getSendDelayIncrease();
			numOfTries = SDPClientProperties.getSendMaxNumberOfTries();
		} else {
			mindelay = SDPClientProperties.getSendMinDelayLowPower();
			maxdelay = SDPClientProperties.getSendMaxDelayLowPower();
			delayIncreaze = SDPClientProperties.getSendDelayIncreaseLowPower();
			numOfTries = SDPClientProperties.getSendMaxNumberOfTriesLowPower();
		}

		return new SendRetryStrategyImpl(mindelay, maxdelay, delayIncreaze, numOfTries);
	}

	/**
	 * With the API emulated, the state is ignored and the strategy gets minimum and maximum delay
	 * 1, increase 0 and 10 tries.
	 */
	public static RetryStrategy getPowerstateSendStrategy(PollingModesStateEnum state) {
		int mindelay = 1;
		int maxdelay = 1;
		int delayIncreaze = 0;
		int numOfTries = 10;
		if (!SDPCommonProperties.isAPIEmulated()) {
			if (state == PollingModesStateEnum.INITIAL_1 || state == PollingModesStateEnum.IGN_RUN_NOT_NOTIFIED_2 || state == PollingModesStateEnum.IGN_RUN_DSPT_NOTIFIED_3) {
				numOfTries = SDPClientProperties.getPowerstateSendMaxTries();
				mindelay = SDPClientProperties.getPowerstateSendMinDelay();
				maxdelay = SDPClientProperties.getPowerstateSendMaxDelay();
				delayIncreaze = SDPClientProperties.getPowerstateSendDelayIncrease();
			} else {
				numOfTries = SDPClientProperties.getPowerstateSendMaxTriesLowPower();
				mindelay = SDPClientProperties.getPowerstateSendMinDelayLowPower();
				maxdelay = SDPClientProperties.getPowerstateSendMaxDelayLowPower();
				delayIncreaze = SDPClientProperties.getPowerstateSendDelayIncreaseLowPower();
			}
		}
		// Arguments go in the order min delay, max delay, increase, tries, matching the other two
		// builders.
		return new PowerModeRetryStrategyImpl(mindelay, maxdelay, delayIncreaze, numOfTries);
	}

}
