package com.valmelia.sdp.domain;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.impl.PowerModeStateEnum;
import com.valmelia.sdp.common.impl.WCarSvcVersion;
import com.valmelia.sdp.sdptuclient.SDPClientImpl;
import com.valmelia.sdp.sdptuclient.TUSender;
import com.valmelia.sdp.sensors.SensorMonitorListener;
import com.valmelia.sdp.sensors.WakeupStateEnum;
import com.wirelesscar.ngtp.svc.api.MessageCoder;
import com.wirelesscar.ngtp.svc.api.MessageCoderFactory;
import com.wirelesscar.ngtp.svc.api.SvcUplinkMessage;

import java.rmi.RemoteException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Checks the vehicle's VIN against the VIN stored in RMS on every power mode change. A blank or
 * different stored VIN is reported to the server as a bootstrapping event.
 */
public class BootstrappingManager implements SensorMonitorListener,DispatcherResponseListener {

    static final Logger logger = LoggerFactory
            .getLogger(BootstrappingManager.class);
    private SDPClientImpl sdpClient;
    private String vin;
    private String hvin;
    private boolean mismatch;
    private PowerModeStateEnum powerState;
    private RecordStoreManagerImpl recordStore;

    public BootstrappingManager(SDPClientImpl sdpClient) {
        this.sdpClient = sdpClient;
    }

    protected void startup(PowerModeStateEnum powerState) {
        // Any failure in here is only logged. A failed notifyDispatcher therefore does not
        // propagate to the sensor callback.
        try {
            recordStore = RecordStoreManagerImpl.get();
            //retrieve vin from rms
            vin = getVINFromRMS(recordStore);
            logger.debug("VIN from RMS is : " + vin);
            //retrieve vin from the system
            hvin = getVINFromHarman(recordStore);
            logger.debug("VIN from Vehicle is : " + hvin);
            //no VIN available from the vehicle
            if (hvin == null) {
                // With no vehicle VIN, nothing is compared, sent or stored.
                logger
                        .error("Cannot retrieve VIN from the API!!!");
                return;
            }

            // The comparison ignores letter case. A null stored VIN counts as a mismatch, because
            // equalsIgnoreCase(null) is false.
            mismatch = !hvin.equalsIgnoreCase(vin);

            //2 cases Blank or Mismatch -> send BootstrappingMsg to the server
            if(mismatch){
                logger.info("Detected VIN Mismatch!!!: "+ vin+" "+hvin);
                notifyDispatcher(vin, hvin, powerState);
            } else {
                logger.debug("Vin from RMS matched VIN from the Vehicle " + vin + " & "+ hvin);
            }
        } catch (Throwable e)  {
            logger.error("Bootstrapping failed: ", e);
        }
    }

    protected void startListeningToDispatcher() {
        TUSender tuSender = sdpClient.getTUSender();
        // once only, though a mismatch is reported again at each power mode change
        tuSender.removeDispatcherResponseListener();
        tuSender.addDispatcherResponseListener(this);   
    }

    protected void stopListeningToDispatcher() {
        TUSender tuSender = sdpClient.getTUSender();
        tuSender.removeDispatcherResponseListener();
    }
    
    protected void notifyDispatcher(String vin, String hvin,
            PowerModeStateEnum powerEnum) throws RemoteException, SDPClientException {
        // Nothing is sent unless the last startup found a mismatch, and then only in IGN_RUN.
        // Other power states wait for a later change.
        if(mismatch){
        try{
        // The listener is registered before sending, so the server's response cannot arrive before
        // anyone is listening for it.
        if(powerEnum == PowerModeStateEnum.IGN_RUN){
            //register to listen to the response from the server
            startListeningToDispatcher();
            //create the bootstrapping data to be sent
            byte[] serviceData = createBootstrappingServiceData(vin,hvin);
            
            MessageCoder coder = MessageCoderFactory.getDefaultMessageCoder();
            WCarSvcVersion svcVersion = new WCarSvcVersion(
                    coder.getVersion().getMajor(),
                    coder.getVersion().getMinor());
            sdpClient.sendStatelessEvent(ServiceType.BOOTSTRAPPING.getType(),
                    serviceData, svcVersion);
        } else {
            logger.debug("Not sending bootstrapping event, because state was: "+ powerEnum);
        }
            
        } catch (Exception e) {
            // The listener is removed on failure, so no stale response is stored for an event that
            // was never sent.
            logger.error("Error in notifyDispatcher: ", e);
            stopListeningToDispatcher();
            throw new SDPClientException(e);
        }
        }
    }

    //right now - just send message to the Dispatcher 

    private byte[] createBootstrappingServiceData(String vin,
            String hvin) throws SDPClientException {
        byte[] serviceData = null;
        try{
            MessageCoder coder = MessageCoderFactory
            .getDefaultMessageCoder();

            // Only two texts are reported: "New" when RMS holds no VIN, and "Mismatch" otherwise.
            String state = vin == null?"New":"Mismatch";
            //only 2 states are reported
            SvcUplinkMessage svcMsg =  coder.createUplinkMessage();
            svcMsg.setGenericText(state);
            serviceData = coder.encode(svcMsg);
        } catch (Throwable e){
            logger.error("Cannot create bootstrapping service data "+e);
            throw new SDPClientException(e);
        }
        return serviceData;
    }
   
    protected String  getVINFromHarman(RecordStoreManager rsm) {
        // The record store argument is not used. The VIN comes from the component manager and may
        // be null.
        return FactoryOfFactories.getSDPClientFactory().getComponentManager().getVehicleId();
    }
    
    protected String getVINFromRMS(RecordStoreManagerImpl rsm) {
        //keep the stored VIN
        boolean delete = false;
        // delete is false so that the VIN stays stored for the comparison at the next power mode
        // change.
        return (String) rsm.restoreObject(RecordStoreKeyEnum.VIN_KEY, delete);
    }

    /* (non-Javadoc)
     * @see com.valmelia.sdp.sensors.SensorMonitorListener#wakeupSensorDataChanged(com.valmelia.sdp.sensors.WakeupStateEnum)
     */
    @Override
    public void wakeupSensorDataChanged(WakeupStateEnum currentvalue) {
        logger.debug("Bootstrapping does nothing on wakeup state change "+currentvalue);
    }

    /* (non-Javadoc)
     * @see com.valmelia.sdp.sensors.SensorMonitorListener#powermodeSensorDataChanged(com.valmelia.sdp.common.impl.PowerModeStateEnum)
     */
    @Override
    public void powermodeSensorDataChanged(PowerModeStateEnum powerState) {
        // startup only called on the powermode change
        logger.debug("PowerState change kicked off bootstrapping "+powerState);
        this.powerState = powerState;
        // recordStore and hvin are set by startup, and dispatcherNotificationSucceeded later
        // relies on both.
        startup(powerState);
    }

    protected PowerModeStateEnum getPowerModeState() {
        return powerState;
    }
    
    // Method of DispatcherResponseListener interface

    /* (non-Javadoc)
     * @see com.valmelia.sdp.domain.DispatcherResponseListener#dispatcherNotificationSucceeded()
     */
    /**
     * The response notification listener, called if event bundle was successfully notified to the 
     * NG Service dispatcher.
     */
    @Override
    public void dispatcherNotificationSucceeded() {
        // Until this runs, RMS keeps the old VIN, so an unconfirmed mismatch is reported again at
        // the next IGN_RUN.
        stopListeningToDispatcher();
        logger.debug("dispatcherNotificationSucceeded ");
        //store the vin only when the server has been notified
        recordStore.store(hvin, RecordStoreKeyEnum.VIN_KEY
                .getName());
        logger.debug("VIN from the vehicle was stored to RMS under the key " + RecordStoreKeyEnum.VIN_KEY
                        .getName());
    }

    /* (non-Javadoc)
     * @see com.valmelia.sdp.domain.DispatcherResponseListener#dispatcherNotificationFailed()
     */
    /**
     * The response notification listener, called if event bundle was not notified to the NG Service
     * dispatcher due to failure.
     */
    @Override
    public void dispatcherNotificationFailed() {
        // The VIN is not stored, so the mismatch remains and is reported again on a later power
        // mode change.
        stopListeningToDispatcher();
        
    }
}
