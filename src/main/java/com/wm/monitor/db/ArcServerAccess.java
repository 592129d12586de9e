package com.wm.monitor.db;

import com.wm.monitor.db.querygeneration.QueryGenerationException;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The JDBC archive of server records (alias ISCoreAudit): sessions, server errors (those of no
 * service run), transactions and security records by age; the errors and top-level activity logs
 * of the service runs that no process holds, batch by batch of their context IDs.
 */
public class ArcServerAccess extends InterDbAccess {

	private static final String AGED = "AUDITTIMESTAMP < ?";
	private static final String SERVER_ERROR = "CONTEXTID IS NULL AND " + AGED;
	private static final String AGED_IN_BATCH = "CONTEXTID = ANY(?) AND " + AGED;

	/* The batch that getIDBatch handed out last */
	private BasicList lastBatch;

	public ArcServerAccess() throws SQLException, QueryGenerationException {
		super("ISCoreAudit");
	}

	/** Saves the root context IDs of the processes in WMBATCH_DRIVER. */
	public void buildServerErrorDriverTable(BasicList processRootIds) throws SQLException {
		fill("WMBATCH_DRIVER", processRootIds);
	}

	/** Fills WMSERVICE_DRIVER with the top-level service runs whose context IDs no process holds, and clears WMBATCH_DRIVER. */
	public void buildServerDriverTableWmService() throws SQLException {
		execUpdate(1, "INSERT INTO WMSERVICE_DRIVER (ID) SELECT DISTINCT s.CONTEXTID FROM WMSERVICE s WHERE s.PARENTCONTEXTID IS NULL"
				+ " AND NOT EXISTS (SELECT 1 FROM WMBATCH_DRIVER b WHERE b.ID = s.CONTEXTID)");
		deleteBatchDriverTable();
	}

	public BasicList getIDBatch(int size) throws SQLException {
		lastBatch = batch("WMSERVICE_DRIVER", size);
		return lastBatch;
	}

	public void deleteBatchFromServiceDriverTable(BasicList ids) throws SQLException {
		delete("WMSERVICE_DRIVER", "ID = ANY(?)", (Object) ids(ids));
	}

	/** Removes the batch that getIDBatch handed out last. */
	public void deleteBatchFromServiceDriverTable() throws SQLException {
		deleteBatchFromServiceDriverTable(lastBatch);
	}

	public int arcSession(long agedDate) throws SQLException {
		return copy("WMSESSION", AGED, new Timestamp(agedDate));
	}

	public int arcErrors(long agedDate) throws SQLException {
		return copy("WMERROR", SERVER_ERROR, new Timestamp(agedDate));
	}

	public int arcErrorsTriggers(long agedDate, BasicList ids) throws SQLException {
		return copy("WMERROR", AGED_IN_BATCH, ids(ids), new Timestamp(agedDate));
	}

	public int arcActivityLogTopLevel(long agedDate, BasicList ids) throws SQLException {
		return copy("WMSERVICEACTIVITYLOG", AGED_IN_BATCH, ids(ids), new Timestamp(agedDate));
	}

	public int arcTxIn(long agedDate) throws SQLException {
		return copy("WMTXIN", AGED, new Timestamp(agedDate));
	}

	public int arcTxOut(long agedDate) throws SQLException {
		return copy("WMTXOUT", AGED, new Timestamp(agedDate));
	}

	public int arcSecurity(long agedDate) throws SQLException {
		return copy("WMSECURITY", AGED, new Timestamp(agedDate));
	}

	public int deleteSession(long agedDate) throws SQLException {
		return delete("WMSESSION", AGED, new Timestamp(agedDate));
	}

	public int deleteErrors(long agedDate) throws SQLException {
		return delete("WMERROR", SERVER_ERROR, new Timestamp(agedDate));
	}

	public int deleteErrorsTriggers(long agedDate, BasicList ids) throws SQLException {
		return delete("WMERROR", AGED_IN_BATCH, ids(ids), new Timestamp(agedDate));
	}

	public int deleteActivityLogTopLevel(long agedDate, BasicList ids) throws SQLException {
		return delete("WMSERVICEACTIVITYLOG", AGED_IN_BATCH, ids(ids), new Timestamp(agedDate));
	}

	public int deleteTxIn(long agedDate) throws SQLException {
		return delete("WMTXIN", AGED, new Timestamp(agedDate));
	}

	public int deleteTxOut(long agedDate) throws SQLException {
		return delete("WMTXOUT", AGED, new Timestamp(agedDate));
	}

	public int deleteSecurity(long agedDate) throws SQLException {
		return delete("WMSECURITY", AGED, new Timestamp(agedDate));
	}
}
