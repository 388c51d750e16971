/*
 * Parses a one-line JSON config from /fs/etfs/uConnect.txt into a string map and exposes has/get
 * pairs for the MTS server, uConnect id, MEID and VIN. loadConfig returns null when the file is
 * missing, empty or unreadable, so callers can check isConfigPresent or test for null. The static
 * isSRTBrand separately reads a Y/N flag file.
 */
package com.evdaro.chrysler.common.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.stringtree.json.JSONReader;
import org.stringtree.json.JSONWriter;

public class VehicleConfig {
	
	/**
	 * Each has method checks one key for a non-null value, and its matching get returns that
	 * value.
	 */
	protected HashMap<String, String> _values;

	private static Logger _logger = null;
		
	/*
	 static block to initialize logger
	*/
	static {
		Log.getInstance(); // make sure log is initialize
		VehicleConfig._logger = Log.createLogger("VehicleConfig");
	}

	/**
	 * Constructor takes a a JSON formatted string
	 * @param strJSON
	 */
	public VehicleConfig(String strJSON) {
		JSONReader reader = new JSONReader();
		// If the reader returns anything other than a HashMap for this input, the cast throws
		// ClassCastException.
		_values =(HashMap) reader.read(strJSON);
	}
	
	/**
	 * Reconstruct the config in a JSON string format
	 */
	public String toString() {
		JSONWriter write = new JSONWriter();
		return write.write(_values);
	}

	public boolean hasMTSServer() {
		return _values.get("MTSServer") != null;
	}
	
	public String getMTSServer() {
		// The compiler casts the result to String, so a JSON number or boolean stored under this
		// key throws ClassCastException here.
		return _values.get("MTSServer");
	}
		
	public boolean hasUConnect() {
		return _values.get("uConnectId") != null;
	}
	
	public String getUConnect() {
		return _values.get("uConnectId");
	}
	
	public boolean hasMEID() {
		return _values.get("MEID") != null;
	}
	
	public String getMEID() {
		return _values.get("MEID");
	}
	
	public boolean hasVin() {
		return _values.get("vin") != null;
	}
	
	public String getVin() {
		return _values.get("vin");
	}

	/**
	 * quick check to make sure the config file exists
	 * @return true if file does exsit
	 */
	public static boolean isConfigPresent() {
		File config = new File( "/fs/etfs/", "uConnect.txt" );

		// This checks existence only, not whether the file is readable or valid.
		if ( config == null || !config.exists()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads in the JSON formatted file that holds the server/user variable
	 * @return the loaded config, or null if it could not be read
	 */
	public static VehicleConfig loadConfig() {
		_logger.debug("loading MTS Config");
		File config = new File( "/fs/etfs/", "uConnect.txt" );

		if ( config != null && config.exists() == true ) {
			BufferedReader br = null;
			try {
				FileInputStream s = new FileInputStream(config);
				br = new BufferedReader(new InputStreamReader(s));
				// Only the first line is read, so the whole JSON object must sit on one line.
				String line = br.readLine();
				// An empty file yields null, which falls through to the null return.
				if (line != null) {
					String JSONstr = new String( line );
					_logger.debug(JSONstr);
					
					// Only I/O exceptions are caught, so a parse failure propagates to the caller;
					// the finally block still closes the reader.
					VehicleConfig ret = new VehicleConfig(JSONstr);
					_logger.debug("config loaded");
					return ret;
				}
			} catch (FileNotFoundException e) {
				_logger.info("JSONException", e);
			} catch (IOException e) {
				_logger.info("JSONException", e);
			} finally {
				try {
					// Closing the BufferedReader also closes the wrapped FileInputStream.
					if (br != null) br.close();
				} catch (IOException e) {
					// already read
				}
			}
		}
		
		_logger.debug("Config NOT loaded!");
		// Null covers a missing file, an empty first line and an I/O failure alike.
		return null; 
	}
	
	public static boolean isSRTBrand(){
		// The flag is true only when the first line equals "Y" ignoring case; "y" passes, but "Y "
		// with a trailing space does not.
		File config = new File("/fs/mmc1/download/", "isSRT");
		_logger.debug("Checking whether the vehicle is a SRT");
		boolean result = false;
	    
		if (config != null && config.exists() == true ) {
	    	_logger.debug("isSRT File exists");
	    	BufferedReader br = null;
	    	try {
				br = new BufferedReader(new FileReader(config));
		        
		        String data = br.readLine();
		        if(null != data){
		        	if(data.equalsIgnoreCase("Y")){
		        		result = true;
				        _logger.debug("File exist and it is an SRT brand");
		        	}
		        	else{
				        _logger.debug("File exists and it is not an SRT brand");
		        	}
		        } 		        		        	

			}  catch (FileNotFoundException e) {
				_logger.info("FileNotFoundException", e);
			}  catch (IOException e) {
				_logger.info("IOException", e);
			}  finally {
				try {
					// Closing the reader releases the FileReader it wraps.
					if (br != null) br.close();
				} catch (IOException e) {
					// already read
				}
			}
	    }
	    else{
	    	_logger.debug("File does not exists");
	    	
	    }

        // False for an absent file, an empty file, a read error or any other first line.
        return result;
	}


}
