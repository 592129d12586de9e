/* Stand-in for the service host's service failure, not the host's own code. */
package com.wm.app.b2b.server;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException(Throwable cause) {
		super(cause);
	}
}
