/*
 * Reads the service name of a context ID from WMSERVICE, with DISTINCT merging repeated rows of
 * one name.
 */
package com.wm.monitor.db;

import java.sql.SQLException;

/** Reads audited service runs (alias ISCoreAudit). */
public class ServiceAccess {

	public BasicList getServiceName(String contextID) throws SQLException {
		return DbUtil.query("ISCoreAudit", "SELECT DISTINCT CONTEXTID, SERVICENAME FROM WMSERVICE WHERE CONTEXTID = ?", contextID);
	}
}
