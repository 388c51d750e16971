/*
 * Dispatches wakeup-reason and power-mode states to registered listeners. readData polls both
 * locators once and fires each result, and setDataListeners registers push listeners that call the
 * same fire methods on each sensor update. Each fire method submits a Callable to the executor
 * from ProjectSDPClientFactory.getPowerStateExecutor, so SensorMonitorListener callbacks run on
 * that executor and the returned Future lets a caller wait. Listeners sit in a Vector that is
 * copied with toArray at delivery time. Power mode states other than IGN_RUN and SNA are filtered
 * out, while any non-null wakeup state is delivered.
 */
package com.valmelia.sdp.sensors;

import com.valmelia.sdp.common.impl.PowerModeStateEnum;
import com.valmelia.sdp.sdptuclient.ProjectSDPClientFactory;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Future;

import java.util.Vector;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SensorDataMonitor {

    private static final Logger logger = LoggerFactory
        .getLogger(SensorDataMonitor.class);

    private WakeupStateLocator wakeupStateLocator;

    private PowerStateLocator powerModeStateLocator;

    public SensorDataMonitor(WakeupStateLocator wakeupStateLocator,
        PowerStateLocator powerModeStateLocator) {
        // init only stores the two locators. Both must be non-null, because readData and
        // setDataListeners call them without checks.
        init(wakeupStateLocator, powerModeStateLocator);
    }

    private void init(WakeupStateLocator wakeupStateLocator,
        PowerStateLocator powerModeStateLocator) {

        this.wakeupStateLocator = wakeupStateLocator;
        this.powerModeStateLocator = powerModeStateLocator;

    }

    public void readData() {
    	
		// Wakeup is read and fired before power mode, so its task is submitted first. Whether it
		// also runs first depends on the executor.
		WakeupStateEnum waState = wakeupStateLocator.readState();
		fireWakeupState(waState);		
		
		PowerModeStateEnum pmode = powerModeStateLocator.readState();
		firePowerModeState(pmode);
		logger.debug("readData from wakeup sensor: " + waState + " power mode sensor: "
				+ pmode);
	}

    /**
     * Each call creates a new pair of listeners and registers them, power mode first. If the power
     * locator has no sensor, it only logs an error.
     */
    public void setDataListeners() {

        final PowerModeDataListener powerModeDataListener = new PowerModeDataListener(this);

        final WakeupStateDataListener wakeupStateDataListener = new WakeupStateDataListener(this);

        powerModeStateLocator.setDataListener(powerModeDataListener);
        wakeupStateLocator.setDataListener(wakeupStateDataListener);

    }

    /**
     * Vector methods are synchronized, so add and remove can be called from other threads while
     * deliveries take their snapshots.
     */
    private Vector listenerList = new Vector();

    public void addSensorMonitorListener(SensorMonitorListener listener) {
        // Duplicates are allowed: a listener added twice is notified twice, and
        // removeSensorMonitorListener drops only the first occurrence.
        listenerList.add(listener);
    }

    public void removeSensorMonitorListener(SensorMonitorListener listener) {
        listenerList.remove(listener);
    }

    public Future firePowerModeState(PowerModeStateEnum powerState) {
        Future future = null;
        try {
            logger.debug("In firePowerModeState, PowerMode Sensor value was: " + powerState);

            ExecutorService executor = ProjectSDPClientFactory.getPowerStateExecutor();

            // Example: IGN_RUN or SNA is delivered. Any other state, or null from an unmapped
            // integer, is only logged, and the method returns null.
            if ( (powerState != null) && 
                 (powerState.equals(PowerModeStateEnum.IGN_RUN) ||
                  powerState.equals(PowerModeStateEnum.SNA)) ) {
                FirePowerModeCallable firePowermode = new FirePowerModeCallable(powerState);
                // Exceptions thrown by listeners during call end up in this Future, not in the
                // catch below.
                future = executor.submit(firePowermode);
            } else {
                logger.debug("Listeners not notified because power state was " + powerState);
            }
        } catch(Throwable e) {
            // Errors such as a failed executor lookup are logged, and the method then returns a
            // null Future.
            logger.error("Error in firePowerModeState ", e);
        }    
        return future;
    }

    public Future fireWakeupState(WakeupStateEnum wakeupState) {
        try {
            Future future = null;
            
            logger.debug("In fireWakeupState, Wakeup Sensor value was: " + wakeupState);

            // getFromInt returns null for an unmapped integer. readState replaces that null with
            // UNKNOWN, but the push listener passes it straight through, so this check is what
            // stops it.
            if ( wakeupState != null ) {
                ExecutorService executor = ProjectSDPClientFactory.getPowerStateExecutor();
                FireWakeupStateCallable fireWakeup = new FireWakeupStateCallable(wakeupState);
                future = executor.submit(fireWakeup);
            } else {
                logger.debug("Listeners not notified because wakeup state was " + wakeupState);
            }
            return future;
        } catch(Throwable e) {
            logger.error("Error in fireWakeupState ", e);
            return null;
        }     
    }
  
    /**
     * An inner class, so call reads the enclosing monitor's listenerList when it runs, not when
     * the task is submitted.
     */
    class FirePowerModeCallable implements Callable {

        private PowerModeStateEnum powerState;

        FirePowerModeCallable(PowerModeStateEnum powerState) {
            this.powerState = powerState;
        }

        public Object call()
            throws Exception
        {
            // The snapshot means adding or removing a listener during delivery affects only later
            // deliveries. A listener that throws stops delivery to the rest of the array, and its
            // exception goes into the Future.
            Object[] listeners = listenerList.toArray();
            for( int i = 0; i < listeners.length; i++ ) {
                SensorMonitorListener listener = (SensorMonitorListener)listeners[i];
                listener.powermodeSensorDataChanged(powerState);
            }
            return null;
        }
    }

    class FireWakeupStateCallable implements Callable {
        private WakeupStateEnum wakeupState;

        FireWakeupStateCallable(WakeupStateEnum wakeupState) {
            this.wakeupState = wakeupState;
        }

        public Object call()
            throws Exception
        {
            // Uses the same snapshot-and-loop delivery as FirePowerModeCallable, but calls the
            // wakeup callback.
            Object[] listeners = listenerList.toArray();
            for( int i = 0; i < listeners.length; i++ ) {

                SensorMonitorListener listener = (SensorMonitorListener)listeners[i];

                listener.wakeupSensorDataChanged(wakeupState);
            }
            return null;
        }
    }

}
