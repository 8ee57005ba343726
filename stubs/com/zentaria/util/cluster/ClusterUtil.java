// Working replacement for the maker's utility cluster run information: ClusterUtil.
package com.zentaria.util.cluster;

/** Facts about a cluster run. */
public final class ClusterUtil {
	private ClusterUtil() {
	}

	/** Whether a user can answer dialogs in the run; set with -Dzentaria.cluster.interactive=true. */
	public static boolean isInteractive() {
		return Boolean.getBoolean("zentaria.cluster.interactive");
	}
}
