// Working replacement for the maker's utility service registry: ServiceRegistry.
package com.zentaria.util.classes;

import com.zentaria.util.interfaces.ExportFileService;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

/** Gives the program's services; on this desktop client they work on the local file system. */
public final class ServiceRegistry {
	/** Characters a plain file name may not contain. */
	public static final Pattern FILE_NAME_POLICY = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]");

	private static final ServiceRegistry INSTANCE = new ServiceRegistry();
	private static final ExportFileService FILE_SERVICE = new LocalFileService();

	private ServiceRegistry() {
	}

	public static ServiceRegistry getInstance() {
		return INSTANCE;
	}

	public static ExportFileService getFileService() {
		return FILE_SERVICE;
	}

	/** Creates a new empty temporary file with the suffix and returns its path. */
	public String createTempFilePath(String suffix) {
		try {
			File f = File.createTempFile("zentaria", suffix);
			f.deleteOnExit();
			return f.getPath();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** File service on the local file system; files are written in place. */
	private static final class LocalFileService implements ExportFileService {
		@Override
		public void copyFile(String source, String target, String location) {
			try {
				Files.copy(Paths.get(source), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public void deleteFile(String path, String location) {
			try {
				Files.deleteIfExists(Paths.get(path));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public boolean requiresTempFile(String target) {
			return false;
		}

		@Override
		public String createTempFilename(String suffix) {
			return INSTANCE.createTempFilePath(suffix);
		}
	}
}
