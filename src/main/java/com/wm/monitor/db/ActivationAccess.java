/*
 * Each reader runs one query on ISCoreAudit and returns its BasicList. The filtered lists build
 * one SearchCriteria from their arguments: getList runs it, and generateListSQL returns its SQL
 * text for the same filters. The detail reads key on the activation ID. The error, log and
 * service-history reads reach service runs through the context IDs that WMACTIVATIONSERVICE links
 * to the activation. logStatus is the only write.
 */
package com.wm.monitor.db;

import java.sql.SQLException;
import java.sql.Timestamp;

/** Reads activations, their history, errors, logs and custom data from the audit database (alias ISCoreAudit). */
public class ActivationAccess {

	private static final String ALIAS = "ISCoreAudit";
	private static final String SELECT = "SELECT * FROM WMACTIVATION";
	/**
	 * The sort given to SearchCriteria for the lists, newest first.
	 */
	private static final String ORDER = "AUDITTIMESTAMP DESC";
	/**
	 * Appended to several selects; it binds the activation ID and sorts oldest first, the reverse
	 * of the list order.
	 */
	private static final String BY_ID = " WHERE ACTIVATIONID = ? ORDER BY AUDITTIMESTAMP";
	/** The context IDs of the services associated with an activation. */
	private static final String ASSOCIATED = "SELECT CONTEXTID FROM WMACTIVATIONSERVICE WHERE ACTIVATIONID = ?";

	/**
	 * Shared by getList, generateListSQL and getWsList, so all three build the same conditions in
	 * the same order. Each Exact flag chooses exact match or pattern for its text field.
	 */
	private static SearchCriteria criteria(String activationID, boolean activationIDExact, int[] auditType, String intName, boolean intNameExact,
			String compName, boolean compNameExact, String predefRange, Long afterTime, Long beforeTime) {
		return new SearchCriteria().text("ACTIVATIONID", activationID, activationIDExact).types("AUDITTYPE", auditType)
				.text("INTEGRATIONNAME", intName, intNameExact).text("COMPONENTNAME", compName, compNameExact)
				.time("AUDITTIMESTAMP", predefRange, afterTime, beforeTime);
	}

	public BasicList getList(String activationID, boolean activationIDExact, int[] auditType, String intName, boolean intNameExact,
			String compName, boolean compNameExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) throws SQLException {
		return criteria(activationID, activationIDExact, auditType, intName, intNameExact, compName, compNameExact, predefRange, afterTime, beforeTime)
				.list(ALIAS, SELECT, isAnd, ORDER, maxRows);
	}

	/**
	 * Takes the same arguments as getList but runs nothing. The returned text can later be run
	 * through getList(String).
	 */
	public String generateListSQL(String activationID, boolean activationIDExact, int[] auditType, String intName, boolean intNameExact,
			String compName, boolean compNameExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) {
		return criteria(activationID, activationIDExact, auditType, intName, intNameExact, compName, compNameExact, predefRange, afterTime, beforeTime)
				.text(SELECT, isAnd, ORDER, maxRows);
	}

	/**
	 * Runs the SQL text as given, with no bound values.
	 */
	public BasicList getList(String query) throws SQLException {
		return DbUtil.query(ALIAS, query);
	}

	/** The text criteria are patterns; with filterOnLast only the activation's last row, its last service or document, is searched. */
	public BasicList getWsList(String keyword, String activationID, int[] auditType, String intName, String compName,
			String range, Long fromDate, Long toDate, boolean filterOnLast, int maxRows, boolean isAnd) throws SQLException {
		// All three text filters are treated as patterns, and the keyword is searched across the
		// activation ID and the integration, component and adapter names.
		SearchCriteria criteria = criteria(activationID, false, auditType, intName, false, compName, false, range, fromDate, toDate)
				.keyword(keyword, "ACTIVATIONID", "INTEGRATIONNAME", "COMPONENTNAME", "ADAPTERNAME");
		// The correlated subquery keeps a row only when its timestamp is the latest of its
		// activation. If several rows share that latest timestamp, all of them pass.
		if (filterOnLast)
			criteria.bound("AUDITTIMESTAMP = (SELECT MAX(l.AUDITTIMESTAMP) FROM WMACTIVATION l WHERE l.ACTIVATIONID = WMACTIVATION.ACTIVATIONID)");
		return criteria.list(ALIAS, SELECT, isAnd, ORDER, maxRows);
	}

	public BasicList getDetails(String activationID) throws SQLException {
		return DbUtil.query(ALIAS, SELECT + BY_ID, activationID);
	}

	/** The details in the reduced view of the Web Services pages. */
	public BasicList getWsDetails(String activationID) throws SQLException {
		return DbUtil.query(ALIAS, "SELECT ACTIVATIONID, AUDITTIMESTAMP, COMPONENTNAME, DOCUMENTID, STATUS FROM WMACTIVATION" + BY_ID, activationID);
	}

	/** The rows of the audit ID; with a timestamp, only those audited at that time. */
	public BasicList getDetailsByAuditID(String auditID, Long auditTimestamp) throws SQLException {
		// With a null timestamp, COALESCE compares the column with itself, so every row of the
		// audit ID with a non-null timestamp matches and one statement covers both cases. A given
		// timestamp is bound as a Timestamp of those milliseconds.
		return DbUtil.query(ALIAS, SELECT + " WHERE AUDITID = ? AND AUDITTIMESTAMP = COALESCE(?, AUDITTIMESTAMP) ORDER BY AUDITTIMESTAMP",
				auditID, auditTimestamp == null ? null : new Timestamp(auditTimestamp));
	}

	public BasicList getAssociatedCID(String activationID) throws SQLException {
		// ASSOCIATED has no sort of its own because it is also embedded in IN subqueries, so the
		// order is added only here.
		return DbUtil.query(ALIAS, ASSOCIATED + " ORDER BY AUDITTIMESTAMP", activationID);
	}

	public BasicList getHistory(String activationID) throws SQLException {
		return DbUtil.query(ALIAS, "SELECT ACTIVATIONID, AUDITID, STATUS, AUDITTIMESTAMP FROM WMACTIVATIONHISTORY" + BY_ID, activationID);
	}

	/** The activation's statuses together with the runs of its associated services. */
	public BasicList getWsHistory(String activationID) throws SQLException {
		// The history half selects a null SERVICENAME, cast so both halves of the UNION ALL agree
		// in type. ORDER BY 1 sorts the merged rows by AUDITTIMESTAMP. The activation ID is bound
		// twice, once for each half.
		return DbUtil.query(ALIAS, "SELECT AUDITTIMESTAMP, STATUS, CAST(NULL AS VARCHAR) SERVICENAME FROM WMACTIVATIONHISTORY WHERE ACTIVATIONID = ?"
				+ " UNION ALL SELECT AUDITTIMESTAMP, STATUS, SERVICENAME FROM WMSERVICE WHERE CONTEXTID IN (" + ASSOCIATED + ") ORDER BY 1",
				activationID, activationID);
	}

	public BasicList getErrors(String activationID) throws SQLException {
		// An activation with no associated service runs gives no rows.
		return DbUtil.query(ALIAS, "SELECT * FROM WMERROR WHERE CONTEXTID IN (" + ASSOCIATED + ") ORDER BY AUDITTIMESTAMP", activationID);
	}

	public BasicList getActivityLogs(String activationID) throws SQLException {
		return DbUtil.query(ALIAS, "SELECT * FROM WMSERVICEACTIVITYLOG WHERE CONTEXTID IN (" + ASSOCIATED + ") ORDER BY AUDITTIMESTAMP", activationID);
	}

	public BasicList getCustomData(String activationID) throws SQLException {
		return DbUtil.query(ALIAS, "SELECT * FROM WMACTIVATIONCUSTOM" + BY_ID, activationID);
	}

	/** The custom data with the name of the document each field belongs to. */
	public BasicList getWsCustomData(String activationID) throws SQLException {
		// MIN makes the subquery return a single name even when WMDOCUMENT holds several rows for
		// the document ID. A field with no matching document gets a null name.
		return DbUtil.query(ALIAS, "SELECT FIELDNAME, FIELDVALUE, DOCUMENTID, (SELECT MIN(d.DOCUMENTNAME) FROM WMDOCUMENT d"
				+ " WHERE d.DOCUMENTID = WMACTIVATIONCUSTOM.DOCUMENTID) DOCUMENTNAME FROM WMACTIVATIONCUSTOM" + BY_ID, activationID);
	}

	public boolean actExists(String activationID) throws SQLException {
		// Selects a constant, so only whether a matching row exists matters.
		return DbUtil.query(ALIAS, "SELECT 1 FROM WMACTIVATION WHERE ACTIVATIONID = ?", activationID).getRowCount() > 0;
	}

	/** Records a status in the activation's history. */
	public void logStatus(String activationID, String auditID, int status) throws SQLException {
		// The time recorded comes from the database's LOCALTIMESTAMP, not from the server's clock.
		DbUtil.update(ALIAS, "INSERT INTO WMACTIVATIONHISTORY (ACTIVATIONID, AUDITID, STATUS, AUDITTIMESTAMP) VALUES (?, ?, ?, LOCALTIMESTAMP)",
				activationID, auditID, status);
	}
}
