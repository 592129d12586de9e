package wm.monitor;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.db.ActivationAccess;

import java.sql.SQLException;

public class pmControl {

	/** Records the pipeline's status (an int) in the history of its activationID, with its auditID. */
	public static final void logActivationStatus(IData pipeline) throws ServiceException {
		try {
			new ActivationAccess().logStatus(ValuesEmulator.getString(pipeline, "activationID"), ValuesEmulator.getString(pipeline, "auditID"),
					ValuesEmulator.getInt(pipeline, "status"));
		}
		catch (SQLException e) {
			MonitorUtil.rethrow(e, "wm.monitor.pmControl", "logActivationStatus");
		}
	}
}
