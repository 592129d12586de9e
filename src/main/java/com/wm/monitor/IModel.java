/*
 * Declares lookups of Monitor model metadata: aggregates for one process key, and aggregates
 * across all models returned either as an IData array or as a Table.
 */
package com.wm.monitor;

import com.wm.data.IData;
import com.wm.monitor.common.util.MonitorException;
import com.wm.util.Table;

import java.io.IOException;
import java.sql.SQLException;

/* Interface for getting the metadata from the Monitor model */
public interface IModel  {
	
	public IData[] getModelVersionsAggregateRS(String processKey) throws MonitorException, SQLException, IOException ;
	
	public IData[] getAllModelsAggregateForRS() throws MonitorException, IOException, SQLException ;
	
	/**
	 * Unlike the two IData variants, this Table variant does not declare SQLException.
	 */
	public Table getAllModelsAggregateForWs() throws MonitorException, IOException ;
}
