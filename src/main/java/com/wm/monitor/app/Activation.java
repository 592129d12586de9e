package com.wm.monitor.app;

import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.db.ActivationAccess;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.Constants;
import com.wm.monitor.db.DocumentAccess;
import com.wm.monitor.db.ServiceAccess;
import com.wm.monitor.db.TableConstants;
import com.wm.util.Table;

import java.sql.SQLException;

/** This class provides access to activation and document data, preparing the data for viewing pages.
 */
public class Activation implements Constants, TableConstants {
	
	private static ActivationAccess _aa = null;
	
	static {
		_aa = new ActivationAccess();
	}
	
	/** Get information from the Activation table based on the search parameters.
	 * @param activationID Activation ID to search for
	 * @param activationIDExact true for exact match, false for pattern match
	 * @param auditType Audit type to search for
	 * @param intName Integration server name to search for
	 * @param intNameExact true for exact match, false for pattern match
	 * @param compName Component name to search for
	 * @param compNameExact true for exact match, false for pattern match
	 * @param predefRange predefined date/time range
	 * @param afterTime Activation Audit Timestamp to search after, if not null. This field and the following one
	 *  must not be null if predefRange is null, and conversely.
	 * @param beforeTime Activation Audit Timestamp to search before, if not null.
	 * @param maxRows Maximum number of rows the caller wants to see, can limit the search results
	 * @param isAnd determines whether the selects should be joined with AND or OR
	 * @return BasicList holding the SQL result set of rows from the Activation table (or view) that meets all criteria.
	 *  Can hold a view (reduced number of columns) if called, say, by the Web Services portlet.
	 * @throws MonitorException any error
	 */
	public static BasicList getList(String activationID, boolean activationIDExact, int[] auditType, String intName, boolean intNameExact,
			String compName, boolean compNameExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) throws MonitorException {
		try {
			return _aa.getList(activationID, activationIDExact, auditType, intName, intNameExact, compName, compNameExact, predefRange, afterTime, beforeTime, maxRows, isAnd);
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
	
	/** Get a list of activations based on a user-modified SQL string            
	 * @param query Query string to use.
	 * @return BasicList of results of the query.
	 * @throws MonitorException
	 */
	public static BasicList getList(String query) throws MonitorException {
		try {
			return _aa.getList(query);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Generate the list activation SQL statement without getting the results 
	 * @param activationID Activation ID to search for
	 * @param activationIDExact true for exact match, false for pattern match
	 * @param auditType Audit type to search for
	 * @param intName Integration server name to search for
	 * @param intNameExact true for exact match, false for pattern match
	 * @param compName Component name to search for
	 * @param compNameExact true for exact match, false for pattern match
	 * @param predefRange predefined date/time range
	 * @param afterTime Activation Audit Timestamp to search after, if not null. This field and the following one
	 *  must not be null if predefRange is null, and conversely.
	 * @param beforeTime Activation Audit Timestamp to search before, if not null.
	 * @param maxRows Maximum number of rows the caller wants to see, can limit the search results
	 * @param isAnd determines whether the selects should be joined with AND or OR
	 * @return String query string that will display the above parameters            
	 * @throws MonitorException
	 */
	public static String generateListSQL(String activationID, boolean activationIDExact, int[] auditType, String intName, boolean intNameExact,
			String compName, boolean compNameExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) throws MonitorException {
		try {
			return _aa.generateListSQL(activationID, activationIDExact, auditType, intName, intNameExact, compName, compNameExact, predefRange, afterTime, beforeTime, maxRows, isAnd);
		}
		catch (Exception e) {
			throw new MonitorException (e);
		}		
	}
	
	/** Get information from the Activation table based on the search parameters and related documents and services
	 * @param keyword Keyword to search across multiple fields at once, when viewing the main list.
	 * @param activationID Activation ID to search for, if not null and not blank
	 * @param auditType Audit type to search for, if not -1
	 * @param intName Integration server name to search for, if not null and not blank
	 * @param compName Component name to search for, if not null and not blank
	 * @param range predefined date/time range, if not null and not blank
	 * @param fromDate Activation Audit Timestamp to search after, if not null. This field and the following one
	 *  must not be null if range is null, and conversely.
	 * @param toDate Activation Audit Timestamp to search before, if not null.
	 * @param filterOnLast if true, then filter on last associated service/document/subscription rather than all
	 * @param maxRows Maximum number of rows the caller wants to see, 0 for all. Can limit the search results.
	 * @param isAnd determines whether the selects should be joined with AND or OR
	 * @return BasicList holding the SQL result set of rows from the Activation table (or view) that meets all criteria.
	 * @throws MonitorException any error
	 */
	public static BasicList getWsList(String keyword, String activationID, int[] auditType, String intName, String compName,
			String range, Long fromDate, Long toDate, boolean filterOnLast, int maxRows, boolean isAnd) throws MonitorException {
		
		try {	
			return _aa.getWsList(keyword, activationID, auditType, intName, compName, range, fromDate, toDate, filterOnLast, maxRows, isAnd);
		}
		catch (SQLException e) {				
			throw new MonitorException (e);
		}
	}
	
	/** Get the information for an activation from the Activation table (or view).
	 * Called by the Activation Details page.
	 * @param activationID Activation ID to search for
	 * @return Table object containing info about the activation ID passed in.
	 * @throws MonitorException
	 */
	public static Table getDetails(String activationID) throws MonitorException {
		try {
			
			BasicList det = _aa.getDetails(activationID);
			if (det.getRowCount() <= 0) return null;  // When there is no corresponding activation
			
			return makeDtls(det, activationID);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Get the information for an activation from the Activation table (or view).
	 * Called by the Activation Details page in Web Services Applications.
	 * @param activationID Activation ID to search for
	 * @return Table object containing info about the activation ID passed in.
	 * @throws MonitorException
	 */
	public static Table getWsDetails(String activationID) throws MonitorException {
		try {		
			BasicList det = _aa.getWsDetails(activationID);
			if (det.getRowCount() <= 0) return null;  // When there is no corresponding activation
			
			return makeWsDtls(det, activationID);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Get the information for an activation from the Activation table (or view) using the IS Audit Data.
	 * @param auditID Audit ID to search for.
	 * @param auditTimestamp Audit Timestamp to search for.
	 * @return Table object containing info about the activation ID passed in.
	 * @throws MonitorException
	 */
	public static Table getDetailsByAuditID(String auditID, Long auditTimestamp) throws MonitorException {
		try {		
			BasicList det = _aa.getDetailsByAuditID(auditID, auditTimestamp);
			if (det.getRowCount() <= 0) return null;  // When there is no corresponding activation
			det.first();
			String activationID = (String) det.getRow()[det.getIndex("ACTIVATIONID")];
			return makeDtls(det, activationID);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Construct the Table that holds activation and related data for displaying on a details page.
	 * @param details Details set from the Activation table
	 * @param activationID Activation ID to search for
	 * @return Table containing the information required for the Details page.
	 * @throws SQLException, MonitorException
	 */
	private static Table makeDtls(BasicList details, String activationID) throws SQLException, MonitorException {
		Table t = null;
		
		BasicList associd = _aa.getAssociatedCID(activationID);
		boolean isAssoc = false;
		String cid = null;
		
		// An activation ID with this prefix carries a context ID after the prefix
		if (activationID.startsWith("wm6")) {
			cid = activationID.substring(3);
			if (Service.exists(cid)) isAssoc = true;
		}
		
		int numflds = details.getFieldCount();
		String[] detcols = details.getFields();
		String[] cols = new String[numflds+1];  //Last column will be the associated ID's
		
		for (int i=0; i<numflds; i++) cols[i] = detcols[i];
		cols[numflds] = "CONTEXTID";
		
		t = new Table(cols);
		
		String[] associds = null;
		
		if (associd.getRowCount()>0 || isAssoc) {
			
			if (isAssoc)
				associds = new String[associd.getRowCount()+1];
			else {
				associds = new String[associd.getRowCount()];
			}
			
			int idx = 0;
			if (isAssoc) { //If there is an associated service, add it to the list for fmt
				associds[0] = cid;
				idx++;
			}
			while (associd.next()) {
				associds[idx] = (String) associd.getRow()[associd.getIndex("CONTEXTID")];
				idx++;
			}
		}
		
		details.beforeFirst();
		
		while (details.next()) {
			Object[] detrow = details.getRow();
			
			// If we get a document ID that doesn't exist in the database, then null it
			String docID = (String) detrow[details.getIndex("DOCUMENTID")];
			if (!Document.exists(docID)) detrow[details.getIndex("DOCUMENTID")] = null;
			
			Object[] row = new Object[numflds+1];  // One additional field
			
			for (int i=0; i<numflds; i++) row[i] = detrow[i];
			
			//Set the last field as the table object
			row[numflds] = associds;
			
			//Add the resulting row to the table
			t.addRow(row);
		}
		
		return t;
	}
	
	/** Construct the Table that holds activation and related data for displaying on a details page
	 * in Web Services applications (new fields selected).
	 * @param details Details set from the Activation table
	 * @return Table containing the information required for the Details page.
	 * @throws SQLException, MonitorException
	 */
	private static Table makeWsDtls(BasicList details, String activationID) throws SQLException, MonitorException {
		Table t = null;
		
		BasicList associd = _aa.getAssociatedCID(activationID);
		boolean isAssoc = false;
		String cid = null;
		
		// An activation ID with this prefix carries a context ID after the prefix
		if (activationID.startsWith("wm6")) {
			cid = activationID.substring(3);
			if (Service.exists(cid)) isAssoc = true;
		}
		
		String[] associds = null;
		
		if (associd.getRowCount()>0 || isAssoc) {
			
			if (isAssoc)
				associds = new String[associd.getRowCount()+1];
			else {
				associds = new String[associd.getRowCount()];
			}
			
			int idx = 0;
			if (isAssoc) { //If there is an associated service, add it to the list for fmt
				associds[0] = cid;
				idx++;
			}
			while (associd.next()) {
				associds[idx] = (String) associd.getRow()[associd.getIndex("CONTEXTID")];
				idx++;
			}
		}
		
		Table assocsvcs = null;
		
		// Add the services and other data to the table.
		if (associds != null && associds.length>0) {
			ServiceAccess sa = new ServiceAccess();
			for (int i=0; i<associds.length; i++) {
				BasicList svc = sa.getServiceName(associds[i]);
				
				if (assocsvcs == null) { //Need this in case list is empty
					String[] svccols = svc.getFields();
					assocsvcs = new Table(svccols);
				}
				
				if (svc.next()) assocsvcs.addRow(svc.getRow());
			}
		}
		
		int numflds = details.getFieldCount();
		String[] detcols = details.getFields();
		String[] cols = new String[numflds+1];  //Last column will be the associated ID's
		
		for (int i=0; i<numflds; i++) cols[i] = detcols[i];
		cols[numflds] = "CONTEXTID";
		
		t = new Table(cols);
		
		Table assocdoc = null;
		
		details.beforeFirst();
		
		while (details.next()) {
			Object[] detrow = details.getRow();
			
			String docID = (String) detrow[details.getIndex("DOCUMENTID")];
			
			DocumentAccess da = new DocumentAccess();
			BasicList doc = da.getDocumentName(docID);
			
			if (doc.next()) {
				String[] doccols = doc.getFields();
				assocdoc = new Table(doccols);
				assocdoc.addRow(doc.getRow());
				detrow[details.getIndex("DOCUMENTID")] = assocdoc;
			}
			else detrow[details.getIndex("DOCUMENTID")] = null;
			
			Object[] row = new Object[numflds+1];  // One additional field
			
			for (int i=0; i<numflds; i++) row[i] = detrow[i];
			
			//Set the last field as the table object
			row[numflds] = assocsvcs;
			
			//Add the resulting row to the table
			t.addRow(row);
		}
		
		return t;
	}
	
	/** Get the history of an activation ID from the history table.
	 * Called by the Activation Details page.
	 * @param activationID Activation ID to get the history for.
	 * @return BasicList holding the activation history.
	 * @throws MonitorException
	 */
	public static BasicList getHistory(String activationID) throws MonitorException {
		try {	
			return _aa.getHistory(activationID);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Get the history of an activation ID from the history table.
	 * Called by the Activation Details page in Web Services applications.
	 * @param activationID Activation ID to get the history for.
	 * @return BasicList holding the activation history.
	 * @throws MonitorException
	 */
	public static BasicList getWsHistory(String activationID) throws MonitorException {
		try {	
			return _aa.getWsHistory(activationID);
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
	
	/** Get the errors associated with an activation ID.
	 * Called by the Activation Details page.
	 * @param activationID Activation ID to get the list of errors for.
	 * @return BasicList holding the errors for the activation.
	 * @throws MonitorException
	 */
	public static BasicList getErrors(String activationID) throws MonitorException {
		try {	
			return _aa.getErrors(activationID);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Get the activity logs associated with an activation ID.
	 * Called by the Activation Details page.
	 * @param activationID Activation ID to get the list of logs for.
	 * @return BasicList holding the activity logs for the activation.
	 * @throws MonitorException
	 */
	public static BasicList getActivityLogs(String activationID) throws MonitorException {
		try {	
			return _aa.getActivityLogs(activationID);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Get the custom Activation/Document data based on an activation ID.
	 * @param activationID Activation ID to get custom Activation/Document data for.
	 * @return BasicList holding custom Activation/Document data for a given activation ID.
	 * @throws MonitorException any error
	 */
	public static BasicList getCustomData(String activationID) throws MonitorException {
		try {	
			return _aa.getCustomData(activationID);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Get the custom Activation/Document data based on an activation ID for Web Services applications.
	 * @param activationID Activation ID to get custom Activation/Document data for.
	 * @return BasicList holding custom Activation/Document data for a given activation ID.
	 * @throws MonitorException any error
	 */
	public static BasicList getWsCustomData(String activationID) throws MonitorException {
		try {	
			return _aa.getWsCustomData(activationID);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Checks whether an Activation ID exists in the Activation table
	 * 
	 * @param activationID is the ID of the activation to be checked for existence
	 * @return true if the activatIon exists, false if otherwise
	 * @throws MonitorException any error
	 */
	public static boolean exists (String activationID) throws MonitorException {
		try {
			return _aa.actExists(activationID);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
}
