/*
 * Triggers an upload of the TU logs when an upload-TU-logs downlink event arrives, in debug mode
 * only. init() registers the listener for that single service type and starts one upload at once.
 * Each upload runs as a GetTuLogsCallable on the listener status notification executor.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.DownlinkEventMessageHandle;
import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.EventHandlerListener;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.domain.ServiceType;
import com.valmelia.util.SDPClientProperties;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

class UploadTuLogsListener implements EventHandlerListener {

    private Logger logger = Log.createLogger(this.getClass().getName());
    
    SDPEventManager sdpEventManager;
    int serviceType = ServiceType.UPLOAD_TU_LOGS.getType();

    UploadTuLogsListener(SDPEventManager sdpEventManager) {
        this.sdpEventManager = sdpEventManager;
        
    }

    public void init() throws SDPClientException {
       logger.info("initializing UploadTuLogsListener");
       // Outside debug mode the listener is neither registered nor does it send, so notify() is
       // never reached.
       if (SDPClientProperties.isDebugMode()) {
           sdpEventManager.setListener(this, getServiceTypeSet());
           sendTuLogs();
       }
    }

    private Set getServiceTypeSet() {
        Set valueSet = new HashSet();
        // The set holds only the upload-TU-logs service type, boxed as an Integer.
        valueSet.add(serviceType);
        return valueSet;

    }

    public void notify(DownlinkEventMessageHandle downlinkEventMessageHandle) throws RemoteException,
            SDPClientException {
        // Each notification starts another upload, whatever the message contains.
        sendTuLogs();
    }

    public synchronized void sendTuLogs() {
        logger.info("in sendTuLogs");
        // Submitting returns at once; the lock only orders submissions.
        ProjectSDPClientFactory.getListenerStatusNotificationExecutor().submit(new GetTuLogsCallable());
    }

    /**
     * Termination needs no cleanup here.
     */
    public void eventTerminated(EventHandle eventHandle) throws RemoteException {
    }

    /**
     * Errors are ignored; no retry is made.
     */
    public void handleError(EventHandle eventhandle, Throwable error) throws RemoteException {
        
    }
}
