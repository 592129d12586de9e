package com.wm.monitor.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/** The package's texts: messages by code, with arguments, and labels by key, from monitor-texts.properties. */
public class PkgUtil {

	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("monitor-texts");

	public static String msg(int code, String arg) {
		return msg(code, new String[] { arg });
	}

	public static String msg(int code, String[] args) {
		return code + ": " + MessageFormat.format(TEXTS.getString("msg." + code), (Object[]) args);
	}

	public static String lbl(String key) {
		return TEXTS.getString("lbl." + key);
	}
}
