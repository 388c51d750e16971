/*
 * Core operations the client facade delegates to: event creation and termination, uplink sends,
 * downlink retrieval and acknowledgement, and listener registration per service type.
 * SDPClientImpl calls init once with the receivers, sender, listener locator and on/off manager
 * before it binds itself, and calls destroy during shutdown.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.EventHandlerListener;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.UplinkEventMessageHandle;
import com.valmelia.sdp.common.impl.WCarSvcVersion;
import com.valmelia.sdp.domain.SDPMessage;
import com.valmelia.sdp.domain.ServiceType;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;

import java.util.Set;

import javax.microedition.location.LocationException;

public interface SDPEventManager {

	/**
	 * Receives every collaborator at once; the facade calls this before the upload-logs listener
	 * is initialised.
	 */
	public void init(TUSender tuSender, TUReceiver tuReceiver,
			SMSReceiver smsReceiver, EventHandlerListenerLocator listenerLocator, OnOffControlManager onOffControlMgr) throws SDPClientException;

	/**
	 * Service types arrive as a raw Set, and the facade may pass a null listener when a registry
	 * lookup fails or the registry is absent.
	 */
	public void setListener(EventHandlerListener listener,
			Set serviceTypesSet) throws SDPClientException;

	public void removeListener(EventHandlerListener listener,
			Set serviceTypesSet) throws SDPClientException;

	public void onNotifyNewDSPTMessage(SDPMessage sdpMessage)
			throws SDPClientException;

	/**
	 * The facade wraps the returned message through the factory before handing it out.
	 */
	public DsptMessage getDownlinkEventMessage(
			DownlinkEventMessageHandle eventMessageHandle)
			throws SDPClientException;

	public void sendDataTU(EventHandle eventHandle, byte[] serviceData,
			WCarSvcVersion serviceDataProtocolVersion)
			throws InterruptedException, SecurityException,
			IllegalArgumentException, LocationException, SDPClientException;

	public void sendStatelessEvent(ServiceType serviceType,
			byte[] serviceData, WCarSvcVersion serviceDataProtocolVersion)
			throws SDPClientException;

	public EventHandle createStatefulEvent(ServiceType serviceType)
			throws InterruptedException, SecurityException,
			IllegalArgumentException, LocationException;

	public void terminateEvent(EventHandle eventHandle)
			throws InterruptedException, SDPClientException;

	/**
	 * The facade ignores the returned handle.
	 */
	public UplinkEventMessageHandle requestCRQMNumber(EventHandle eventHandle,
			byte[] serviceData, WCarSvcVersion serviceDataProtocolVersion)
			throws SDPClientException;

	/**
	 * Declares no checked exceptions, yet the facade still catches any Throwable from it.
	 */
	public void destroy();

	public void storeEventMap();

	public void ackDownlinkMessage(DownlinkEventMessageHandle eventMessageHandle)
			throws SDPClientException;

}
