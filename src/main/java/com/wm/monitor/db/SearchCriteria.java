package com.wm.monitor.db;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The criteria of a list search. The field criteria are joined by AND or OR; the time window and
 * other bounds always apply. A search runs with bound values; its text, for a person to read, edit
 * and run, holds them as literals.
 */
class SearchCriteria {

	/** The predefined ranges: spans that end now. */
	private static final Map<String, Long> RANGES = Map.of("hour", 3600000L, "day", 86400000L, "week", 604800000L);

	private final List<String> fields = new ArrayList<String>();
	private final List<String> bounds = new ArrayList<String>();
	private final List<Object> fieldValues = new ArrayList<Object>();
	private final List<Object> boundValues = new ArrayList<Object>();

	/** An exact match, or a LIKE on the value as given; nothing when the value is empty. */
	SearchCriteria text(String column, String value, boolean exact) {
		if (value != null && !value.isEmpty()) {
			fields.add(column + (exact ? " = ?" : " LIKE ?"));
			fieldValues.add(value);
		}
		return this;
	}

	/** The keyword contained in any of the columns. */
	SearchCriteria keyword(String keyword, String... columns) {
		if (keyword != null && !keyword.isEmpty()) {
			fields.add("(" + String.join(" LIKE ? OR ", columns) + " LIKE ?)");
			fieldValues.addAll(Collections.nCopies(columns.length, "%" + keyword + "%"));
		}
		return this;
	}

	/** Any of the types; -1 stands for no type. */
	SearchCriteria types(String column, int[] types) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; types != null && i < types.length; i++)
			if (types[i] != -1)
				values.add(types[i]);
		if (!values.isEmpty()) {
			fields.add(column + " IN (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")");
			fieldValues.addAll(values);
		}
		return this;
	}

	/** The predefined range when one is named, else the after and before times that are given. */
	SearchCriteria time(String column, String range, Long after, Long before) {
		Long span = range == null ? null : RANGES.get(range);
		if (span != null)
			bound(column + " >= ?", new Timestamp(System.currentTimeMillis() - span));
		else {
			if (after != null)
				bound(column + " >= ?", new Timestamp(after));
			if (before != null)
				bound(column + " <= ?", new Timestamp(before));
		}
		return this;
	}

	SearchCriteria bound(String condition, Object... values) {
		bounds.add(condition);
		boundValues.addAll(Arrays.asList(values));
		return this;
	}

	/** Runs the search: at most maxRows rows, 0 for all. */
	BasicList list(String alias, String select, boolean isAnd, String order, int maxRows) throws SQLException {
		List<Object> values = new ArrayList<Object>();
		return DbUtil.query(alias, statement(select, isAnd, order, maxRows, values), values.toArray());
	}

	/** The statement of the search with its values written in as literals. */
	String text(String select, boolean isAnd, String order, int maxRows) {
		List<Object> values = new ArrayList<Object>();
		String[] parts = statement(select, isAnd, order, maxRows, values).split("\\?", -1);
		StringBuilder sql = new StringBuilder(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			Object value = values.get(i - 1);
			if (value instanceof Number)
				sql.append(value);
			else
				sql.append(value instanceof Timestamp ? "TIMESTAMP '" : "'").append(value.toString().replace("'", "''")).append('\'');
			sql.append(parts[i]);
		}
		return sql.toString();
	}

	private String statement(String select, boolean isAnd, String order, int maxRows, List<Object> values) {
		List<String> where = new ArrayList<String>(bounds);
		if (!fields.isEmpty())
			where.add(0, "(" + String.join(isAnd ? " AND " : " OR ", fields) + ")");
		values.addAll(fieldValues);
		values.addAll(boundValues);
		if (maxRows > 0)
			values.add(maxRows);
		return select + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where)) + " ORDER BY " + order + (maxRows > 0 ? " LIMIT ?" : "");
	}
}
