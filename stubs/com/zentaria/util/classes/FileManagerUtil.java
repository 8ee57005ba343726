// Working replacement for the maker's utility file helpers: FileManagerUtil.
package com.zentaria.util.classes;

import com.zentaria.systemutils.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * File helpers for exports. A location names where a path lives; this desktop client has only
 * its own file system, which every location resolves to. Each model (by tag) has a start folder
 * for relative file names: the folder last given by {@link #getStartFolder}, else the
 * application's documents folder.
 */
public final class FileManagerUtil {
	private static final int MAX_NAME_LENGTH = 255;
	private static final Map<String, String> START_FOLDERS = new ConcurrentHashMap<>();

	private FileManagerUtil() {
	}

	/**
	 * The plain file name for {@code path}: its last part, with the characters the policy forbids
	 * replaced by '_', cut to 255 characters. A path that is already a valid name comes back
	 * unchanged.
	 */
	public static String toValidFileName(String path, Pattern policy) {
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		name = policy.matcher(name).replaceAll("_");
		return name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name;
	}

	/** The path of the file {@code name} in the folder {@code folder}. */
	public static String resolveFile(String folder, String name, String location) {
		return new File(folder, name).getPath();
	}

	/** Whether the path names its folder (is absolute or has a parent part). */
	public static boolean hasStartFolder(String path, String modelTag) {
		File f = new File(path);
		return f.isAbsolute() || f.getParent() != null;
	}

	/** Makes {@code folder} the start folder of the model and returns it. */
	public static String getStartFolder(String folder, String modelTag) {
		START_FOLDERS.put(modelTag, folder);
		return folder;
	}

	/** The path resolved against the model's start folder. */
	public static String resolveInStartFolder(String path, String modelTag) {
		String folder = START_FOLDERS.getOrDefault(modelTag, SystemUtil.getAppDocsPath());
		return new File(folder, path).getPath();
	}

	/** The absolute path of the file. */
	public static String resolvePath(String path, String location) {
		return new File(path).getAbsolutePath();
	}

	/** The local file for the path. */
	public static File getLocalFile(String path, String location) {
		return new File(path).getAbsoluteFile();
	}

	/** Copies the local file to the target path unless they are the same file. */
	public static void copyToTarget(File localFile, String target, String location) {
		File t = new File(target).getAbsoluteFile();
		if (t.equals(localFile.getAbsoluteFile())) {
			return;
		}
		try {
			Files.copy(localFile.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static boolean exists(String path, String location) {
		return new File(path).exists();
	}

	/** The folder that holds the path. */
	public static String getParentPath(String path, String location) {
		return new File(path).getAbsoluteFile().getParent();
	}

	/** Creates the folder and its missing parents; true if it exists afterwards. */
	public static boolean createDirectories(String folder, String location) {
		File f = new File(folder);
		return f.isDirectory() || f.mkdirs();
	}

	/** Whether the file can be written: an existing file is writable, or its folder is. */
	public static boolean ensureWritable(String path, String location) {
		File f = new File(path).getAbsoluteFile();
		if (f.exists()) {
			return f.isFile() && f.canWrite();
		}
		File dir = f.getParentFile();
		return dir != null && dir.isDirectory() && dir.canWrite();
	}
}
