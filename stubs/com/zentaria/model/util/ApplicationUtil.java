// Plain stand-in for the host program's model database: ApplicationUtil.
package com.zentaria.model.util;

import java.util.ArrayList;
import java.util.List;

/** Keeps the files queued for export to the client. */
public final class ApplicationUtil {
	private static final List<String> queuedExports = new ArrayList<>();

	private ApplicationUtil() {
	}

	public static synchronized void queueExport(String filePath) {
		queuedExports.add(filePath);
	}
}
