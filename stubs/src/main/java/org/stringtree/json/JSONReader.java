/* Stand-in for org.stringtree.json (Stringtree JSON) JSONReader: hands on to org.json's JSONTokener;
 * an object comes back as a HashMap, an array as a List, null as null, numbers/strings/booleans as such. */
package org.stringtree.json;

import java.util.HashMap;

public class JSONReader {

	public Object read(String string) {
		Object value = new org.json.JSONTokener(string).nextValue();
		if (value instanceof org.json.JSONObject) return new HashMap(((org.json.JSONObject) value).toMap());
		if (value instanceof org.json.JSONArray) return ((org.json.JSONArray) value).toList();
		return value == org.json.JSONObject.NULL ? null : value;
	}
}
