package com.wm.monitor.db;

import com.wm.monitor.db.querygeneration.QueryGenerationException;

import java.sql.SQLException;

/** The JDBC batch archive on the process side (alias ProcessAudit): the document control rows, by the IDs of WMPROCESS_DRIVER. */
public class ArcProcessAccess extends InterDbAccess {

	private static final String IN_PROCESS_DRIVER = "DOCUMENTID IN (SELECT ID FROM WMPROCESS_DRIVER)";

	public ArcProcessAccess() throws SQLException, QueryGenerationException {
		super("ProcessAudit");
	}

	public void buildDocumentDriverTable(BasicList ids) throws SQLException {
		fill("WMPROCESS_DRIVER", ids);
	}

	public int arcDocumentControl() throws SQLException {
		return copy("WMDOCUMENTCONTROL", IN_PROCESS_DRIVER);
	}

	public int deleteDocumentControl() throws SQLException {
		return delete("WMDOCUMENTCONTROL", IN_PROCESS_DRIVER);
	}

	public void deleteProcessDriverTable() throws SQLException {
		execUpdate(1, "DELETE FROM WMPROCESS_DRIVER");
	}
}
