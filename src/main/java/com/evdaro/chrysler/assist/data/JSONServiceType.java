/*
 * Represents one service type as a JSONObject with a "serviceTypeID" string and a "country"
 * JSONArray. The two-argument constructor fills both fields and also puts that same object into a
 * one-element JSONArray kept in serviceTypeList.
 */
package com.evdaro.chrysler.assist.data;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Holds JSONObject related to a Generic Service Type !
 */
public class JSONServiceType
{
  private JSONObject jsonObj;
  /**
   * Set only by the two-argument constructor and left null by the other two.
   */
  private JSONArray serviceTypeList;
  protected static Logger _logger = Log.createLogger("JSONServiceType");
  /**
   * ctor.
   **/
  public JSONServiceType()
  {
    jsonObj = new JSONObject();
  }

  /**
   * Unlike addElement, the typed setters let a JSONException escape, so a failed put aborts
   * construction.
   */
  public JSONServiceType(String id, JSONArray country) throws JSONException
  {
    jsonObj = new JSONObject();
    setServiceTypeID(id);
    setCountry(country);
    serviceTypeList = new JSONArray();
    // The array holds a reference to jsonObj, so later setter calls also show up in this list
    // entry.
    serviceTypeList.put(jsonObj);
  }

  /**
   * ctor.
   * 
   * @param jsonObject
   */
  public JSONServiceType(JSONObject jsonObject)
  {
    // A null argument is replaced with an empty object.
    if (jsonObject != null)
    {
      jsonObj = jsonObject;
    }
    else
    {
      jsonObj = new JSONObject();
    }
  }
  public void addElement(String key, Object value)
  {
    try
    {
      // A JSONException is logged and not rethrown.
      jsonObj.put(key, value);
    } 
    catch (JSONException e)
    {
      _logger.error(" JSONException while adding ServiceType element " + e);
    }
  }
  public String getElement(String key) throws JSONException
  {
    return jsonObj.get(key).toString();
  }

  public JSONObject getJSONObject()
  {
    return jsonObj;
  }

  public void setServiceTypeID(String value) throws JSONException
  {
    // put replaces any earlier ID under this key.
    jsonObj.put("serviceTypeID", value);
  }

  public void setCountry(JSONArray value) throws JSONException
  {
    jsonObj.put("country", value);
  }
 
  public String getServiceTypeID() throws JSONException
  {
    // Throws JSONException if the ID was never set.
    return jsonObj.getString("serviceTypeID");
  }
 
  public JSONArray getCountry() throws JSONException
  {
    return jsonObj.getJSONArray("country");
  }
}
