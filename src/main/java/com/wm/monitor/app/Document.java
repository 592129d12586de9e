package com.wm.monitor.app;

import com.wm.data.IData;
import com.wm.monitor.common.app.Permissions;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.Constants;
import com.wm.monitor.db.ControlAccess;
import com.wm.monitor.db.DocumentAccess;
import com.wm.monitor.db.TableConstants;

import java.sql.SQLException;
import java.util.Vector;

/** This class provides access to document information from the Document table, preparing the data for viewing pages. 
 */
public class Document implements Constants, TableConstants {
	
	private static DocumentAccess _da = null;
	
	static {
		_da = new DocumentAccess();
	}
	
	/** Get the document from the database for a given document ID.
	 * @param docID ID of the document to retrieve
	 * @return IData the Document corresponding to the document ID
	 * @throws MonitorException any error
	 */
	public static IData get(String docID) throws MonitorException {
		
		
		try {	
			byte[] pipe = _da.getDocument(docID);
			return MonitorUtil.convertByteArrayToIData(pipe);
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
	
	/** Get the list of document versions for a single document ID
	 * @param docID ID of the document to retrieve
	 * @return IData[] of the different Document versions corresponding to the document ID
	 * @throws MonitorException any error
	 */
	public static IData[] getDocumentList(String docID) throws MonitorException {
		
		IData[] idata = null;
		
		try {	
			byte[][] pipe = _da.getDocumentArray(docID);
			
			idata = new IData[pipe.length];
			
			for (int i = 0; i < pipe.length ; i++) {
				if (pipe[i] == null) { 
					return idata; // There are no more values to read in
				}
				idata[i] = MonitorUtil.convertByteArrayToIData(pipe[i]);
			} 		
			return idata;
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
	
	/** Check to see if a document exists in the Document table or not
	 * @param docID ID of the document to retrieve 
	 * @return boolean true if the document exists, and false otherwise
	 * @throws MonitorException any error
	 */
	public static boolean exists(String docID) throws MonitorException {           
		try {
			return _da.docExists(docID);
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
	
	/** Get the details for a document that is specified by a document ID
	 * @param docID ID of the document to obtain details for 
	 * @return BasicList containing the special document details
	 * @throws MonitorException any error
	 */
	public static BasicList getDetails(String docID) throws MonitorException {
				
		try {	
		   	String user = com.wm.app.b2b.server.Service.getUser().getName();
			BasicList bl = _da.getDetailsByDocId(docID);
		   	bl.filter("DOCUMENTNAME", Permissions.getFilterSetting(user, "documentFilter"));
			return bl;
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
	/** Get a list of documents based on the search parameters
	 * @param keyword Keyword to search across multiple fields at once, when viewing the main list.
	 * @param docID Document ID to search for 
	 * @param type Document type to search for
	 * @param docName Document name to search for
	 * @param docNameExact Determines whether to use an exact match or "like" for Document Name
	 * @param svrID Server ID to search for
	 * @param svrIDExact Determines whether to use an exact match or "like" for Server ID
	 * @param predefRange predefined date/time range
	 * @param afterTime Document timestamp after which to search, if not null. This field and the following one
	 * must not be null if predefRange is null, and conversely.
	 * @param beforeTime Document timestamp before which to search, if not null.
	 * @param maxRows Maximum number of rows to retrieve
	 * @param isAnd Boolean representing whether the search parameters should be joined by AND or OR
     * @return BasicList containing the document search results
	 * @throws MonitorException any error
	 */
	public static BasicList getWsList(String keyword, String docID, int[] type, String docName, boolean docNameExact,
			String svrID, boolean svrIDExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) throws MonitorException {
		
		try {
		   	String user = com.wm.app.b2b.server.Service.getUser().getName();
			BasicList bl = _da.getWsList(keyword, docID, type, docName, docNameExact, svrID, svrIDExact, predefRange, afterTime, beforeTime, maxRows, isAnd);				
		   	bl.filter("DOCUMENTNAME", Permissions.getFilterSetting(user, "documentFilter"));
			return bl;
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Get a list of documents based on the search parameters
	 * @param docID Document ID to search for 
	 * @param type Document type to search for
	 * @param docName Document name to search for
	 * @param docNameExact Determines whether to use an exact match or "like" for Document Name
	 * @param svrID Server ID to search for
	 * @param svrIDExact Determines whether to use an exact match or "like" for Server ID
	 * @param predefRange predefined date/time range
	 * @param afterTime Document timestamp after which to search, if not null. This field and the following one
	 *  must not be null if predefRange is null, and conversely.
	 * @param beforeTime Document timestamp before which to search, if not null.
	 * @param maxRows Maximum number of rows to retrieve
	 * @param isAnd determines whether the selects should be joined with AND or OR
	 * @return BasicList containing the document search results
	 * @throws MonitorException any error
	 */
	public static BasicList getList(String docID, int[] type, String docName, boolean docNameExact,
			String svrID, boolean svrIDExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) throws MonitorException {
		
		try {
		   	String user = com.wm.app.b2b.server.Service.getUser().getName();
			BasicList bl = _da.getDetailList(docID, type, docName, docNameExact, svrID, svrIDExact, predefRange, afterTime, beforeTime, maxRows, isAnd);
		   	bl.filter("DOCUMENTNAME", Permissions.getFilterSetting(user, "documentFilter"));
			return bl;
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Get a list of documents based on a user-modified SQL string
	 * @param query Query string to use.
	 * @return BasicList of results of the query.
	 * @throws MonitorException
	 */
	public static BasicList getList(String query) throws MonitorException {
	
		try {
		   	String user = com.wm.app.b2b.server.Service.getUser().getName();
			BasicList bl = _da.getList(query);
		   	bl.filter("DOCUMENTNAME", Permissions.getFilterSetting(user, "documentFilter"));
			return bl;
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}	
	}
	
	/** Generate the list document SQL statement without getting the results 
	 * @param docID Document ID to search for
	 * @param type Document type to search for
	 * @param docName Document name to search for
	 * @param docNameExact Determines whether to use an exact match or "like" for Document Name
	 * @param svrID Server ID to search for
	 * @param svrIDExact Determines whether to use an exact match or "like" for Server ID
	 * @param predefRange predefined date/time range
	 * @param afterTime Document timestamp after which to search, if not null. This field and the following one
	 *  must not be null if predefRange is null, and conversely.
	 * @param beforeTime Document timestamp before which to search, if not null.
	 * @param maxRows Maximum number of rows the caller wants to see, can limit the search results
	 * @param isAnd determines whether the selects should be joined with AND or OR
	 * @return String query string that will display the above parameters            
	 * @throws MonitorException
	 */
	public static String generateListSQL(String docID, int[] type, String docName, boolean docNameExact,
			String svrID, boolean svrIDExact, String predefRange, Long afterTime, Long beforeTime, int maxRows, boolean isAnd) 
			throws MonitorException{
	
		try {
			return _da.generateListSQL(docID, type, docName, docNameExact, svrID, svrIDExact, predefRange, afterTime, beforeTime, maxRows, isAnd);
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}

	
	/** Get a list of actions in IS for a document based on the search parameters
	 * @param docID ID for a document to search for
	 * @return BasicList containing the actions
	 * @throws MonitorException any error
	 */
	public static BasicList getActions(String docID) throws MonitorException {
		
		try {
		   	String user = com.wm.app.b2b.server.Service.getUser().getName();		   
			ControlAccess ca = new ControlAccess();
			BasicList bl = ca.getDocumentActions(docID);
		   	bl.filter("DOCUMENTNAME", Permissions.getFilterSetting(user, "documentFilter"));
			return bl;
		}
		catch (SQLException e) {	
			throw new MonitorException(e);
		}
	}
	
	/** Get a vector of all the document names that are currently stored in the Monitor database,
	 *  optionally filtered by the allowance of the given entity.
	 * @return Vector of all the document names.
	 * @throws MonitorException
	 */
	public static Vector getAllDocumentNames(boolean filter, String entityType, String entityName) throws MonitorException {
		
		try {	
			BasicList bl = _da.getAllDocumentNames();
			
			if (filter) bl.filter("DOCUMENTNAME", Permissions.getFilterAllowance(entityType, entityName, "documentFilter"));
			
			Vector v = new Vector();
			
			while (bl.next()) {
				v.add(bl.getRow()[0]);
			}
			
			return v;
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
	
	/** Get the list of the all the document names in Monitor as a String array.
	 * @return String[] array of listing all documents in monitor
	 * @throws MonitorException
	 */
	public static String[] getDocumentNames() throws MonitorException {
		
		try {
			BasicList bl = _da.getAllDocumentNames();
			int i = 0;
			String[] s = new String[bl.getRowCount()];
			
			while (bl.next()) {
				s[i] = (String) bl.getRow()[0];
				i++;
			}
			
			return s;            
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
	
	// Converts the stored document blob under the "IDataEditIn" key, discarding the result
	public static void convertBlob(String docid) throws SQLException {
		
		byte[] pipe = _da.getDocument(docid);
		MonitorUtil.convertByteArrayToIData(pipe,"IDataEditIn");
	}
	
	public static IData convertBlobtoIdata(String docid)throws SQLException{
		byte[] pipe = _da.getDocument(docid); 
		return MonitorUtil.convertByteArrayToIData(pipe);
	}
}
