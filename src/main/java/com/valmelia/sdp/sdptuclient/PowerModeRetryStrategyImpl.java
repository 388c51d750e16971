package com.valmelia.sdp.sdptuclient;

import java.io.Serializable;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PowerModeRetryStrategyImpl implements RetryStrategy, Serializable{

	private static final long serialVersionUID = 1L;
	private final static Logger logger = LoggerFactory
	.getLogger(PowerModeRetryStrategyImpl.class);

	// transient, so the count is not serialized
	private transient int count; // number of retries done so far
	private int minDelay; // The min delay time in seconds
	private int maxDelay; // max delay time in seconds
	private int delayIncreaze; // The time to increase for next try in seconds
	private int maxNumberOfTries; // max number of retries allowed
	private final static  int  MILLI_SEC_COEFF = 1000;
	public String toString() {
		return "PowerModeRetryStrategyImpl [count=" + count
		+ ", minDelay=" + minDelay + ", maxDelay=" + maxDelay
		+ ", delayIncreaze=" + delayIncreaze + ", maxNumberOfTries="
		+ maxNumberOfTries + "]";
	}

	protected PowerModeRetryStrategyImpl(int mindelay, int maxdelay,
			int delayIncrease, int numOfTries) {

		init(mindelay, maxdelay, delayIncrease, numOfTries);
	}

	private void init(int mindelay, int maxdelay, int delayIncreaze,
			int maxNumberOfRetries) {
		minDelay = mindelay;
		maxDelay = maxdelay;
		this.delayIncreaze = delayIncreaze;
		maxNumberOfTries = maxNumberOfRetries;

	}

	/**
	 * @return the time (sec) to wait before next retry. Returns (0) if no more
	 *         retries are allowed
	 * 
	 */
	public int getDelayTimeSec() {
		// For example, min 5, increase 10, max 30: counts 0, 1, 2, 3 give 5, 15, 25 and 30
		// (capped). The result is 0 once count reaches maxNumberOfTries.
		int delay = 0;
		if (getCount() < maxNumberOfTries)
		{
			delay = minDelay + (getCount() * delayIncreaze);
			if (delay > maxDelay)
				delay = maxDelay;
		}
		return delay;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	public boolean shouldRetry() {
		return getCount() < maxNumberOfTries;
	}

	/**
	 * Makes shouldRetry false and the delay 0 until the count is changed again.
	 */
	public void stopRetry() {
		setCount(maxNumberOfTries );
	}
	private void setCount(int cnt){
		logger.debug("setCount " + cnt);
		count = cnt;
	}

	private void incrementCount(){
		count++;
		logger.debug("After incrementCount " + count);
	}
	/**
	 * The attempt is counted even after an interrupt, and also when the delay is 0. The interrupt
	 * flag is restored for the caller.
	 */
	public int retry() {
		int delay = getDelayTimeSec();
		try {
			Thread.sleep(delay * MILLI_SEC_COEFF);
		} catch (InterruptedException e) {
			logger.error(e);
			Thread.currentThread().interrupt();
		}
		if (delay >= 0)
			incrementCount();
		return delay;
	}

	public void setAttempts(int num) {
		maxNumberOfTries = num;
	}
}
