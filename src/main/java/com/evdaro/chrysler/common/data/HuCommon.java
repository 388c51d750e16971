package com.evdaro.chrysler.common.data;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.SimpleTimeZone;

import kona.appManager.AppManager;
import kona.automotive.TelematicException;
import kona.automotive.TelematicManager;
import kona.logger.Log;
import kona.platform.PlatformException;
import kona.platform.PlatformInfo;

import konax.automotive.ComponentManager;
import konax.io.Connector;
import konax.sensors.Data;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Logger;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Static helpers for head-unit identity (VIN, MEID, locale, brand, DRM). Each value is cached in a
 * static after its first read.
 */
public class HuCommon {
	protected HuCommon() {
	}

	public static final String DRM_TAG = "drm";
	public static final String DRM_VIN_TAG = "vin";
	public static final String DRM_TYPE_AMS = "ams";
	public static final String DRM_TYPE_NATIVE = "native";
	public static final String DRM_TYPE_NGTP = "ngtp";
	public static final String DRM_TYPE_THIRD_PARTY = "third_party";
	public static final String DRM_TYPE_REGISTRATION = "registration";
	public static final String DRM_TYPE_RESET = "reset";
	public static final String DRM_TYPE_RETURN_TO_NEW = "return_to_new";
	public static final String DRM_ERROR_CODE = "errorCode";
	public static final String DRM_ERROR_MESSAGE = "errorMessage";

	public static final int DRM_CODE_JSON_ERROR = -1;
	public static final int DRM_CODE_SUCCESS = 0;
	public static final int DRM_CODE_APP_NOT_FOUND = 10;
	
	private static String _locale = null;
	// internals
	private static int _brand = 0;

	private static String _meid = null;

	private static String _vin = null;
	
	private static Locale _loc = null;

	protected static Logger _logger = null;

	// resolve the locale and initialize the logger
	static {
	   // The locale is resolved before the logger exists, so getLocaleFromSensor must not log.
	   HuCommon.getLocale();
	   Log.getInstance(); // make sure Log is initialized
	   HuCommon._logger = Log.createLogger("HuCommon"); 
	}
	
	/**
	 * Returns the accountDN of the first entry in drm.grantList of the AMS DRM data. Returns null
	 * when errorCode is missing or non-zero, the list is empty, the value is empty, or anything
	 * throws.
	 */
	public static String getUConnectId() {
		String uConnectId = null;

		try
		{
			// get the DRM info for the AMS (Application Management Service) - This will return all drm for the application manger service
			String drmstr = AppManager.getInstance().getAllDRM(DRM_TYPE_AMS);
			_logger.debug("DRM String: " + drmstr );
			JSONObject drmObj = new JSONObject(drmstr);
			if (drmObj == null)
			{
				return uConnectId;
			}
			int errCode = -1;
			// validate the JSON
			errCode = validateAppManagerJSON(drmObj);

			// if there is no errorCode
			if (errCode == DRM_CODE_SUCCESS)
			{
				JSONObject vinGrantListObj = drmObj.getJSONObject(DRM_TAG);
				if (vinGrantListObj != null)
				{
					JSONArray grantList = vinGrantListObj.getJSONArray("grantList");
					if (grantList != null)
					{
						if (grantList.length() > 0)
						{
							JSONObject firstGrantItem = grantList.getJSONObject(0);
							if (firstGrantItem != null)
							{
								uConnectId = firstGrantItem.getString("accountDN");
							}
							if (uConnectId != null && uConnectId.length() > 0)
							{
								return uConnectId;
							}
							uConnectId = null;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			uConnectId = null;
			e.printStackTrace();
		}
		
		return uConnectId;
	}

	/**
	 * Returns drm.vin from the AMS DRM data, or null on any error, non-zero errorCode or empty
	 * value.
	 */
	public static String getDrmVin() {
		String drmVin = null;

		try
		{
			// get the DRM info for the AMS (Application Management Service) - This will return all drm for the application manger service
			String drmstr = AppManager.getInstance().getAllDRM(DRM_TYPE_AMS);
			_logger.debug("ALLDRM: " + drmstr );
			JSONObject drmObj = new JSONObject(drmstr);
			if (drmObj == null)
			{
				return drmVin;
			}
			int errCode = -1;
			// validate the JSON
			errCode = validateAppManagerJSON(drmObj);

			// if there is no errorCode
			if (errCode == DRM_CODE_SUCCESS)
			{
				JSONObject vinGrantListObj = drmObj.getJSONObject(DRM_TAG);
				if (vinGrantListObj != null)
				{
					drmVin = vinGrantListObj.getString(DRM_VIN_TAG);
					if (drmVin != null && drmVin.length() > 0)
					{
						return drmVin;
					}
					drmVin = null;
				}
			}
		}
		catch (Exception e)
		{
			drmVin = null;
		}

		return drmVin;
	}

	/**
	 * A missing or non-integer errorCode, or a null object, yields DRM_CODE_JSON_ERROR, so a
	 * response without errorCode counts as a failure.
	 */
	public static int validateAppManagerJSON(JSONObject drmobj)
	{
		int errorCode = DRM_CODE_JSON_ERROR;
		if (drmobj != null)
		{
			try
			{
				errorCode = drmobj.getInt(DRM_ERROR_CODE);
			}
			catch(JSONException e)
			{
				errorCode = DRM_CODE_JSON_ERROR;
			}
		}

		return errorCode;
	}
	
	/**
	 * Returns the cached locale, reading it from the platform on first use.
	 * @return the locale name
	 */
	public static String getLocale()
	{
		// An empty cached value is also re-read; getLocaleFromSensor never returns empty.
		if (_locale == null || _locale.length() <= 0)
		{
			_locale = getLocaleFromSensor();
		}
		
		return _locale;
	}


	/**
	 * @return Locale based on sensor data
	 */
	public static String getLocaleFromSensor(){
		String locale = "en_US";
		if (PlatformInfo.isRunningInEmulator()) {
			locale = "en_US";
		} else {
			try{
				_loc = PlatformInfo.getPlatformInfo().getCurrentLocale();
				if (_loc.toString().compareToIgnoreCase("es_MX")== 0){
					locale = "es_MX";
				}
				else {
					if (_loc.toString().compareToIgnoreCase("fr_CA")== 0){
						locale = "fr_CA";
					}
					else {
						locale = "en_US";
					}
				}	
			}
			catch (PlatformException e1) {
				locale = "en_US";
			}
			catch (Throwable t) {
				locale = "en_US";
			}
		}
		return locale;
	}

	public static long getGMTMillis() {
		// Epoch milliseconds do not depend on the zone; the GMT calendar gives the same instant as
		// any other.
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		return cal.getTimeInMillis();
	}

	/**
	 * Repeats gc and finalization with a one-second pause until a pass frees 10240 bytes or less.
	 * For example, gains of 50000 then 8000 bytes give two passes, about two seconds. This blocks
	 * the caller for at least one second.
	 */
	public static void freeMemory() {
		long startTs= System.currentTimeMillis();
		long endTs= 0;
		long startFree = 0;
		long currentFree = 0;
		currentFree = Runtime.getRuntime().freeMemory();
		startFree = currentFree;

		long newFree = currentFree;
		do {
			currentFree = newFree;
			Runtime.getRuntime().gc();
			newFree = Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().runFinalization();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} while ((newFree - currentFree) > 10240); // until the difference is less than 10KB

		endTs= System.currentTimeMillis();
		System.out.println("Free memory - newFree ["+newFree+"] vs startFree ["+startFree+"] - diff ["+ (newFree - startFree)+"] - total elapsed millis ["+(endTs-startTs)+"]");

	}

	/**
	 * Returns the cached VIN, reading it from the vehicle on first use.
	 * @return the VIN
	 */
	public static String getVIN() {
		if (_vin == null) {
			_vin = internalGetVIN();
		}
		return _vin;
	}
	
	private static String internalGetVIN() {
		// Used in the emulator or when the vehicle read throws.
		String VIN = "00000000000000000";
		if (!PlatformInfo.isRunningInEmulator()) {
	          try {
	                ComponentManager cm = new ComponentManager();
	                VIN = cm.getVehicleId();
	          } catch (Exception e) {
	            // VIN stays at default
	          }
		}
		
		return VIN;
	}
	
	/**
	 * Returns the cached MEID, reading it from the telematics unit on first use.
	 * @return the MEID
	 */
	public static String getMEID() {
		if (_meid == null) {
			_meid = internalGetMEID();
		}
		return _meid;
	}

	private static String internalGetMEID(){
		// Constructed even in the emulator, where it is not queried.
		TelematicManager tm = new TelematicManager();
		String MEID = "00000000000000";

		if (!PlatformInfo.isRunningInEmulator()) {
			try {
				MEID = tm.getMEID();
			} catch (TelematicException e) {
				_logger.error("Error reading MEID" , e);
			}
		}		
		return MEID;
	}
	
	/**
	 * Get the brand from the sensor
	 * @return the brand number
	 */	
	public static int getVehicleBrandFromSensor() {
		
		_logger.debug("Setting up the Vehicle brand sensor value");
		// 0 means not read yet; after that the value is cached.
		if(_brand == 0){
			if(!PlatformInfo.isRunningInEmulator()){		
				
				_brand = internalGetVehicleBrand();
				
				//Check if it's an SRT brand and replace brand with WK or ZD
				boolean isSRT = VehicleConfig.isSRTBrand();
				_logger.debug("In getVehicleBrandFromSensor : isSRT ?:: [ " + isSRT + " ]");
				// The SRT flag remaps only DODGE and JEEP; other brands are kept.
				if (isSRT) {
					if (Brand.DODGE == _brand) {
						_brand = Brand.SRT_ZD;
						_logger.debug("Returning Brand : SRT_ZD");
					} else if (Brand.JEEP == _brand) {
						_brand =  Brand.SRT_WK;
						_logger.debug("Returning Brand : SRT_WK");
					}

				}
							
			}else{
				//returning hard coded value for emulator
				_brand = Brand.DODGE;
				_logger.debug("Returning Brand : Dodge");
			}
		}
		_logger.debug("Returning Brand : [ " + _brand + " ]");
		return _brand;
	}
	/**
	 * Reads one sample from channel 1 of VC_VEH_BRAND. A value of 0, SIGNAL_NOT_AVAILABLE or any
	 * failure maps to CHRYSLER.
	 */
	private static int internalGetVehicleBrand() {

		int brandNumber = 0;
		int numberOfSamples = 1;
		int specificSampleNumber = 0;
		int channelNumber = 1;
		
		SensorConnection sensorConnection = null;
		Data sensorData[]; 
		Data channelData;
		
		try {
			_logger.debug("getVehicleBrandName - Befor obtained sensor connection");
			sensorConnection = (SensorConnection) Connector.open("sensor:VC_VEH_BRAND");
			_logger.debug("getVehicleBrandName - After obtained sensor connection");
			//Get the entire set of data from a sensor at a particular point in time. 
			//using the getData(int) method, it is possible to control the number of samples returned. 
			//The numSamples argument specifies the number of data samples to be retrieved for each requested channel.
			sensorData = sensorConnection.getData(numberOfSamples);
			_logger.debug("getVehicleBrandNameFromSensor - after getting sensor data");

			// Yank the requested SensorData from the array. If the array of channels were queried assume the user wants Channel 1. 
			// For sensors with a single channel, the user need not specify the channel number, 
			// since it will always be 1.
			channelData = sensorData[channelNumber - 1];
			//Return the requested Sensor data as an int array. If the data values retrieved are of the incorrect type, 
			//it will be converted to an int.
			brandNumber = channelData.getIntValues()[specificSampleNumber];
			if (brandNumber == 0 || brandNumber == Brand.SIGNAL_NOT_AVAILABLE) {
				brandNumber = Brand.CHRYSLER;
			}			
		} catch (IOException ioe) {
			brandNumber =  Brand.CHRYSLER;
			ioe.printStackTrace();
		} catch (Exception e){
			brandNumber =  Brand.CHRYSLER;
			e.printStackTrace();
		} finally {
			try {
				// Runs on every path so the sensor connection is always released.
				if (sensorConnection != null) sensorConnection.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		
		return brandNumber;
	}

	/**
	 * The emulator uses the default bundle. On the head unit, es_MX, fr_CA and en_US load with the
	 * platform Locale (the cached _loc if set); anything else or any error falls back to the
	 * default bundle.
	 */
	public static ResourceBundle loadResourceBundleFromLocale(String bundleName){
		ResourceBundle ret;
		if (PlatformInfo.isRunningInEmulator()) {
			//build emulator locale
			ret = ResourceBundle.getBundle(bundleName);
			
			_logger.debug("Loaded resource bundle for " + ret.getLocale().getLanguage());
		} else {
			try{
				Locale l;
				if (_loc != null) {
					l = _loc;
				} else {
					l = PlatformInfo.getPlatformInfo().getCurrentLocale();
				}
				String lang= HuCommon.getLocale();
				_logger.debug("current locale is: "+lang);
				if (lang.compareToIgnoreCase("es_MX")== 0){
					ret = ResourceBundle.getBundle(bundleName, l);
				}
				else {
					if (lang.compareToIgnoreCase("fr_CA")== 0){
						ret = ResourceBundle.getBundle(bundleName, l);
					}
					else {
						if (lang.compareToIgnoreCase("en_US")== 0){
							ret = ResourceBundle.getBundle(bundleName, l);
						}
						else{
							ret = ResourceBundle.getBundle(bundleName);
						}
					}
				}	
			}
			catch (PlatformException e1) {
				_logger.debug("exception getting locale", e1);
				ret = ResourceBundle.getBundle(bundleName);
			}
			catch (Throwable t) {
				_logger.debug("unknown exception getting locale", t);
				ret = ResourceBundle.getBundle(bundleName);
			}
		}
		_logger.debug("fetched resource with locale:"+ret.getLocale().toString());
		return ret;
	}
	
}
