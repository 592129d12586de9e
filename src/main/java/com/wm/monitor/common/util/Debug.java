/*
 * Every public method ends in log, which prints one line per entry to standard error;
 * stackTraceToString turns a throwable's stack trace into text that can be logged.
 */
package com.wm.monitor.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Writes the monitor's log entries, by message code and facility, to standard error. */
public class Debug {

	public static void logError(int code, int facility, String text) {
		log("ERROR", code, facility, text);
	}

	public static void logDebugPlus(int level, int code, int facility, String text) {
		log("DEBUG" + level, code, facility, text);
	}

	public static void logCritical(int code, int facility) {
		log("CRITICAL", code, facility, "");
	}

	public static void logCritical(int code, int facility, String text) {
		log("CRITICAL", code, facility, text);
	}

	public static String stackTraceToString(Throwable t) {
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}

	/**
	 * The facility comes before the code, so logError(5, 3, "disk") prints "[3.5] ERROR disk", and
	 * logDebugPlus with level 2 prints severity DEBUG2.
	 */
	private static void log(String severity, int code, int facility, String text) {
		System.err.println("[" + facility + "." + code + "] " + severity + " " + text);
	}
}
