package com.wm.monitor.dao;

import java.util.ArrayList;
import java.util.List;

/** A process model with the task IDs of its steps. */
public class ProcessTaskModel {

	private final String processKey;
	private final int modelVersion;
	private final String description;
	private final List<String> taskTypeID = new ArrayList<String>();

	public ProcessTaskModel(String processKey, int modelVersion, String description) {
		this.processKey = processKey;
		this.modelVersion = modelVersion;
		this.description = description;
	}

	public String getProcessKey() {
		return processKey;
	}

	/** The task queries hold no label, so the name is the process key. */
	public String getProcessName() {
		return processKey;
	}

	public int getModelVersion() {
		return modelVersion;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getTaskTypeID() {
		return taskTypeID;
	}
}
