/*
 * Repeats the archive runs with the JDBC batch archive switched on by a system property, in
 * batches of one ID. The rows are ArchiveTest's plus old S3 (status 2, with an error and a log
 * entry), AO2 (status 2) and DO2; AO2 and DO2 have no linked rows. After each test the three
 * driver tables must be empty. Two tests count the open database connections to show that failures
 * release them.
 */
package com.wm.monitor.app;

import static com.wm.monitor.app.ArchiveTest.OLD;
import static com.wm.monitor.app.ArchiveTest.ids;
import static org.junit.Assert.*;

import com.wm.monitor.DbTestSupport;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.common.util.PkgUtil;
import com.wm.util.Table;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The JDBC batch archive, chosen by the setting wm.monitor.jdbcArchive, in batches of one ID. */
public class JdbcArchiveTest extends DbTestSupport {

	@Before
	public void jdbcArchiveAndRows() throws Exception {
		System.setProperty("wm.monitor.jdbcArchive", "true");
		ArchiveTest.rows();
		sql("INSERT INTO WMSERVICE (CONTEXTID, ROOTCONTEXTID, SERVICENAME, STATUS, AUDITTIMESTAMP) VALUES ('S3', 'S3', 'b:top', 2, ?)", OLD);
		sql("INSERT INTO WMERROR (CONTEXTID, ERRORMSG, AUDITTIMESTAMP) VALUES ('S3', 'e', ?)", OLD);
		sql("INSERT INTO WMSERVICEACTIVITYLOG VALUES ('S3', 'l', ?)", OLD);
		sql("INSERT INTO WMACTIVATION (ACTIVATIONID, STATUS, AUDITTIMESTAMP) VALUES ('AO2', 2, ?)", OLD);
		sql("INSERT INTO WMDOCUMENT (DOCUMENTID, DOCUMENTVERSION, AUDITTIMESTAMP) VALUES ('DO2', 1, ?)", OLD);
	}

	@After
	public void driverTablesEmpty() throws Exception {
		// Cleared before the check so the switch does not leak into other tests even if the check
		// fails.
		System.clearProperty("wm.monitor.jdbcArchive");
		assertEquals(0, count("WMSERVICE_DRIVER") + count("WMBATCH_DRIVER") + count("WMPROCESS_DRIVER"));
	}

	@Test
	public void archivesServiceRuns() throws Exception {
		// A stale ERROR row from an earlier activation run must not make this service run report
		// failure.
		sql("INSERT INTO archive.ARCHIVE_STATUS (ARCHIVETIME, ARCHIVENAME, ACTION, STATUS, MESSAGE, ROWSMOVED) VALUES (LOCALTIMESTAMP, 'ACTIVATION', 'ARCHIVE', 'ERROR', 'old', 0)");
		// With no status given, runs of both statuses are taken: S1, S1a and S3 move with their
		// errors and logs, and S2 stays.
		assertEquals("an earlier run's error is not this one's", PkgUtil.lbl("119.310"), Archive.serviceArchive(null, "5", null, null, "1"));
		assertEquals("S2 | S1,S1a,S3", ids("WMSERVICE", "CONTEXTID"));
		assertEquals("-,-,S2 | S1,S1a,S3", ids("WMERROR", "CONTEXTID"));
		assertEquals("S2 | S1,S3", ids("WMSERVICEACTIVITYLOG", "CONTEXTID"));
		assertEquals("S2 | S1", ids("WMSERVICECONTROL", "CONTEXTID"));
	}

	@Test
	public void deletesServiceRunsOfAStatus() throws Exception {
		// DELETE with status 2 removes only S3 and its error, and archives nothing.
		assertEquals(PkgUtil.lbl("119.319"), Archive.serviceArchive(null, "5", "DELETE", "2", "1"));
		assertEquals("S1,S1a,S2 | -", ids("WMSERVICE", "CONTEXTID"));
		assertEquals("-,-,S1,S1a,S2 | -", ids("WMERROR", "CONTEXTID"));
	}

	@Test
	public void archivesActivations() throws Exception {
		// An empty status also takes AO2, which moves even though it has no custom or service
		// rows.
		assertEquals(PkgUtil.lbl("119.311"), Archive.activationArchive(null, "5", null, "", "1"));
		assertEquals("AR | AO,AO2", ids("WMACTIVATION", "ACTIVATIONID"));
		assertEquals("AR | AO", ids("WMACTIVATIONCUSTOM", "ACTIVATIONID"));
		assertEquals("AR | AO", ids("WMACTIVATIONSERVICE", "ACTIVATIONID"));
	}

	@Test
	public void archivesDocuments() throws Exception {
		assertEquals(PkgUtil.lbl("119.314"), Archive.documentArchive(null, "5", null, "1"));
		assertEquals("DR | DO,DO2", ids("WMDOCUMENT", "DOCUMENTID"));
		assertEquals("DR | DO", ids("WMDOCUMENTCONTROL", "DOCUMENTID"));
	}

	@Test
	public void serverArchiveLeavesProcessRunsAlone() throws Exception {
		// Linking P1 to S1 makes the server archive leave S1 and S1a in place. It still moves S3's
		// error and log together with the old error that has no context.
		sql("UPDATE PRA_PROCESS SET ROOTCONTEXTID = 'S1' WHERE INSTANCEID = 'P1'");
		assertEquals(PkgUtil.lbl("119.317"), Archive.serverArchive(null, "5", null, "1"));
		assertEquals("-,S1,S1a,S2 | -,S3", ids("WMERROR", "CONTEXTID"));
		assertEquals("S1,S2 | S3", ids("WMSERVICEACTIVITYLOG", "CONTEXTID"));
		for (String table : new String[] { "WMSESSION", "WMTXIN", "WMTXOUT", "WMSECURITY" })
			assertEquals(table, "1 | 2", count(table) + " | " + count("archive." + table));
	}

	@Test
	public void serverDeleteWorksThroughEveryBatch() throws Exception {
		// The delete removes the old error with no context and S1's and S3's error and log rows,
		// but keeps S1a's error. One recent session remains, and nothing is archived.
		assertEquals(PkgUtil.lbl("119.322"), Archive.serverArchive(null, "5", "DELETE", "1"));
		assertEquals("-,S1a,S2 | -", ids("WMERROR", "CONTEXTID"));
		assertEquals("S2 | -", ids("WMSERVICEACTIVITYLOG", "CONTEXTID"));
		assertEquals("1 | 0", count("WMSESSION") + " | " + count("archive.WMSESSION"));
	}

	@Test
	public void failureIsRolledBack() throws Exception {
		sql("ALTER TABLE archive.WMACTIVATIONSERVICE RENAME TO WMACTIVATIONSERVICE_AWAY");
		try {
			String message = Archive.activationArchive(null, "5", "ARCHIVE", null, "1");
			// Message 309 names the missing table, and all three activations stay in the source
			// with none archived.
			assertTrue(message, message.startsWith("309: ") && message.contains("wmactivationservice"));
			assertEquals("AO,AO2,AR | -", ids("WMACTIVATION", "ACTIVATIONID"));
		} finally {
			sql("ALTER TABLE archive.WMACTIVATIONSERVICE_AWAY RENAME TO WMACTIVATIONSERVICE");
		}
	}

	@Test
	public void serverFailureReleasesItsConnections() throws Exception {
		// Long.MAX_VALUE makes connections() read only once. After the failure, the count must
		// come back down to that baseline.
		long open = connections(Long.MAX_VALUE);
		sql("ALTER TABLE archive.WMSECURITY RENAME TO WMSECURITY_AWAY");
		try {
			String message = Archive.serverArchive(null, "5", null, "1");
			assertTrue(message, message.startsWith("316: ") && message.contains("wmsecurity"));
			assertEquals(open, connections(open));
		} finally {
			sql("ALTER TABLE archive.WMSECURITY_AWAY RENAME TO WMSECURITY");
		}
	}

	@Test
	public void archiveInfoCountsTheRows() throws Exception {
		Table t = Archive.getArchiveInfo();
		StringBuilder counts = new StringBuilder();
		for (int i = 0; i < t.getRowCount(); i++)
			counts.append(t.getRow(i)[1]).append('=').append(t.getRow(i)[2]).append(' ');
		// Column 1 holds the table name and column 2 its row count. The trailing space stops
		// WMSERVICE=4 from matching a longer count.
		for (String count : new String[] { "WMSERVICE=4", "WMERROR=6", "WMDOCUMENT=3", "WMSESSION=3", "WMSECURITY=3", "PRA_PROCESS=4", "PRA_STEP_TRANSITION=4" })
			assertTrue(counts.toString(), counts.toString().contains(count + " "));
		// Of these twelve rows, eight remain when the process database cannot be reached, as
		// checked below.
		assertEquals(12, t.getRowCount());
	}

	@Test
	public void archiveInfoReleasesAndRenewsItsConnections() throws Exception {
		long open = connections(Long.MAX_VALUE);
		sql("ALTER TABLE PRA_STEP_TRANSITION RENAME TO PRA_STEP_TRANSITION_AWAY");
		try {
			Archive.getArchiveInfo();
			fail("a missing table fails");
		} catch (MonitorException e) {
			assertEquals("the failed query's connections are released", open, connections(open));
		} finally {
			sql("ALTER TABLE PRA_STEP_TRANSITION_AWAY RENAME TO PRA_STEP_TRANSITION");
		}
		// Pointing the ProcessAudit alias at a missing database drops the four process rows
		// instead of failing.
		System.setProperty("alias.ProcessAudit.url", "jdbc:postgresql://127.0.0.1:5432/no_process_audit");
		try {
			assertEquals("the service rows alone", 8, Archive.getArchiveInfo().getRowCount());
		} finally {
			System.clearProperty("alias.ProcessAudit.url");
		}
	}

	/** The connections open on the database, once they are at most the expected number or after 3 seconds. */
	private static long connections(long expected) throws Exception {
		// Polls up to 31 times, 100 ms apart (about 3 seconds), because closed sessions can stay
		// in pg_stat_activity for a moment.
		for (int i = 0;; i++) {
			long open = count("pg_stat_activity WHERE datname = current_database()");
			if (open <= expected || i == 30)
				return open;
			Thread.sleep(100);
		}
	}
}
