/* Stand-in for the service host's pipeline, not the host's own code: keys and values in order;
 * a value may be another IData or an array of them. */
package com.wm.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class IData implements Serializable {

	private static final long serialVersionUID = 1L;

	final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public IDataCursor getCursor() {
		return new IDataCursor(this);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : values.entrySet()) {
			String value = Arrays.deepToString(new Object[] { e.getValue() });
			sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append('=').append(value, 1, value.length() - 1);
		}
		return sb.append('}').toString();
	}
}
