package com.valmelia.sdp.sdptuclient;

public class DownloadRetryStrategyImpl implements RetryStrategy {

	private int count; // number of retries done so far
	private int minDelay; // The min delay time
	private int maxDelay; // max delay time
	private int delayIncreaze; // The time to increase for next try
	private int maxNumberOfTries; // max number of tries

	public String toString() {
		return "DownloadRetryStrategyImpl [count=" + count + ", minDelay="
				+ minDelay + ", maxDelay=" + maxDelay + ", delayIncreaze="
				+ delayIncreaze + ", maxNumberOfTries=" + maxNumberOfTries
				+ "]";
	}

	protected DownloadRetryStrategyImpl(int mindelay, int maxdelay,
			int delayIncrease, int numOfTries) {

		init(mindelay, maxdelay, delayIncrease, numOfTries);
	}

	private void init(int mindelay, int maxdelay, int delayIncreaze,
			int maxNumberOfTries) {
		this.minDelay = mindelay;
		this.maxDelay = maxdelay;
		this.delayIncreaze = delayIncreaze;
		this.maxNumberOfTries = maxNumberOfTries;

	}

	/**
	 * @return the time (sec) to wait before next retry. Return (-1) if no more
	 *         retries allowed
	 * 
	 */
	public int getDelayTimeSec() {
		int delay = -1;
		if (count < maxNumberOfTries)
		{
			// Linear growth capped at maxDelay. Example: min 10, increase 20, max 60 and 5 tries
			// give 10, 30, 50, 60, 60, then -1.
			delay = minDelay + (count * delayIncreaze);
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
		return count < maxNumberOfTries;
	}

	public void stopRetry() {
		// Puts count past the limit, so shouldRetry is false and getDelayTimeSec returns -1.
		count = maxNumberOfTries + 1;
	}

	public int retry() {
		int delay = getDelayTimeSec();
		// count only advances while tries remain.
		if (delay >= 0)
			count++;
		return delay;
	}

	public void setAttempts(int num) {
		// count is not reset, so a limit at or below count ends retries at once.
		maxNumberOfTries = num;
	}
}
