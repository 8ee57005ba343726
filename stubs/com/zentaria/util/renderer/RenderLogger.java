// Working replacement for the maker's utility rendering log: RenderLogger.
package com.zentaria.util.renderer;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Logs rendering messages through java.util.logging, one logger per content type. */
public final class RenderLogger {
	/** What a message is about. */
	public enum ContentType {
		SCENE_GRAPH,
		INTERACTIVE_DRAW,
		VIEW,
		CAMERA_LOAD,
		CAMERA_PARAMETERS,
		CAMERA_SAVE
	}

	private RenderLogger() {
	}

	/** Logs a message with its values at level FINE. */
	public static void log(ContentType type, String message, Object... values) {
		write(Level.FINE, type, message, values);
	}

	/** Logs a message with its values at level WARNING. */
	public static void warn(ContentType type, String message, Object... values) {
		write(Level.WARNING, type, message, values);
	}

	private static void write(Level level, ContentType type, String message, Object... values) {
		Logger logger = Logger.getLogger("com.zentaria.render." + type.name().toLowerCase());
		if (logger.isLoggable(level)) {
			logger.log(level, values.length == 0 ? message : message + " " + Arrays.deepToString(values));
		}
	}
}
