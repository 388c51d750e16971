/*
 * Turns the AssistDefaultNumbers.properties resource into default assistance phone numbers for
 * this vehicle. The properties are loaded once when the class initialises. createServiceTypeList
 * arranges them into a JSON tree of service type, country, optional vehicle brand and language
 * numbers, and writes it to a record store. loadDefaultNumbers rebuilds that tree, reads the
 * country code sensor, the vehicle brand and the head unit locale, and walks the tree to fill a
 * Hashtable from service type ID to number. All state is static and shared by every caller, and
 * getDefaultNumbersList returns null until loadDefaultNumbers has run.
 */
package com.evdaro.chrysler.assist.data;

import com.evdaro.chrysler.common.data.HuCommon;
import com.evdaro.chrysler.common.data.VehicleConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import kona.logger.Log;

import konax.io.Connector;
import konax.rms.RecordEnumeration;
import konax.rms.RecordStore;
import konax.sensors.Data;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

import org.json.me.JSONArray;
import org.json.me.JSONException;

public class AssistDefaultNumberManager
{
	public static final String TAG = "AssistDefaultNumberManager";	
	public static final Level 	LOGLVL = SharedConstants.LOGLVL;
    protected static Logger 	_logger = Log.createLogger(TAG);
	/**
	 * Filled once by the static initializer and then only read; every number lookup in this class
	 * goes through it.
	 */
	private static Properties properties = new Properties();
	private static final String FILE_NAME = "AssistDefaultNumbers.properties";
	//HashTable to store the list of service types & the relevant default number as an object
	private static Hashtable defaultNumbers = null;
	//JSONServiceTypeList object holding the full service type data
	private static JSONServiceTypeList serviceTypeList = new JSONServiceTypeList();
	/**
	 * These three hold the inputs read by the last loadDefaultNumbers call.
	 */
	private static int vehicleBrand;
	private static int countryCode;
	private static String language;
	/**
	 * Name of the record store that saveDefaultNumbers overwrites with the JSON list.
	 */
	public static final String RMS_ASSIST_NUMBERS_STORE_NAME = "com.evdaro.chrysler.assist.data";
    
   /**
    * Loads the default numbers properties when the class is first used.
    */
    static
    {
    	//Loads the Default Assist Service numbers from a Java Properties resource
    	loadProperties();
    }
    
    /**
     * If the resource cannot be read, the IOException is logged and the properties stay empty, so
     * every later lookup returns null.
     */
    private static void loadProperties()
    {
        try {
            _logger.log(LOGLVL, "loadProperties - loading properties from file = "+FILE_NAME);
            InputStream in = AssistDefaultNumberManager.class.getClassLoader().getResourceAsStream(FILE_NAME);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            _logger.error("AssistDefaultNumberManager loadProperties - received Exception", e);
        }
    }
    
    /**
     * Looks up the property whose key is exactly serviceTypeName and returns null when there is
     * none; the composite keys used by createServiceTypeList are not built here.
     */
    public static String getDefaultNumberForServiceType(String serviceTypeName)
    {
    	return (properties.getProperty(serviceTypeName));
    }    
    
    public static String getPropertyValue(String propertyName)
    {
    	return (properties.getProperty(propertyName));
    }    
    
    /**
     * Returns null until loadDefaultNumbers has run.
     */
    public static Hashtable getDefaultNumbersList()
    {
    	return (defaultNumbers);
    }

    /**
     * Keeps, for each service type, the number whose country matches the sensor code and whose
     * language matches the head unit locale. The table is replaced on each call and keyed by the
     * service type ID string. Example: with country 4, locale fr_CA and type 5, the value of
     * property key 5-4-fr_CA ends up under key "5".
     */
    public static Hashtable loadDefaultNumbers() throws JSONException
    {
    	defaultNumbers = new Hashtable();		
		vehicleBrand = HuCommon.getVehicleBrandFromSensor();
		
		countryCode = getCountryCodeFromSensor();
		
		language = getLanguage();
		System.out.println("the language on the headunit is + "+getLanguage());
		
		// Also writes the fresh list to the record store, so each load replaces the stored copy.
		createServiceTypeList();
			
		for(int i=0; i< serviceTypeList.getServiceTypes().length(); i++)
		{						
			JSONServiceType serviceType = new JSONServiceType(serviceTypeList.getServiceTypes().getJSONObject(i));	
			_logger.log(LOGLVL, "AssistDefaultNumberManager oadthe service type id is "+serviceType.getServiceTypeID());
			JSONArray arrCountry = serviceType.getCountry();
			for(int j=0; j< arrCountry.length(); j++){			
				JSONCountry country = new JSONCountry(arrCountry.getJSONObject(j));
				System.out.println("The country object is    "+arrCountry.getJSONObject(j).toString());
				
				// Only the entry for the sensor country is used; a code outside the countries
				// built in createServiceTypeList matches nothing, and the table stays empty.
				if(country.getCountryCode() == countryCode)
				{							
					// Types 5 and 9 take their numbers straight from the country entry. In the
					// other branch only type 6, which carries brand entries, adds anything, so any
					// other type gets no number.
					if(!serviceType.getServiceTypeID().equals("5") && !serviceType.getServiceTypeID().equals("9"))
					{		
						if(serviceType.getServiceTypeID().equals("6"))
						{
							JSONArray arrVehicleBrand =country.getVehicleBrand();
							for(int k =0; k<arrVehicleBrand.length(); k++)
							{									
								JSONVehicleBrand vehicleBrandName = new JSONVehicleBrand(arrVehicleBrand.getJSONObject(k));
								
								// When VehicleConfig.isSRTBrand() is true, the brand entry with
								// code 0 is used instead of the sensor brand.
								if(VehicleConfig.isSRTBrand()){
									
									if(vehicleBrandName.getBrandName() ==(byte)0x00){
										_logger.debug("It is a SRT.");
								
										JSONArray arrLang = vehicleBrandName.getLanguageNumbers();
										
										for(int l =0; l<arrLang.length(); l++)
										{							
											JSONLanguageNumber lang =new JSONLanguageNumber(arrLang.getJSONObject(l));								
											
												if(lang.getLanguage().equalsIgnoreCase(language))
												{
													_logger.log(LOGLVL, "AssistDefaultNumberManager the number for service type " +serviceType.getServiceTypeID() + " is " +lang.getNumber());
													// Numbers are trimmed before they are stored; if
													// several entries match, the last one put wins.
													defaultNumbers.put(serviceType.getServiceTypeID(), lang.getNumber().trim());
												}				
										
										}		
									}
								}
								else{
									// Otherwise the entry must match the brand read by
									// HuCommon.getVehicleBrandFromSensor().
									if(vehicleBrandName.getBrandName() ==vehicleBrand){
										
										JSONArray arrLang = vehicleBrandName.getLanguageNumbers();
										
										for(int l =0; l<arrLang.length(); l++)
										{									
											JSONLanguageNumber lang =new JSONLanguageNumber(arrLang.getJSONObject(l));								
											
												if(lang.getLanguage().equalsIgnoreCase(language))
												{
													_logger.log(LOGLVL, "AssistDefaultNumberManager the number for service type " +serviceType.getServiceTypeID() + " is " +lang.getNumber());
													defaultNumbers.put(serviceType.getServiceTypeID(), lang.getNumber().trim());
												}				
										
										}
									}									
								}
							}	
						}
					}
					else
					{						
						JSONArray arrLang = country.getLanguageNumbers();
						for(int k =0; k<arrLang.length(); k++)
						{								
							JSONLanguageNumber lang =new JSONLanguageNumber(arrLang.getJSONObject(k));								
							
							System.out.println("The language object is    "+arrLang.getJSONObject(k).toString());
							
							// The match ignores case, so a locale such as en_us still finds the
							// en_US number; a locale outside the three codes used to build the
							// list finds none.
							if(lang.getLanguage().equalsIgnoreCase(language))
							{
								_logger.log(LOGLVL, "AssistDefaultNumberManager the number for service type " +serviceType.getServiceTypeID() + " is " +lang.getNumber());
								defaultNumbers.put(serviceType.getServiceTypeID(), lang.getNumber().trim());
							}				
						}					
					}
				}
			}
		}
		
		System.out.println("after loading default numbers");
		
		System.out.println("default number for service type 5 = "+defaultNumbers.get(new Integer(5).toString()));
		System.out.println("default number for service type 6 = "+defaultNumbers.get(new Integer(6).toString()));
		System.out.println("default number for service type 9 = "+defaultNumbers.get(new Integer(9).toString()));
				
		return defaultNumbers;    	
    }
    
	/**
	 * Falls back to en_US when the head unit reports no locale or an empty one.
	 */
	private static String getLanguage() {
		String language = HuCommon.getLocale();
		if (language == null || language.equals("")) {
			language ="en_US";
		}
		_logger.debug("In AssistDefaultNumberManager : The locale to load the numbers::[ "+language+" ]");
		return language;
	}
	
	/**
	 * Reads one sample from the Country_Code sensor and takes the first int of channel 1. A
	 * reading of 0 or 31, or any failure to open or read the sensor, yields 2, so the result is
	 * never 0 or 31.
	 */
	private static int getCountryCodeFromSensor()
	{
		int countryCode=0;
    	
    	final int numberOfSamples	=	1;
    	final int specificSampleNumber	=	0;
    	final int channelNumber	=	1;
    	
    	SensorConnection sensor = null;
    	try{
    		sensor = (SensorConnection) Connector.open("sensor:Country_Code");
    		_logger.log(LOGLVL, "getCountryCodeFromSensor - obtained sensor connection");
			Data[] sensorData = sensor.getData(numberOfSamples);
			_logger.log(LOGLVL, "getCountryCodeFromSensor - after getting sensor data");
			// Channel numbers count from 1, so channel 1 is at index 0.
			Data channelData = sensorData[channelNumber-1];
			_logger.log(LOGLVL, "getCountryCodeFromSensor - after getting channel data");
			Integer code = new Integer(channelData.getIntValues()[specificSampleNumber]);
			_logger.log(LOGLVL, "getCountryCodeFromSensor - after getting code "+code);					
			countryCode = code.intValue();
			if(countryCode == 0 || countryCode == 31)
				countryCode = 2;
    	}catch (IOException e) {
    		countryCode =2;
    			_logger.log(SharedConstants.ERROR_LOGLVL,"AssistDefaultNumberManager An IOException occured while fetching country code from sensor "+e);
		}catch (Exception e) {
			countryCode =2;
    			_logger.log(SharedConstants.ERROR_LOGLVL,"AssistDefaultNumberManager An Exception occured while fetching country code from sensor "+e);
		}finally {
			try {
				// The connection is closed on every path; a failure to close is logged and does
				// not change the result.
				if (sensor != null)
					sensor.close();
			} catch (IOException e) {
				_logger.log(SharedConstants.ERROR_LOGLVL,"AssistDefaultNumberManager An IOException occured while closing the country code sensor "+e);
			}
		}
		return countryCode;
	}
	
	/**
	 * Builds one entry per supported service type, each with one entry per country in
	 * countryCodes, filled from properties whose keys join type, country, an optional brand and
	 * language; it then saves the list. HashSet iteration fixes no order, so the order of service
	 * types in the JSON array is not defined.
	 */
	public static void createServiceTypeList() throws JSONException {
		HashSet serviceTypes = AssistServiceTypeProperties.getSupportedServiceTypes();
		Iterator serviceTypesIterator = serviceTypes.iterator();

		int[] countryCodes = { 2, 4 };

		int[] vehicleBrandName = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 15 };

		String[] languageCodes = { "en_US", "es_MX", "fr_CA" };
		
		boolean vehBrand = false;
		
		JSONArray serviceTypesArr = new JSONArray();
		boolean canAddToList = false;

		while(serviceTypesIterator.hasNext()) {
			
			// Reset for each service type so that only type 6 skips the plain language list.
			vehBrand = false;
			
			String serviceTypeID = serviceTypesIterator.next().toString();			
			JSONServiceType serviceType = new JSONServiceType();
			serviceType.setServiceTypeID(serviceTypeID);
			JSONArray countryList = new JSONArray();
			
			for (int j=0; j<countryCodes.length; j++) {
				JSONCountry country = new JSONCountry();
				country.setCountryCode(countryCodes[j]);
	
				/** Vehicle Brand Number Info here */
				if(serviceTypeID.equals("6")){
					vehBrand = true;
					JSONArray vehicleBrandList = new JSONArray();
					
					for (int k=0; k<vehicleBrandName.length; k++) {
						// A brand entry is only added when at least one language has a number
						// for this country and brand.
						canAddToList = false;	
						
						JSONVehicleBrand vehicleBrand = new JSONVehicleBrand();	
						JSONArray langNosList = new JSONArray();
						
						for (int i=0; i<languageCodes.length; i++) {
							// Example: type 6, country 2, brand 3 and language en_US read key
							// 6-2-3-en_US; a missing or empty value leaves that language out.
							String number = getPropertyValue(serviceTypeID+"-"+countryCodes[j]+"-"+ vehicleBrandName[k] +"-"+languageCodes[i]);	
							if(number != null && !number.equals("")){
								JSONLanguageNumber langNo = new JSONLanguageNumber();		
								langNo.setLanguage(languageCodes[i]);
								langNo.setNumber(number);
								langNosList.put(langNo.getJSONObject());
								canAddToList = true;
							}
						}
						
						if(canAddToList){
							vehicleBrand.setBrandName(vehicleBrandName[k]);
							vehicleBrand.setLanguageNumbers(langNosList);
							vehicleBrandList.put(vehicleBrand.getJSONObject());	
						}
					}
					
					// A country still gets a brand array, possibly empty, when no brand had
					// numbers.
					country.setVehicleBrand(vehicleBrandList);
				} 
				
				/** Language Number Info here */
				if(!vehBrand){
					JSONArray langNosList = new JSONArray();
					
					for (int i=0; i<languageCodes.length; i++) {
						JSONLanguageNumber langNo = new JSONLanguageNumber();
						// Example: type 5, country 4 and language fr_CA read key 5-4-fr_CA.
						String number = getPropertyValue(serviceTypeID+"-"+countryCodes[j]+"-"+languageCodes[i]);	
						if(number != null && !number.equals("")){
							langNo.setLanguage(languageCodes[i]);
							langNo.setNumber(number);
							langNosList.put(langNo.getJSONObject());
						}							
					}
					
					country.setLanguageNumbers(langNosList);					
				}
	
				// Every country in countryCodes is added even with no numbers, so
				// loadDefaultNumbers can match the country but find no language.
				countryList.put(country.getJSONObject());
	
			}
			
			serviceType.setCountry(countryList);
			
			serviceTypesArr.put(serviceType.getJSONObject());
		}

		serviceTypeList.setServiceTypes(serviceTypesArr);
		
		// Persists the list just built; the caller carries on whatever the save returns.
		saveDefaultNumbers();
	}

	/**
	* Stores the service type list into the record store.
	*/
	public static boolean saveDefaultNumbers() {
		// Returns false if opening, clearing, writing or closing the store throws; the exception
		// is logged.
		boolean success = true;
		RecordStore recordstore = null;
		try {
			synchronized (serviceTypeList)
			{
				if (serviceTypeList != null) {
					System.out.println("AssistDefaultNumberManager   in serviceTypeList != null");
					recordstore = RecordStore.openRecordStore(RMS_ASSIST_NUMBERS_STORE_NAME, true);
					System.out.println("AssistDefaultNumberManager   record store opened");
					// Existing records are deleted first, so the store ends up holding only the
					// newest JSON string as a single record.
					if (recordstore.getNumRecords() > 0) {
						System.out.println("AssistDefaultNumberManager   record size (should be 1)"+recordstore.getNumRecords());
						RecordEnumeration records = recordstore.enumerateRecords(null, null, false);
						while (records.hasNextElement()) {
							recordstore.deleteRecord(records.nextRecordId());
						}
					}
					String jsonStr = serviceTypeList.toString();
					System.out.println("AssistDefaultNumberManager   before add new record"+jsonStr);
					recordstore.addRecord(jsonStr.getBytes(), 0, jsonStr.length());
					System.out.println("AssistDefaultNumberManager   after add new record");
				}
			}
		} catch (Exception e) {
			_logger.log(SharedConstants.ERROR_LOGLVL,"AssistDefaultNumberManager An Exception occured while saving default numbers "+e);
			success = false;
		} finally {
			try {
				// Closing runs on both success and failure; a failure to close also makes the
				// result false.
				if (recordstore != null)
					recordstore.closeRecordStore();
			} catch (Exception e) {
				_logger.log(SharedConstants.ERROR_LOGLVL,"AssistDefaultNumberManager An Exception occured while saving default numbers "+e);
				success = false;
			}
		}
		return success;
	}
    
}
