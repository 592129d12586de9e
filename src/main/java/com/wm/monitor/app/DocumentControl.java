package com.wm.monitor.app;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.db.DocumentAccess;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** This class contains IS control logic for documents
 */
public class DocumentControl {

	/** Resubmit a document: store it as a new version of the document ID and hand it, with its ID,
	 * to the adapter, the service "adapterName:resubmit" of the host.
	 * @param docID ID of the document
	 * @param document the document to resubmit
	 * @param adapterName name of the adapter that receives it
	 * @return true on success, false when the document ID holds no document
	 * @throws MonitorException any error
	 */
	public static boolean resubmit(String docID, IData document, String adapterName) throws MonitorException {
		try {
			if (!new DocumentAccess().storeVersion(docID, MonitorUtil.convertIDataToByteArray(document)))
				return false;
			IData input = IDataFactory.create();
			ValuesEmulator.put(input, "documentID", docID);
			ValuesEmulator.put(input, "document", document);
			com.wm.app.b2b.server.Service.doInvoke(NSName.create(adapterName + ":resubmit"), input);
			return true;
		}
		catch (Exception e) {
			throw new MonitorException(e);
		}
	}

	/** Resubmit the stored document with edits applied.
	 * @param docID ID of the document
	 * @param edits the edits of the Update Document page: URL-encoded key=value pairs joined by &amp;,
	 *        each setting that top-level key of the document
	 * @param adapterName name of the adapter that receives it
	 * @return true on success, false when the document ID holds no document
	 * @throws MonitorException any error
	 */
	public static boolean resubmit(String docID, String edits, String adapterName) throws MonitorException {
		IData document = Document.get(docID);
		if (document == null)
			return false;
		for (String pair : edits.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				ValuesEmulator.put(document, URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return resubmit(docID, document, adapterName);
	}
}
