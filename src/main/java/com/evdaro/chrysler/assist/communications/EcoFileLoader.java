/*
 * Chooses the customer-service ECO file name for the head unit's locale. In the emulator the
 * default file is always used; otherwise the locale read from the sensor is matched against three
 * known locales, and any unknown locale or failed lookup falls back to the default. The result is
 * stored in a shared static field and returned.
 */
package com.evdaro.chrysler.assist.communications;

import com.evdaro.chrysler.assist.data.SharedConstants;
import com.evdaro.chrysler.common.data.HuCommon;

import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;

/*
 * This class loads the ECO file as per the current locale
 */
public class EcoFileLoader {
	
	private static String TAG = "EcoFileLoader ";
	protected static Logger _logger = Log.createLogger("EcoFileLoader");
	/**
	 * Overwritten on every call, so it holds only the most recent choice.
	 */
	private static String fileName;
	
	//eco file name constant defintion
	private static final String defaultFileName="custserv.eco";
	private static final String mexicanSpanishFileName="custserv_es_MX.eco";
	private static final String canadianFrenchFileName="custserv_fr_CA.eco";
	
	private static final String langEnUS = "en_US";
	private static final String langEsMx = "es_MX";
	private static final String langFrCa = "fr_CA";
	
	/**This method loads the eco files based on the current locale
	 * 
	 * @return the eco file name for the current locale
	 */
	public static String loadEcoFileFromLocale (){
			   
			  if(PlatformInfo.isRunningInEmulator())
			  {   
				  fileName = defaultFileName;
			  }
			  else
			  {
			  try{
				  String lang = HuCommon.getLocaleFromSensor();
				  _logger.debug("current locale is: " + lang);
				  // The match ignores case, so "ES_mx" also selects the Mexican Spanish file; a
				  // null locale throws and is caught below, giving the default.
				  if(lang.compareToIgnoreCase(langEsMx) ==0){
					  fileName = mexicanSpanishFileName;
				  }else if(lang.compareToIgnoreCase(langFrCa) ==0){
					  fileName = canadianFrenchFileName;
				  }else if(lang.compareToIgnoreCase(langEnUS) ==0){
					  fileName = defaultFileName;
				  }else{
					  _logger.debug("Unknown locale so setting it to default");
					  fileName = defaultFileName;
				  }
				  
			  } catch(Exception e){
				  _logger.error("unknown exception getting locale",e);
				  fileName = defaultFileName;
			  }
			  }
			  
			  // The locale is read again here outside the try, so an exception from this read
			  // reaches the caller.
			  _logger.log(SharedConstants.LOGLVL, TAG + " Loaded eco file for " +
			  HuCommon.getLocaleFromSensor() + " and the file name is : " +
			  fileName); return fileName;
			  
	}
	
}
