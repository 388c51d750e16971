/* Stand-in for org.json.me (JSON for Java ME) JSONObject: hands on to org.json.JSONObject (org.json:json),
 * turning its unchecked org.json.JSONException into the checked org.json.me.JSONException. */
package org.json.me;

public class JSONObject {

	final org.json.JSONObject o;

	public JSONObject() {
		o = new org.json.JSONObject();
	}

	public JSONObject(String text) throws JSONException {
		try { o = new org.json.JSONObject(text); } catch (org.json.JSONException e) { throw new JSONException(e.getMessage()); }
	}

	JSONObject(org.json.JSONObject o) {
		this.o = o;
	}

	public Object get(String key) throws JSONException {
		try { return wrap(o.get(key)); } catch (org.json.JSONException e) { throw new JSONException(e.getMessage()); }
	}

	public int getInt(String key) throws JSONException {
		try { return o.getInt(key); } catch (org.json.JSONException e) { throw new JSONException(e.getMessage()); }
	}

	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try { return new JSONArray(o.getJSONArray(key)); } catch (org.json.JSONException e) { throw new JSONException(e.getMessage()); }
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try { return new JSONObject(o.getJSONObject(key)); } catch (org.json.JSONException e) { throw new JSONException(e.getMessage()); }
	}

	public boolean isNull(String key) {
		return o.isNull(key);
	}

	public JSONObject put(String key, Object value) throws JSONException {
		try { o.put(key, unwrap(value)); } catch (org.json.JSONException e) { throw new JSONException(e.getMessage()); }
		return this;
	}

	public String toString() {
		return o.toString();
	}

	/**
	 * Each get or getJSONObject makes a fresh wrapper around the same org.json value, so two reads
	 * of one key give objects that differ by ==, unlike org.json.me, which returns the stored
	 * object itself.
	 */
	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject) return new JSONObject((org.json.JSONObject) value);
		if (value instanceof org.json.JSONArray) return new JSONArray((org.json.JSONArray) value);
		return value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JSONObject) return ((JSONObject) value).o;
		if (value instanceof JSONArray) return ((JSONArray) value).a;
		return value;
	}
}
