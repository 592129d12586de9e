/*
 * Holds the string keys used to read and write named fields: process and model details, instance
 * search filters, paging, image regions, instance counts and two event type identifiers. Because
 * this is an interface, every field is implicitly public, static and final, so the mixed modifiers
 * below all mean the same thing, and any class can implement it or reference the constants
 * directly.
 */
package com.wm.monitor.constants;

public interface FieldConstants {

	static final String PROCESS_LABEL = "processLabel";
	static final String DESCRIPTION = "description";
	static final String CREATED_BY = "createdBy";
	static final String DEPLOYMENT_TIME = "deploymentTime";
	static final String MODEL_ID = "modelId";
	static final String PROCESS_KEY = "processKey";
	static final String EXECUTION_ENABLED = "executionEnabled";
	static final String TRACKING_ENABLED = "trackingEnabled";
	static final String STATUS = "status";
	static final String INSTANCE_ID = "instanceId";
	static final String CUSTOM_ID = "customId";
	static final String PARENT_INSTANCE_ID = "parentInstanceId";
	static final String FROM_DATE = "fromDate";
	static final String TO_DATE = "toDate";
	static final String IS_CUSTOM_ID_EXACT = "isCustomIdExact";
	static final String IS_INSTANCE_ID_EXACT = "isInstanceIdExact";
	static final String ORIGINAL_IMAGE_STREAM = "originalImageStream";
	static final String WIDTH = "width";
	static final String HEIGHT = "height";
	static final String X_COORDINATE_START = "xCoordinateStart";
	static final String Y_COORDINATE_START = "yCoordinateStart";
	static final String X_COORDINATE_END = "xCoordinateEnd";
	static final String Y_COORDINATE_END = "yCoordinateEnd";
	public static final String IMAGE_BYTE_ARRAY = "imageByteArray";
	public final static String IMAGE_STREAM = "imageStream";
	
	public final static String PAGE_NUMBER = "pageNumber";
	public final static String PAGE_SIZE = "pageSize";
	public final static String INSTANCES = "instances";
	public final static String INSTANCES_COUNT = "instancesCount";
	public final static String INSTANCE_DETAILS = "instanceDetails";
	public final static String CONTENT_STREAM = "contentStream";
	public final static String INSTANCE_SEARCH_QUERY = "instanceSearchQuery";
	
	public final static String PROCESS_VERSIONS = "processVersions";
	public final static String PROCESS_TYPES = "processTypes";
	public final static String MODEL_DETAILS = "modelDetails";
	public final static String PROCESS_NAME = "processName";
	public final static String MODEL_VERSION = "modelVersion";
	public static final String FIRST_TIME = "firstTime";
	 public final static String LAST_TIME = "lastTime";
	 public final static String MODEL_TYPE  = "modelType";	
	 public final static String INSTANCE_ITERATION = "instanceIteration"; 

	 public final static String DURATION = "duration";
	 
	 public final static String TOTAL_INSTANCES = "totalInstances";
	 public final static String RUNNING_INSTANCES = "runningInstances";
	 public final static String ERRORED_INSTANCES = "erroredInstances";
	 public final static String COMPLETED_INSTANCES = "completedInstances";
	 public final static String OTHER_INSTANCES = "otherInstances";	
	 public final static String USED = "used";	
	  
	 public final static String ID = "id";	
	 
	 public final static String VERSION = "version";
	 public final static String OUTPUT_FIELDS= "outputFields";
	 /**
	  * Unlike its neighbours, this constant holds the value "1" rather than a camel-case field
	  * name.
	  */
	 public final static String IS_EXECUTION_ENABLED = "1";
	 
	 public final static String IS_BUSINESS_CONSOLE_REQUEST = "businessConsoleRequest";
	 /**
	  * These key strings differ from the constant names, so FIRST_FROM_DATE reads the field named
	  * startedTimeFrom; renaming the constant does not change the key, but editing the string
	  * does.
	  */
	 public final static String FIRST_FROM_DATE = "startedTimeFrom";
		public final static String FIRST_TO_DATE = "startedTimeTo";
	 
		/**
		 * This is written as a namespace URI in braces followed by a local name, the form produced
		 * by javax.xml.namespace.QName.toString. The next constant spells the same local name as a
		 * dotted, colon-separated document type, so the two strings are not interchangeable.
		 */
		static final String STAGE_DEF_EVENT_TYPE = "{http://namespaces.softwareag.com/EDA/WebM/Process/1.0}ProcessStageDefinitionsChange";
		public final static String STAGE_DEF_DOC_TYPE = "EventTypes.WebM._1_0:ProcessStageDefinitionsChange";
}
