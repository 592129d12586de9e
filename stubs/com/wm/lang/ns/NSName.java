/* Stand-in for the service host's service names, not the host's own code: "a.b.c:d" names the
 * service d of the interface a.b.c. */
package com.wm.lang.ns;

public class NSName {

	private final String interfaceName;
	private final String nodeName;

	private NSName(String interfaceName, String nodeName) {
		this.interfaceName = interfaceName;
		this.nodeName = nodeName;
	}

	public static NSName create(String name) {
		int colon = name.lastIndexOf(':');
		return new NSName(name.substring(0, Math.max(colon, 0)), name.substring(colon + 1));
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String toString() {
		return interfaceName + ":" + nodeName;
	}
}
