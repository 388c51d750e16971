/*
 * PUTs an XML document to the power-state URL built from the dispatcher address and the VIN. The
 * one-argument send reads both values from configuration and delegates to the three-argument form.
 * That form checks connectivity before any request and reduces every outcome, including
 * exceptions, to one of the three PowerSenderStatus values.
 */
package com.valmelia.sdp.pollingmodes;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.aqcommon.http.AqHttpResponse;
import com.valmelia.aqcommon.http.HTTPException;
import com.valmelia.aqcommon.http.HttpHeaderEnum;
import com.valmelia.aqcommon.util.InternetConnectivityManager;
import com.valmelia.http.AqHttpPut;
import com.valmelia.http.HttpFactory;
import com.valmelia.sdp.domain.Vehicle;
import com.valmelia.sdp.interfaces.AqConnectivityManager;
import com.valmelia.util.SDPClientProperties;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.HttpClient;

/**
 * Sends the power state document to the dispatcher with an HTTP PUT and maps
 * the response to a send status.
 * 
 */
class PowerStateSender {

    private static final Logger logger = LoggerFactory.getLogger(PowerStateSender.class);

    private AqHttpPut aqHttpPut;

    private AqConnectivityManager connectMgr;


    public PowerStateSender() throws HTTPException {
        // Uses the default HTTPS PUT from HttpFactory. The protected constructor wraps a given
        // HttpClient instead.
        aqHttpPut = HttpFactory.getDefaultHttpsPut();
        connectMgr = FactoryOfFactories.getSDPClientFactory()
        .getConnectivityManager();
    }

    protected PowerStateSender(HttpClient httpClient) {
        aqHttpPut = HttpFactory.getHttpPut(httpClient);
        connectMgr = FactoryOfFactories.getSDPClientFactory()
                .getConnectivityManager();
    }

    PowerSenderStatus send(String xmldoc) {
        String dsptUrl = SDPClientProperties.getDSPTIP();
        String vin = Vehicle.getVin();
        return send(xmldoc, dsptUrl, vin);
    }

    PowerSenderStatus send(String xmldoc, String dsptUrl, String vin) {
        String url = HttpFactory.getDSPTPowerStateUrl(dsptUrl, vin);
        logger.debug("Sending to: " + dsptUrl + " " + vin);
        logger.debug("Sending xmldoc: \n" + xmldoc);
        // A default that every path below overwrites.
        PowerSenderStatus status = PowerSenderStatus.FAIL_NO_RETRY;
       
            try {
               
                boolean connected = InternetConnectivityManager
                        .connectNoListener(connectMgr);
                // A missing connection is treated as temporary: no request is sent and the caller
                // is told to retry.
                if (!connected) {
                    status = PowerSenderStatus.FAIL_DO_RETRY;
                } else {

                    AqHttpResponse response = aqHttpPut.put(url, xmldoc.getBytes(),
                            HttpHeaderEnum.XML);
                    int httpStatus = response.getStatus();
                    // The mapping works by status class. 200 and 201 succeed. 404 / 100 = 4 gives
                    // no retry, and 503 / 100 = 5 gives retry. Anything else, for example 204 or
                    // 302, also gives no retry.
                    if (httpStatus == 200 || httpStatus == 201) {
                        // success
                        status = PowerSenderStatus.SUCCESS;
                    } else if (httpStatus / 100 == 4) {
                        // no retry needed
                        status = PowerSenderStatus.FAIL_NO_RETRY;
                    
                    } else if (httpStatus / 100 == 5) {
                        // retry
                        status = PowerSenderStatus.FAIL_DO_RETRY;
                    } else {
                        // any other status
                        status = PowerSenderStatus.FAIL_NO_RETRY;
                    }
                }
            } catch (HTTPException e) {
                logger.error("Exception sending power state ", e);
                // Failures in the HTTP layer are treated as transient.
                status = PowerSenderStatus.FAIL_DO_RETRY;
            }catch (Throwable e) {
                logger.error("Error sending power state ", e);
                // Any other exception or error ends in no retry.
                status = PowerSenderStatus.FAIL_NO_RETRY;
            }
        return status;
        
    }
}
