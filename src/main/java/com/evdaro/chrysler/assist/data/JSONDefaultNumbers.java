/*
 * Builds a JSONObject whose content always sits under one nested object at "serviceTypes", created
 * on first use by getTopObject. Each put and get goes through that nested object, so
 * setServiceType(list) yields {"serviceTypes":{"serviceType":list}}.
 */
package com.evdaro.chrysler.assist.data;

import java.util.List;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class JSONDefaultNumbers
{
  private JSONObject jsonObj;
  
  private String TOP_LEVEL_KEY = "serviceTypes";
  
  protected static Logger _logger = Log.createLogger("JSONDefaultNumbers");
  /**
   * ctor.
   **/
  public JSONDefaultNumbers()
  {
    jsonObj = new JSONObject();
  }
  
  
  /**
   * addElement
   * 
   * @param key
   * @param value
   */
  public void addElement(String key, Object value)
  {
    try
    {
      // A JSONException is only logged, so the caller cannot tell that the put failed.
      getTopObject().put(key, value);
    } 
    catch (JSONException e)
    {
      _logger.error(" JSONException while adding serviceTypes element " + e);
    }
  }
  
  /**
   *  getElement
   *  
   *  @param key
   *  
   *  @throws JSONException
   *  
   *  @return String value
   */
  public String getElement(String key) throws JSONException
  {
    // Throws JSONException when the key is absent from the nested object.
    return getTopObject().get(key).toString();
  }
  
  public JSONObject getTopObject() throws JSONException
  {
    // isNull is true both for an absent key and for a JSON null, so the nested object is created
    // once and later calls return that same object.
    if (jsonObj.isNull(TOP_LEVEL_KEY))
    {
      jsonObj.put(TOP_LEVEL_KEY, new JSONObject());
    }
    return (jsonObj.getJSONObject(TOP_LEVEL_KEY));
  }
  
  /**
   * setServiceType
   * 
   * @param value
   */
  public void setServiceType(List value)
  {
    addElement("serviceType", value);
  }
  
}
