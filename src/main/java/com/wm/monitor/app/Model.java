package com.wm.monitor.app;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.monitor.IModel;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.constants.FieldConstants;
import com.wm.monitor.constants.MonitorDBFieldsConstants;
import com.wm.monitor.constants.QueryConstants;
import com.wm.monitor.dao.ProcessTaskModel;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.DbUtil;
import com.wm.monitor.util.PipelineUtil;
import com.wm.util.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The Monitor model: process models, their tasks and their instance counts, from the process audit database (alias ProcessAudit). */
public class Model implements IModel, QueryConstants {

	private static final String ALIAS = "ProcessAudit";

	/** The aggregate columns and the keys they are published under. */
	private static final String[][] AGGREGATE_KEYS = { { "PROCESSKEY", FieldConstants.PROCESS_KEY },
			{ "PROCESSLABEL", FieldConstants.PROCESS_LABEL }, { "MODELVERSION", FieldConstants.MODEL_VERSION },
			{ "ENABLED", FieldConstants.EXECUTION_ENABLED }, { "TRACKINGENABLED", FieldConstants.TRACKING_ENABLED },
			{ MonitorDBFieldsConstants.TOTAL_INSTANCES, FieldConstants.TOTAL_INSTANCES },
			{ MonitorDBFieldsConstants.RUNNING_INSTANCES, FieldConstants.RUNNING_INSTANCES },
			{ MonitorDBFieldsConstants.FAILED_INSTANCES, FieldConstants.ERRORED_INSTANCES },
			{ MonitorDBFieldsConstants.COMPLETED_INSTANCES, FieldConstants.COMPLETED_INSTANCES },
			{ MonitorDBFieldsConstants.OTHER_INSTANCES, FieldConstants.OTHER_INSTANCES } };

	/** The task IDs of each process key. */
	public static Map<String, List<String>> getProcessModelTasksByProcess() throws SQLException {
		Map<String, List<String>> tasks = new LinkedHashMap<String, List<String>>();
		BasicList bl = DbUtil.query(ALIAS, GET_TASKIDS_BY_PROCESS);
		while (bl.next())
			tasks.computeIfAbsent((String) bl.getRow()[0], k -> new ArrayList<String>()).add((String) bl.getRow()[1]);
		return tasks;
	}

	/** The models ranked startIndex to endIndex, both inclusive, by process key; with a keyword, only keys that contain it. */
	public static HashMap<String, ProcessTaskModel> getProcessModelTasksByProcess(int startIndex, int endIndex, String keyword) throws ServiceException {
		if (keyword == null || keyword.isEmpty())
			return models(GET_TASKIDS_BY_PROCESS_RANGE, startIndex, endIndex);
		return models(GET_TASKIDS_BY_PROCESS_RANGE_KEYWORD, "%" + keyword + "%", startIndex, endIndex);
	}

	/** The models of the listed keys (include), or of all others, ranked startIndex to endIndex.
	 * @param processKeys the keys, each quoted, comma-separated
	 */
	public static HashMap<String, ProcessTaskModel> getProcessModelTasksByProcessPinned(String processKeys, boolean include, int startIndex, int endIndex)
			throws ServiceException {
		String sql = include ? GET_TASKIDS_BY_PROCESS_PINNED_INCLUDE_1 + processKeys + GET_TASKIDS_BY_PROCESS_PINNED_INCLUDE_2 + "? AND ?" + GET_TASKIDS_BY_PROCESS_PINNED_INCLUDE_3
				: GET_TASKIDS_BY_PROCESS_PINNED_EXCLUDE_1 + processKeys + GET_TASKIDS_BY_PROCESS_PINNED_EXCLUDE_2 + "? AND ?" + GET_TASKIDS_BY_PROCESS_PINNED_EXCLUDE_3;
		return models(sql, startIndex, endIndex);
	}

	/* Rows of PROCESSKEY, MODELVERSION, COMPONENT, DESCRIPTION become a model per key, in rank order. */
	private static HashMap<String, ProcessTaskModel> models(String sql, Object... values) throws ServiceException {
		HashMap<String, ProcessTaskModel> models = new LinkedHashMap<String, ProcessTaskModel>();
		try {
			BasicList bl = DbUtil.query(ALIAS, sql, values);
			while (bl.next()) {
				Object[] row = bl.getRow();
				models.computeIfAbsent((String) row[0], k -> new ProcessTaskModel(k, ((Number) row[1]).intValue(), (String) row[3]))
						.getTaskTypeID().add((String) row[2]);
			}
		}
		catch (SQLException e) {
			MonitorUtil.rethrow(e, Model.class.getName(), "models");
		}
		return models;
	}

	public IData[] getModelVersionsAggregateRS(String processKey) throws MonitorException, SQLException {
		return PipelineUtil.toIData(DbUtil.query(ALIAS, GET_PROCESS_MODEL_VERSIONS_AGGREGATE, processKey, processKey), AGGREGATE_KEYS);
	}

	public IData[] getAllModelsAggregateForRS() throws MonitorException, SQLException {
		return PipelineUtil.toIData(DbUtil.query(ALIAS, GET_ALL_PROCESS_MODELS_AGGREGATE), AGGREGATE_KEYS);
	}

	public Table getAllModelsAggregateForWs() throws MonitorException {
		try {
			BasicList bl = DbUtil.query(ALIAS, GET_ALL_PROCESS_MODELS_AGGREGATE_TREE);
			Table t = new Table(bl.getFields());
			while (bl.next())
				t.addRow(bl.getRow());
			return t;
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
}
