/* Stand-in for the service host's pipeline factory, not the host's own code. */
package com.wm.data;

public class IDataFactory {

	public static IData create() {
		return new IData();
	}
}
