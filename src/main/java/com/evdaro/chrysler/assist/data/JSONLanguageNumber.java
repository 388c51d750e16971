/*
 * Holds one language/number pair as the flat keys "language" and "number" in a JSONObject. A
 * JSONObject passed to the second constructor is used in place, so setters here change the
 * caller's object. Setters log JSONExceptions, while getters let them propagate.
 */
package com.evdaro.chrysler.assist.data;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class JSONLanguageNumber
{
  private JSONObject jsonObj;
  
  private String TOP_LEVEL_KEY = "languageNumbers";
  
  protected static Logger _logger = Log.createLogger("JSONLanguageNumber");
  /**
   * ctor.
   **/
  public JSONLanguageNumber()
  {
    jsonObj = new JSONObject();
  }
  
  /**
   * ctor.
   * 
   * @param jsonObject
   */
  public JSONLanguageNumber(JSONObject jsonObject)
  {
    // A null argument falls back to an empty object, so later calls never dereference null.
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
      // Failures are logged and swallowed, which leaves the key unchanged.
      jsonObj.put(key, value);
    } 
    catch (JSONException e)
    {
      _logger.error(" JSONException while adding LanguageNumber element " + e);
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
    // Returns the value's toString form and throws JSONException if the key is absent.
    return jsonObj.get(key).toString();
  }
  
  /**
   * Succeeds only when the wrapped object already holds a nested object under "languageNumbers",
   * such as one passed to the second constructor. The setters here never write that key, so
   * otherwise it throws JSONException.
   */
  public JSONObject getTopObject() throws JSONException
  {
    return (jsonObj.getJSONObject(TOP_LEVEL_KEY));
  }
 
  /**
   * setLanguage
   * 
   * @param value
   */
  public void setLanguage(String value)
  {
    addElement("language", value);
  }

  /**
   * setNumber
   * 
   * @param value
   */
  public void setNumber(String value)
  {
    addElement("number", value);
  }

 
  /**
   * getLanguage
   * 
   * @throws JSONException
   * 
   * @return
   */
  public String getLanguage() throws JSONException
  {
    // Throws JSONException if "language" was never set.
    return jsonObj.getString("language");
  }

  /**
   * getNumber
   * 
   * @throws JSONException
   * 
   * @return
   */
  public String getNumber() throws JSONException
  {
    return jsonObj.getString("number");
  }

  /**
   * Returns the live object, not a copy, so changes made through it show up in this wrapper.
   */
  public JSONObject getJSONObject()
  {
    return jsonObj;
  }
}
