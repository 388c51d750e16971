/*
 * Wraps an untyped HashMap of named parameters, filled from a TreeMap or by put, and reads entries
 * back through String casts.
 */
package com.evdaro.chrysler.common.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/*
 * This class is a hashmap of named parameters.
 */

public class BaseParams {

	private HashMap _values = new HashMap();
	
	public BaseParams(TreeMap params){
		Iterator e = params.keySet().iterator();
		while (e.hasNext()) {
			// Keys are stored as their toString() form.
			Object key = e.next().toString();
			Object o = params.get(key);
			_values.put(key , o );					
		}
	}

	protected BaseParams(){}

	public String toString() {	
		return _values.toString();
	}
	
	public HashMap getValues(){
		return _values;
	}
	
	public boolean has(String command){
		// A key mapped to null counts as absent.
		return _values.get(command) != null;
	}

	public String getString(String command){
		// Throws ClassCastException if the stored value is not a String.
		return (String) _values.get(command);		
	}
		
	public long getLong(String command){
		// A missing key passes null to parseLong, which throws NumberFormatException.
		return Long.parseLong(getString(command));
	}
	
	public void put(String name,  String value ){
		  _values.put(name, value );
	}
	
	public boolean hasDrm() {
		return has("drm");
	}
	
	
}
