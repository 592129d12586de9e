/*
 * Finds the image of a process instance's model with two queries on ProcessAudit. The instance
 * query supplies the process key, model version and type, and these select the stored image. Its
 * bytes, width and height are put into a pipeline that ImageData turns into the cropped result.
 */
package com.wm.monitor.daoimpl;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.constants.FieldConstants;
import com.wm.monitor.constants.QueryConstants;
import com.wm.monitor.dao.InstanceImageDAO;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.DbUtil;
import com.wm.monitor.dto.ProcessImageDTO;

import java.io.IOException;
import java.sql.SQLException;

import wm.monitor.ImageData;

public class InstanceImageDAOImpl implements InstanceImageDAO {

	private static final String ALIAS = "ProcessAudit";

	public ProcessImageDTO getCroppedImage(String instanceId) throws IOException, ServiceException {
		try {
			BasicList instance = DbUtil.query(ALIAS, ProcessInstanceDAOImpl.GET_INSTANCE, instanceId);
			// An unknown instance and a model version with no stored image both give null, not an
			// error.
			if (!instance.next())
				return null;
			Object[] row = instance.getRow();
			// GET_INSTANCE returns the latest iteration first, so that first row supplies the key,
			// version and type. Columns are looked up by name with getIndex.
			BasicList image = DbUtil.query(ALIAS, QueryConstants.GET_IMAGE_STREAM_BY_MODEL_VERSION, row[instance.getIndex("PROCESSKEY")],
					row[instance.getIndex("MODELVERSION")], row[instance.getIndex("TYPE")]);
			if (!image.next())
				return null;
			IData imageData = IDataFactory.create();
			ValuesEmulator.put(imageData, FieldConstants.IMAGE_BYTE_ARRAY, image.getRow()[0]);
			ValuesEmulator.put(imageData, FieldConstants.WIDTH, image.getRow()[1]);
			ValuesEmulator.put(imageData, FieldConstants.HEIGHT, image.getRow()[2]);
			return new ImageData().getImageData(imageData, true, true);
		}
		catch (SQLException | MonitorException e) {
			// rethrow always throws a ServiceException, so the return after it is never reached;
			// it is there only for the compiler.
			MonitorUtil.rethrow(e, getClass().getName(), "getCroppedImage");
			return null;
		}
	}
}
