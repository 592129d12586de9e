package com.wm.monitor.common.util;

/** The checked failure of the monitor's application classes. */
public class MonitorException extends Exception {

	private static final long serialVersionUID = 1L;

	public MonitorException(String message) {
		super(message);
	}

	public MonitorException(Exception cause) {
		super(cause);
	}
}
