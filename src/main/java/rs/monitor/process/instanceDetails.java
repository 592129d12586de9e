/*
 * Fetches the matching process instance rows for the request pipeline and takes the first row.
 * When an image exists for the instance id, it adds the cropped diagram's encoded bytes, size and
 * crop box to that row, then publishes the row as instanceDetails. The instance lookup receives
 * the whole pipeline, but the image lookup receives only instanceId, so both must describe the
 * same instance.
 */
package rs.monitor.process;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.dao.InstanceImageDAO;
import com.wm.monitor.dao.ProcessInstanceDAO;
import com.wm.monitor.daoimpl.InstanceImageDAOImpl;
import com.wm.monitor.daoimpl.ProcessInstanceDAOImpl;
import com.wm.monitor.dto.ProcessImageDTO;

import java.io.IOException;
import java.util.List;

public class instanceDetails {

	public static final void _get(IData pipeline) throws ServiceException {
		IDataCursor cursor = null;
		String instanceId = ValuesEmulator.getString(pipeline, "instanceId");
		try {
			ProcessInstanceDAO processInstanceDao = new ProcessInstanceDAOImpl();
			List<IData> procInstanceList = processInstanceDao.getInstanceList(pipeline);
			// Only the first row is used; an unknown instance gives none.
			IData processInstanceIData = procInstanceList.isEmpty() ? null : procInstanceList.get(0);
			// With no row, no image lookup runs and the pipeline gets no instanceDetails key.
			if (processInstanceIData != null) {
				InstanceImageDAO instanceImageDAO = new InstanceImageDAOImpl();
				try {
					ProcessImageDTO imageDTO = instanceImageDAO.getCroppedImage(instanceId);
					// A null image still publishes the instance row, just without the image and
					// crop keys.
					if(imageDTO != null) {
						ValuesEmulator.put(processInstanceIData, "originalImageStream",
								  imageDTO.getEncodedImageBytesAsString());
						  // Sizes and coordinates are boxed as Integer because IData values are
						  // objects.
						  ValuesEmulator.put(processInstanceIData, "width",
								  Integer.valueOf(imageDTO.getWidth()));
						  ValuesEmulator.put(processInstanceIData, "height",
								  Integer.valueOf(imageDTO.getHeight()));
						  ValuesEmulator.put(processInstanceIData, "xCoordinateStart",
								  Integer.valueOf(imageDTO.getxCoordinateStart()));
						  ValuesEmulator.put(processInstanceIData, "yCoordinateStart",
								  Integer.valueOf(imageDTO.getyCoordinateStart()));  
						  ValuesEmulator.put(processInstanceIData, "xCoordinateEnd",
								  Integer.valueOf(imageDTO.getxCoordinateEnd()));
						  ValuesEmulator.put(processInstanceIData, "yCoordinateEnd",
								  Integer.valueOf(imageDTO.getyCoordinateEnd()));
					} 
					// An IOException from getCroppedImage skips this and goes to the caller, so
					// instanceDetails never reaches the pipeline.
					cursor = pipeline.getCursor();
					IDataUtil.put(cursor, "instanceDetails", processInstanceIData);
				} catch (IOException e) {
					MonitorUtil.rethrow(e, "rs.monitor.process.instanceDetails", "_get");
				}
			}
		} finally {
			// The cursor exists only once the put was reached, so this guard covers the exits that
			// happen before it.
			if (cursor != null)
				cursor.destroy();
		}
	}
}
