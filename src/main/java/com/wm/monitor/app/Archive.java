package com.wm.monitor.app;

import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.common.util.PkgUtil;
import com.wm.monitor.db.ArcDocumentAccess;
import com.wm.monitor.db.ArcProcessAccess;
import com.wm.monitor.db.ArcServerAccess;
import com.wm.monitor.db.ArcService4Access;
import com.wm.monitor.db.ArcServiceAccess;
import com.wm.monitor.db.ArchiveAccess;
import com.wm.monitor.db.BasicList;
import com.wm.monitor.db.DbUtil;
import com.wm.monitor.db.InterDbAccess;
import com.wm.monitor.db.TableConstants;
import com.wm.monitor.db.querygeneration.Query;
import com.wm.monitor.db.querygeneration.QueryGenerationException;
import com.wm.util.Table;

import java.sql.SQLException;

/*
 *  Archive.processArchive ( java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String[] )
 *	Archive.serviceArchive ( java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String )
 *	Archive.activationArchive ( java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String )
 *	Archive.documentArchive ( java.lang.String, java.lang.String, java.lang.String, java.lang.String )
 *	Archive.getArchiveInfo (  )
 *	Archive.serverArchive
 *	Archive.getArchiveError
 *	Archive.getArchiveResults ( long )
 *	Archive.updateOperationMgmtParameters
 *
 */
public class Archive implements TableConstants {

	// Archive Database Access
	public static ArchiveAccess _aa = null;
	public static ArcProcessAccess _pa = null;
	public static ArcServiceAccess _sa = null;
	public static ArcServerAccess _svra = null;
	public static ArcDocumentAccess _da = null;
	public static ArcService4Access _sa4x = null;

	public static final String ACT_ARCDELETE = "ARCHIVE";
	public static final String ACT_DELETE = "DELETE";
	

	// -----------------------------------------------------------------------------
	/*
	 * 		archive.processArchive
	 */
	// -----------------------------------------------------------------------------
	public static final String processArchive	(	String 	strDate,
													String 	strDays,
													String 	strAction,
													String 	strAllStatus,
													String 	strBatchSize,
													String[] strModelIds )throws MonitorException {

		// Returned Message
		String message = null;
		
		// Processing Variables
		long   agedDate 	  = 0;

		// Look for what kind of system 
		int    iDatabaseType = DbUtil.getDBTypeForAlias( "Archiving" );
		if( iDatabaseType == -1 )
			throw new MonitorException("pm.cannotConnectArchiveDatabase");

		// Default action
		if( strAction == null ) strAction = ACT_ARCDELETE;

		// Check to see if this is going to be processed
		// =============================================
		if (iDatabaseType == 4) {
			// Either days or date must be given, but not both
			if ( ( (strDays != null && !strDays.equals("")) && 
				   (strDate != null && !strDate.equals("")) ) ||
				 (strDate == null && strDays == null) ||
				 ( (strDate != null && strDate.equals("")) &&
				   (strDays != null && strDays.equals("")) ) ) {
				message = PkgUtil.lbl("119.300");
				return(message);
			}
		} else if ( (strDays != null && !strDays.equals("")) && 
				    (strDate != null && !strDate.equals("")) ) {
			// Days and date cannot both be given
			message = PkgUtil.lbl("119.300");
			return(message);
		}
		
		// Compute the aged date; an explicit date overrides the days
		try {
			if( strDays != null && !strDays.equals("") ) {
				agedDate = Integer.parseInt( strDays );
				agedDate = MonitorUtil.createAgedDate( agedDate );
			}
			if( strDate != null && !strDate.equals("") ) {
				agedDate = MonitorUtil.parseDate( strDate );
			}
		}
		catch( Exception e ) {
			message  = ( PkgUtil.lbl("119.300") + "\n" + PkgUtil.msg( 301,e.toString()) );
			Debug.logError( 301,119,e.toString() );
			Debug.logDebugPlus( 4,301,119, Debug.stackTraceToString(e) );
			return( message );
		}

		// Initialize the connection to the archive database when needed
		try {
			initializeaa();
		}
		catch( SQLException e ) {
			message = PkgUtil.lbl("pm.cannotConnectArchiveDatabase");
			Debug.logCritical( 328,119 );
			return( message );
		}

		// Call the Archive 
		try {
			_aa.processArchive( strDays, agedDate, strAction, strAllStatus, strBatchSize, strModelIds );
		}
		catch( Exception e ) {
			message  = PkgUtil.msg( 305,e.toString() );
			Debug.logError( 305,119,e.toString() );
			Debug.logDebugPlus( 4,305,119, Debug.stackTraceToString(e) );
			return( message );
		}

		// Check for Command Return Message
		// --------------------------------
		message = null;
		message = getArchiveError();
		if( message != null )	return( message );

        // Default Message
		// ---------------
		if (strAction != null && !strAction.equals(ACT_ARCDELETE))
			message = PkgUtil.lbl("119.318");
		else 
		message = PkgUtil.lbl("119.306");
		return message;

	}
	// eof processArchive


	// -----------------------------------------------------------------------------
	/*
	 * 		archive.serviceArchive
	 */
	// -----------------------------------------------------------------------------
	
	public static final String serviceArchive	(	String 	strTimestamp,
							String 	strAge,
							String 	strAction,
							String	strStatus,
							String	strBatchSize	)throws MonitorException {

		// Local Vars
		BasicList bl = null;
		
		// Event Struct
		long   agedDate 	  = 0;
		int    iDatabaseType = -1;

		// Returned Message
		String message = null;

		// Look for what kind of system 
		iDatabaseType = DbUtil.getDBTypeForAlias( "Archiving" );
		if( iDatabaseType == -1 )
			throw new MonitorException("pm.cannotConnectArchiveDatabase");

		// Default action
		if( strAction == null ) strAction = ACT_ARCDELETE;

		// Check to see if this is going to be processed
		// =============================================
		if( iDatabaseType == 4 )
		{
			// Either age or timestamp must be given, but not both
			if( ( (strTimestamp != null && !strTimestamp.equals("")) && 
				  (strAge 	    != null && !strAge.equals("")) ) ||
				(strTimestamp == null && strAge == null) ||
				( (strTimestamp != null && strTimestamp.equals("")) &&
				  (strAge != null && strAge.equals("")) ) )
			{
				message = PkgUtil.lbl("119.300");
				return( message );
			}
		}
		else
		{
			// We can't process an Archive with both 
			// date parameters nonempty
			if( (strTimestamp != null && !strTimestamp.equals("")) && 
				(strAge 	    != null && !strAge.equals(""))        )
			{
				message = PkgUtil.lbl("119.300");
				return( message );
			}
		}

		// Compute the aged date from the age in days
		try {
			if( strAge != null && !strAge.equals("") ) {
				agedDate = Integer.parseInt( strAge );
				agedDate = MonitorUtil.createAgedDate( agedDate );
			}
		}
		catch( Exception e ) {
			message  = ( PkgUtil.lbl("119.300") + "\n" + PkgUtil.msg( 301,e.toString()) );
			Debug.logError( 301,119,e.toString() );
			Debug.logDebugPlus( 4,301,119, Debug.stackTraceToString(e) );
			return( message );
		}

		// An explicit timestamp overrides the age
		try {
			if( strTimestamp != null && !strTimestamp.equals("") ) {
				agedDate = MonitorUtil.parseDate( strTimestamp );
			}
		}
		catch( Exception e ) {
			message  = ( PkgUtil.lbl("119.300") + "\n" + PkgUtil.msg( 301, e.toString()) );
			Debug.logError( 301,119,e.toString() );
			Debug.logDebugPlus( 4,301,119, Debug.stackTraceToString(e) );
			return( message );
		}

		// Find out what kind of archive database
		// was configured
		iDatabaseType = DbUtil.getDBTypeForAlias( "Archiving" );
		if( iDatabaseType == -1 )
			throw new MonitorException("pm.cannotConnectArchiveDatabase");

		// Check to see if the JDBC archive is forced
		String jdbcArchive = com.wm.monitor.common.util.MonitorUtil.getMonitorProperty("wm.monitor.jdbcArchive");
		if( jdbcArchive == null )
			jdbcArchive = "false";

		/*
		 * Database type 4 or JDBC archive: the rows are processed in batches
		 * through the driver tables.
		 */
		if( iDatabaseType == 4 ||
		    jdbcArchive.equals("true") == true )
		{
			// Create the staging records in WMSERVICE_DRIVER
			try {
				initializesa();
			}
			catch( SQLException e ) {
				message = PkgUtil.lbl("pm.cannotConnectServiceDatabase");
				Debug.logCritical( 58,119 );
				throw new MonitorException( e.toString() );
			}

			// Clear the existing driver tables
			try {
				String sql = "DELETE FROM WMSERVICE_DRIVER";
				_sa.execUpdate(1,sql);
				sql = "DELETE FROM WMBATCH_DRIVER";
				_sa.execUpdate(1,sql);
				_sa.commit();

			}
			catch( Exception e ) {
				_sa.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				e.printStackTrace( System.out );
				return( message );
			}
		
			// Batch size
			int iBatchSize = 0;
			try {
				if( strBatchSize != null && !strBatchSize.equals("")) {
					iBatchSize = Integer.parseInt(strBatchSize);
				}
			} catch (NumberFormatException nfe) {
				iBatchSize = 0;
			}

			try {
				_sa.buildServiceDriverTable(agedDate, strStatus);
				
				bl = _sa.getCIDBatch(iBatchSize);
				
				while( bl.getRowCount() > 0 )
				{

					// Save off this batch in batch driver table
					// we need it later for other tables!!!					
					_sa.buildBatchDriverTable(bl);
					
					// Sweep the Services & Detail Views
					if (strAction.equals(ACT_ARCDELETE)) {
						_sa.arcService();	
						_sa.arcError();
						_sa.arcErrorPCID();	
						_sa.arcActLogService();
						_sa.deleteService();
						_sa.deleteErrors();
						_sa.deleteErrorsPCID();
						_sa.deleteActLogService();
					}
					else if (strAction.equals(ACT_DELETE)) {
						_sa.deleteService();
						_sa.deleteErrors();
						_sa.deleteErrorsPCID();
						_sa.deleteActLogService();
					}
					
					// Service control records
					if (strAction.equals(ACT_ARCDELETE))
					{
						_sa.buildServiceDriverTable(bl);
						_sa.arcServiceControl();
						_sa.deleteServiceControl();
					}
					else if (strAction.equals(ACT_DELETE))
					{
						_sa.deleteServiceControl();
					}				
					
					// Clear the intermediate tables
					_sa.deleteServiceDriverTable();
					_sa.execUpdate(1, "DELETE FROM WMPROCESS_DRIVER");
					_sa.deleteBatchDriverTable();
					
					// Next Batch
					bl = _sa.getCIDBatch(iBatchSize);

					// Commit before running the next batch
					_sa.commit();
											
				}
						
			}
			catch( Exception e ) {
				_sa.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 308,e.toString() );
				Debug.logError( 308,119,e.toString() );
				Debug.logDebugPlus( 4,308,119, Debug.stackTraceToString(e) );
				return( message );
			}

			// Close out the connection
			try {
				String sql = "DELETE FROM WMPROCESS_DRIVER";
				_sa.execUpdate(1, sql);				
				sql = "DELETE FROM WMSERVICE_DRIVER";
				_sa.execUpdate(1, sql);
				_sa.deleteBatchDriverTable();
				_sa.commit();					
				_sa.releaseConnection();
			}
			catch( Exception e ) {
				_sa.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				Debug.logDebugPlus( 4,305,119, Debug.stackTraceToString(e) );
				return( message );
			}				
			
		}
		/*
		 * Standard invocation through the archive database
		 */
		else
		{
			// Initialize the connection to the archive database when needed
			try {
				initializeaa();
			}
			catch( SQLException e ) {
				message = PkgUtil.lbl("pm.cannotConnectArchiveDatabase");
				Debug.logCritical( 328,119 );
				return( message );
			}

			// Call the Archive 
			try {
				_aa.serviceArchive( strAge, agedDate, strAction, strStatus, strBatchSize );
			}
			catch( Exception e ) {
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				Debug.logDebugPlus( 4,305,119, Debug.stackTraceToString(e) );
				return( message );
			}
		}

		// Check for Command Return Message
		// --------------------------------
		message = null;

		if( iDatabaseType != 4 &&
		    jdbcArchive.equals("false") ) 
		{
			message = getArchiveError();
			if( message != null )	return( message );
		}

        // Default Message
		// ---------------
		if (strAction != null && !strAction.equals(ACT_ARCDELETE))
			message = PkgUtil.lbl("119.319");
		else 
		message = PkgUtil.lbl("119.310");
		return message;
	}
	// eof serviceArchive

	// -----------------------------------------------------------------------------
	/*
	 * 		archive.activationArchive
	 */
	// -----------------------------------------------------------------------------
	public static final String activationArchive	(
												String 	strTimestamp,
												String 	strAge,
												String 	strAction,
												String	strStatus,
												String	strBatchSize	)throws MonitorException {
		// Event Struct
		long   agedDate 	  = 0;
		int    iDatabaseType = -1;

		// Returned Message
		String message = null;

		// Look for what kind of system 
		iDatabaseType = DbUtil.getDBTypeForAlias( "Archiving" );
		if( iDatabaseType == -1 )
			throw new MonitorException("pm.cannotConnectArchiveDatabase");

		// Default action
		if( strAction == null ) strAction = ACT_ARCDELETE;

		// Check to see if this is going to be processed
		// =============================================
		if( iDatabaseType == 4  )
		{
			// Either age or timestamp must be given, but not both
			if( ( (strTimestamp != null && !strTimestamp.equals("")) && 
				  (strAge 	    != null && !strAge.equals("")) ) ||
				(strTimestamp == null && strAge == null) ||
				( (strTimestamp != null && strTimestamp.equals("")) &&
				  (strAge != null && strAge.equals("")) ) )
			{
				message = PkgUtil.lbl("119.300");
				return( message );
			}
		}
		else
		{
			// We can't process an Archive with both 
			// date parameters nonempty
			if( (strTimestamp != null && !strTimestamp.equals("")) && 
				(strAge 	    != null && !strAge.equals(""))        )
			{
				message = PkgUtil.lbl("119.300");
				return( message );
			}
		}
		
		// Compute the aged date from the age in days
		try {
			if( strAge != null && !strAge.equals("") ) {
				agedDate = Integer.parseInt( strAge );
				agedDate = MonitorUtil.createAgedDate( agedDate );
			}
		}
		catch( Exception e ) {
			message  = ( PkgUtil.lbl("119.300") + "\n" + PkgUtil.msg( 301,e.toString()) );
			Debug.logError( 301,119,e.toString() );
			Debug.logDebugPlus( 4,301,119, Debug.stackTraceToString(e) );
			return( message );
		}

		// An explicit timestamp overrides the age
		try {
			if( strTimestamp != null && !strTimestamp.equals("") ) {
				agedDate = MonitorUtil.parseDate( strTimestamp );
			}
		}
		catch( Exception e ) {
			message  = ( PkgUtil.lbl("119.300") + "\n" + PkgUtil.msg( 301, e.toString()) );
			Debug.logError( 301,119,e.toString() );
			Debug.logDebugPlus( 4,301,119, Debug.stackTraceToString(e) );
			return( message );
		}

		Debug.logDebugPlus( 4,315,119,(Long.valueOf(agedDate)).toString() );

		// Check to see if the JDBC archive is forced
		String jdbcArchive = com.wm.monitor.common.util.MonitorUtil.getMonitorProperty("wm.monitor.jdbcArchive");
		if( jdbcArchive == null )
			jdbcArchive = "false";

		if( iDatabaseType == 4 ||
		    jdbcArchive.equals("true") == true )	
		{
			// Create the staging records in WMSERVICE_DRIVER
			try {
				initializeacta();
			}
			catch( SQLException e ) {
				message = PkgUtil.lbl("pm.cannotConnectServiceDatabase");
				Debug.logCritical( 58,119 );
				throw new MonitorException( e.toString() );
			}

			// Clear the existing driver tables
			try {
				String sql = "DELETE FROM WMSERVICE_DRIVER";
				_sa4x.execUpdate(1,sql);
				sql = "DELETE FROM WMBATCH_DRIVER";
				_sa4x.execUpdate(1,sql);
				_sa4x.commit();

			}
			catch( Exception e ) {
				_sa4x.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				e.printStackTrace( System.out );
				return( message );
			}
		
			// Batch size
			int iBatchSize = 0;
			try {
				if( strBatchSize != null && !strBatchSize.equals("")) {
					iBatchSize = Integer.parseInt(strBatchSize);
				}
			} catch (NumberFormatException nfe) {
				iBatchSize = 0;
			}

			try {
				_sa4x.buildServiceDriverTable(agedDate, strStatus);
				
				// Get the ID batch
				BasicList bl = _sa4x.getActivationIDBatch(iBatchSize);
				
				// Loop through these batches
				while( bl.getRowCount() > 0 ) {
					// Save off this batch in batch driver table
					// we need it later for other tables!!!					
					_sa4x.buildBatchDriverTable(bl);
					
					// Sweep the Services & Detail Views
					if (strAction.equals(ACT_ARCDELETE)) {
						_sa4x.arcService4x();
						_sa4x.arcCustomData4x(); 
						_sa4x.arcServiceAssoc(); 
						_sa4x.deleteService4x();
						_sa4x.deleteCustomData4x(); 
						_sa4x.deleteServiceAssoc(); 
					}
					else if (strAction.equals(ACT_DELETE)) {
						_sa4x.deleteService4x();
						_sa4x.deleteCustomData4x(); 
						_sa4x.deleteServiceAssoc(); 
					}
					
					// Clear the intermediate tables
					_sa4x.deleteServiceDriverTable();
					_sa4x.deleteBatchDriverTable();

					// Next Set of Events
					bl = _sa4x.getActivationIDBatch(iBatchSize);
					_sa4x.commit();
											
				}
						
			}
			catch( Exception e ) {
				_sa4x.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 309,e.toString() );
				Debug.logError( 309,119,e.toString() );
				Debug.logDebugPlus( 4,309,119, Debug.stackTraceToString(e) );
				return( message );
			}

			// Close out the connection
			try {
				String sql = "DELETE FROM WMSERVICE_DRIVER";
				_sa4x.execUpdate(1, sql);
				sql = "DELETE FROM WMBATCH_DRIVER";
				_sa4x.execUpdate(1, sql);
				_sa4x.commit();					
				_sa4x.releaseConnection();
			}
			catch( Exception e ) {
				_sa4x.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				Debug.logDebugPlus( 4,305,119, Debug.stackTraceToString(e) );
				return( message );
			}				
			
		}
		else
		{
			// Initialize the connection to the archive database when needed
			try {
				initializeaa();
			}
			catch( SQLException e ) {
				message = PkgUtil.lbl("pm.cannotConnectArchiveDatabase");
				Debug.logCritical( 328,119 );
				return( message );
			}

			// Call the Archive 
			try {
				_aa.activationArchive( strAge, agedDate, strAction, strStatus, strBatchSize );
			}
			catch( Exception e ) {
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				Debug.logDebugPlus( 4,305,119, Debug.stackTraceToString(e) );
				return( message );
			}
		}

		// Check for Command Return Message
		// --------------------------------
		message = null;

		if( iDatabaseType != 4 &&
		    jdbcArchive.equals("false") ) 
		{
			message = getArchiveError();
			if( message != null )	return( message );
		}

        // Default Message
		// ---------------
		if (strAction != null && !strAction.equals(ACT_ARCDELETE))
			message = PkgUtil.lbl("119.320");
		else 
		message = PkgUtil.lbl("119.311");
		return message;
	}
	// eof activationArchive

	// ------------------------------------------------------------------------------
	/*
	 * 		archive.documentArchive
	 */
	// ------------------------------------------------------------------------------
	public static final String documentArchive	(	String 	strTimestamp,
												String 	strAge,
												String 	strAction,
												String	strBatchSize	)throws MonitorException {
		
		// Local Vars
		BasicList bl = null;
		
		// Event Struct
		long   agedDate 	  = 0;
		int    iDatabaseType = -1;

		// Returned Message
		String message = null;

		// Look for what kind of system 
		iDatabaseType = DbUtil.getDBTypeForAlias( "Archiving" );
		if( iDatabaseType == -1 )
			throw new MonitorException("pm.cannotConnectArchiveDatabase");

		// Default action
		if( strAction == null ) strAction = ACT_ARCDELETE;

		// Check to see if this is going to be processed
		// =============================================
		if( iDatabaseType == 4  )
		{
			// Either age or timestamp must be given, but not both
			if( ( (strTimestamp != null && !strTimestamp.equals("")) && 
				  (strAge 	    != null && !strAge.equals("")) ) ||
				(strTimestamp == null && strAge == null) ||
				( (strTimestamp != null && strTimestamp.equals("")) &&
				  (strAge != null && strAge.equals("")) ) )
			{
				message = PkgUtil.lbl("119.300");
				return( message );
			}
		}
		else
		{
			// We can't process an Archive with both 
			// date parameters nonempty
			if( (strTimestamp != null && !strTimestamp.equals("")) && 
				(strAge 	    != null && !strAge.equals(""))        )
			{
				message = PkgUtil.lbl("119.300");
				return( message );
			}
		}
		
		// Compute the aged date from the age in days
		try {
			if( strAge != null && !strAge.equals("") ) {
				agedDate = Integer.parseInt( strAge );
				agedDate = MonitorUtil.createAgedDate( agedDate );
			}
		}
		catch( Exception e ) {
			message  = ( PkgUtil.lbl("119.300") + "\n" + PkgUtil.msg( 301,e.toString()) );
			Debug.logError( 301,119,e.toString() );
			Debug.logDebugPlus( 4,301,119, Debug.stackTraceToString(e) );
			return( message );
		}

		// An explicit timestamp overrides the age
		try {
			if( strTimestamp != null && !strTimestamp.equals("") ) {
				agedDate = MonitorUtil.parseDate( strTimestamp );
			}
		}
		catch( Exception e ) {
			message  = ( PkgUtil.lbl("119.300") + "\n" + PkgUtil.msg( 301, e.toString()) );
			Debug.logError( 301,119,e.toString() );
			Debug.logDebugPlus( 4,301,119, Debug.stackTraceToString(e) );
			return( message );
		}

		// Check to see if the JDBC archive is forced
		String jdbcArchive = com.wm.monitor.common.util.MonitorUtil.getMonitorProperty("wm.monitor.jdbcArchive");
		if( jdbcArchive == null )
			jdbcArchive = "false";

		if( iDatabaseType == 4 ||
		    jdbcArchive.equals("true") == true )	
		{
			// set up batch and batch size
			String sql = null;

			int iBatchSize = 0;
			try {
				if( strBatchSize != null && !strBatchSize.equals("")) {
					iBatchSize = Integer.parseInt(strBatchSize);
				}
			} catch (NumberFormatException nfe) {
				iBatchSize = 0;
			}
		
			// Initialize the connection to the document database when needed
			try {
				initializeda();
			}
			catch( SQLException e ) {
				message = PkgUtil.lbl("pm.cannotConnectServiceDatabase");
				Debug.logCritical( 58,119 );
				throw new MonitorException( e.toString() );
			}

			// Get the process connection
			try {
				initializepa();
			}
			catch( SQLException e ) {
				_da.rollbackAndRemoveConnection();
				message = PkgUtil.lbl("pm.cannotConnectDatabase");
				Debug.logCritical( 1,119 );
				throw new MonitorException( e.toString() );
			}					

			// Clear the existing driver tables
			try {
				sql = "DELETE FROM WMPROCESS_DRIVER";
				_pa.execUpdate(1, sql);
				sql = "DELETE FROM WMSERVICE_DRIVER";
				_da.execUpdate(1,sql);
				sql = "DELETE FROM WMBATCH_DRIVER";
				_da.execUpdate(1,sql);

				_pa.commit();	
				_da.commit();
			}
			catch( Exception e ) {
				_pa.rollbackAndRemoveConnection();
				_da.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				e.printStackTrace( System.out );
				return( message );
			}


			// Process the documents batch by batch
			try {
				_da.buildServiceDriverTable(agedDate);
				
				bl = _da.getDocIDBatch(iBatchSize);
				
				while( bl.getRowCount() > 0 )
				{
					// Save off this batch in batch driver table
					// we need it later for other tables!!!					
					_da.buildBatchDriverTable(bl);

					try {
							// Sweep the Documents
							if (strAction.equals(ACT_ARCDELETE)) {
								_da.arcDocument();
								_da.deleteDocument();
							}
							else if (strAction.equals(ACT_DELETE)) {
								_da.deleteDocument();
							}
					}
					catch( Exception e ) {
						_pa.rollbackAndRemoveConnection();
						_da.rollbackAndRemoveConnection();
						message  = PkgUtil.msg( 312,e.toString() );
						Debug.logError( 312,119,e.toString() );
						Debug.logDebugPlus( 4,312,119, Debug.stackTraceToString(e) );
						return( message );
					}			

					
					// Build the document driver table on the process side from this batch
					try {
						bl = _da.retrieveBatchDriverTable();
						_pa.buildDocumentDriverTable(bl);

							// Sweep the Document Control
							if (strAction.equals(ACT_ARCDELETE)) {
								_pa.arcDocumentControl();
								_pa.deleteDocumentControl();
							}
							else if (strAction.equals(ACT_DELETE)) {
								_pa.deleteDocumentControl();
							}
					}
					catch( Exception e ) {
						_da.rollbackAndRemoveConnection();
						_pa.rollbackAndRemoveConnection();
						message  = PkgUtil.msg( 313,e.toString() );
						Debug.logError( 313,119,e.toString() );
						Debug.logDebugPlus( 4,313,119, Debug.stackTraceToString(e) );
						return( message );
					}										
							
								
					// Clear the intermediate tables
					_da.deleteServiceDriverTable();
					_pa.deleteProcessDriverTable();
					_da.deleteBatchDriverTable();

					// Next Batch
					// ----------
					bl = _da.getDocIDBatch(iBatchSize);

					// Commit before running the next batch
					_pa.commit();	
					_da.commit();							
					
				}

				// Close up
				_pa.releaseConnection();
				_da.releaseConnection();
			}
			catch( Exception e ) {
				_pa.rollbackAndRemoveConnection();
				_da.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				Debug.logDebugPlus( 4,305,119, Debug.stackTraceToString(e) );
				return( message );
			}
			
			
		}
		else
		{
			// Initialize the connection to the archive database when needed
			try {
				initializeaa();
			}
			catch( SQLException e ) {
				message = PkgUtil.lbl("pm.cannotConnectArchiveDatabase");
				Debug.logCritical( 328,119 );
				return( message );
			}

			// Call the Archive 
			Debug.logDebugPlus( 4,315,119,(Long.valueOf(agedDate)).toString() );
			try {
				_aa.documentArchive( strAge, agedDate, strAction, strBatchSize );
			}
			catch( Exception e ) {
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				Debug.logDebugPlus( 4,305,119, Debug.stackTraceToString(e) );
				return( message );
			}
		}

		// Check for Command Return Message
		// --------------------------------
		message = null;

		if( iDatabaseType != 4 &&
		    jdbcArchive.equals("false") ) 
		{
			message = getArchiveError();
			if( message != null )	return( message );
		}


        // Default Message
		// ---------------
		if (strAction != null && !strAction.equals(ACT_ARCDELETE))
			message = PkgUtil.lbl("119.321");
		else 
		message = PkgUtil.lbl("119.314");
		return message;
	}
	// documentArchive


	// -----------------------------------------------------------------------------
	// serverArchive
	// -----------------------------------------------------------------------------
	public static final String serverArchive	(	String 	strTimestamp,
													String 	strAge,
													String 	strAction,
													String	strBatchSize	)throws MonitorException {
		// Event Struct
		long   agedDate 	  = 0;
		int    iDatabaseType = -1;

		// Returned Message
		String message = null;

		// Look for what kind of system 
		iDatabaseType = DbUtil.getDBTypeForAlias( "Archiving" );
		if( iDatabaseType == -1 )
			throw new MonitorException("pm.cannotConnectArchiveDatabase");

		// Default action
		if( strAction == null ) strAction = ACT_ARCDELETE;

		// Check to see if this is going to be processed
		// =============================================
		if( iDatabaseType == 4  )
		{
			// Either age or timestamp must be given, but not both
			if( ( (strTimestamp != null && !strTimestamp.equals("")) && 
				  (strAge 	    != null && !strAge.equals("")) ) ||
				(strTimestamp == null && strAge == null) ||
				( (strTimestamp != null && strTimestamp.equals("")) &&
				  (strAge != null && strAge.equals("")) ) )
			{
				message = PkgUtil.lbl("119.300");
				return( message );
			}
		}
		else
		{
			// We can't process an Archive with both 
			// date parameters nonempty
			if( (strTimestamp != null && !strTimestamp.equals("")) && 
				(strAge 	    != null && !strAge.equals(""))        )
			{
				message = PkgUtil.lbl("119.300");
				return( message );
			}
		}
		
		// Compute the aged date from the age in days
		try {
			if( strAge != null && !strAge.equals("") ) {
				agedDate = Integer.parseInt( strAge );
				agedDate = MonitorUtil.createAgedDate( agedDate );
			}
		}
		catch( Exception e ) {
			message  = ( PkgUtil.lbl("119.300") + "\n" + PkgUtil.msg( 301,e.toString()) );
			Debug.logError( 301,119,e.toString() );
			Debug.logDebugPlus( 4,301,119, Debug.stackTraceToString(e) );
			return( message );
		}

		// An explicit timestamp overrides the age
		try {
			if( strTimestamp != null && !strTimestamp.equals("") ) {
				agedDate = MonitorUtil.parseDate( strTimestamp );
			}
		}
		catch( Exception e ) {
			message  = ( PkgUtil.lbl("119.300") + "\n" + PkgUtil.msg( 301, e.toString()) );
			Debug.logError( 301,119,e.toString() );
			Debug.logDebugPlus( 4,301,119, Debug.stackTraceToString(e) );
			return( message );
		}

		// Check to see if the JDBC archive is forced
		String jdbcArchive = com.wm.monitor.common.util.MonitorUtil.getMonitorProperty("wm.monitor.jdbcArchive");
		if( jdbcArchive == null )
			jdbcArchive = "false";

		if( iDatabaseType == 4 ||
		    jdbcArchive.equals("true") == true )		
		{

			// Connect to the server archive
			try {
				initializesrva();
				initializepa();
			}
			catch( SQLException e ) {
				message = PkgUtil.lbl("pm.cannotConnectArchiveDatabase");
				Debug.logCritical( 328,119 );
				return( message );
			}

			// Clear the archive driver tables
			String sql = "";
			try {
				sql = "DELETE FROM WMSERVICE_DRIVER";
				_svra.execUpdate(1,sql);
				sql = "DELETE FROM WMBATCH_DRIVER";
				_svra.execUpdate(1,sql);
				_svra.commit();

			}
			catch( Exception e ) {
				_svra.rollbackAndRemoveConnection();
				_pa.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				e.printStackTrace( System.out );
				return( message );
			}

			// Call the server function
			Debug.logDebugPlus( 4,315,119,(Long.valueOf(agedDate)).toString() );
			int iBatchSize = 0;
			try {

				try {
					iBatchSize = Integer.parseInt(strBatchSize);
				} catch (NumberFormatException nfe) {
					iBatchSize = 0;
				}		
			
				if( strAction.equals(ACT_ARCDELETE) ) {
					_svra.arcSession(agedDate);
					_svra.arcErrors(agedDate);
					
					// Populate a driver table with the distinct
					// ROOTCONTEXTIDs of the processes
					Query q = new Query();
					q.setQueryDistinct();
					q.addSelectColumn(TBL_PROC, "ROOTCONTEXTID");
					
					BasicList blTmp = _pa.getListFromSource(q.toString());
										
					_svra.buildServerErrorDriverTable(blTmp);
					
					_svra.buildServerDriverTableWmService();
					
					// Work through the service driver table batch by batch
					BasicList blCIDTmp = _svra.getIDBatch(iBatchSize);
					
					while( blCIDTmp.getRowCount() > 0 )
					{

						_svra.arcErrorsTriggers( agedDate, blCIDTmp);
						_svra.arcActivityLogTopLevel ( agedDate, blCIDTmp);
						_svra.deleteErrorsTriggers( agedDate, blCIDTmp) ;
						_svra.deleteActivityLogTopLevel ( agedDate, blCIDTmp);
						_svra.deleteBatchFromServiceDriverTable( blCIDTmp );
																			
						// Next
						blCIDTmp = _svra.getIDBatch(iBatchSize);
						
					}
										
					
					_svra.arcTxIn(agedDate);
					_svra.arcTxOut(agedDate);
					_svra.arcSecurity(agedDate);
					
					// Sweep the server
					_svra.deleteSession(agedDate);
					_svra.deleteErrors(agedDate);
					_svra.deleteTxIn(agedDate);
					_svra.deleteTxOut(agedDate);
					_svra.deleteSecurity(agedDate);
				}
				else if (strAction.equals(ACT_DELETE)) {

					_svra.deleteSession(agedDate);
					_svra.deleteErrors(agedDate);
					
					// Populate a driver table with the distinct
					// ROOTCONTEXTIDs of the processes
					Query q = new Query();
					q.setQueryDistinct();
					q.addSelectColumn(TBL_PROC, "ROOTCONTEXTID");												 		
					BasicList blTmp = _pa.getListFromSource(q.toString());											

					_svra.buildServerErrorDriverTable(blTmp);
					
					_svra.buildServerDriverTableWmService();
					
					// Work through the service driver table batch by batch
					BasicList blCIDTmp = _svra.getIDBatch(iBatchSize);
											
					while( blCIDTmp.getRowCount() > 0 )
					{

						_svra.deleteErrorsTriggers(agedDate,blCIDTmp) ;
						_svra.deleteActivityLogTopLevel(agedDate,blCIDTmp);
						_svra.deleteBatchFromServiceDriverTable();
						
						// Next											
						blCIDTmp = _svra.getIDBatch(iBatchSize);
						
					}
									
					
					_svra.deleteTxIn(agedDate);
					_svra.deleteTxOut(agedDate);
					_svra.deleteSecurity(agedDate);
				
				}
			}
			catch( Exception e ) {
				_svra.rollbackAndRemoveConnection();
				_pa.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 316,e.toString() );
				Debug.logError( 316,119,e.toString() );
				Debug.logDebugPlus( 4,316,119, Debug.stackTraceToString(e) );
				return( message );
			}
			
			try {
				// Clear the service driver table
				sql = "DELETE FROM WMSERVICE_DRIVER";
				_svra.execUpdate(1,sql);
				_svra.commit();
				_svra.releaseConnection();
				_pa.releaseConnection();
			}
			catch( Exception e ) {
				_svra.rollbackAndRemoveConnection();
				_pa.rollbackAndRemoveConnection();
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				Debug.logDebugPlus( 4,305,119, Debug.stackTraceToString(e) );
				return( message );
			}		
		
			
		}
		else
		{
			// Initialize the connection to the archive database when needed
			try {
				initializeaa();
			}
			catch( SQLException e ) {
				message = PkgUtil.lbl("pm.cannotConnectArchiveDatabase");
				Debug.logCritical( 328,119 );
				return( message );
			}

			// Call the Archive 
			try {
				_aa.serverArchive( strAge, (agedDate), strAction, strBatchSize );
			}
			catch( Exception e ) {
				message  = PkgUtil.msg( 305,e.toString() );
				Debug.logError( 305,119,e.toString() );
				Debug.logDebugPlus( 4,305,119, Debug.stackTraceToString(e) );
				return( message );
			}
		}

		// Check for Command Return Message
		// --------------------------------
		message = null;

		if( iDatabaseType != 4 &&
		    jdbcArchive.equals("false") ) 
		{
			message = getArchiveError();
			if( message != null )	return( message );
		}


        // Default Message
		// ---------------
		if (strAction != null && !strAction.equals(ACT_ARCDELETE))
			message = PkgUtil.lbl("119.322");
		else 
		message = PkgUtil.lbl("119.317");
		return message;
	}	
	// eof serverArchive



	public static final Table getArchiveInfo () throws MonitorException 
	{

		// Local Vars
		BasicList blProcess = null;
		BasicList blServer  = null;

		InterDbAccess _ta = null;

		// Initialize the connections when needed; failures are checked below
		try {
			initializepa();
		}
		catch( Exception e ) {
			_pa = null;
		}

		try {
			initializesa();
		}
		catch( Exception e ) {
			_sa = null;
		}
		
		// At least one of the service or process connections is required
		try {
			if( _sa != null )
				_ta = _sa;  // Default Location
			else if( _pa != null )
				_ta = _pa;
			else {
				String message = PkgUtil.lbl("pm.cannotConnectServiceProcessDatabase");
				throw new MonitorException(message);
			}
		}
		catch( MonitorException e ) {
			Debug.logCritical( 328,119 );
			throw new MonitorException( e.toString() );
		}

		// Get the archive information
		// -----------------------------------------------------------
		try {

			// Local Vars
			Table t = null;
			String sqlQuery = null;

			int dbTypeSA = DbUtil.getDBTypeForAlias( "ISCoreAudit" );
			int dbTypePA = DbUtil.getDBTypeForAlias( "ProcessAudit" );

			if (_sa != null) {
				// Create query to get information
				sqlQuery = "SELECT 'SERVICE ARCHIVE' AS COMPONENT, 'WMSERVICE' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM WMSERVICE";
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'SERVICE ARCHIVE' AS COMPONENT, 'WMERROR' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM WMERROR");
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'SERVICE ARCHIVE' AS COMPONENT, 'WMSERVICEACTIVITYLOG' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM WMSERVICEACTIVITYLOG");
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'DOCUMENT ARCHIVE' AS COMPONENT, 'WMDOCUMENT' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM WMDOCUMENT");
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'SERVER ARCHIVE' AS COMPONENT, 'WMTXIN' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM WMTXIN");
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'SERVER ARCHIVE' AS COMPONENT, 'WMTXOUT' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM WMTXOUT");
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'SERVER ARCHIVE' AS COMPONENT, 'WMSESSION' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM WMSESSION");
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'SERVER ARCHIVE' AS COMPONENT, 'WMSECURITY' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM WMSECURITY");

				// Database type 2 gets no GROUP BY
				if( dbTypeSA != 2 ) {
					sqlQuery = sqlQuery.concat(" GROUP BY 1, 2");
				}
	
				// Query execution
				blServer = _sa.getListFromSource( sqlQuery );
	
				// Copy the service rows into the result table
				t = new Table( blServer.getFields() );
				while( blServer.next() )
					t.addRow( blServer.getRow() );
					
				_sa.releaseConnection();
			}
		
			if (_pa != null) {
				// Now let's add the parts for the process archive
				sqlQuery = "SELECT 'PROCESS ARCHIVE' AS COMPONENT, 'PRA_PROCESS' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM PRA_PROCESS";
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'PROCESS ARCHIVE' AS COMPONENT, 'PRA_PROCESS_STEP' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM PRA_PROCESS_STEP");
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'PROCESS ARCHIVE' AS COMPONENT, 'PRA_PROCESS_CUSTOM' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM PRA_PROCESS_CUSTOM");
				sqlQuery = sqlQuery.concat(" UNION ");
				sqlQuery = sqlQuery.concat("SELECT 'PROCESS ARCHIVE' AS COMPONENT, 'PRA_STEP_TRANSITION' AS TABLENAME, COUNT(AUDITTIMESTAMP) AS COUNTROWS, MIN(AUDITTIMESTAMP) AS EARLIEST, MAX(AUDITTIMESTAMP) AS LATEST FROM PRA_STEP_TRANSITION");
	
				// Database type 2 gets no GROUP BY
				if( dbTypePA != 2 ) {
					sqlQuery = sqlQuery.concat(" GROUP BY 1, 2");
				}
	
				blProcess = _pa.getListFromSource( sqlQuery );
				if( t == null )
					t = new Table( blProcess.getFields() );
				while( blProcess.next() )
					t.addRow( blProcess.getRow() );
				
				if(_pa != null)
					_pa.releaseConnection();
			}
			// Return the table
			return( t );

		}
		catch( Exception e ) {
			// Release the connections that the failed query left open
			try {
				if( _sa != null ) _sa.releaseConnection();
				if( _pa != null ) _pa.releaseConnection();
			}
			catch( SQLException se ) {
			}
			throw new MonitorException( e );
		}
	}
	// eof getArchiveInfo

	public static final BasicList getArchiveResults (long timestamp )throws MonitorException {

		// Local Vars
		BasicList bl = null;

		// Initialize the connection to the archive database when needed
		try {
			initializeaa();
		}
		catch( SQLException e ) {
			Debug.logCritical( 328,119 );
			throw new MonitorException( e.toString() );
		}

		// Read the archive results
		try {
			bl = _aa.getArchiveResults( timestamp );
		}
		catch( Exception e ) {
			throw new MonitorException( e );
		}

		return( bl );
	}
	// eof getArchiveResults


	public static final String updateOperationMgmtParameters (IData idata )throws MonitorException {

		// Local Vars
		String message = PkgUtil.lbl("119.326");
		StringBuffer m = new StringBuffer(message);
		
		// Initialize the connection to the archive database when needed
		try {
			initializeaa();
		}
		catch( SQLException e ) {
			message = PkgUtil.lbl("pm.cannotConnectArchiveDatabase");
			Debug.logCritical( 328,119 );
			return( message );
		}

		try {
			String[] paramCodes = ValuesEmulator.getKeys(idata);
		
			if (paramCodes != null) {
			for (int i=0; i<paramCodes.length; i++) {
						String paramValue = ValuesEmulator.getString(idata,paramCodes[i]);
						if ((paramValue!=null) &&
						    !paramValue.equals("") &&
							!paramValue.equals("-") &&
							!paramValue.equalsIgnoreCase("null")) {
							
							// Quotes are doubled to keep the literals intact
							String sql = "UPDATE OPERATION_PARAMETER SET PARAMETER_VALUE =" + "'" + paramValue.replace("'", "''") + "'" +
								" WHERE PARAMETER_CD=" + "'" + paramCodes[i].replace("'", "''") + "'";
							// log success message
							m.append("\n");
							m.append(PkgUtil.msg(327,new String[]{paramCodes[i],paramValue}));
							// execute the SQL
							_aa.execUpdate(sql);
							Debug.logDebugPlus(4, 768, 120, sql);
							}
						if ((paramValue!= null) &&
							(paramValue.equalsIgnoreCase("null"))) {
							String sql = "UPDATE OPERATION_PARAMETER SET PARAMETER_VALUE=NULL".concat(
								"  WHERE PARAMETER_CD=" + "'" + paramCodes[i].replace("'", "''") + "'");
							// log success message
							m.append("\n");
							m.append(PkgUtil.msg(327,new String[]{paramCodes[i],paramValue}));
							// execute the SQL
							_aa.execUpdate(sql);
							Debug.logDebugPlus(4, 768, 120, sql);
						}
		   	}
			}	
		}
		catch( Exception e ) {
			throw new MonitorException( e );
		}
		message = m.toString();
		return( message );
	}
	// eof updateOperationMgmtParameters


	/*
	 * Initialize methods that create
	 * the database access objects
	 */
	public static void initializeaa() throws SQLException
	{

		try {
			_aa = new ArchiveAccess();
		}
		catch( QueryGenerationException e ) {
			Debug.logCritical( 328,119 );
		}
		catch( SQLException e ) {
			Debug.logCritical( 328,119,e.toString() );
			throw e;  // Re-throw
		}

	}
	// eof initializeaa

	public static void initializepa() throws SQLException
	{

		try {
			_pa = new ArcProcessAccess();
		}
		catch( QueryGenerationException e ) {
			Debug.logCritical( 771,120 );
		}
		catch( SQLException e ) {
			Debug.logCritical( 771,120,e.toString() );
			throw e;  // Re-throw
		}

	}
	// eof initializepa

	public static void initializesa() throws SQLException
	{

		try {
			_sa = new ArcServiceAccess();
		}
		catch( QueryGenerationException e ) {
			Debug.logCritical( 772,120 );
		}
		catch( SQLException e ) {
			Debug.logCritical( 772,120,e.toString() );
			throw e;  // Re-throw
		}

	}
	// eof initializesa

	public static void initializesrva() throws SQLException
	{

		try {
			_svra = new ArcServerAccess();
		}
		catch( QueryGenerationException e ) {
			Debug.logCritical( 773,120 );
		}
		catch( SQLException e ) {
			Debug.logCritical( 773,120,e.toString() );
			throw e;  // Re-throw
		}

	}
	// eof initializesrva
	
	public static void initializeda() throws SQLException
	{

		try {
			_da = new ArcDocumentAccess();
		}
		catch( QueryGenerationException e ) {
			Debug.logCritical( 774,120 );
		}
		catch( SQLException e ) {
			Debug.logCritical( 774,120,e.toString() );
			throw e;  // Re-throw
		}

	}
	// eof initializeda


	public static void initializeacta() throws SQLException
	{

		try {
			_sa4x = new ArcService4Access();
		}
		catch( QueryGenerationException e ) {
			Debug.logCritical( 775,120 );
		}
		catch( SQLException e ) {
			Debug.logCritical( 775,120,e.toString() );
			throw e;  // Re-throw
		}

	}



	// Reads the archive status
	// ------------------------------
	public static final BasicList getArchiveStatus () throws MonitorException {

		// Local Vars
		BasicList bl = null;

		// Initialize the connection to the archive database when needed
		try {
			initializeaa();
		}
		catch( SQLException e ) {
			Debug.logCritical( 328,119 );
			throw new MonitorException( e.toString() );
		}

		// Query the archive status
		try {
			bl = _aa.getArchiveStatus();
		}
		catch( Exception e ) {
			throw new MonitorException( e );
		}

		return( bl );
	}
	// eof getArchiveStatus

	// Returns the archive error message when the status is ERROR
	public static final String getArchiveError () throws MonitorException {

		// Local Vars
		String status = "";
		BasicList bl = null;
		String message = null;

		bl = getArchiveStatus();
		if( bl != null && bl.next() ) {
			status = (String)bl.getRow()[3];
			bl     = null;
		}

		if( status.equals("ERROR") == false )
			return( null );

		// Read the archive error
		try {
			bl = _aa.getArchiveError();
			if( bl != null && bl.next() ) {
				message = (String)bl.getRow()[4];
			}
			else
				return( null );
		}
		catch( Exception e ) {
			throw new MonitorException( e );
		}
		
		// Return the error
		return( message );
	}
	// eof getArchiveError 

	
}
