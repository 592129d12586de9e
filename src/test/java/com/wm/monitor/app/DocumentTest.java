/*
 * Covers document search, viewing and name lists over three stored rows: D1 as version 1 (order
 * 4711, an hour old) and version 2 (4712, half an hour old), and D2 (InvoiceDocument, type 2,
 * server is2, 30 hours old). Each has a RESUBMIT control row. A system property keyed by user or
 * role filters the visible document names.
 */
package com.wm.monitor.app;

import static org.junit.Assert.*;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.DbTestSupport;
import com.wm.monitor.common.util.MonitorUtil;

import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DocumentTest extends DbTestSupport {

	private static final String FILTER = "documentFilter.user.Administrator";
	private static final int[] ALL_TYPES = { 1, 2 };

	static IData order(String number) {
		IData document = IDataFactory.create();
		ValuesEmulator.put(document, "orderNumber", number);
		return document;
	}

	static void document(String id, int version, String name, int type, String server, Timestamp time, IData document) throws Exception {
		sql("INSERT INTO WMDOCUMENT VALUES (?, ?, ?, ?, ?, ?, ?)", id, version, name, type, server, time, MonitorUtil.convertIDataToByteArray(document));
	}

	@Before
	public void rows() throws Exception {
		document("D1", 1, "OrderDocument", 1, "is1", hoursAgo(1), order("4711"));
		document("D1", 2, "OrderDocument", 1, "is1", hoursAgo(0.5), order("4712"));
		document("D2", 1, "InvoiceDocument", 2, "is2", hoursAgo(30), order("9"));
		sql("INSERT INTO WMDOCUMENTCONTROL VALUES ('D1', 'OrderDocument', 'RESUBMIT', ?), ('D2', 'InvoiceDocument', 'RESUBMIT', ?)", hoursAgo(0.2), hoursAgo(0.2));
	}

	@After
	public void noFilter() {
		// System properties are JVM-wide, so the filter is cleared after each test.
		System.clearProperty(FILTER);
	}

	@Test
	public void searchesDocuments() throws Exception {
		// The patterns match all three rows, one per stored version, so D1 appears twice.
		assertEquals("D1,D1,D2", column(Document.getList(null, ALL_TYPES, "%Document", false, "is%", false, null, null, null, 0, true), "DOCUMENTID"));
		// Exact matching finds nothing, because OrderDocument was stored only from is1.
		assertEquals("", column(Document.getList(null, null, "OrderDocument", true, "is2", true, null, null, null, 0, true), "DOCUMENTID"));
		// The day range drops D2, which is 30 hours old.
		assertEquals("D1,D1", column(Document.getList(null, ALL_TYPES, null, false, null, false, "day", null, null, 0, true), "DOCUMENTID"));
		assertEquals("D2", column(Document.getWsList("Invoice", null, null, null, false, null, false, null, null, null, 0, true), "DOCUMENTID"));
	}

	@Test
	public void generatedSqlRunsAsEdited() throws Exception {
		// The exact ID D2 becomes an equality condition, and the text runs as is through
		// getList(sql).
		String sql = Document.generateListSQL("D2", null, null, false, null, false, null, null, null, 0, true);
		assertTrue(sql, sql.contains("DOCUMENTID = 'D2'"));
		assertEquals("InvoiceDocument", column(Document.getList(sql), "DOCUMENTNAME"));
	}

	@Test
	public void documentFilterHidesOtherNames() throws Exception {
		// With Order% as Administrator's filter, D2 disappears from lists, keyword searches,
		// hand-written SQL, details and actions.
		System.setProperty(FILTER, "Order%");
		assertEquals("D1,D1", column(Document.getList(null, ALL_TYPES, null, false, null, false, null, null, null, 0, true), "DOCUMENTID"));
		assertEquals("", column(Document.getWsList("Invoice", null, null, null, false, null, false, null, null, null, 0, true), "DOCUMENTID"));
		assertEquals("", column(Document.getList("SELECT * FROM WMDOCUMENT WHERE DOCUMENTID = 'D2'"), "DOCUMENTID"));
		assertEquals(0, Document.getDetails("D2").getRowCount());
		assertEquals("D1", column(Document.getActions("D1"), "DOCUMENTID"));
		assertEquals(0, Document.getActions("D2").getRowCount());
	}

	@Test
	public void viewsADocument() throws Exception {
		// get() returns the newest version (4712), while getDocumentList() starts from the oldest
		// (4711).
		assertEquals("4712", ValuesEmulator.getString(Document.get("D1"), "orderNumber"));
		IData[] versions = Document.getDocumentList("D1");
		assertEquals(2, versions.length);
		assertEquals("4711", ValuesEmulator.getString(versions[0], "orderNumber"));
		assertTrue(Document.exists("D1"));
		assertFalse(Document.exists("nope"));
		assertNull(Document.get("nope"));
		assertEquals("1,2", column(Document.getDetails("D1"), "DOCUMENTVERSION"));
		assertEquals("RESUBMIT", column(Document.getActions("D1"), "ACTION"));
		assertEquals("9", ValuesEmulator.getString(Document.convertBlobtoIdata("D2"), "orderNumber"));
		// Called only to show that it runs without an exception.
		Document.convertBlob("D2");
	}

	@Test
	public void listsDocumentNames() throws Exception {
		// Names come sorted. With the flag true, the role's filter Inv% leaves only
		// InvoiceDocument.
		assertEquals(Arrays.asList("InvoiceDocument", "OrderDocument"), Document.getAllDocumentNames(false, "role", "Ops"));
		System.setProperty("documentFilter.role.Ops", "Inv%");
		try {
			assertEquals(Arrays.asList("InvoiceDocument"), Document.getAllDocumentNames(true, "role", "Ops"));
		} finally {
			System.clearProperty("documentFilter.role.Ops");
		}
		assertArrayEquals(new String[] { "InvoiceDocument", "OrderDocument" }, Document.getDocumentNames());
	}
}
