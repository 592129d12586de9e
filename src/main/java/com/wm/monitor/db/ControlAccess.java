package com.wm.monitor.db;

import java.sql.SQLException;

/** Reads the control actions recorded on the process side (alias ProcessAudit). */
public class ControlAccess {

	public BasicList getDocumentActions(String docID) throws SQLException {
		return DbUtil.query("ProcessAudit", "SELECT * FROM WMDOCUMENTCONTROL WHERE DOCUMENTID = ? ORDER BY AUDITTIMESTAMP", docID);
	}
}
