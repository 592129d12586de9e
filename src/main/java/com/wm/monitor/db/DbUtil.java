package com.wm.monitor.db;

import com.wm.monitor.common.util.MonitorUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Connections by functional alias, from the settings alias.<alias>.url, .user and .password, and statements with bound values. */
public class DbUtil {

	/** The type code of PostgreSQL; any other product is 0. */
	private static final int DB_POSTGRESQL = 5;

	public static Connection getConnection(String alias) throws SQLException {
		String url = MonitorUtil.getMonitorProperty("alias." + alias + ".url");
		if (url == null)
			throw new SQLException("No database is set for the alias " + alias);
		return DriverManager.getConnection(url, MonitorUtil.getMonitorProperty("alias." + alias + ".user"),
				MonitorUtil.getMonitorProperty("alias." + alias + ".password"));
	}

	/** The type code of the alias's database, or -1 when the alias has no settings or no connection. */
	public static int getDBTypeForAlias(String alias) {
		try (Connection c = getConnection(alias)) {
			return "PostgreSQL".equals(c.getMetaData().getDatabaseProductName()) ? DB_POSTGRESQL : 0;
		} catch (SQLException e) {
			return -1;
		}
	}

	public static BasicList query(String alias, String sql, Object... values) throws SQLException {
		try (Connection c = getConnection(alias)) {
			return query(c, sql, values);
		}
	}

	public static BasicList query(Connection c, String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, values); ResultSet rs = ps.executeQuery()) {
			return new BasicList(rs);
		}
	}

	public static int update(String alias, String sql, Object... values) throws SQLException {
		try (Connection c = getConnection(alias)) {
			return update(c, sql, values);
		}
	}

	public static int update(Connection c, String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, values)) {
			return ps.executeUpdate();
		}
	}

	/* An Object[] value is bound as an array of text. */
	private static PreparedStatement prepare(Connection c, String sql, Object... values) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i] instanceof Object[] ? c.createArrayOf("varchar", (Object[]) values[i]) : values[i]);
		return ps;
	}
}
