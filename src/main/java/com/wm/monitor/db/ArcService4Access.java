/*
 * Archives activations batch by batch. buildServiceDriverTable collects activation IDs by age and
 * status, and getActivationIDBatch takes a batch from WMSERVICE_DRIVER. For each of WMACTIVATION,
 * WMACTIVATIONCUSTOM and WMACTIVATIONSERVICE, an arc method copies the batch's rows and a matching
 * delete method removes them.
 */
package com.wm.monitor.db;

import com.wm.monitor.db.querygeneration.QueryGenerationException;

import java.sql.SQLException;

/** The JDBC batch archive of activations (alias ISCoreAudit): the batch holds activation IDs. */
public class ArcService4Access extends InterDbAccess {

	public ArcService4Access() throws SQLException, QueryGenerationException {
		super("ISCoreAudit");
	}

	public void buildServiceDriverTable(long agedDate, String status) throws SQLException {
		buildDriver("SELECT DISTINCT ACTIVATIONID FROM WMACTIVATION WHERE", agedDate, status);
	}

	public BasicList getActivationIDBatch(int size) throws SQLException {
		return batch("WMSERVICE_DRIVER", size);
	}

	/**
	 * Run all three copies for a batch before any delete, because each delete removes the rows its
	 * copy reads.
	 */
	public int arcService4x() throws SQLException {
		return copy("WMACTIVATION", "ACTIVATIONID" + IN_BATCH);
	}

	public int arcCustomData4x() throws SQLException {
		return copy("WMACTIVATIONCUSTOM", "ACTIVATIONID" + IN_BATCH);
	}

	public int arcServiceAssoc() throws SQLException {
		return copy("WMACTIVATIONSERVICE", "ACTIVATIONID" + IN_BATCH);
	}

	public int deleteService4x() throws SQLException {
		return delete("WMACTIVATION", "ACTIVATIONID" + IN_BATCH);
	}

	public int deleteCustomData4x() throws SQLException {
		return delete("WMACTIVATIONCUSTOM", "ACTIVATIONID" + IN_BATCH);
	}

	public int deleteServiceAssoc() throws SQLException {
		return delete("WMACTIVATIONSERVICE", "ACTIVATIONID" + IN_BATCH);
	}
}
