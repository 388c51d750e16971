/* Stand-in for org.json.me (JSON for Java ME) JSONArray: hands on to org.json.JSONArray (org.json:json). */
package org.json.me;

public class JSONArray {

	final org.json.JSONArray a;

	public JSONArray() {
		a = new org.json.JSONArray();
	}

	JSONArray(org.json.JSONArray a) {
		this.a = a;
	}

	public int length() {
		return a.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try { return new JSONObject(a.getJSONObject(index)); } catch (org.json.JSONException e) { throw new JSONException(e.getMessage()); }
	}

	public JSONArray put(Object value) {
		a.put(JSONObject.unwrap(value));
		return this;
	}

	public String toString() {
		return a.toString();
	}
}
