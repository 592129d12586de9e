/*
 * Covers the activation queries on three activations: A1 (type 1, OrderInt/ReceiveOrder, document
 * D1, half an hour old), A2 (type 2, OrderInt/ShipOrder, D2, 30 hours old) and B'1 (type 1,
 * BillInt/ReceiveOrder, 2 hours old). Only D1 is stored, and only A1 is linked to a service run,
 * C1. Lists come newest first, which is why A1,B'1,A2 is the expected order.
 */
package com.wm.monitor.app;

import static org.junit.Assert.*;

import com.wm.monitor.DbTestSupport;
import com.wm.monitor.db.BasicList;
import com.wm.util.Table;

import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ActivationTest extends DbTestSupport {

	private static final int[] ALL_TYPES = { 1, 2 };
	private static final Timestamp A1_TIME = hoursAgo(0.5);

	/**
	 * Every row gets status 1 and adapter OrderAdapter. Other tests call this to set up their own
	 * activations.
	 */
	static void activation(String id, String auditId, int type, String intName, String compName, String docId, Timestamp time) throws Exception {
		sql("INSERT INTO WMACTIVATION (ACTIVATIONID, AUDITID, AUDITTYPE, INTEGRATIONNAME, COMPONENTNAME, ADAPTERNAME, DOCUMENTID, STATUS, AUDITTIMESTAMP)"
				+ " VALUES (?, ?, ?, ?, ?, 'OrderAdapter', ?, 1, ?)", id, auditId, type, intName, compName, docId, time);
	}

	@Before
	public void rows() throws Exception {
		activation("A1", "AU1", 1, "OrderInt", "ReceiveOrder", "D1", A1_TIME);
		activation("A2", "AU2", 2, "OrderInt", "ShipOrder", "D2", hoursAgo(30));
		activation("B'1", "AU3", 1, "BillInt", "ReceiveOrder", null, hoursAgo(2));
		sql("INSERT INTO WMDOCUMENT (DOCUMENTID, DOCUMENTVERSION, DOCUMENTNAME) VALUES ('D1', 1, 'OrderDocument')");
		sql("INSERT INTO WMACTIVATIONSERVICE (ACTIVATIONID, CONTEXTID) VALUES ('A1', 'C1')");
		sql("INSERT INTO WMSERVICE (CONTEXTID, ROOTCONTEXTID, SERVICENAME, STATUS, AUDITTIMESTAMP) VALUES ('C1', 'C1', 'orders:receive', 1, ?), ('C9', 'C9', 'orders:legacy', 1, ?)",
				hoursAgo(0.4), hoursAgo(1));
	}

	private static String ids(String id, boolean idExact, int[] types, String intName, String compName, String range, Long after, Long before, int maxRows, boolean isAnd)
			throws Exception {
		return column(Activation.getList(id, idExact, types, intName, true, compName, true, range, after, before, maxRows, isAnd), "ACTIVATIONID");
	}

	@Test
	public void searchesActivations() throws Exception {
		assertEquals("A1,A2", ids("A%", false, ALL_TYPES, null, null, null, null, null, 0, true));
	}

	@Test
	public void searchRules() throws Exception {
		// With idExact true, A% is taken literally, so no ID matches.
		assertEquals("exact", "", ids("A%", true, ALL_TYPES, null, null, null, null, null, 0, true));
		assertEquals("AND", "A1", ids(null, false, null, "OrderInt", "ReceiveOrder", null, null, null, 0, true));
		// OR joins the name criteria: OrderInt matches A1 and A2, and ReceiveOrder matches A1 and
		// B'1.
		assertEquals("OR", "A1,B'1,A2", ids(null, false, null, "OrderInt", "ReceiveOrder", null, null, null, 0, false));
		assertEquals("maxRows", "A1", ids(null, false, ALL_TYPES, null, null, null, null, null, 1, true));
		assertEquals("types", "A2", ids(null, false, new int[] { 2 }, null, null, null, null, null, 0, true));
		// The day range keeps A1 (0.5 h) and B'1 (2 h) and drops A2 (30 h).
		assertEquals("range", "A1,B'1", ids(null, false, null, null, null, "day", null, null, 0, true));
		// The range still applies under OR: A2 matches OrderInt but is 30 hours old, which leaves
		// only A1.
		assertEquals("range, OR", "A1", ids(null, false, null, "OrderInt", null, "hour", null, null, 0, false));
		assertEquals("after and before", "B'1", ids(null, false, null, null, null, null, hoursAgo(3).getTime(), hoursAgo(1).getTime(), 0, true));
	}

	@Test
	public void generatedSqlRunsAsEdited() throws Exception {
		String sql = Activation.generateListSQL("B'1", true, ALL_TYPES, null, false, null, false, null, hoursAgo(3).getTime(), null, 5, true);
		// The quote in B'1 is doubled, and maxRows 5 becomes LIMIT 5. With the condition edited to
		// LIKE '%1', the text finds A1 and B'1 within the 3-hour bound.
		assertTrue(sql, sql.contains("ACTIVATIONID = 'B''1'") && sql.contains("LIMIT 5"));
		assertEquals("B'1", column(Activation.getList(sql), "ACTIVATIONID"));
		assertEquals("A1,B'1", column(Activation.getList(sql.replace("= 'B''1'", "LIKE '%1'")), "ACTIVATIONID"));
	}

	@Test
	public void webServicesListSearchesKeywordAndLastRow() throws Exception {
		// This adds a newer A2 row with component Notify. Ship then matches A2's older row with
		// the flag false, but not with it true. The third query lists A1 and A2 once each.
		activation("A2", "AU4", 2, "OrderInt", "Notify", null, hoursAgo(1));
		assertEquals("A2", column(Activation.getWsList("Ship", null, null, null, null, null, null, null, false, 0, true), "ACTIVATIONID"));
		assertEquals("", column(Activation.getWsList("Ship", null, null, null, null, null, null, null, true, 0, true), "ACTIVATIONID"));
		assertEquals("A1,A2", column(Activation.getWsList(null, "A%", null, "Order%", null, null, null, null, true, 0, true), "ACTIVATIONID"));
	}

	@Test
	public void detailsCarryContextIdsAndStoredDocuments() throws Exception {
		Table t = Activation.getDetails("A1");
		// Context IDs come as a String array in the last column. It is null when there is no
		// linked service run.
		int cid = t.getColumnNames().length - 1;
		assertEquals("CONTEXTID", t.getColumnNames()[cid]);
		assertArrayEquals(new String[] { "C1" }, (String[]) t.getRow(0)[cid]);
		assertEquals("D1", t.getRow(0)[Arrays.asList(t.getColumnNames()).indexOf("DOCUMENTID")]);
		assertNull("document not stored", Activation.getDetails("A2").getRow(0)[6]);
		assertNull("no associations", Activation.getDetails("A2").getRow(0)[cid]);
		assertEquals("A1", Activation.getDetailsByAuditID("AU1", A1_TIME.getTime()).getRow(0)[0]);
		// The audit time must match: AU1 at A1's time finds A1, but five hours earlier finds
		// nothing.
		assertNull(Activation.getDetailsByAuditID("AU1", hoursAgo(5).getTime()));
		assertNull(Activation.getDetails("nope"));
		assertTrue(Activation.exists("A1"));
		assertFalse(Activation.exists("nope"));
	}

	@Test
	public void wm6PrefixNamesAServiceRun() throws Exception {
		// For IDs starting with wm6, the rest is looked up as a context ID. C9 has a service row,
		// so wm6C9 gets C9; C8 has none, so wm6C8 gets null.
		activation("wm6C9", "AU5", 1, "OrderInt", "Legacy", null, hoursAgo(1));
		activation("wm6C8", "AU6", 1, "OrderInt", "Legacy", null, hoursAgo(1));
		Table t = Activation.getDetails("wm6C9");
		assertArrayEquals(new String[] { "C9" }, (String[]) t.getRow(0)[t.getColumnNames().length - 1]);
		t = Activation.getDetails("wm6C8");
		assertNull(t.getRow(0)[t.getColumnNames().length - 1]);
	}

	@Test
	public void webServicesDetailsNameDocumentAndServices() throws Exception {
		Table t = Activation.getWsDetails("A1");
		// Column 3 holds a nested table for the stored document and column 5 one for the linked
		// services. A2 has no stored document, so its column 3 is null.
		Table document = (Table) t.getRow(0)[3];
		assertEquals("OrderDocument", document.getRow(0)[1]);
		Table services = (Table) t.getRow(0)[5];
		assertEquals("orders:receive", services.getRow(0)[1]);
		assertNull(Activation.getWsDetails("A2").getRow(0)[3]);
		assertNull(Activation.getWsDetails("nope"));
	}

	@Test
	public void historyErrorsLogsAndCustomData() throws Exception {
		sql("INSERT INTO WMACTIVATIONHISTORY VALUES ('A1', 'AU1', 1, ?), ('A1', 'AU1', 6, ?), ('A2', 'AU2', 1, ?)", hoursAgo(0.5), hoursAgo(0.2), hoursAgo(1));
		sql("INSERT INTO WMERROR (CONTEXTID, ERRORMSG, AUDITTIMESTAMP) VALUES ('C1', 'boom', ?), ('C7', 'other', ?)", hoursAgo(0.3), hoursAgo(0.3));
		sql("INSERT INTO WMSERVICEACTIVITYLOG VALUES ('C1', 'received', ?), ('C7', 'other', ?)", hoursAgo(0.3), hoursAgo(0.3));
		sql("INSERT INTO WMACTIVATIONCUSTOM VALUES ('A1', 'D1', 'customer', 'ACME', ?)", hoursAgo(0.3));
		assertEquals("1,6", column(Activation.getHistory("A1"), "STATUS"));
		// The merged history puts A1's status 1 (0.5 h) and 6 (0.2 h) in time order with service
		// run C1 (status 1, 0.4 h). That gives 1,1,6, with a service name only on the middle row.
		assertEquals("1,1,6", column(Activation.getWsHistory("A1"), "STATUS"));
		assertEquals("null,orders:receive,null", column(Activation.getWsHistory("A1"), "SERVICENAME"));
		// Errors and log entries come through A1's linked context C1, so C7's rows never show. A2
		// has no linked context, so it has no errors.
		assertEquals("boom", column(Activation.getErrors("A1"), "ERRORMSG"));
		assertEquals("received", column(Activation.getActivityLogs("A1"), "ENTRYMSG"));
		assertEquals("ACME", column(Activation.getCustomData("A1"), "FIELDVALUE"));
		assertEquals("OrderDocument", column(Activation.getWsCustomData("A1"), "DOCUMENTNAME"));
		assertEquals("", column(Activation.getErrors("A2"), "ERRORMSG"));
	}
}
