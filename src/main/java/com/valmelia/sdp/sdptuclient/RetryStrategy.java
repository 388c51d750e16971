/*
 * Contract for a retry policy that decides on retries, counts attempts, and reports delays in
 * seconds.
 */
package com.valmelia.sdp.sdptuclient;

public interface RetryStrategy {
    boolean shouldRetry();

    int retry();

    int getCount();

    void stopRetry();

    int getDelayTimeSec();
    
    void setAttempts(int timesCount);
}
