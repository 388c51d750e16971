/*
 * Receives the platform's connect and disconnect notifications, logs each with the network's
 * device type, and passes true or false to ConnectionManager.onConnected.
 * ConnectionManager.setupConnectionListener registers it on a device but not in the emulator.
 */
package com.evdaro.chrysler.common.communications;

import kona.logger.Log;
import kona.network.connectivitymanager.NetworkInfo;
import kona.network.connectivitymanager.OnConnectionChangeListener;

import net.sf.microlog.core.Logger;

class ConnectionManagerConnectionListener implements OnConnectionChangeListener
{
	private static Logger _logger = null; 
	
	static 
	{
        Log.getInstance();
        _logger = kona.logger.Log.createLogger("ConnectionManagerConnectionListener");
    }    
    
    
	public void connected(final NetworkInfo info)
    {
    	final String deviceType = info.getDeviceType();
    	_logger.debug(deviceType + ":is now connected");
    	ConnectionManager.onConnected(true);
    }

    public void disconnected(final NetworkInfo info)
    {
    	final String deviceType = info.getDeviceType();
    	_logger.debug(deviceType + ":is now DISCONNECTED");
    	ConnectionManager.onConnected(false);
    }
}
