package com.wm.monitor.db;

import com.wm.monitor.app.Archive;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.db.querygeneration.QueryGenerationException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The archive inside the archive database (alias Archiving). The source tables are reached in the
 * schema that the setting archive.sourceSchema names; rows move into the archive tables of the same
 * name (ARCHIVE) or are only deleted (DELETE), a batch at a time, each batch committed. Every run is
 * recorded in ARCHIVE_STATUS: a failing statement rolls its batch back and is recorded as ERROR with
 * the database's message.
 */
public class ArchiveAccess {

	private static final String ALIAS = "Archiving";
	private static final String RUNS = "SELECT ARCHIVETIME, ARCHIVENAME, ACTION, STATUS, MESSAGE, ROWSMOVED FROM ARCHIVE_STATUS";
	/** The process statuses of ended instances: completed (2, 1024) and failed (4). */
	private static final String ENDED = " AND STATUS IN (2, 4, 1024)";

	private final String src = MonitorUtil.getMonitorProperty("archive.sourceSchema") + ".";
	/* The rows that the committed batches of the current run moved. */
	private int committed;

	public ArchiveAccess() throws SQLException, QueryGenerationException {
	}

	/* One archive run: moves rows, committing each batch it finishes. */
	private interface Work {
		void run(Connection c, boolean copy, int batchSize) throws SQLException;
	}

	public void processArchive(String days, long agedDate, String action, String allStatus, String batchSize, String[] modelIds) throws SQLException {
		List<Object> values = new ArrayList<Object>();
		String ids = "SELECT INSTANCEID FROM " + src + "PRA_PROCESS WHERE" + InterDbAccess.olderThan(agedDate, null, values) + ("true".equals(allStatus) ? "" : ENDED);
		if (modelIds != null && modelIds.length > 0) {
			ids += " AND PROCESSKEY = ANY(?)";
			values.add(modelIds);
		}
		String[][] tables = { { "PRA_PROCESS", "INSTANCEID" }, { "PRA_PROCESS_STEP", "INSTANCEID" }, { "PRA_PROCESS_CUSTOM", "INSTANCEID" },
				{ "PRA_STEP_TRANSITION", "INSTANCEID" } };
		run("PROCESS", action, batchSize, byId(tables, ids, values));
	}

	/** Top-level service runs, with all their services, their errors, activity logs and service control rows. */
	public void serviceArchive(String age, long agedDate, String action, String status, String batchSize) throws SQLException {
		String[][] tables = { { "WMSERVICE", "ROOTCONTEXTID" }, { "WMERROR", "CONTEXTID" }, { "WMERROR", "PARENTCONTEXTID" },
				{ "WMSERVICEACTIVITYLOG", "CONTEXTID" }, { "WMSERVICECONTROL", "CONTEXTID" } };
		run("SERVICE", action, batchSize, olderThan(tables, "SELECT DISTINCT CONTEXTID FROM " + src + "WMSERVICE WHERE PARENTCONTEXTID IS NULL AND", agedDate, status));
	}

	public void activationArchive(String age, long agedDate, String action, String status, String batchSize) throws SQLException {
		String[][] tables = { { "WMACTIVATION", "ACTIVATIONID" }, { "WMACTIVATIONCUSTOM", "ACTIVATIONID" }, { "WMACTIVATIONSERVICE", "ACTIVATIONID" } };
		run("ACTIVATION", action, batchSize, olderThan(tables, "SELECT DISTINCT ACTIVATIONID FROM " + src + "WMACTIVATION WHERE", agedDate, status));
	}

	public void documentArchive(String age, long agedDate, String action, String batchSize) throws SQLException {
		String[][] tables = { { "WMDOCUMENT", "DOCUMENTID" }, { "WMDOCUMENTCONTROL", "DOCUMENTID" } };
		run("DOCUMENT", action, batchSize, olderThan(tables, "SELECT DISTINCT DOCUMENTID FROM " + src + "WMDOCUMENT WHERE", agedDate, null));
	}

	/** Sessions, server errors (those of no service run), transactions in and out and security records; each table a batch at a time. */
	public void serverArchive(String age, long agedDate, String action, String batchSize) throws SQLException {
		String[][] tables = { { "WMSESSION", "" }, { "WMERROR", " AND CONTEXTID IS NULL" }, { "WMTXIN", "" }, { "WMTXOUT", "" }, { "WMSECURITY", "" } };
		run("SERVER", action, batchSize, (c, copy, size) -> {
			for (String[] table : tables) {
				int rows;
				do {
					rows = move(c, copy, table[0], "ctid IN (SELECT ctid FROM " + src + table[0] + " WHERE AUDITTIMESTAMP < ?" + table[1] + " LIMIT ?)",
							new Timestamp(agedDate), size);
					commit(c, rows);
				} while (rows == size);
			}
		});
	}

	/** The latest run. */
	public BasicList getArchiveStatus() throws SQLException {
		return DbUtil.query(ALIAS, RUNS + " ORDER BY RUNID DESC LIMIT 1");
	}

	/** The latest run when it failed. */
	public BasicList getArchiveError() throws SQLException {
		return DbUtil.query(ALIAS, RUNS + " WHERE STATUS = 'ERROR' AND RUNID = (SELECT MAX(RUNID) FROM ARCHIVE_STATUS)");
	}

	/** Every run since the time. */
	public BasicList getArchiveResults(long timestamp) throws SQLException {
		return DbUtil.query(ALIAS, RUNS + " WHERE ARCHIVETIME >= ? ORDER BY RUNID", new Timestamp(timestamp));
	}

	public void execUpdate(String sql) throws SQLException {
		DbUtil.update(ALIAS, sql);
	}

	/* The IDs that "select ... WHERE" gives for rows older than the aged date and, when one is given, of the status. */
	private Work olderThan(String[][] tables, String select, long agedDate, String status) {
		List<Object> values = new ArrayList<Object>();
		return byId(tables, select + InterDbAccess.olderThan(agedDate, status, values), values);
	}

	/* Moves the rows of the IDs that the query gives, a batch of IDs at a time: each pair {table, column} names a table and its ID column. */
	private Work byId(String[][] tables, String ids, List<Object> values) {
		return (c, copy, size) -> {
			Object[] all = InterDbAccess.ids(DbUtil.query(c, ids, values.toArray()));
			for (int from = 0; from < all.length; from += size) {
				Object[] batch = Arrays.copyOfRange(all, from, Math.min(all.length, from + size));
				int moved = 0;
				for (String[] table : tables)
					moved += move(c, copy, table[0], table[1] + " = ANY(?)", (Object) batch);
				commit(c, moved);
			}
		};
	}

	/* Moves the source rows that the condition selects into the archive table, or only deletes them. */
	private int move(Connection c, boolean copy, String table, String where, Object... values) throws SQLException {
		String delete = "DELETE FROM " + src + table + " WHERE " + where;
		return DbUtil.update(c, copy ? "WITH moved AS (" + delete + " RETURNING *) INSERT INTO " + table + " SELECT * FROM moved" : delete, values);
	}

	/* Commits a batch and counts its rows. */
	private void commit(Connection c, int rows) throws SQLException {
		c.commit();
		committed += rows;
	}

	/* Runs the work for the action ARCHIVE or DELETE, a batch size of 0 or none as one batch, and records the run. */
	private void run(String archive, String action, String batchSize, Work work) throws SQLException {
		int size = batchSize == null || batchSize.isEmpty() || Integer.parseInt(batchSize) <= 0 ? Integer.MAX_VALUE : Integer.parseInt(batchSize);
		try (Connection c = DbUtil.getConnection(ALIAS)) {
			c.setAutoCommit(false);
			String status = "SUCCESS", message = null;
			committed = 0;
			try {
				if (action.equals(Archive.ACT_ARCDELETE) || action.equals(Archive.ACT_DELETE))
					work.run(c, action.equals(Archive.ACT_ARCDELETE), size);
			}
			catch (SQLException e) {
				c.rollback();
				status = "ERROR";
				message = e.getMessage();
			}
			DbUtil.update(c, "INSERT INTO ARCHIVE_STATUS (ARCHIVETIME, ARCHIVENAME, ACTION, STATUS, MESSAGE, ROWSMOVED) VALUES (LOCALTIMESTAMP, ?, ?, ?, ?, ?)",
					archive, action, status, message, committed);
			c.commit();
		}
	}
}
