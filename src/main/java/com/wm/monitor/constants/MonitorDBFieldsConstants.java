/*
 * Maps instance counts and thresholds to upper-case column names, separate from the camel-case
 * keys in the other constants interface even where the logical names match.
 */
package com.wm.monitor.constants;

public interface MonitorDBFieldsConstants {
	
	public final static String TOTAL_INSTANCES = "TOTALINSTANCES";

	public final static String FAILED_INSTANCES = "FAILEDINSTANCES";

	public final static String RUNNING_INSTANCES = "RUNNINGINSTANCES";

	public final static String COMPLETED_INSTANCES = "COMPLETEDINSTANCES";

	public final static String OTHER_INSTANCES = "OTHERINSTANCES";

	public final static String THRESHOLD_SIZE_MB = "THRESHOLD_SIZE_MB";

	public final static String THRESHOLD_NUMBER = "THRESHOLD_NUMBER";
}
