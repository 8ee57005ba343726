// Plain stand-in for the host program's model database: MetaModelUtil.
package com.zentaria.model.util;

/** Helpers around the model's metadata. */
public final class MetaModelUtil {

	/** How an event handler uses the model, and that it stays registered until removed. */
	public enum META_EVENT_INFO {
		READ_PERMANENT,
		MODIFY_PERMANENT
	}

	private MetaModelUtil() {
	}
}
