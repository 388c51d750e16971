package com.evdaro.chrysler.assist.data;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Holds countryCode, vehicleBrand and languageNumbers directly in the wrapped object.
 */
public class JSONCountry
{
  private JSONObject jsonObj;
  
  /**
   * Only getTopObject looks under this key; the setters and getters work on the wrapped object
   * itself.
   */
  private String TOP_LEVEL_KEY = "country";
  
  protected static Logger _logger = Log.createLogger("JSONCountry");
  /**
   * ctor.
   **/
  public JSONCountry()
  {
    jsonObj = new JSONObject();
  }
  
  /**
   * ctor.
   * 
   * @param jsonObject
   */
  public JSONCountry(JSONObject jsonObject)
  {
    // A null argument gives an empty object. Otherwise the given object is kept, not copied, so
    // setters change the caller's object.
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
    // A failed put is only logged, and the element stays absent; callers get no signal.
    try
    {
      jsonObj.put(key, value);
    } 
    catch (JSONException e)
    {
      _logger.error(" JSONException while adding Country element " + e);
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
    // Throws JSONException for a missing key. Numbers and arrays come back as their text form.
    return jsonObj.get(key).toString();
  }
  
  
  public JSONObject getTopObject() throws JSONException
  {
    // Throws JSONException unless the wrapped object has a "country" member that is an object.
    return (jsonObj.getJSONObject(TOP_LEVEL_KEY));
  }

  /**
   * setCountryCode
   * 
   * @param value
   */
  public void setCountryCode(int value)
  {
    addElement("countryCode", new Integer(value));
  }

  /**
   * setVehicleBrand
   * 
   * @param value
   */
  public void setVehicleBrand(JSONArray value)
  {
    addElement("vehicleBrand", value);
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
   * getCountryCode
   * 
   * @throws JSONException
   * 
   * @return
   */
  public int getCountryCode() throws JSONException
  {
    return jsonObj.getInt("countryCode");
  }

  /**
   * getVehicleBrand
   * 
   * @throws JSONException
   * 
   * @return
   */
  public JSONArray getVehicleBrand() throws JSONException
  {
    return jsonObj.getJSONArray("vehicleBrand");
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
    return jsonObj.getJSONArray("languageNumbers");
  }
  /**
   * Returns the live object; changes to it show up in this wrapper.
   */
  public JSONObject getJSONObject()
  {
    return jsonObj;
  }
}
