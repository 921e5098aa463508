/*
 * Reads the debug.uc.renderer_debug_log system property once, at class load, into a constant.
 */
package com.uc.sandboxExport;

import com.uc.sandboxExport.sysprop.SystemPropertiesHelper;

public final class Switches {
	public static final boolean RENDERER_DEBUG_LOG = SystemPropertiesHelper.getBoolean("debug.uc.renderer_debug_log");
}
