/*
 * Loads the rows of the instance named by the pipeline's instance ID from ProcessAudit. Each row
 * is published as an IData whose keys are the FieldConstants names that INSTANCE_KEYS pairs with
 * the query's columns. GET_INSTANCE is package-visible because InstanceImageDAOImpl runs the same
 * query to find an instance's model.
 */
package com.wm.monitor.daoimpl;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.constants.FieldConstants;
import com.wm.monitor.dao.ProcessInstanceDAO;
import com.wm.monitor.db.DbUtil;
import com.wm.monitor.util.PipelineUtil;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class ProcessInstanceDAOImpl implements ProcessInstanceDAO {

	/** The instance's rows, latest iteration first, each with the newest deployment of its model version. Bind the instance ID. */
	static final String GET_INSTANCE = "SELECT t4.INSTANCEID, t4.EXTERNALID, t4.PROCESSKEY, t21.PROCESSLABEL, t21.DESCRIPTION, t21.TYPE,"
			+ " t4.MODELVERSION, t4.STATUS, t4.FIRSTTIME, t4.AUDITTIMESTAMP LASTTIME, t4.INSTANCEITERATION"
			+ " FROM PRA_PROCESS_RECENT t4, WMPROCESSDEFINITION t21 WHERE t4.PROCESSKEY = t21.PROCESSKEY AND t4.MODELVERSION = t21.MODELVERSION"
			+ " AND t21.DEPLOYMENTVERSION = (SELECT MAX(t1.DEPLOYMENTVERSION) FROM WMPROCESSDEFINITION t1 WHERE t4.PROCESSKEY = t1.PROCESSKEY AND t4.MODELVERSION = t1.MODELVERSION)"
			+ " AND t4.INSTANCEID = ? ORDER BY t4.INSTANCEITERATION DESC";

	/**
	 * Each pair maps a column label of GET_INSTANCE to its pipeline key. LASTTIME is the alias the
	 * query gives AUDITTIMESTAMP, so renaming either side breaks the mapping.
	 */
	private static final String[][] INSTANCE_KEYS = { { "INSTANCEID", FieldConstants.INSTANCE_ID }, { "EXTERNALID", FieldConstants.CUSTOM_ID },
			{ "PROCESSKEY", FieldConstants.PROCESS_KEY }, { "PROCESSLABEL", FieldConstants.PROCESS_LABEL },
			{ "DESCRIPTION", FieldConstants.DESCRIPTION }, { "TYPE", FieldConstants.MODEL_TYPE }, { "MODELVERSION", FieldConstants.MODEL_VERSION },
			{ "STATUS", FieldConstants.STATUS }, { "FIRSTTIME", FieldConstants.FIRST_TIME }, { "LASTTIME", FieldConstants.LAST_TIME },
			{ "INSTANCEITERATION", FieldConstants.INSTANCE_ITERATION } };

	public List<IData> getInstanceList(IData pipeline) throws ServiceException {
		try {
			// The list holds one entry per returned row, latest iteration first. Arrays.asList
			// makes it fixed-size, so callers cannot add or remove entries.
			return Arrays.asList(PipelineUtil.toIData(DbUtil.query("ProcessAudit", GET_INSTANCE,
					ValuesEmulator.getString(pipeline, FieldConstants.INSTANCE_ID)), INSTANCE_KEYS));
		}
		catch (SQLException e) {
			// rethrow always throws, so this null is never returned.
			MonitorUtil.rethrow(e, getClass().getName(), "getInstanceList");
			return null;
		}
	}
}
