package com.wm.monitor.db.querygeneration;

/** A query of the database access classes could not be built. */
public class QueryGenerationException extends Exception {

	private static final long serialVersionUID = 1L;
}
