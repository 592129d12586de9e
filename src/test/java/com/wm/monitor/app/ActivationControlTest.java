/*
 * Tests resubmission of an activation's stored document. Each test starts from activation A1,
 * whose document D1 has one stored version with order number 4711. Each test then resubmits it,
 * either whole or as edits, and checks what was stored and what the adapter received.
 */
package com.wm.monitor.app;

import static org.junit.Assert.*;

import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.DbTestSupport;
import com.wm.monitor.common.util.MonitorException;

import java.sql.Timestamp;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ActivationControlTest extends DbTestSupport {

	private static final Timestamp AUDITED = hoursAgo(1);

	@Before
	public void rows() throws Exception {
		ActivationTest.activation("A1", "AU1", 1, "OrderInt", "ReceiveOrder", "D1", AUDITED);
		DocumentTest.document("D1", 1, "OrderDocument", 1, "is1", AUDITED, DocumentTest.order("4711"));
	}

	/* The latest version stored and the document that the adapter received last */
	private static IData[] resubmitted() throws Exception {
		// Asserts that the resubmit stored a second version, that the order adapter last received
		// D1 and that A1's history now reads 1 then 6. It returns the new version and the received
		// document, so each test checks both the same way.
		IData[] versions = Document.getDocumentList("D1");
		assertEquals(2, versions.length);
		List<IData> received = com.wm.app.b2b.server.Service.adapterReceived("OrderAdapter");
		IData last = received.get(received.size() - 1);
		assertEquals("D1", ValuesEmulator.getString(last, "documentID"));
		assertEquals("6", column(Activation.getHistory("A1"), "STATUS"));
		return new IData[] { versions[1], (IData) ValuesEmulator.get(last, "document") };
	}

	@Test
	public void resubmitsAChangedDocument() throws Exception {
		assertTrue(ActivationControl.resubmit("A1", null, null, DocumentTest.order("4799")));
		for (IData document : resubmitted())
			assertEquals("4799", ValuesEmulator.getString(document, "orderNumber"));
	}

	@Test
	public void resubmitsEditsByAuditId() throws Exception {
		// The edits are form-encoded pairs applied to the stored document. %26 and %3D decode to &
		// and =, so note becomes a&b=c, quantity 3 is added and orderNumber stays 4711. The audit
		// ID and A1's exact audit time select the activation.
		assertTrue(ActivationControl.resubmit("A1", "AU1", AUDITED.getTime(), "note=a%26b%3Dc&quantity=3"));
		for (IData document : resubmitted()) {
			assertEquals("4711", ValuesEmulator.getString(document, "orderNumber"));
			assertEquals("a&b=c", ValuesEmulator.getString(document, "note"));
			assertEquals("3", ValuesEmulator.getString(document, "quantity"));
		}
	}

	@Test
	public void unknownActivationIsNotFound() throws Exception {
		try {
			ActivationControl.resubmit("nope", null, null, "quantity=3");
			fail();
		} catch (MonitorException e) {
			// A failed lookup raises error 1101 and, as checked next, stores no new version.
			assertTrue(e.getMessage(), e.getMessage().startsWith("1101: "));
		}
		assertEquals(1, Document.getDocumentList("D1").length);
	}
}
