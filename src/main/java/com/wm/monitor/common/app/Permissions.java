package com.wm.monitor.common.app;

import com.wm.monitor.common.util.MonitorUtil;

/** Filters that limit what an entity may see: the setting "filterName.entityType.entityName" lists
 * the LIKE patterns of the names it may see, comma-separated. With no setting nothing is filtered. */
public class Permissions {

	/** The user's own filter. */
	public static String[] getFilterSetting(String user, String filterName) {
		return getFilterAllowance("user", user, filterName);
	}

	/** The patterns that the entity's filter allows, or null for no filter. */
	public static String[] getFilterAllowance(String entityType, String entityName, String filterName) {
		String patterns = MonitorUtil.getMonitorProperty(filterName + "." + entityType + "." + entityName);
		return patterns == null ? null : patterns.trim().split("\\s*,\\s*");
	}
}
