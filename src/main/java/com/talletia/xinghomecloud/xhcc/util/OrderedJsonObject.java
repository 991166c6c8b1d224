/*
 * Subclasses JSONObject so serialized output keeps keys in insertion order. Each put overload ends
 * in put(String, Object), which stores into a private LinkedHashMap. remove deletes from that map,
 * and toString walks it, turning each value into JSON text through toJsonValue.
 */
package com.talletia.xinghomecloud.xhcc.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/***
 * JsonObjet没有保存JSON对象的顺序，使用该类可以保存JSON结构的顺序
 */
public final class OrderedJsonObject extends JSONObject  {

	/**
	 * These puts never call the parent's put, so every entry written through this class lives only
	 * here.
	 */
	private LinkedHashMap<Object, Object> entries;
    /**
     * Creates a new {@code OrderedJsonObject}.
     */
    public OrderedJsonObject(){
    	entries = new LinkedHashMap<Object, Object>();
    }

	@Override
	public JSONObject put(String name, int value){
		// Each primitive overload boxes the value and delegates, returning this and storing
		// nothing if the checks in put(String, Object) reject it.
		try {
			return put(name, (Object) value);
		} catch (JSONException e) {
			return this;
		}
	}
	
	@Override
	public JSONObject put(String name, double value){
		// Example: put("x", Double.NaN) fails the finiteness check, so the exception is swallowed
		// and no entry is added.
		try {
			return put(name, (Object) value);
		} catch (JSONException e) {
			return this;
		}
	}
	
	@Override
	public JSONObject put(String name, boolean value){
		try {
			return put(name, (Object) value);
		} catch (JSONException e) {
			return this;
		}
	}
	
	@Override
	public JSONObject put(String name, long value){
		try {
			return put(name, (Object) value);
		} catch (JSONException e) {
			return this;
		}
	}
	
	 /**
     * Maps {@code name} to {@code value}, clobbering any existing name/value
     * mapping with the same name.
     *
     * @return this object.
     */
    @Override
	public JSONObject put(String name, Object value) throws JSONException {
        // A null name throws; a null value removes the key instead of storing it.
        if (name == null) {
            throw new JSONException("Null key.");
        }
        if (value != null) {
            if (value != null) {
                if (value instanceof Double) {
                    if (((Double) value).isInfinite() || ((Double) value).isNaN()) {
                        throw new JSONException(
                                "JSON does not allow non-finite numbers.");
                    }
                } else if (value instanceof Float) {
                    if (((Float) value).isInfinite() || ((Float) value).isNaN()) {
                        throw new JSONException(
                                "JSON does not allow non-finite numbers.");
                    }
                }
            }
            // Re-putting an existing name replaces its value but keeps its first position, since
            // LinkedHashMap order is set by first insertion.
            this.entries.put(name, value);
        } else {
            remove(name);
        }
        return this;
    }
   
    /**
     * Removes the named mapping if it exists; does nothing otherwise.
     *
     * @return the previous mapping, or null.
     */
    public Object remove(String name) {
        return this.entries.remove(name);
    }  
    
    /**
     * Encodes this object as a compact JSON string, such as:
     * <pre>{"query":"Pizza","locations":[94043,90210]}</pre>
     */
    @Override
    public String toString() {
    	String retValue = null;
    	try
    	{
    		Iterator<Object> itr = entries.keySet().iterator();
    		StringBuffer entryStr = new StringBuffer().append('{');
    		while(itr.hasNext()) {    
    			// A length above 1 means an entry already follows the brace, so a comma is needed:
    			// entries a=1 then b="x" yield {"a":1,"b":"x"}.
    			if(entryStr.length() > 1) {
    				entryStr.append(',');
    			}
    			
    			Object obj = itr.next();
    			entryStr.append(JSONObject.quote(obj.toString())).append(':')
    			.append(toJsonValue(entries.get(obj)));
    		}    		
    		retValue = entryStr.append('}').toString();
    		return retValue;
    	}
    	catch (Exception e)
    	{
    		// A failed value conversion returns null rather than partial text.
    		return retValue;
    	}
    }

    private static String toJsonValue(Object value) throws JSONException {
        // equals(null) is true for JSONObject.NULL, so that sentinel is written as null just like
        // a real null.
        if (value == null || value.equals(null)) {
            return "null";
        }
        if (value instanceof JSONStringer) {
        	Object toStringResult = null;
        	
        	try {
        		toStringResult = ((JSONStringer) value).toString();
        	} catch (Exception e) {
        		throw new JSONException(e.getMessage());
        	}
        	
            if (!(toStringResult instanceof String)) {
                throw new JSONException(
                        "Bad value from toJSONString: " + toStringResult);
            }
            return (String)toStringResult;
        }
        if (value instanceof Number) {
            return numberToString((Number) value);
        }
        if (value instanceof Boolean
                || value instanceof JSONObject
                || value instanceof JSONArray) {
            // A nested OrderedJsonObject is a JSONObject, so its own toString runs and nested
            // order is kept as well.
            return value.toString();
        }
        if (value instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map) value;
            return new JSONObject(map).toString();
        }
        if (value instanceof Collection) {
            @SuppressWarnings("unchecked") Collection<Object> collection = (Collection) value;
            return new JSONArray(collection).toString();
        }
        // Anything else, such as a String, is written as a quoted and escaped string.
        return JSONObject.quote(value.toString());
    }
}
