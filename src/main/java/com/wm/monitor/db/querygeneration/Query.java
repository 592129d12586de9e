/*
 * Builds SELECT text from table-qualified columns; each table joins the FROM list once, in
 * first-use order, with no join condition.
 */
package com.wm.monitor.db.querygeneration;

import java.util.ArrayList;
import java.util.List;

/** A SELECT statement built from its columns. */
public class Query {

	private boolean distinct;
	private final List<String> columns = new ArrayList<String>();
	private final List<String> tables = new ArrayList<String>();

	public void setQueryDistinct() {
		distinct = true;
	}

	public void addSelectColumn(String table, String column) {
		columns.add(table + "." + column);
		// Columns A.X, B.Y, then A.Z give FROM A, B.
		if (!tables.contains(table))
			tables.add(table);
	}

	public String toString() {
		return "SELECT " + (distinct ? "DISTINCT " : "") + String.join(", ", columns) + " FROM " + String.join(", ", tables);
	}
}
