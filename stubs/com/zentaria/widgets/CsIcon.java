// Plain stand-in for the host program's widget toolkit: CsIcon.
package com.zentaria.widgets;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.MissingResourceException;

/**
 * An icon named by its image file. The file is looked up as a class path resource.
 */
public class CsIcon {

	private final String name;

	public CsIcon(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The class path location of the image file.
	 *
	 * @throws MissingResourceException when there is no such resource
	 */
	public URL getURL() {
		URL url = CsIcon.class.getResource("/" + name);
		if (url == null) {
			throw new MissingResourceException("Icon not found: " + name, CsIcon.class.getName(), name);
		}
		return url;
	}

	/** The bytes of the image file. */
	public byte[] getUnpackedIcon() {
		try (InputStream in = getURL().openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
