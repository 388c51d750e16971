/* Stand-in for org.stringtree.json (Stringtree JSON) JSONWriter: hands on to org.json's JSONObject.valueToString
 * (maps, collections, strings, numbers, booleans and null to JSON text). */
package org.stringtree.json;

public class JSONWriter {

	public String write(Object object) {
		return org.json.JSONObject.valueToString(object);
	}
}
