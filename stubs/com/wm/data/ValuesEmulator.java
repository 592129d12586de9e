/* Stand-in for the service host's pipeline accessors, not the host's own code. Inputs from the
 * host arrive as strings: getBoolean and getInt read "true" and "3" as well as typed values. */
package com.wm.data;

public class ValuesEmulator {

	public static Object get(IData data, String key) {
		return data.values.get(key);
	}

	public static String getString(IData data, String key) {
		Object value = get(data, key);
		return value == null ? null : value.toString();
	}

	public static String[] getStringArray(IData data, String key) {
		Object value = get(data, key);
		return value instanceof String ? new String[] { (String) value } : (String[]) value;
	}

	public static boolean getBoolean(IData data, String key) {
		Object value = get(data, key);
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(getString(data, key));
	}

	public static int getInt(IData data, String key) {
		Object value = get(data, key);
		if (value instanceof Number)
			return ((Number) value).intValue();
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	public static void put(IData data, String key, Object value) {
		data.values.put(key, value);
	}

	public static void remove(IData data, String key) {
		data.values.remove(key);
	}

	public static String[] getKeys(IData data) {
		return data.values.keySet().toArray(new String[0]);
	}
}
