/*
 * Runs BaseRequest objects one at a time, each on its own thread, in the order they were added.
 * addRequest queues a request and starts it if nothing is running. When a request finishes, its
 * run calls processNextRequest, which starts the next queued request or marks the manager idle by
 * clearing _currentRequest. Both steps lock the queue, so a request added while the last one
 * finishes is picked up either by that call or by addRequest itself. The class also keeps a shared
 * HTTPS scheme built from a supplied trust store, registers a platform connectivity listener, and
 * checks parsed JSON replies for a wanted key or a server exception.
 */
package com.evdaro.chrysler.common.communications;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Vector;

import kona.logger.Log;
import kona.network.connectivitymanager.Connectivity;
import kona.network.connectivitymanager.ConnectivityManager;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class ConnectionManager {
	
    private static Logger _logger = null;
    // Thread Queue to limit threads spawned
    private static Vector _threadQueue = new Vector();
    /**
     * null means idle; it is set and cleared only while the _threadQueue lock is held.
     */
    private volatile static BaseRequest _currentRequest = null;
    private volatile static boolean _retry = false;
    
    private static Scheme _HttsScheme = null; 
    
    public ConnectionManager()
    {
    	
    }
    
    static {
        Log.getInstance();
        _logger = kona.logger.Log.createLogger("ConnectionManager");
    }
    
    /**
     * Builds the scheme once, and later calls do nothing after a success. The stream is closed
     * only when loading succeeds; on failure the error is logged, the scheme stays null and a
     * later call can try again. Port 443 and the browser-compatible hostname verifier are fixed.
     */
    public static void loadHttpsScheme (InputStream fileInstream)
    {
    	if (_HttsScheme == null)
    	{
    		try
    		{
    			KeyStore trustStore = null;
    			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    			trustStore.load(fileInstream, "changeit".toCharArray());
    			SSLSocketFactory socketFactory = new SSLSocketFactory(trustStore);
    			socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    			_HttsScheme = new Scheme("https", socketFactory, 443);
    			
    			fileInstream.close();
    		}
    		catch (Exception e)
    		{
    			_logger.error("https setup", e);
    		}
    	}
    }
    
    /**
     * Returns null until loadHttpsScheme has succeeded.
     */
    public static Scheme getMTSHttpsScheme()
    {
    	return _HttsScheme;
    }
    
    /**
     * No listener is registered in the emulator, which matches BaseRequest.establishConnection
     * skipping connectivity there.
     */
    public static void setupConnectionListener(){
    	_logger.debug("Setting up Connection listener.");
        if (PlatformInfo.isRunningInEmulator())
        {
        	_logger.debug("Simulator, so assume it is connectect and dont use connectivity manager.");
        }
        else
        {
        	_logger.debug("Establishing the listener.");
        	
        	final ConnectivityManager connectivityManager = ConnectivityManager.getConnectivityManager();
        	final Connectivity connectivity = connectivityManager.getConnectivity();
        			
        	connectivity.registerConnectionChangeListener(new ConnectionManagerConnectionListener());
        	
        }
	
    }
  public static void onConnected(boolean value){

	  
  }	  
    
  public static void addRequest(final BaseRequest request)
  {
	  
	  
      _logger.debug(request.getRequestName() + ": adding request to the queue.");
      
      synchronized(_threadQueue)
      {
    	  _logger.debug("addRequest - Established lock");
    	  
          _threadQueue.add(request);
          
          // Will automatically start since the currentRequest is null, meaning no requests
          // are being processed
          if( _currentRequest == null )
          {
        	  processNextRequest();
          }
      }
      
      _logger.debug("addRequest - Released lock");
  }

  /**
   * Called by addRequest while it holds the lock, and by each BaseRequest.run when it ends; Java
   * locks are reentrant, so the nested call from addRequest does not block.
   */
  public static void processNextRequest()
  {
      Thread currentThread;
      _logger.debug("processNextRequest() called");
      
      synchronized( _threadQueue )
      {
    	  _logger.debug("processNextRequest - Established lock");
          
          if( _threadQueue.size() > 0 )
          {
              // Taking index 0 makes the queue first-in, first-out.
              _currentRequest = (BaseRequest)_threadQueue.remove(0);
              currentThread = new Thread(_currentRequest);
              currentThread.setName(_currentRequest.getRequestName() + "Thread");
              currentThread.setPriority(4);
              currentThread.start();
              _logger.debug("next request started. Starting " + _currentRequest.getRequestName());
          }
          else
          {
        	  _currentRequest = null;
              _logger.debug("No more requests!");
          }
      }
      
      _logger.debug("processNextRequest - Released lock");
  }

  /**
   * True only when key is present and not null in results and the reply is not an error reply,
   * meaning one with both "class" and "exception" non-null. Example: {"data":1} with key "data"
   * gives true, while {"class":"X","exception":"m","data":1} gives false and logs X.
   */
  public static boolean validateResults(final JSONObject results,final String key)
  {
	  boolean status = false;
	  
      if( results != null && key != null )
      {
          if( results.isNull("class") || results.isNull("exception"))
          {
              if(!results.isNull(key))
              {
            	  status = true;
              }
          }
          else
          {
              try
              {
                  final String exceptionClass = results.getString("class");
                  _logger.debug("exception [" + exceptionClass +"] returned on request for key [" + key + "]");
              }
              catch( JSONException je1 )
              {
            	  //we dont care if this exception is thrown. 
              }
          }
      }        
      return status;
  }
  
}
