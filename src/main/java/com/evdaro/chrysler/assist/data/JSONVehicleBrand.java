/*
 * Wraps a JSONObject holding an integer "brandName" and a "languageNumbers" JSONArray. A
 * JSONObject passed to the second constructor is used in place, not copied. Setters go through
 * addElement, which only logs a JSONException, while the getters throw it.
 */
package com.evdaro.chrysler.assist.data;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class JSONVehicleBrand
{
  private JSONObject jsonObj;
  
  /**
   * Read only by getTopObject.
   */
  private String TOP_LEVEL_KEY = "vehicleBrand";
  
  protected static Logger _logger = Log.createLogger("JSONVehicleBrand");
  /**
   * ctor.
   **/
  public JSONVehicleBrand()
  {
    jsonObj = new JSONObject();
  }
  
  /**
   * ctor.
   * 
   * @param jsonObject
   */
  public JSONVehicleBrand(JSONObject jsonObject)
  {
    // A null argument falls back to a new empty object.
    if (jsonObject != null)
    {
      jsonObj = jsonObject;
    }
    else
    {
      jsonObj = new JSONObject();
    }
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
      // Failures are logged, so a failed put goes unnoticed by the caller.
      jsonObj.put(key, value);
    } 
    catch (JSONException e)
    {
      _logger.error(" JSONException while adding VehicleBrand element " + e);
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
    // An int stored by setBrandName, such as 3, comes back as the text "3".
    return jsonObj.get(key).toString();
  }
  
  public JSONObject getTopObject() throws JSONException
  {
    // Throws JSONException unless the wrapped object contains a nested object at "vehicleBrand";
    // the setters here never write that key.
    return (jsonObj.getJSONObject(TOP_LEVEL_KEY));
  }
 
  /**
   * setBrandName
   * 
   * @param value
   */
  public void setBrandName(int value)
  {
    // The int is boxed because addElement takes an Object; getBrandName reads it back with getInt.
    addElement("brandName", new Integer(value));
  }

  /**
   * setLanguageNumbers
   * 
   * @param value
   */
  public void setLanguageNumbers(JSONArray value)
  {
    addElement("languageNumbers", value);
  }

 
  /**
   * getBrandName
   * 
   * @throws JSONException
   * 
   * @return
   */
  public int getBrandName() throws JSONException
  {
    // Throws JSONException if "brandName" is absent or cannot be read as an int.
    return jsonObj.getInt("brandName");
  }

  /**
   * getLanguageNumbers 
   * 
   * @throws JSONException
   * 
   * @return
   */
  public JSONArray getLanguageNumbers() throws JSONException
  {
    // Throws JSONException if "languageNumbers" is absent or not an array.
    return jsonObj.getJSONArray("languageNumbers");
  }

  /**
   * Returns the live object, which shares its state with this wrapper.
   */
  public JSONObject getJSONObject()
  {
    return jsonObj;
  }
}
