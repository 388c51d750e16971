/*
 * Tracks SMS exchanges in progress so the OnOffControl is held busy while any of them runs. Each
 * start adds an (eventId, downlinkCount) key to a synchronized set and registers busy if busy is
 * not already held. Each done, aborted or failed call removes its key. Once the set is empty, SMS
 * connections are cleaned up, the event map is stored and busy is released. Registering and
 * releasing run on the OnOffControl executor, or directly on the caller's thread when the API is
 * emulated. The class also keeps the wakeup and power-mode state that track reads.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.sdp.common.SDPClientRuntimeException;
import com.valmelia.sdp.common.factory.SDPFactory;
import com.valmelia.sdp.common.impl.PowerModeStateEnum;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.sdp.interfaces.AqOnOffControl;
import com.valmelia.sdp.sensors.WakeupStateEnum;
import com.valmelia.util.Utilities;

import edu.emory.mathcs.backport.java.util.Collections;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

//Implement interface to receive notification that the process started
/*
 * These methods are called on the caller's thread; the OnOffControl calls are
 * handed to an executor unless the API is emulated.
 */

public class OnOffControlManager implements TUReceiverProcessingStartedListener, TUSenderProcessingDoneListener {

	private static Logger logger = LoggerFactory.getLogger(OnOffControlManager.class);
	private volatile WakeupStateEnum wakeupState;
	private volatile PowerModeStateEnum powerMode;

	/**
	 * Keys of exchanges in flight; a key added twice is stored once, so a single done call clears
	 * both starts.
	 */
	private Set/* <OnOffCntrlKey> */smsSet = Collections.synchronizedSet(new HashSet());
	/**
	 * Set by registerSMSbusy and cleared by busySMSDone; while it is non-null, further starts do
	 * not register busy again.
	 */
	private AqOnOffControl onOffControl;
	private SDPEventManager sdpEventManager;


	public OnOffControlManager() {
		this(null);
	}

	public OnOffControlManager(SDPEventManager sdpEventManager) {
		super();
		this.sdpEventManager = sdpEventManager;
	}

	/**
	 * At most one argument may be non-null. Only SDP_SYNC, SMS or IGN_RUN are stored, and both
	 * fields are overwritten together, so setState(null, IGN_RUN) clears wakeupState and makes
	 * track return false. Any other value leaves the previous state unchanged.
	 */
	protected void setState(WakeupStateEnum wakeupState, PowerModeStateEnum powerMode) {
		if ((wakeupState != null) && (powerMode != null)) {
			// not allowed
			throw new SDPClientRuntimeException(
					"Illegal to set both states. One of the arguments has to be null.\n" + " WakeupStateEnum "
							+ wakeupState + " PowerModeStateEnum " + powerMode);
		} else if ((wakeupState == WakeupStateEnum.SDP_SYNC) || (wakeupState == WakeupStateEnum.SMS)
				|| (powerMode == PowerModeStateEnum.IGN_RUN)) {
			this.wakeupState = wakeupState;
			this.powerMode = powerMode;
		}
	}

	protected AqOnOffControl getAqOnOffControlDiagnostic() {
		return onOffControl;
	}

	protected int getSmsSetContentsDiagnostic() {
		if (smsSet.isEmpty()) {
			return 0;
		}
		// Iterating a synchronized set requires holding its lock, otherwise a concurrent add or
		// remove could break the iteration.
		synchronized (smsSet) {
			final Iterator iter = smsSet.iterator();
			while (iter.hasNext()) {
				final Object obj = iter.next();
				logger.debug(obj.toString());
			}
			return smsSet.size();
		}
	}

	/**
	 * Determines if the SMS and SYNC events should be tracked by the
	 * OnOffControl state.
	 * 
	 * @return true if the wakeup state is SDP_SYNC or SMS
	 */
	public boolean track() {
		if ((wakeupState != WakeupStateEnum.SDP_SYNC) && (wakeupState != WakeupStateEnum.SMS)) {
			return false;
		}
		return true;
	}

	public void smsProcessingStarted(String eventId, String downlinkCount) {
		logger.info("smsProcessingStarted called " + eventId + " - " + downlinkCount);
		smsSet.add(new OnOffCntrlKey(eventId, downlinkCount));
		callStart();
	}

	public void smsProcessingAborted(String eventId, String downlinkCount, Throwable error) {
		logger.info("smsProcessingAborted called " + eventId + " - " + downlinkCount + " " + error);
		// Removal depends on OnOffCntrlKey equality over both strings, so the pair must match the
		// one given to smsProcessingStarted.
		smsSet.remove(new OnOffCntrlKey(eventId, downlinkCount));
		callStopIfDone();
	}

	public void smsProcessingDone(String eventId, String downlinkCount) {
		logger.info("smsProcessingDone called " + eventId + " - " + downlinkCount);
		smsSet.remove(new OnOffCntrlKey(eventId, downlinkCount));
		callStopIfDone();
	}

	public void smsProcessingFailed(String eventId, String downlinkCount, Throwable error) {
		logger.info("smsProcessingFailed called " + eventId + " - " + downlinkCount + " " + error);
		smsSet.remove(new OnOffCntrlKey(eventId, downlinkCount));
		callStopIfDone();
	}

	private void callStopIfDone() {
		// In emulation the work runs synchronously; otherwise it is queued on the OnOffControl
		// executor and this call returns at once.
		if (SDPCommonProperties.isAPIEmulated()) {
			busySMSDone();
		} else {
			ExecutorService executor = ProjectSDPClientFactory.getOnOffControlExecutor();
			final Runnable busySMSDoneRunnable = new Runnable() {
				public void run() {
					busySMSDone();
				}
			};
			executor.submit(busySMSDoneRunnable);
		}
	}

	private void callStart() {
		if (SDPCommonProperties.isAPIEmulated()) {
			registerSMSbusy();
		} else {
			ExecutorService executor = ProjectSDPClientFactory.getOnOffControlExecutor();
			final Runnable registerSmsBusyRunnable = new Runnable() {
				public void run() {
					registerSMSbusy();
				}
			};
			executor.submit(registerSmsBusyRunnable);
		}
	}

	private void busySMSDone() {
		final int smsSetSize = smsSet.size();
		// Release happens only when no exchange is outstanding and busy was registered; a late
		// done call with nothing held does nothing.
		if ((smsSetSize == 0) && (onOffControl != null)) {
			try {
				// Clean up all the SMS connections
				SMSReceiverImpl.cleanupSMSConnections();
				if (sdpEventManager != null) {
					// persist the event manager queues
					sdpEventManager.storeEventMap();
				}
				boolean success = onOffControl.busySMSDone();
				// the next SMS exchange registers as busy again
				onOffControl = null;
				logger.info("Called busySMSDone, success? " + success);
				long time = System.currentTimeMillis();
				logger.debug("busySMSDone was called at " + Utilities.convertToDateTime(time));
			} catch (Throwable e) {
				logger.error("Calling OnOffControl.busySMSDone() failed: ", e);
			}
		}
	}

	private void registerSMSbusy() {
		// If getAqOnOffControl throws, onOffControl stays null and the next start tries again; if
		// registerSMSbusy throws, the reference is kept and later starts skip registering.
		if (onOffControl == null) {
			SDPFactory factory = FactoryOfFactories.getSDPClientFactory();
			try {
				onOffControl = factory.getAqOnOffControl();
				boolean success = onOffControl.registerSMSbusy();
				logger.info("Called registerSMSbusy, success? " + success);
				long time = System.currentTimeMillis();
				logger.debug("registerSMSbusy was called at " + Utilities.convertToDateTime(time));
			} catch (Throwable e) {
				logger.error("OnOffControl is not avaialble or registerSMSbusy failed: ", e);
			}
		}
	}

	private class OnOffCntrlKey {
		private String eventId;
		private String downlinkCount;

		public OnOffCntrlKey(String eventId, String downlinkCount) {
			this.eventId = eventId;
			this.downlinkCount = downlinkCount;
		}

		/**
		 * @return the eventId
		 */
		public String getEventId() {
			return eventId;
		}

		/**
		 * @return the downlinkCount
		 */
		public String getDownlinkCount() {
			return downlinkCount;
		}

		public String toString() {
			return "OnOffCntrlKey: [" + eventId + " " + downlinkCount + "]";
		}

		/**
		 * Compares both strings, consistent with hashCode, so a fresh key built from the same pair
		 * finds the stored one.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof OnOffCntrlKey))
				return false;
			final OnOffCntrlKey ooc = (OnOffCntrlKey) o;
			return getEventId().equals(ooc.getEventId())
					&& getDownlinkCount().equals(ooc.getDownlinkCount());
		}

		public int hashCode() {
			final int heid = (eventId == null ? 0 : eventId.hashCode());
			final int hdlc = (downlinkCount == null ? 0 : downlinkCount.hashCode());
			// Example: eventId hash 10 and downlinkCount hash 2 give 10 + 2 * 37 = 84; a null part
			// counts as 0.
			return heid + hdlc * 37;
		}
	}



}
