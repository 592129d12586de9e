/* Stand-in for the service host's user, not the host's own code. */
package com.wm.app.b2b.server;

public class User {

	private final String name;

	User(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
