/* Stand-in for the service host's pipeline cursor, not the host's own code. */
package com.wm.data;

public class IDataCursor {

	final IData data;

	IDataCursor(IData data) {
		this.data = data;
	}

	public void destroy() {
	}
}
