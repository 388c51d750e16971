/*
 * Contract for a queue of Delayed messages offering put, take, an untimed and a timed poll, and
 * size; take and the timed poll declare InterruptedException.
 */
package com.valmelia.sdp.domain;

import edu.emory.mathcs.backport.java.util.concurrent.Delayed;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

public interface AqBlockingMessageQueue {

    public void put(Delayed message);

    public Delayed take() throws InterruptedException;
    
    public Delayed poll();
    
    public Delayed poll(long timeout, TimeUnit unit)
        throws InterruptedException;
    
    public int size();
}
