/*
 * Serves process task models from Model to the pipeline in two shapes. _get writes each process's
 * task id list straight into the pipeline as a String array keyed by its process key. _post reads
 * paging and filter inputs and empties the pipeline. It then fetches models either pinned to a
 * quoted list of process keys or by keyword, and generateOutputForModel turns them into an IData
 * array named ProcessTaskModel.
 */
package rs.monitor.process;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.app.Model;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorUtil;
import com.wm.monitor.dao.ProcessTaskModel;
import com.wm.monitor.util.PipelineUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class modelsWithTask {

	public static final void _get(IData pipeline) throws ServiceException {
		try 
		{
			Map<String, List<String>> processModelTasksByProcess = Model.getProcessModelTasksByProcess();
			generateOutput(pipeline, processModelTasksByProcess);			
		}
		catch (Exception e) 
		{
			Debug.logError(31,119,e.toString());
			Debug.logDebugPlus(4,31,119,Debug.stackTraceToString(e));
			
			// The message is placed before the rethrow so the pipeline carries it alongside the
			// error; it may be null for exceptions without a message.
			ValuesEmulator.put(pipeline, "errorMessage", e.getMessage());
			MonitorUtil.rethrow(e, "rs.monitor.process.modelsWithTask", "_get");
		}
	
	}

	private static void generateOutput(IData pipeline, Map<String, List<String>> processModelTasksByProcess) {
		// IDataUtil.put replaces an existing key, so a process key equal to a pipeline key
		// overwrites that entry.
		Iterator<Map.Entry<String, List<String>>> iterator = processModelTasksByProcess.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> entry = iterator.next();
			List<String> taskIDs = entry.getValue();
			String[] array = taskIDs.toArray(new String[taskIDs.size()]);
			IDataCursor cursor = pipeline.getCursor();
			IDataUtil.put(cursor, entry.getKey(), array);
			cursor.destroy();
		}
	}
	
	/**
	 * Models are listed in HashMap value order, which has no defined sequence.
	 */
	private static void generateOutputForModel(IData pipeline, HashMap<String, ProcessTaskModel> processModelTasksByProcess) {
		ArrayList<IData> modelList = new ArrayList<IData>();
		Collection<ProcessTaskModel> procModelList = processModelTasksByProcess.values();
		Iterator<ProcessTaskModel> it = procModelList.iterator();
		 
		while(it.hasNext())
		{
			IData modelData = IDataFactory.create();
			ProcessTaskModel model = it.next();
			IDataCursor modelCursor = modelData.getCursor();
			IDataUtil.put( modelCursor, "processKey", model.getProcessKey() );
			IDataUtil.put( modelCursor, "processName", model.getProcessName() );
			IDataUtil.put( modelCursor, "modelVersion", model.getModelVersion() );
			// isBlank drops null, empty and whitespace-only descriptions, so the key may be
			// absent.
			if( !StringUtils.isBlank( model.getDescription() ))
				IDataUtil.put( modelCursor, "description", model.getDescription() );
			
			String[] array = model.getTaskTypeID().toArray(new String[model.getTaskTypeID().size()]);
			IDataUtil.put( modelCursor, "taskTypeID", array);
			modelCursor.destroy();
			
			modelList.add(modelData);
		}
		
		IDataCursor cursor = pipeline.getCursor();
		// An empty map still yields the key with an empty array.
		IDataUtil.put( cursor, "ProcessTaskModel", modelList.toArray(new IData[modelList.size()]) );
		cursor.destroy();
	}
	

	public static final void _post(IData pipeline) throws ServiceException {
		
		// Each input is copied to a local and removed before PipelineUtil.clearPipeline runs, so
		// the values outlive that call and none is echoed back as output.
		String[] processKeys = ValuesEmulator.getStringArray(pipeline, "processKeys");
		ValuesEmulator.remove(pipeline,"processKeys");
		
		boolean include = ValuesEmulator.getBoolean(pipeline, "include");
		ValuesEmulator.remove(pipeline, "include");
		
		int startIndex = ValuesEmulator.getInt(pipeline, "startIndex");
		ValuesEmulator.remove(pipeline, "startIndex");
		
		int endIndex = ValuesEmulator.getInt(pipeline, "endIndex");
		ValuesEmulator.remove(pipeline, "endIndex");
		
		String keyword = ValuesEmulator.getString(pipeline, "keyword");
		ValuesEmulator.remove(pipeline, "keyword");
		
		PipelineUtil.clearPipeline(pipeline);
		
		StringBuilder builder = new StringBuilder();
		HashMap<String, ProcessTaskModel> processModelTasksByProcess = null;
		
		// A null processKeys selects the keyword search; an empty array still takes the pinned
		// path with an empty key list.
		if( processKeys != null )
		{
			String delim = "";
			
			for( String k : processKeys )
			{
			    // Each key is escaped and single-quoted, then joined with commas, so keys A and
			    // O'B become 'A','O''B'.
			    builder.append(delim).append("'" + StringEscapeUtils.escapeSql(k) + "'");
			    delim = ",";
			}
		
			processModelTasksByProcess = Model.getProcessModelTasksByProcessPinned( builder.toString(), include,startIndex,endIndex );
		}
		else
		{
			// keyword is used only on this path, and include is ignored here.
			processModelTasksByProcess = Model.getProcessModelTasksByProcess(startIndex,endIndex,keyword);		
		}
		
		generateOutputForModel( pipeline, processModelTasksByProcess );			
		
	}
	
}
