// Plain stand-in for the host program's model database: DiagramSymbolsDatabase.
package com.zentaria.model.diagram;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** Keeps the text of the diagram symbol files it has read, by path. */
public final class DiagramSymbolsDatabase {
	private static final Map<String, String> contents = new HashMap<>();

	private DiagramSymbolsDatabase() {
	}

	/** Reads the file at path unless it is already held or reload is true. */
	public static synchronized void loadDatabase(String path, boolean reload) {
		if (reload || !contents.containsKey(path)) {
			try {
				contents.put(path, new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** The held text of the file at path, read first if not yet held. */
	public static synchronized String getFileContent(String path) {
		loadDatabase(path, false);
		return contents.get(path);
	}
}
