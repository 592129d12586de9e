/*
 * Runs the archive services on rows ten days old (OLD) and one hour old (RECENT) in each archived
 * table, with an age limit of 5 days. Old rows should move to the archive schema and recent ones
 * stay. Each call returns a label on success or a message on failure, and records its run in the
 * status that latestRun() reads.
 */
package com.wm.monitor.app;

import static org.junit.Assert.*;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.DbTestSupport;
import com.wm.monitor.common.util.PkgUtil;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.DbUtil;

import java.sql.Timestamp;

import org.junit.Before;
import org.junit.Test;

/** The archive through the archive database, as the settings ship: ten-day-old rows, and recent ones, archived at an age of 5 days. */
public class ArchiveTest extends DbTestSupport {

	static final Timestamp OLD = hoursAgo(240), RECENT = hoursAgo(1);

	/** Old and recent rows of every archived table. */
	static void rows() throws Exception {
		// Each server table gets two old rows and one recent row, so an age of 5 days moves two.
		Object[] times = { OLD, OLD, RECENT };
		sql("INSERT INTO WMSERVICE (CONTEXTID, PARENTCONTEXTID, ROOTCONTEXTID, SERVICENAME, STATUS, AUDITTIMESTAMP) VALUES"
				+ " ('S1', NULL, 'S1', 'a:top', 1, ?), ('S1a', 'S1', 'S1', 'a:child', 1, ?), ('S2', NULL, 'S2', 'a:top', 1, ?)", times);
		sql("INSERT INTO WMERROR (CONTEXTID, PARENTCONTEXTID, ERRORMSG, AUDITTIMESTAMP) VALUES ('S1', NULL, 'e', ?), ('S1a', 'S1', 'e', ?), ('S2', NULL, 'e', ?),"
				+ " (NULL, NULL, 'server', ?), (NULL, NULL, 'server', ?)", OLD, OLD, RECENT, OLD, RECENT);
		sql("INSERT INTO WMSERVICEACTIVITYLOG VALUES ('S1', 'l', ?), ('S2', 'l', ?)", OLD, RECENT);
		sql("INSERT INTO WMSERVICECONTROL VALUES ('S1', 'RESUBMIT', ?), ('S2', 'RESUBMIT', ?)", OLD, RECENT);
		sql("INSERT INTO WMACTIVATION (ACTIVATIONID, STATUS, AUDITTIMESTAMP) VALUES ('AO', 1, ?), ('AR', 1, ?)", OLD, RECENT);
		sql("INSERT INTO WMACTIVATIONCUSTOM (ACTIVATIONID, AUDITTIMESTAMP) VALUES ('AO', ?), ('AR', ?)", OLD, RECENT);
		sql("INSERT INTO WMACTIVATIONSERVICE VALUES ('AO', 'S1', ?), ('AR', 'S2', ?)", OLD, RECENT);
		sql("INSERT INTO WMDOCUMENT (DOCUMENTID, DOCUMENTVERSION, AUDITTIMESTAMP) VALUES ('DO', 1, ?), ('DR', 1, ?)", OLD, RECENT);
		sql("INSERT INTO WMDOCUMENTCONTROL (DOCUMENTID, AUDITTIMESTAMP) VALUES ('DO', ?), ('DR', ?)", OLD, RECENT);
		for (String table : new String[] { "WMSESSION", "WMTXIN", "WMTXOUT", "WMSECURITY" })
			sql("INSERT INTO " + table + " (AUDITTIMESTAMP) VALUES (?), (?), (?)", times);
		// P1 (status 2) and P3 (status 4) are old, P2 is old with status 1, and P4 is recent. The
		// child tables get one row per instance with the same ages.
		sql("INSERT INTO PRA_PROCESS (INSTANCEID, PROCESSKEY, STATUS, AUDITTIMESTAMP) VALUES ('P1', 'K1', 2, ?), ('P2', 'K1', 1, ?), ('P3', 'K2', 4, ?), ('P4', 'K1', 2, ?)",
				OLD, OLD, OLD, RECENT);
		for (String table : new String[] { "PRA_PROCESS_STEP", "PRA_PROCESS_CUSTOM", "PRA_STEP_TRANSITION" })
			sql("INSERT INTO " + table + " (INSTANCEID, AUDITTIMESTAMP) VALUES ('P1', ?), ('P2', ?), ('P3', ?), ('P4', ?)", OLD, OLD, OLD, RECENT);
	}

	/** The IDs in the table's source and archive copies, each sorted. */
	static String ids(String table, String column) throws Exception {
		// Null IDs show as '-', and an empty table also shows as '-'. So in WMERROR a '-' can be
		// an error with no context or no rows at all.
		String value = "COALESCE(" + column + ", '-')", sql = "SELECT COALESCE(string_agg(" + value + ", ',' ORDER BY " + value + "), '-') FROM ";
		BasicList bl = DbUtil.query("ISCoreAudit", "SELECT (" + sql + table + "), (" + sql + "archive." + table + ")");
		bl.next();
		return bl.getRow()[0] + " | " + bl.getRow()[1];
	}

	/** The latest run: time, archive, action, status, message, rows. */
	static Object[] latestRun() throws Exception {
		BasicList bl = Archive.getArchiveStatus();
		assertTrue(bl.next());
		return bl.getRow();
	}

	@Before
	public void oldAndRecentRows() throws Exception {
		rows();
	}

	@Test
	public void archivesEndedProcesses() throws Exception {
		// With no action given, P1 and P3 move with their child rows, while old P2 (status 1) and
		// recent P4 stay.
		assertEquals(PkgUtil.lbl("119.306"), Archive.processArchive(null, "5", null, null, null, null));
		assertEquals("P2,P4 | P1,P3", ids("PRA_PROCESS", "INSTANCEID"));
		for (String table : new String[] { "PRA_PROCESS_STEP", "PRA_PROCESS_CUSTOM", "PRA_STEP_TRANSITION" })
			assertEquals(table, "P2,P4 | P1,P3", ids(table, "INSTANCEID"));
	}

	@Test
	public void processArchiveRules() throws Exception {
		// Limited to process key K2, only P3 moves.
		assertEquals(PkgUtil.lbl("119.306"), Archive.processArchive(null, "5", "ARCHIVE", "false", "", new String[] { "K2" }));
		assertEquals("P1,P2,P4 | P3", ids("PRA_PROCESS", "INSTANCEID"));
		// DELETE with the fourth argument true removes P1 and also P2, which the default leaves
		// alone. Nothing is copied to the archive.
		assertEquals(PkgUtil.lbl("119.318"), Archive.processArchive(null, "5", "DELETE", "true", "", null));
		assertEquals("P4 | P3", ids("PRA_PROCESS", "INSTANCEID"));
		assertEquals("P4 | P3", ids("PRA_PROCESS_STEP", "INSTANCEID"));
	}

	@Test
	public void batchesCoverEveryRowOnce() throws Exception {
		// In batches of one ID, P1, P2 and P3 all move. The 12 rows are 3 instances times 4
		// tables: PRA_PROCESS and its three child tables.
		Archive.processArchive(null, "5", "ARCHIVE", "true", "1", null);
		assertEquals("P4 | P1,P2,P3", ids("PRA_PROCESS", "INSTANCEID"));
		assertEquals("P4 | P1,P2,P3", ids("PRA_STEP_TRANSITION", "INSTANCEID"));
		assertEquals(12, latestRun()[5]);
	}

	@Test
	public void archivesServiceRuns() throws Exception {
		// All runs have status 1, so status 2 selects nothing and nothing moves.
		assertEquals(PkgUtil.lbl("119.310"), Archive.serviceArchive(null, "5", null, "2", null));
		assertEquals("S1,S1a,S2 | -", ids("WMSERVICE", "CONTEXTID"));
		// Status 1 moves S1 together with its child S1a and their error, log and control rows. S2
		// is recent, and errors with no context are left alone.
		assertEquals(PkgUtil.lbl("119.310"), Archive.serviceArchive(null, "5", "ARCHIVE", "1", "1"));
		assertEquals("S2 | S1,S1a", ids("WMSERVICE", "CONTEXTID"));
		assertEquals("-,-,S2 | S1,S1a", ids("WMERROR", "CONTEXTID"));
		assertEquals("S2 | S1", ids("WMSERVICEACTIVITYLOG", "CONTEXTID"));
		assertEquals("S2 | S1", ids("WMSERVICECONTROL", "CONTEXTID"));
	}

	@Test
	public void archivesActivations() throws Exception {
		assertEquals(PkgUtil.lbl("119.311"), Archive.activationArchive(null, "5", "ARCHIVE", null, null));
		assertEquals("AR | AO", ids("WMACTIVATION", "ACTIVATIONID"));
		assertEquals("AR | AO", ids("WMACTIVATIONCUSTOM", "ACTIVATIONID"));
		assertEquals("AR | AO", ids("WMACTIVATIONSERVICE", "ACTIVATIONID"));
	}

	@Test
	public void archivesDocuments() throws Exception {
		assertEquals(PkgUtil.lbl("119.314"), Archive.documentArchive(null, "5", null, null));
		assertEquals("DR | DO", ids("WMDOCUMENT", "DOCUMENTID"));
		assertEquals("DR | DO", ids("WMDOCUMENTCONTROL", "DOCUMENTID"));
		// An age of 0 days takes even DR, and DELETE drops it without archiving it.
		assertEquals(PkgUtil.lbl("119.321"), Archive.documentArchive(null, "0", "DELETE", null));
		assertEquals("- | DO", ids("WMDOCUMENT", "DOCUMENTID"));
	}

	@Test
	public void archivesServerRecords() throws Exception {
		// Two old rows of each server table move. Of the errors, only the old one with no context
		// leaves, shown on the right as '-'.
		assertEquals(PkgUtil.lbl("119.317"), Archive.serverArchive(null, "5", "ARCHIVE", "1"));
		for (String table : new String[] { "WMSESSION", "WMTXIN", "WMTXOUT", "WMSECURITY" })
			assertEquals(table, "1 | 2", count(table) + " | " + count("archive." + table));
		assertEquals("-,S1,S1a,S2 | -", ids("WMERROR", "CONTEXTID"));
	}

	@Test
	public void reportsTheRuns() throws Exception {
		// Set one second back so that runs recorded within the same second still count.
		long start = System.currentTimeMillis() - 1000;
		Archive.activationArchive(null, "5", "DELETE", null, null);
		Archive.documentArchive(null, "5", null, null);
		// Results come in run order with each run's action. The document run had no action given,
		// and it shows as ARCHIVE.
		assertEquals("ACTIVATION,DOCUMENT", column(Archive.getArchiveResults(start), "ARCHIVENAME"));
		assertEquals("DELETE,ARCHIVE", column(Archive.getArchiveResults(start), "ACTION"));
		assertEquals("DOCUMENT", latestRun()[1]);
		assertNull(Archive.getArchiveError());
		assertEquals("", column(Archive.getArchiveResults(System.currentTimeMillis() + 60000), "ARCHIVENAME"));
	}

	@Test
	public void failureIsRecordedAndReturned() throws Exception {
		// Renaming archive tables makes copying into them fail. The finally block renames them
		// back, because the schema is loaded only once per JVM.
		sql("ALTER TABLE archive.WMDOCUMENTCONTROL RENAME TO WMDOCUMENTCONTROL_AWAY");
		sql("ALTER TABLE archive.WMSECURITY RENAME TO WMSECURITY_AWAY");
		try {
			String message = Archive.documentArchive(null, "5", null, null);
			// PostgreSQL folds unquoted names, so the message names the table in lower case. The
			// same text comes back from getArchiveError(), and no document has left the source.
			assertTrue(message, message.contains("wmdocumentcontrol") && message.equals(Archive.getArchiveError()));
			assertEquals("ERROR", latestRun()[3]);
			assertEquals("DO,DR | -", ids("WMDOCUMENT", "DOCUMENTID"));
			assertTrue(Archive.serverArchive(null, "5", null, "1").contains("wmsecurity"));
			// 7 is the old error with no context plus two old rows each from WMSESSION, WMTXIN and
			// WMTXOUT, all moved before WMSECURITY fails.
			assertEquals("the rows of the batches committed before the failure", 7, latestRun()[5]);
		} finally {
			sql("ALTER TABLE archive.WMSECURITY_AWAY RENAME TO WMSECURITY");
			sql("ALTER TABLE archive.WMDOCUMENTCONTROL_AWAY RENAME TO WMDOCUMENTCONTROL");
		}
	}

	@Test
	public void dateChecks() throws Exception {
		// Given both a date and a day count, the call returns label 119.300 alone.
		assertEquals(PkgUtil.lbl("119.300"), Archive.serviceArchive("2026-01-01", "5", null, null, null));
		// An unparsable date with no day count returns the same label followed by a line with
		// message 301.
		String message = Archive.documentArchive("yesterday", null, null, null);
		assertTrue(message, message.startsWith(PkgUtil.lbl("119.300") + "\n301: "));
		// The cutoff is one minute after OLD, cut to whole seconds, so both old sessions fall
		// before it.
		assertEquals(PkgUtil.lbl("119.317"), Archive.serverArchive(new Timestamp(OLD.getTime() + 60000).toString().substring(0, 19), null, null, null));
		assertEquals(2, count("archive.WMSESSION"));
	}

	@Test
	public void updatesOperationParameters() throws Exception {
		// Each changed value adds one message 327. The empty NOTE is skipped, so it keeps the
		// value n.
		sql("INSERT INTO archive.OPERATION_PARAMETER VALUES ('KEEP_DAYS', '30'), ('OWNER', 'ops'), ('NOTE', 'n')");
		IData parameters = IDataFactory.create();
		ValuesEmulator.put(parameters, "KEEP_DAYS", "60");
		ValuesEmulator.put(parameters, "OWNER", "null");
		ValuesEmulator.put(parameters, "NOTE", "");
		String message = Archive.updateOperationMgmtParameters(parameters);
		assertEquals(PkgUtil.lbl("119.326") + "\n" + PkgUtil.msg(327, new String[] { "KEEP_DAYS", "60" }) + "\n" + PkgUtil.msg(327, new String[] { "OWNER", "null" }), message);
		// The table is read back unqualified through the Archiving alias, sorted by code as
		// KEEP_DAYS, NOTE, OWNER.
		assertEquals("60,n,null", column(DbUtil.query("Archiving", "SELECT PARAMETER_VALUE FROM OPERATION_PARAMETER ORDER BY PARAMETER_CD"), "PARAMETER_VALUE"));
	}
}
