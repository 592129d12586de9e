/*
 * Moves top-level service runs and the rows tied to them from the ISCoreAudit source into the
 * archive database through the driver tables of InterDbAccess. buildServiceDriverTable with a date
 * fills WMSERVICE_DRIVER with the context IDs of root runs (no parent context). getCIDBatch reads
 * the next IDs in ID order, and buildBatchDriverTable saves them as the batch at work. Each arc
 * method then copies that batch's rows and returns their count, and each delete method removes
 * them from the source. Nothing here commits; the caller's commit ends both transactions.
 */
package com.wm.monitor.db;

import com.wm.monitor.db.querygeneration.QueryGenerationException;

import java.sql.SQLException;

/** The JDBC batch archive of top-level service runs (alias ISCoreAudit): the batch holds their context IDs. */
public class ArcServiceAccess extends InterDbAccess {

	public ArcServiceAccess() throws SQLException, QueryGenerationException {
		super("ISCoreAudit");
	}

	public void buildServiceDriverTable(long agedDate, String status) throws SQLException {
		// A non-empty status adds STATUS = ?, parsed with Integer.valueOf, so non-numeric text
		// throws NumberFormatException.
		buildDriver("SELECT DISTINCT CONTEXTID FROM WMSERVICE WHERE PARENTCONTEXTID IS NULL AND", agedDate, status);
	}

	/** Saves the batch in WMPROCESS_DRIVER, from which the service control rows are archived. */
	public void buildServiceDriverTable(BasicList ids) throws SQLException {
		fill("WMPROCESS_DRIVER", ids);
	}

	public BasicList getCIDBatch(int size) throws SQLException {
		// A size of 0 or less reads every ID left.
		return batch("WMSERVICE_DRIVER", size);
	}

	public int arcService() throws SQLException {
		return copy("WMSERVICE", "ROOTCONTEXTID" + IN_BATCH);
	}

	public int arcError() throws SQLException {
		return copy("WMERROR", "CONTEXTID" + IN_BATCH);
	}

	public int arcErrorPCID() throws SQLException {
		return copy("WMERROR", "PARENTCONTEXTID" + IN_BATCH);
	}

	public int arcActLogService() throws SQLException {
		return copy("WMSERVICEACTIVITYLOG", "CONTEXTID" + IN_BATCH);
	}

	public int arcServiceControl() throws SQLException {
		return copy("WMSERVICECONTROL", "CONTEXTID IN (SELECT ID FROM WMPROCESS_DRIVER)");
	}

	public int deleteService() throws SQLException {
		return delete("WMSERVICE", "ROOTCONTEXTID" + IN_BATCH);
	}

	public int deleteErrors() throws SQLException {
		return delete("WMERROR", "CONTEXTID" + IN_BATCH);
	}

	public int deleteErrorsPCID() throws SQLException {
		return delete("WMERROR", "PARENTCONTEXTID" + IN_BATCH);
	}

	public int deleteActLogService() throws SQLException {
		return delete("WMSERVICEACTIVITYLOG", "CONTEXTID" + IN_BATCH);
	}

	public int deleteServiceControl() throws SQLException {
		return delete("WMSERVICECONTROL", "CONTEXTID" + IN_BATCH);
	}
}
