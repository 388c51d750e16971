/*
 * Wraps a JSONObject that maps "serviceType" to a JSONArray of service-type entries. It can be
 * built empty, parsed from JSON text, from an existing object (used in place) or from an array.
 * getServiceTypes returns null when the key is absent, getNumServiceTypes turns that into 0, and
 * clear and init swap in a fresh empty object.
 */
package com.evdaro.chrysler.assist.data;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class JSONServiceTypeList
{
  public static final String TOP_LEVEL_KEY = "serviceType";
  public static final String EMPTY_JSON_STATUS_LIST = "\"statusList\":[{}]";

	
  protected static Logger _logger = Log.createLogger("JSONServiceTypeList");

  
  
  protected JSONObject serviceTypesList;

  public JSONServiceTypeList() 
  {
    init();
  }

   /**
    * A parse error from the JSONObject constructor propagates as JSONException.
    */
   public JSONServiceTypeList(String jsonText) throws JSONException
  {
    serviceTypesList = new JSONObject(jsonText);
  }

  public JSONServiceTypeList(JSONObject jsonObject)
  {
    if (jsonObject == null)
    {
      init();
    }
    else
    {
	      // The caller's object is kept by reference, not copied.
	      serviceTypesList = jsonObject;
    }
  }

  public JSONServiceTypeList(JSONArray serviceTypeArray)
  {
    if (serviceTypeArray == null)
    {
      init();
    }
    else
    {
      try 
      {
	    // The field is assigned before the put, so it stays a non-null empty object even if the
	    // put throws.
	    serviceTypesList = new JSONObject();
        serviceTypesList.put(TOP_LEVEL_KEY, serviceTypeArray);
      }
      catch(JSONException e)
      {
        _logger.error(" JSONException while adding ServiceTypeList\t element " + e);
      }        
    }
  }

  
  /**
   * init
   */
  public void init()
  {
    // Replaces the object instead of emptying it, so objects obtained earlier from getServiceTypes
    // or passed into a constructor keep their contents.
    serviceTypesList = new JSONObject();
  }

  /**
   * getServiceTypes
   * 
   * @return the service type array, or null if not set
   * 
   * @throws JSONException
   */
  public JSONArray getServiceTypes() throws JSONException
  {
      // An absent key or a JSON null returns null instead of throwing. A value that is not an
      // array still makes getJSONArray throw.
      if(serviceTypesList.isNull(TOP_LEVEL_KEY))
      {
          return null;
      }
	  return serviceTypesList.getJSONArray(TOP_LEVEL_KEY);
  } 

  /**
   * getNumServiceTypes
   * 
   * @return size of array list
   * 
   * @throws JSONException
   */
  public int getNumServiceTypes() throws JSONException {
	// An array of 3 entries gives 3, and no "serviceType" key gives 0.
	if(  getServiceTypes() == null )
		return 0;
	else
		  return getServiceTypes().length();
  }

  /**
   * setServiceTypes
   * 
   * @param serviceTypes JSONArray
   * @throws JSONException
   */
  public void setServiceTypes(JSONArray serviceTypes) throws JSONException
  {
    // Replaces any existing array under the key.
    serviceTypesList.put(TOP_LEVEL_KEY, serviceTypes);
  }
  
  public String toString()
  {
      // An empty list serializes as {}.
      return serviceTypesList.toString() ;
  }

  /**
   * clear - set all fields to default i.e. un-initialized mode 
   */
  public void clear() 
  {
	     init();
  }
}
