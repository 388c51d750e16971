/*
 * Client facade registered in an RMI registry, which forwards most calls to an SDPEventManager. It
 * is built through the factory with its collaborators already created, but init must run before
 * use: init wires those collaborators into the event manager, starts the upload-logs listener, and
 * finally binds the client. Most operations turn any failure from the manager into
 * SDPClientException. Lifecycle listeners are looked up in the registry by bind name and stored
 * under that name.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.DsptMessageWrapper;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.EventHandlerListener;
import com.valmelia.sdp.common.LifeCycleListener;
import com.valmelia.sdp.common.SDPClient;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.SDPClientRuntimeException;
import com.valmelia.sdp.common.impl.WCarSvcVersion;
import com.valmelia.sdp.domain.ServiceType;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;

import java.io.Serializable;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * An implementation of SDP Client that serves as a facade to all SDP Client
 * logic. Most methods are really delegates.
 */
public class SDPClientImpl implements SDPClient, Serializable {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(SDPClientImpl.class);

	/**
	 * Transient, so after deserialisation it is null: binding and listener lookups are skipped,
	 * while addLifeCycleListener fails with SDPClientException.
	 */
	private transient Registry registry;

	/**
	 * Keyed by bind name; adding the same name again replaces the earlier listener.
	 */
	private Hashtable LIFECYCLE_LISTENERS = new Hashtable();

	private TUReceiver tuReceiver;

	private TUSender tuSender;

	private SMSReceiver smsReceiver;

	private SDPEventManager sdpEventManager;
	
	private EventHandlerListenerLocator listenerLocator;
	
	private OnOffControlManager onOffControlMgr;

	/**
	 * Package-private and store-only; nothing is wired until init.
	 */
	SDPClientImpl(TUReceiver tuReceiver, TUSender tuSender, SMSReceiver smsReceiver, 
			SDPEventManager sdpEventManager, EventHandlerListenerLocator listenerLocator, 
			OnOffControlManager onOffControlMgr) {
		
		this.tuReceiver = tuReceiver;
		this.tuSender = tuSender;
		this.smsReceiver = smsReceiver;
		this.sdpEventManager = sdpEventManager;
		this.listenerLocator = listenerLocator;
		this.onOffControlMgr = onOffControlMgr;
	}

	/**
	 * Binding comes last, so the client is published in the registry only after the event manager
	 * and upload-logs listener are initialised. Any Throwable, including the runtime exception
	 * bind throws, is wrapped in SDPClientException.
	 */
	public void init(Registry registry) throws RemoteException,
			SDPClientException {
		try {
			this.registry = registry;

			logger.info("Initializing SDPClientImpl ");
			sdpEventManager.init(tuSender, tuReceiver, smsReceiver, listenerLocator, onOffControlMgr);
			ProjectSDPClientFactory.getUploadTuLogsListener(sdpEventManager).init();

			bind();
		} catch (Throwable ex) {
			throw new SDPClientException("Failed to initialized SDPClientImpl",
					ex);
		}

	}
	
	public TUSender getTUSender(){
		return tuSender;
	}
	
	/**
	 * A null registry skips binding silently; rebind replaces any object already bound under the
	 * fixed name.
	 */
	private void bind() throws RemoteException {
		if (registry == null) {
			return;
		}
		try {
			registry.rebind("SDP:com.valmelia.sdp.common.SDPClient", this);
			logger.info("SDPClient BINDED to IXC registry successfully!");
		} catch (Throwable e) {
			logger.error("Rebing error ", e);
			throw new SDPClientRuntimeException(e);
		}
		logger.debug("SDPModule After binding to the registry ");
	}

	/**
	 * Every failure in the manager's shutdown is logged and swallowed, so this method never
	 * throws, and it does not unbind from the registry.
	 */
	public void destroy() throws RemoteException, SDPClientException {
		try {
			sdpEventManager.destroy();
		} catch (Throwable e) {
			logger.error("Failed to stop SDPClient services.\n", e);
		}

	}
	

	/**
	 * A null registry leaves the listener null and passes null on to the manager; an unbound name
	 * becomes SDPClientException, while a RemoteException from the lookup propagates as is.
	 */
	public void setEventHandlerListener(String listenerBindName, HashSet serviceTypesSet)
			throws RemoteException, SDPClientException {
		
		logger.info("setEventHandlerListener, service types count: "
				+ serviceTypesSet.size());
		
		// The active thread count is only logged for diagnostics.
		final ThreadGroup tg = Thread.currentThread().getThreadGroup();
		logger.debug("ActiveCount: " + tg.activeCount());
		
		EventHandlerListener listener = null;
		try {
			if(registry != null)
				listener = (EventHandlerListener) registry.lookup(listenerBindName);
		} catch (NotBoundException e) {
			throw new SDPClientException(e);
		}
		logger.info("SDPClient found EventHandlerListener!!!!");
		setEventHandlerListener(listener, serviceTypesSet);

	}

	public void setEventHandlerListener(EventHandlerListener listener,
			HashSet serviceTypesSet) throws SDPClientException {
		sdpEventManager.setListener(listener, serviceTypesSet);
	}

	/**
	 * Works only when the manager is an SDPEventManagerImpl; any other implementation causes a
	 * ClassCastException.
	 */
	public ArrayList getRegisteredServiceTypes() {

		return ((SDPEventManagerImpl) sdpEventManager).getRegisteredServiceTypes();
	}

	/**
	 * Manager exceptions pass through unwrapped here; only the returned message is wrapped.
	 */
	public DsptMessageWrapper getDownlinkMessage(
			DownlinkEventMessageHandle eventMessageHandle)
			throws RemoteException, SDPClientException {
		DsptMessage msg = sdpEventManager
				.getDownlinkEventMessage(eventMessageHandle);
		return ProjectSDPClientFactory.getDsptMessageWrapper(msg);
	}

	/**
	 * Uses the default service protocol version.
	 */
	public void sendDataTU(EventHandle eventHandle, byte[] serviceData)
			throws RemoteException, SDPClientException {
		sendDataTU(eventHandle, serviceData, WCarSvcVersion
				.getDefaultWCarSvcVersion());
	}

	public void sendDataTU(EventHandle eventHandle, byte[] serviceData,
			WCarSvcVersion serviceDataProtocolVersion) throws RemoteException,
			SDPClientException {

		logger.info("sendDataTU");

		// delegate to SDP core level
		try {
			sdpEventManager.sendDataTU(eventHandle, serviceData,
					serviceDataProtocolVersion);
		} catch (Throwable e) {
			logger.error("Uplink message cannot be sent " + eventHandle, e);
			throw new SDPClientException(e);
		}

	}

	/**
	 * The service type lookup and the log call happen before the try, so failures there are not
	 * converted to SDPClientException, unlike in sendStatelessEvent.
	 */
	public EventHandle createStatefulEvent(int serviceType)
			throws RemoteException, SDPClientException {
		ServiceType st = ServiceType.getTypeForInt(serviceType);
		logger.info("createStatefulEvent for serviceType " + st.getName());
		// delegate to SDP core level
		try {
			return sdpEventManager.createStatefulEvent(st);
		} catch (Throwable e) {
			logger.error("Cannot create stateful event " + serviceType, e);
			throw new SDPClientException(e);
		}
	}

	public void terminateEvent(EventHandle eventHandle)
			throws RemoteException, SDPClientException {

		// delegate to SDP core level
		try {
			sdpEventManager.terminateEvent(eventHandle);
		} catch (Throwable e) {
			logger.error("Cannot terminate event " + eventHandle, e);
			throw new SDPClientException(e);
		}

	}

	public void sendStatelessEvent(int serviceType, byte[] serviceData)
			throws RemoteException, SDPClientException {
		sendStatelessEvent(serviceType, serviceData, WCarSvcVersion
				.getDefaultWCarSvcVersion());
	}

	public void sendStatelessEvent(int serviceType, byte[] serviceData,
			WCarSvcVersion serviceDataProtocolVersion) throws RemoteException,
			SDPClientException {
		try {
			// Here the type lookup is inside the try, so a bad service type number surfaces as
			// SDPClientException.
			ServiceType st = ServiceType.getTypeForInt(serviceType);
			logger.debug("sendStatelessEvent for serviceType " + st.getName());
			sdpEventManager.sendStatelessEvent(st, serviceData,
					serviceDataProtocolVersion);
		} catch (Throwable e) {
			logger.error("Cannot send stateless event " + serviceType, e);
			throw new SDPClientException(e);
		}
	}

	public void requestCRQMNumber(EventHandle eventHandle, byte[] serviceData)
			throws RemoteException, SDPClientException {
		requestCRQMNumber(eventHandle, serviceData, WCarSvcVersion
				.getDefaultWCarSvcVersion());
	}

	/**
	 * The handle returned by the manager is discarded.
	 */
	public void requestCRQMNumber(EventHandle eventHandle, byte[] serviceData,
			WCarSvcVersion serviceDataProtocolVersion) throws RemoteException,
			SDPClientException {
		// delegate to SDP core level
		try {
			sdpEventManager.requestCRQMNumber(eventHandle, serviceData,
					serviceDataProtocolVersion);
		} catch (Throwable e) {
			logger.error("CRQM number request failed " + eventHandle, e);
			throw new SDPClientException(e);
		}

	}

	/**
	 * Not wrapped: the manager's SDPClientException reaches the caller directly.
	 */
	public void ackDownlinkMessage(
			DownlinkEventMessageHandle eventMessageHandle)
			throws RemoteException, SDPClientException {
		sdpEventManager.ackDownlinkMessage(eventMessageHandle);
	}

	/**
	 * Return all mapped listeners
	 */
	public Map.Entry[] getMappedLifeCycleListeners() {
		// Copies the table's entries into an array sized beforehand; the order follows Hashtable
		// iteration, not insertion.
		Map.Entry[] entries = new Map.Entry[LIFECYCLE_LISTENERS.size()];
		logger.debug("Number of LifeCycleListeners: "
				+ entries.length);
		Set mapEntries = LIFECYCLE_LISTENERS.entrySet();
		Iterator iter = mapEntries.iterator();
		int count = 0;
		while (iter.hasNext()) {
			entries[count] = (Map.Entry) iter.next();
			count++;
		}
		return entries;
	}

	/**
	 * Store lifecycle listeners
	 * 
	 * @param bindName
	 * @throws SDPClientException
	 */
	public void addLifeCycleListener(String bindName) throws RemoteException,
			SDPClientException {
		logger.debug("addLifeCycleListener: " + bindName);
		try {
			LifeCycleListener lcListener = (LifeCycleListener)registry.lookup(bindName);
			LIFECYCLE_LISTENERS.put(bindName, lcListener);
		} catch (Throwable e) {
			logger.error("addLifeCycleListener failed ", e);
			throw new SDPClientException(e);
		}
	}

	/**
	 * Removing a name that is not present does nothing.
	 */
	public void removeLifeCycleListener(String bindName) {
		logger.debug("removeLifeCycleListener: " + bindName);
		LIFECYCLE_LISTENERS.remove(bindName);
	}

	/**
	 * An unbound name is only logged, and a null registry skips the lookup; in both cases null is
	 * passed to the manager as the listener.
	 */
	public void removeEventHandlerListener(String listenerBindName,
			HashSet serviceTypeSet) throws RemoteException, SDPClientException {
		EventHandlerListener listener = null;
		if(registry != null){
			try {
				listener = (EventHandlerListener) registry.lookup(listenerBindName);
			} catch (NotBoundException e) {
				logger.debug(e);
			}
		}
		
		sdpEventManager.removeListener(listener, serviceTypeSet);

	}

}
