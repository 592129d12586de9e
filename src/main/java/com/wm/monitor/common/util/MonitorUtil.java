package com.wm.monitor.common.util;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

/** Settings, dates, service failures and stored documents of the monitor. */
public class MonitorUtil {

	/* monitor.properties on the class path, or the file that the system property monitor.settings names */
	private static final Properties SETTINGS = new Properties();

	static {
		String file = System.getProperty("monitor.settings");
		try (InputStream in = file != null ? new FileInputStream(file) : MonitorUtil.class.getResourceAsStream("/monitor.properties")) {
			SETTINGS.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A setting; a system property of the same name overrides the settings file. */
	public static String getMonitorProperty(String key) {
		return System.getProperty(key, SETTINGS.getProperty(key));
	}

	public static void rethrow(Exception e, String className, String methodName) throws ServiceException {
		throw new ServiceException(e);
	}

	/** The time, in milliseconds, that lies the given number of days before now. */
	public static long createAgedDate(long days) {
		return System.currentTimeMillis() - days * 24 * 60 * 60 * 1000;
	}

	/** Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" as milliseconds. */
	public static Long parseDate(String date) throws ParseException {
		return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(date).getTime();
	}

	/** Decodes a stored document, an encoded pipeline; null stays null. */
	public static IData convertByteArrayToIData(byte[] bytes) {
		if (bytes == null)
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return (IData) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalArgumentException("Not a stored document", e);
		}
	}

	/** Decodes a stored document into a new pipeline, under the given key. */
	public static IData convertByteArrayToIData(byte[] bytes, String key) {
		IData pipeline = IDataFactory.create();
		ValuesEmulator.put(pipeline, key, convertByteArrayToIData(bytes));
		return pipeline;
	}

	/** Encodes a document for storing. */
	public static byte[] convertIDataToByteArray(IData document) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(document);
		}
		return bytes.toByteArray();
	}
}
