package com.wm.monitor.db;

/** Names of the audit tables. */
public interface TableConstants {

	/** The process table: one row per process instance, with the ROOTCONTEXTID of its service run. */
	public static final String TBL_PROC = "PRA_PROCESS";
}
