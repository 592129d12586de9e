/*
 * Sets up the shared audit database for every test that extends this class. On the first run it
 * creates the database if connecting fails and loads the schema script. Before each test it
 * empties all tables of the public and archive schemas. The helpers run updates and counts on the
 * ISCoreAudit alias and build timestamps and comma-joined column values for assertions.
 */
package com.wm.monitor;

import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.DbUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.junit.Before;

/** Tests on the database of the settings: created when missing, the schema loaded once, every table emptied before each test. */
public abstract class DbTestSupport {

	/**
	 * Static, so the schema is loaded once per JVM for all subclasses, and a table renamed by a
	 * test is never recreated.
	 */
	private static boolean loaded;

	@Before
	public void emptyDatabase() throws Exception {
		if (!loaded) {
			try (Connection c = DbUtil.getConnection("ISCoreAudit")) {
			} catch (SQLException missing) {
				String url = MonitorUtil.getMonitorProperty("alias.ISCoreAudit.url");
				// Swaps the database name (the last path segment and any query after it) for
				// postgres to reach the server's maintenance database, then creates the database
				// named by that segment.
				try (Connection c = DriverManager.getConnection(url.replaceFirst("/(\\w+)(\\?.*)?$", "/postgres"), "postgres", null)) {
					c.createStatement().execute("CREATE DATABASE " + url.replaceFirst(".*/(\\w+)(\\?.*)?$", "$1"));
				}
			}
			sql(new String(getClass().getResourceAsStream("/schema.sql").readAllBytes()));
			loaded = true;
		}
		BasicList tables = DbUtil.query("ISCoreAudit", "SELECT string_agg(schemaname || '.' || tablename, ', ') FROM pg_tables WHERE schemaname IN ('public', 'archive')");
		tables.next();
		// RESTART IDENTITY also resets the tables' sequences, so generated keys start afresh in
		// each test.
		sql("TRUNCATE " + tables.getRow()[0] + " RESTART IDENTITY");
	}

	protected static int sql(String sql, Object... values) throws SQLException {
		return DbUtil.update("ISCoreAudit", sql, values);
	}

	protected static long count(String table) throws SQLException {
		BasicList bl = DbUtil.query("ISCoreAudit", "SELECT COUNT(*) FROM " + table);
		bl.next();
		return (Long) bl.getRow()[0];
	}

	/** The time so many hours ago. */
	protected static Timestamp hoursAgo(double hours) {
		return new Timestamp(System.currentTimeMillis() - (long) (hours * 3600000));
	}

	/** The values of a column, row by row. */
	protected static String column(BasicList bl, String column) {
		StringBuilder values = new StringBuilder();
		bl.beforeFirst();
		// Null cells are appended as the word null, and an empty list gives an empty string.
		while (bl.next())
			values.append(values.length() > 0 ? "," : "").append(bl.getRow()[bl.getIndex(column)]);
		// Rewinds again so the caller can still read the list.
		bl.beforeFirst();
		return values.toString();
	}
}
