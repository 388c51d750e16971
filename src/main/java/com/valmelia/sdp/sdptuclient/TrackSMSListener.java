package com.valmelia.sdp.sdptuclient;

/**
 * Declares only the opt-in check; extending interfaces add the callbacks.
 */
public interface TrackSMSListener {

    /**
     * The listener can decide whether it's interested in getting SMS
     * processing events.
     * 
     * @return false if the listener wants to ignore the events
     */
    boolean track();
    
}
