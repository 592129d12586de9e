package com.wm.monitor.app;

import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.db.ServiceAccess;

import java.sql.SQLException;

/** This class provides access to the audited service runs. */
public class Service {

	/** Checks whether a service run of that context ID is audited.
	 * @param contextID context ID of the service run
	 * @return true if the run exists
	 * @throws MonitorException any error
	 */
	public static boolean exists(String contextID) throws MonitorException {
		try {
			return new ServiceAccess().getServiceName(contextID).getRowCount() > 0;
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
}
