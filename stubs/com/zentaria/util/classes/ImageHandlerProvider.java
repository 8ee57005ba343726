// Working replacement for the maker's utility image handler lookup: ImageHandlerProvider.
package com.zentaria.util.classes;

import com.zentaria.util.interfaces.ImageFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the program's image handler: the first one registered through
 * {@link ServiceLoader} (META-INF/services), else a handler that keeps images as temporary files.
 */
public final class ImageHandlerProvider {
	private ImageHandlerProvider() {
	}

	public static ImageFileHandler getImageHandler() {
		Iterator<ImageFileHandler> it = ServiceLoader.load(ImageFileHandler.class).iterator();
		return it.hasNext() ? it.next() : new TempFileHandler();
	}

	/** Writes images to temporary files; passing one on checks that it was written. */
	private static final class TempFileHandler implements ImageFileHandler {
		@Override
		public String newFilePath(String suffix) {
			try {
				File f = File.createTempFile("image", suffix);
				f.deleteOnExit();
				return f.getPath();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public void transferImage(String path, int dpi) {
			if (!new File(path).isFile()) {
				throw new IllegalStateException("No image was written to " + path);
			}
		}
	}
}
