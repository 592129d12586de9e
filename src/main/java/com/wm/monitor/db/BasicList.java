package com.wm.monitor.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** The rows of a query result, read through a cursor. Field names are upper case; looking one up ignores case. */
public class BasicList {

	private final String[] fields;
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private int position = -1;

	public BasicList(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		fields = new String[md.getColumnCount()];
		for (int i = 0; i < fields.length; i++)
			fields[i] = md.getColumnLabel(i + 1).toUpperCase();
		while (rs.next()) {
			Object[] row = new Object[fields.length];
			for (int i = 0; i < fields.length; i++)
				row[i] = rs.getObject(i + 1);
			rows.add(row);
		}
	}

	public int getRowCount() {
		return rows.size();
	}

	public boolean next() {
		if (position < rows.size())
			position++;
		return position < rows.size();
	}

	public boolean first() {
		position = 0;
		return !rows.isEmpty();
	}

	public void beforeFirst() {
		position = -1;
	}

	/** The row at the cursor. */
	public Object[] getRow() {
		return rows.get(position);
	}

	/** The index of the field, or -1 when there is none of that name. */
	public int getIndex(String column) {
		for (int i = 0; i < fields.length; i++)
			if (fields[i].equalsIgnoreCase(column))
				return i;
		return -1;
	}

	public int getFieldCount() {
		return fields.length;
	}

	public String[] getFields() {
		return fields;
	}

	/** Keeps the rows whose column value matches one of the LIKE patterns; null patterns keep all. */
	public void filter(String column, String[] patterns) {
		if (patterns == null)
			return;
		int index = getIndex(column);
		rows.removeIf(row -> !matchesAny(row[index], patterns));
		beforeFirst();
	}

	private static boolean matchesAny(Object value, String[] patterns) {
		for (String pattern : patterns) {
			StringBuilder regex = new StringBuilder();
			for (char c : pattern.toCharArray())
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			if (value != null && value.toString().matches(regex.toString()))
				return true;
		}
		return false;
	}
}
