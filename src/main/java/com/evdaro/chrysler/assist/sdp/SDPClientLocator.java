/*
 * Keeps a reference to the SDPClient service with a flag that says whether it may be used. The
 * constructor stores the given registry and client and then refreshes at once. When a registry is
 * present, the refresh replaces the client with the one bound in that registry and marks the
 * reference valid. invalidateSDPClientReference only clears the flag. After that, checkValidity
 * and getSDPClient throw until a later refreshSDPClientReference succeeds.
 */
package com.evdaro.chrysler.assist.sdp;

import com.valmelia.sdp.common.LifeCycleListener;
import com.valmelia.sdp.common.SDPClient;
import com.valmelia.sdp.common.SDPClientException;
import com.evdaro.chrysler.assist.data.SharedConstants;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.microedition.xlet.ixc.IxcRegistry;
import javax.microedition.xlet.ixc.StubException;

import kona.logger.Log;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

public class SDPClientLocator implements LifeCycleListener {
	public static final String TAG = "SDPClientLocator";
	
    public static final String BIND_NAME = "LifeCycleListener:com.evdaro.chrysler.assist.sdp.SDPClientLocator";
	public static final Level LOGLVL = SharedConstants.LOGLVL;
    protected static Logger _logger = Log.createLogger(TAG);
    
    /*
     * Instance variables
     */
    private IxcRegistry _registry;
    
    // the instance of the SDPClient
    private SDPClient _sdpClient;
    
    // whether the reference to SDPClient is still valid or does it need to be refreshed
    private boolean _isValid;
    
    
    
    

/**
 * Failures in the first refresh are logged and swallowed, so the locator can exist with _isValid
 * still false, and getSDPClient throws until some later refresh succeeds.
 */
protected SDPClientLocator(IxcRegistry registry, SDPClient client) {
	_logger.log(LOGLVL, "constructor - at start");
		_registry = registry;
		_sdpClient = client;
		try {
			refreshSDPClientReference();
		} catch (RemoteException re) {
            _logger.error("SDPClientLocator constructor - received RemoteException", re);
            // swallow
        } catch (SDPClientException sce) {
            _logger.error("SDPClientLocator constructor - received SDPClientException", sce);
            //swallow
        }
	}

    public void invalidateSDPClientReference() throws RemoteException {
        _isValid = false;
    }

    public void refreshSDPClientReference() throws RemoteException, SDPClientException {
    	_logger.log(LOGLVL, "refreshSDPClientReference - at start");
        try {
            // With a null registry, the client passed to the constructor is kept and is still
            // marked valid.
            if (_registry != null) {
                _sdpClient = (SDPClient) _registry.lookup("SDP:com.valmelia.sdp.common.SDPClient");
                _logger.log(LOGLVL, "refreshSDPClientReference - found SDPClient instance in the registry");
            }
            _isValid = true;
            _logger.log(LOGLVL, "refreshSDPClientReference - setting isValid to [" + _isValid + "]");
        } catch (StubException se) {
            throw new SDPClientException(se);
        } catch (NotBoundException nbe) {
            throw new SDPClientException(nbe);
        }
    }

    /**
     * The message comes from opDescription: "send" gives "Cannot send: SDPClient reference is
     * invalid", thrown as the more specific subclass.
     */
    public void checkValidity(String opDescription) throws SDPClientReferenceInvalidException {
        if (!_isValid) {
            String message = "Cannot " + opDescription + ": SDPClient reference is invalid";
            throw new SDPClientReferenceInvalidException(message);
        }
    }

    /**
     * Returns whichever client the last successful refresh or the constructor left, but only while
     * the flag is set.
     */
    public SDPClient getSDPClient() throws SDPClientException {
        if (!_isValid) {
            throw new SDPClientException("SDPClient reference is invalid");
        }
        return _sdpClient;
    }
}
