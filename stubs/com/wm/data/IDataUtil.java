/* Stand-in for the service host's pipeline utilities, not the host's own code. */
package com.wm.data;

public class IDataUtil {

	/* Sets the key at the cursor's pipeline, replacing an earlier value of that key. */
	public static void put(IDataCursor cursor, String key, Object value) {
		cursor.data.values.put(key, value);
	}
}
