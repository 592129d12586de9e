package com.wm.monitor.app;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.common.util.PkgUtil;
import com.wm.monitor.db.ActivationAccess;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.Constants;
import com.wm.monitor.db.TableConstants;

import java.sql.SQLException;

/** This class contains IS control logic for activation data
 */
public class ActivationControl implements Constants, TableConstants {
	
	/** Resubmit a document in the Activation database by passing it into the respective adapter
	 * giving updated content from the Update Document page
	 * @param activationID ID of the activation to be resubmitted to the adapter
	 * @param auditID Audit ID of the document to be resubmitted to the adapter
	 * @param auditTimestamp Audit Timestamp of the document to be resubmitted to the adapter
	 * @param document The data of the modified document data
	 * @return boolean value representing the success of the resubmit
	 * @throws MonitorException
	 */ 
	public static boolean resubmit(String activationID, String auditID, Long auditTimestamp, IData document) throws MonitorException {
		boolean success = false;
		
		try {
			ActivationAccess aa = new ActivationAccess();
			BasicList det = null;
			
			// Look up by audit ID when one is given, otherwise by activation ID
			if (auditID != null && auditID.length() > 0) det = aa.getDetailsByAuditID(auditID, auditTimestamp);
			else det = aa.getDetails(activationID);
			
			if (det.getRowCount() <= 0) throw new MonitorException(PkgUtil.msg(1101, activationID));
			
			det.next();
			
			String docid = (String) det.getRow()[det.getIndex("DOCUMENTID")];
			String  adapterNm = (String) det.getRow()[det.getIndex("ADAPTERNAME")];             
			
			if (DocumentControl.resubmit(docid, document, adapterNm)) {
				
				success = true;
				
				IData control = IDataFactory.create();
				ValuesEmulator.put(control, "activationID",  activationID);
				ValuesEmulator.put(control, "auditID",  auditID);
				ValuesEmulator.put(control, "status",  6);
								
				Debug.logDebugPlus(4, 247, 119, control.toString());
				
			   try {
			   			com.wm.app.b2b.server.Service.doInvoke(NSName.create("wm.monitor.pmControl:logActivationStatus"), control);
					}
				catch (Exception e) {  
				throw new MonitorException(PkgUtil.msg(1100, activationID));
				}     

			}
			
			return success;
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}	
	}
	
	/** Resubmit a document in the Activation database by passing it into the respective adapter
	 * with the edits given as a string.
	 * @param activationID ID of the activation to be resubmitted to the adapter
	 * @param auditID Audit ID of the document to be resubmitted to the adapter
	 * @param auditTimestamp Audit Timestamp of the document to be resubmitted to the adapter
	 * @param edits The string made by concatenating the 'keys' with the 'values', representing the
	 *        edited portion of the document as made in the Update Document page.
	 * @return boolean value representing the success of the resubmit
	 * @throws MonitorException
	 */ 
	public static boolean resubmit(String activationID, String auditID, Long auditTimestamp, String edits) throws MonitorException {
		boolean success = false;
		

		try {
			ActivationAccess aa = new ActivationAccess();
			BasicList det = null;
			
			// Look up by audit ID when one is given, otherwise by activation ID
			if (auditID != null && auditID.length() > 0) det = aa.getDetailsByAuditID(auditID, auditTimestamp);
			else det = aa.getDetails(activationID);
			
			if (det.getRowCount() <= 0) throw new MonitorException(PkgUtil.msg(1101, activationID));
			
			det.next();
			
			String docid = (String) det.getRow()[det.getIndex("DOCUMENTID")];
			String  adapterNm = (String) det.getRow()[det.getIndex("ADAPTERNAME")];       
			
			if (DocumentControl.resubmit(docid, edits, adapterNm)) {
				
				success = true;
				
				IData control = IDataFactory.create();
				ValuesEmulator.put(control, "activationID",  activationID);
				ValuesEmulator.put(control, "auditID",  auditID);
				ValuesEmulator.put(control, "status",  6);
								
				Debug.logDebugPlus(4, 247, 119, control.toString());
				
			   try {
			   			com.wm.app.b2b.server.Service.doInvoke(NSName.create("wm.monitor.pmControl:logActivationStatus"), control);
					}
				catch (Exception e) {  
				throw new MonitorException(PkgUtil.msg(1100, activationID));
				}     

			}
			
			return success;
		}
		catch (SQLException e) {
			throw new MonitorException(e);
		}
	}
	
}
