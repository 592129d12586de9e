/* Stand-in for the service host's table of rows, not the host's own code. */
package com.wm.util;

import java.util.ArrayList;
import java.util.List;

public class Table {

	private final String[] columns;
	private final List<Object[]> rows = new ArrayList<Object[]>();

	public Table(String[] columns) {
		this.columns = columns;
	}

	public void addRow(Object[] row) {
		rows.add(row);
	}

	public String[] getColumnNames() {
		return columns;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object[] getRow(int index) {
		return rows.get(index);
	}
}
