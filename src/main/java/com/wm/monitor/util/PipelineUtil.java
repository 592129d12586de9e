package com.wm.monitor.util;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.db.BasicList;

/** Pipeline helpers of the monitor's services. */
public class PipelineUtil {

	/** Removes every key from the pipeline. */
	public static void clearPipeline(IData pipeline) {
		for (String key : ValuesEmulator.getKeys(pipeline))
			ValuesEmulator.remove(pipeline, key);
	}

	/** An IData per row: each pair {column, key} puts the column's value under the key, when the rows hold that column. */
	public static IData[] toIData(BasicList rows, String[][] columnKeys) {
		IData[] result = new IData[rows.getRowCount()];
		for (int i = 0; rows.next(); i++) {
			result[i] = IDataFactory.create();
			for (String[] columnKey : columnKeys)
				if (rows.getIndex(columnKey[0]) >= 0)
					ValuesEmulator.put(result[i], columnKey[1], rows.getRow()[rows.getIndex(columnKey[0])]);
		}
		return result;
	}
}
