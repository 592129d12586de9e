package com.wm.monitor.db;

/** The monitor's shared constants. */
public interface Constants {
}
