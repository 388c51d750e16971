/*
 * Lets a running task be told to stop through exitThread.
 */
package com.valmelia.sdp.sdptuclient;

public interface Stoppable {

	public void exitThread();

}
