/*
 * Counts send attempts and hands out a delay for each one: minDelay plus count times
 * delayIncreaze, capped at maxDelay. Once count reaches maxNumberOfTries, the delay is -1.
 */
package com.valmelia.sdp.sdptuclient;

/**
 * Send retry strategy implementation. The delay grows linearly with each
 * attempt, capped at the maximum delay.
 *
 */
public class SendRetryStrategyImpl implements RetryStrategy {

    private int count;
	private int minDelay;
	private int maxDelay;
	private int delayIncreaze;
	private int maxNumberOfTries;
	
	@Override
    public String toString() {
        return "SendRetryStrategyImpl [count=" + count + ", minDelay=" + minDelay +
                ", maxDelay=" + maxDelay + ", delayIncreaze=" + delayIncreaze +
                ", maxNumberOfTries=" + maxNumberOfTries + "]";
    }

    public SendRetryStrategyImpl(int mindelay, int maxdelay, int delayIncrease, int numOfTries) {
		init (mindelay,  maxdelay,  delayIncrease,  numOfTries);
	}
	
	private void init (int mindelay, int maxdelay, int delayIncreaze, int maxNumberOfTries) {

		this.minDelay = mindelay;
		this.maxDelay = maxdelay;
		this.delayIncreaze = delayIncreaze;
		this.maxNumberOfTries = maxNumberOfTries;
	}
	
	public int  getDelayTimeSec() {
		int delay = -1;
		if (count<maxNumberOfTries) {
			delay = minDelay+count*delayIncreaze;
			if (delay>maxDelay) {
				delay = maxDelay;
			}
		}
		return delay;
	}

	@Override
	public  int getCount() {
		return count;
	}
	
	@Override
	public boolean shouldRetry() {
		
		return (count < maxNumberOfTries);
	}
	
	@Override
	public void stopRetry() {
		// Moves count to the limit, so shouldRetry is false and retry returns -1.
		count = maxNumberOfTries;
	}

	/**
	 * Only a non-negative delay advances count. With min 10, increase 20, max 60 and 5 tries, the
	 * calls return 10, 30, 50, 60 and 60, then -1 on every later call.
	 */
	@Override
	public  int retry() {
		
		int delay = getDelayTimeSec();
		if (delay>=0) {
			++count;
		}
		
		return delay;
	}

    /**
     * Changes only the limit and keeps count, so a limit at or below count ends retries at once.
     */
    public void setAttempts(int num) {
        maxNumberOfTries = num;
    }
}
