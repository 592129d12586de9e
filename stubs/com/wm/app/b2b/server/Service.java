/* Stand-in for the service host's service invocation and current user, not the host's own code.
 * "a.b.c:d" invokes the Java service d(IData) of the class a.b.c. A name whose interface is no
 * class here is an adapter outside this code: a stand-in adapter keeps each pipeline it receives
 * under that name. The current user is named by the system property monitor.user. */
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Service {

	private static final Map<String, List<IData>> ADAPTERS = new HashMap<String, List<IData>>();

	public static IData doInvoke(NSName name, IData input) throws Exception {
		Class<?> service;
		try {
			service = Class.forName(name.getInterfaceName());
		} catch (ClassNotFoundException e) {
			System.err.println("stand-in adapter " + name.getInterfaceName() + " received " + input);
			adapterReceived(name.getInterfaceName()).add(input);
			return input;
		}
		try {
			service.getMethod(name.getNodeName(), IData.class).invoke(null, input);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new ServiceException(e.getCause());
		}
		return input;
	}

	/* What the stand-in adapter of that name has received, oldest first. */
	public static synchronized List<IData> adapterReceived(String adapterName) {
		return ADAPTERS.computeIfAbsent(adapterName, k -> new ArrayList<IData>());
	}

	public static User getUser() {
		return new User(System.getProperty("monitor.user", "Administrator"));
	}
}
