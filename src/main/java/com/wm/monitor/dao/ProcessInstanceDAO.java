package com.wm.monitor.dao;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;

import java.util.List;

public interface ProcessInstanceDAO {

	/** The process instance that the pipeline's instanceId names, with its process definition. */
	public List<IData> getInstanceList(IData pipeline) throws ServiceException;
}
