/* Stand-in for the service host's part of a start, not the host's own code:
 *   Runner <service name> key=value ... key[]=a,b
 * puts the inputs into a pipeline (key[] as a String[]), invokes the service and prints the output
 * pipeline, a key a line. */
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;

import java.util.Arrays;

public class Runner {

	public static void main(String[] args) throws Exception {
		IData pipeline = IDataFactory.create();
		for (int i = 1; i < args.length; i++) {
			String key = args[i].substring(0, args[i].indexOf('='));
			String value = args[i].substring(key.length() + 1);
			if (key.endsWith("[]"))
				ValuesEmulator.put(pipeline, key.substring(0, key.length() - 2), value.split(","));
			else
				ValuesEmulator.put(pipeline, key, value);
		}
		Service.doInvoke(NSName.create(args[0]), pipeline);
		for (String key : ValuesEmulator.getKeys(pipeline))
			System.out.println(key + " = " + Arrays.deepToString(new Object[] { ValuesEmulator.get(pipeline, key) }).replaceAll("^\\[|\\]$", ""));
	}
}
