package com.wm.monitor.db;

import com.wm.monitor.common.util.Debug;
import com.wm.monitor.db.querygeneration.QueryGenerationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The JDBC batch archive between two databases: the source, the alias of the data, and the archive
 * (alias Archiving). Rows are copied from a source table into the archive table of the same name.
 * The driver tables are on the source side: WMSERVICE_DRIVER holds the IDs still to archive,
 * WMBATCH_DRIVER the batch at work.
 */
public abstract class InterDbAccess {

	/** Selects the IDs of the batch at work. */
	protected static final String IN_BATCH = " IN (SELECT ID FROM WMBATCH_DRIVER)";

	protected final Connection source;
	protected final Connection archive;

	protected InterDbAccess(String sourceAlias) throws SQLException, QueryGenerationException {
		source = DbUtil.getConnection(sourceAlias);
		source.setAutoCommit(false);
		archive = DbUtil.getConnection("Archiving");
		archive.setAutoCommit(false);
	}

	/** Runs a statement on the source (1) or else on the archive database. */
	public int execUpdate(int database, String sql) throws SQLException {
		return DbUtil.update(database == 1 ? source : archive, sql);
	}

	public BasicList getListFromSource(String sql) throws SQLException {
		return DbUtil.query(source, sql);
	}

	public void commit() throws SQLException {
		archive.commit();
		source.commit();
	}

	public void rollbackAndRemoveConnection() {
		for (Connection c : new Connection[] { source, archive }) {
			try {
				c.rollback();
				c.close();
			}
			catch (SQLException e) {
				Debug.logError(305, 119, e.toString());
			}
		}
	}

	public void releaseConnection() throws SQLException {
		source.close();
		archive.close();
	}

	/** Saves a batch of IDs in the batch driver table. */
	public void buildBatchDriverTable(BasicList ids) throws SQLException {
		fill("WMBATCH_DRIVER", ids);
	}

	/** Removes the finished batch from the IDs still to archive. */
	public void deleteServiceDriverTable() throws SQLException {
		delete("WMSERVICE_DRIVER", "ID" + IN_BATCH);
	}

	public void deleteBatchDriverTable() throws SQLException {
		execUpdate(1, "DELETE FROM WMBATCH_DRIVER");
	}

	/** Fills WMSERVICE_DRIVER with the IDs that "select ... WHERE" gives for rows older than the aged date and, when one is given, of the status. */
	protected void buildDriver(String select, long agedDate, String status) throws SQLException {
		List<Object> values = new ArrayList<Object>();
		DbUtil.update(source, "INSERT INTO WMSERVICE_DRIVER (ID) " + select + olderThan(agedDate, status, values), values.toArray());
	}

	/** The condition on rows older than the aged date and, when one is given, of the status; adds its values. */
	static String olderThan(long agedDate, String status, List<Object> values) {
		values.add(new Timestamp(agedDate));
		if (status == null || status.isEmpty())
			return " AUDITTIMESTAMP < ?";
		values.add(Integer.valueOf(status));
		return " AUDITTIMESTAMP < ? AND STATUS = ?";
	}

	/** The next IDs of a driver table, at most size of them; 0 for all. */
	protected BasicList batch(String driver, int size) throws SQLException {
		return DbUtil.query(source, "SELECT ID FROM " + driver + " ORDER BY ID LIMIT ?", size > 0 ? size : Integer.MAX_VALUE);
	}

	protected void fill(String driver, BasicList ids) throws SQLException {
		DbUtil.update(source, "INSERT INTO " + driver + " (ID) SELECT UNNEST(?)", (Object) ids(ids));
	}

	/** The first column of the rows. */
	protected static Object[] ids(BasicList rows) {
		Object[] ids = new Object[rows.getRowCount()];
		rows.beforeFirst();
		for (int i = 0; rows.next(); i++)
			ids[i] = rows.getRow()[0];
		rows.beforeFirst();
		return ids;
	}

	/** Copies the source rows that the condition selects into the archive table of the same name. */
	protected int copy(String table, String where, Object... values) throws SQLException {
		BasicList rows = DbUtil.query(source, "SELECT * FROM " + table + " WHERE " + where, values);
		String marks = "?" + ", ?".repeat(rows.getFieldCount() - 1);
		try (PreparedStatement ps = archive.prepareStatement("INSERT INTO " + table + " (" + String.join(", ", rows.getFields()) + ") VALUES (" + marks + ")")) {
			while (rows.next()) {
				for (int i = 0; i < rows.getFieldCount(); i++)
					ps.setObject(i + 1, rows.getRow()[i]);
				ps.addBatch();
			}
			ps.executeBatch();
		}
		return rows.getRowCount();
	}

	protected int delete(String table, String where, Object... values) throws SQLException {
		return DbUtil.update(source, "DELETE FROM " + table + " WHERE " + where, values);
	}
}
