/*
 * Loads the AssistServiceType.properties resource once, when the class is first initialized, into
 * a single static Properties table that every static method reads. getServiceTypeForName and
 * getSupportedServiceTypes treat the values as integer service-type codes, and getPropertyValue
 * returns the raw text. An IOException during loading is logged and not rethrown, so later lookups
 * may find fewer keys or none.
 */
package com.evdaro.chrysler.assist.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kona.logger.Log;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/** 
 * This class obtains service type related information from the AssistServiceType.properties file
 */
public class AssistServiceTypeProperties 
{
	public static final String TAG = "AssistServiceTypeProperties" ;
	public static final Level LOGLVL = SharedConstants.LOGLVL ;

	/**
	 * This is declared above the static block on purpose, because static initializers run in text
	 * order and loadProperties already uses it.
	 */
	protected static Logger _logger = Log.createLogger(TAG);
	
	/**
	 * Filled only by loadProperties during class initialization and only read after that.
	 */
	private static Properties properties = new Properties();
	private static final String FILE_NAME = "AssistServiceType.properties" ;

	
	static 
	{
		loadProperties();
	}

	/**
	 * Loads property values from the AssistServiceType.properties resource
	 */
	private static void loadProperties() 
	{		
		try 
		{
			_logger.log(LOGLVL, "loadProperties - loading properties from file = " + FILE_NAME);			
			// A ClassLoader lookup resolves FILE_NAME from the classpath root, not relative to
			// this class's package.
			InputStream in = AssistServiceTypeProperties.class.getClassLoader().getResourceAsStream(FILE_NAME);
			properties.load(in);		
			in.close();
		}
		catch(IOException e) 
		{
			_logger.error("loadProperties - received Exception" , e);
		}
	}
	
	/**
	 * For an entry name=5 this returns 5. A missing key passes null to parseInt, which throws
	 * NumberFormatException, and so does a non-numeric value.
	 */
	public static int getServiceTypeForName(String serviceTypeName)
	{
		String strServiceType = properties.getProperty(serviceTypeName);
		
		return Integer.parseInt(strServiceType) ;
	}
	
	public static String getPropertyValue(String propertyName)
	{
		return properties.getProperty(propertyName) ;
	}

	
	/**
	 * Builds a new set on each call. For A=5, B=6, C=5 and D with no value, the result is {5, 6}:
	 * the duplicate collapses and D is skipped. A non-numeric value makes the Integer constructor
	 * throw NumberFormatException.
	 */
	public static HashSet getSupportedServiceTypes()
	{
		HashSet valueSet = new HashSet() ;

		Set entrySet = properties.entrySet() ;
		
		Iterator iter = entrySet.iterator() ;

		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next() ;
			
			String strVal = (String)entry.getValue() ;
			
			if(strVal.length() > 0)
			{
				_logger.log(LOGLVL, "getSupportedServiceTypes - serviceType strVal [" + strVal + "]");
				valueSet.add(new Integer(strVal)) ;
			}

		}

		
		return valueSet ;
	}
	
	/**
	 * Counts every key, including ones with empty values, so for the example above this gives 4
	 * while the supported set holds 2.
	 */
	public static int getNumServiceTypes()
	{
		return properties.size() ;
	}
}
