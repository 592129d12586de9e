/*
 * Reads document versions from WMDOCUMENT in ISCoreAudit, searches them and stores new versions.
 * The search methods share one set of criteria: the document ID always matched exactly, the types,
 * the name and server ID matched exactly or with LIKE, and a time window. getWsList adds a keyword
 * to these. generateListSQL returns the same statement as text with literals instead of running
 * it. Each call opens and closes its own connection through DbUtil.
 */
package com.wm.monitor.db;

import java.sql.SQLException;

/** Reads and stores documents in the audit database (alias ISCoreAudit). A document ID may hold several versions. */
public class DocumentAccess {

	private static final String ALIAS = "ISCoreAudit";
	/**
	 * The listing columns leave out the DOCUMENT bytes, which only getDocument and
	 * getDocumentArray read.
	 */
	private static final String SELECT = "SELECT DOCUMENTID, DOCUMENTVERSION, DOCUMENTNAME, DOCUMENTTYPE, SERVERID, AUDITTIMESTAMP FROM WMDOCUMENT";
	/**
	 * Every search lists the newest audit time first.
	 */
	private static final String ORDER = "AUDITTIMESTAMP DESC";

	/**
	 * Null or empty text and a type list of only -1 add no condition; a named range such as "day"
	 * replaces afterTime and beforeTime.
	 */
	private static SearchCriteria criteria(String docID, int[] type, String docName, boolean docNameExact,
			String svrID, boolean svrIDExact, String predefRange, Long afterTime, Long beforeTime) {
		return new SearchCriteria().text("DOCUMENTID", docID, true).types("DOCUMENTTYPE", type).text("DOCUMENTNAME", docName, docNameExact)
				.text("SERVERID", svrID, svrIDExact).time("AUDITTIMESTAMP", predefRange, afterTime, beforeTime);
	}

	/** The latest version of the document, or null. */
	public byte[] getDocument(String docID) throws SQLException {
		// DESC with LIMIT 1 keeps only the highest version; with no row next() is false and null
		// is returned.
		BasicList bl = DbUtil.query(ALIAS, "SELECT DOCUMENT FROM WMDOCUMENT WHERE DOCUMENTID = ? ORDER BY DOCUMENTVERSION DESC LIMIT 1", docID);
		return bl.next() ? (byte[]) bl.getRow()[0] : null;
	}

	/** Every version of the document, oldest first. */
	public byte[][] getDocumentArray(String docID) throws SQLException {
		BasicList bl = DbUtil.query(ALIAS, "SELECT DOCUMENT FROM WMDOCUMENT WHERE DOCUMENTID = ? ORDER BY DOCUMENTVERSION", docID);
		// The array is sized from the row count before the cursor walks, so an unknown ID gives an
		// empty array rather than null.
		byte[][] versions = new byte[bl.getRowCount()][];
		for (int i = 0; bl.next(); i++)
			versions[i] = (byte[]) bl.getRow()[0];
		return versions;
	}

	public boolean docExists(String docID) throws SQLException {
		// Any version counts, and SELECT 1 fetches no document bytes.
		return DbUtil.query(ALIAS, "SELECT 1 FROM WMDOCUMENT WHERE DOCUMENTID = ?", docID).getRowCount() > 0;
	}

	public BasicList getDetailsByDocId(String docID) throws SQLException {
		return DbUtil.query(ALIAS, SELECT + " WHERE DOCUMENTID = ? ORDER BY DOCUMENTVERSION", docID);
	}

	public BasicList getWsList(String keyword, String docID, int[] type, String docName, boolean docNameExact,
			String svrID, boolean svrIDExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) throws SQLException {
		// Keyword "abc" adds (DOCUMENTID LIKE ? OR DOCUMENTNAME LIKE ? OR SERVERID LIKE ?) with
		// "%abc%" bound three times, joined to the other field criteria by AND or OR as isAnd
		// says.
		return criteria(docID, type, docName, docNameExact, svrID, svrIDExact, predefRange, afterTime, beforeTime)
				.keyword(keyword, "DOCUMENTID", "DOCUMENTNAME", "SERVERID").list(ALIAS, SELECT, isAnd, ORDER, maxRows);
	}

	public BasicList getDetailList(String docID, int[] type, String docName, boolean docNameExact,
			String svrID, boolean svrIDExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) throws SQLException {
		// A maxRows of 0 returns every matching row.
		return criteria(docID, type, docName, docNameExact, svrID, svrIDExact, predefRange, afterTime, beforeTime).list(ALIAS, SELECT, isAnd, ORDER, maxRows);
	}

	public BasicList getList(String query) throws SQLException {
		// The statement runs as given, with no bound values.
		return DbUtil.query(ALIAS, query);
	}

	public String generateListSQL(String docID, int[] type, String docName, boolean docNameExact,
			String svrID, boolean svrIDExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) throws SQLException {
		// Text values are quoted with inner quotes doubled, and times are written as TIMESTAMP
		// literals.
		return criteria(docID, type, docName, docNameExact, svrID, svrIDExact, predefRange, afterTime, beforeTime).text(SELECT, isAnd, ORDER, maxRows);
	}

	public BasicList getAllDocumentNames() throws SQLException {
		return DbUtil.query(ALIAS, "SELECT DISTINCT DOCUMENTNAME FROM WMDOCUMENT ORDER BY DOCUMENTNAME");
	}

	public BasicList getDocumentName(String docID) throws SQLException {
		// The name comes from the lowest version only.
		return DbUtil.query(ALIAS, "SELECT DOCUMENTID, DOCUMENTNAME FROM WMDOCUMENT WHERE DOCUMENTID = ? ORDER BY DOCUMENTVERSION LIMIT 1", docID);
	}

	/** Stores the document as the next version of the document ID; false when that ID holds no document. */
	public boolean storeVersion(String docID, byte[] document) throws SQLException {
		// Name, type and server ID are copied from the highest version, which gets version plus 1
		// and the current time: with versions 1 and 2 stored, the new row is 3. With no row for
		// the ID, 0 rows are inserted and false returned.
		return DbUtil.update(ALIAS, "INSERT INTO WMDOCUMENT (DOCUMENTID, DOCUMENTVERSION, DOCUMENTNAME, DOCUMENTTYPE, SERVERID, AUDITTIMESTAMP, DOCUMENT)"
				+ " SELECT DOCUMENTID, DOCUMENTVERSION + 1, DOCUMENTNAME, DOCUMENTTYPE, SERVERID, LOCALTIMESTAMP, ? FROM WMDOCUMENT"
				+ " WHERE DOCUMENTID = ? ORDER BY DOCUMENTVERSION DESC LIMIT 1", document, docID) > 0;
	}
}
