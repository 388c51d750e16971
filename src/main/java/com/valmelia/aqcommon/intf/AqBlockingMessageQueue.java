/*
 * Contract for a queue of Delayed messages, read with a timed poll that can be interrupted.
 */
package com.valmelia.aqcommon.intf;

import edu.emory.mathcs.backport.java.util.concurrent.Delayed;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

public interface AqBlockingMessageQueue {
  void put(Delayed m);
  Delayed poll(long waitLength, TimeUnit inUnit) throws InterruptedException;
  int size();
}
