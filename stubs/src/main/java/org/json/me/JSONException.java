/* Stand-in for org.json.me (JSON for Java ME): its checked JSONException; carries the message of
 * org.json's unchecked org.json.JSONException, to which JSONObject and JSONArray hand on. */
package org.json.me;

public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
