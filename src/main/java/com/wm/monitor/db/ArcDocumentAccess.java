/*
 * Archives documents batch by batch: buildServiceDriverTable collects document IDs for the aged
 * date, and getDocIDBatch takes a batch from WMSERVICE_DRIVER. arcDocument then copies that
 * batch's WMDOCUMENT rows, and deleteDocument removes the same rows, so the copy must run first.
 */
package com.wm.monitor.db;

import com.wm.monitor.db.querygeneration.QueryGenerationException;

import java.sql.SQLException;

/** The JDBC batch archive of documents (alias ISCoreAudit): the batch holds document IDs. */
public class ArcDocumentAccess extends InterDbAccess {

	public ArcDocumentAccess() throws SQLException, QueryGenerationException {
		super("ISCoreAudit");
	}

	public void buildServiceDriverTable(long agedDate) throws SQLException {
		buildDriver("SELECT DISTINCT DOCUMENTID FROM WMDOCUMENT WHERE", agedDate, null);
	}

	public BasicList getDocIDBatch(int size) throws SQLException {
		return batch("WMSERVICE_DRIVER", size);
	}

	/**
	 * Reads WMBATCH_DRIVER, not WMSERVICE_DRIVER, which the batches come from.
	 */
	public BasicList retrieveBatchDriverTable() throws SQLException {
		return getListFromSource("SELECT ID FROM WMBATCH_DRIVER");
	}

	public int arcDocument() throws SQLException {
		return copy("WMDOCUMENT", "DOCUMENTID" + IN_BATCH);
	}

	public int deleteDocument() throws SQLException {
		return delete("WMDOCUMENT", "DOCUMENTID" + IN_BATCH);
	}
}
