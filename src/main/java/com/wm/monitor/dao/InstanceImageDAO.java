package com.wm.monitor.dao;

import com.wm.app.b2b.server.ServiceException;
import com.wm.monitor.dto.ProcessImageDTO;

import java.io.IOException;

public interface InstanceImageDAO {

	/** The image of the instance's process model, cropped to its content; null when there is none. */
	public ProcessImageDTO getCroppedImage(String instanceId) throws IOException, ServiceException;
}
