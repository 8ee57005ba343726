// Plain stand-in for the host program's native renderer: MovieSettings.
package com.zentaria.renderer.server.graphics3d;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a movie export should contain and where it goes, as given. */
public class MovieSettings {

	private final String filename;
	private final String format;
	private final String[] parameters;
	private final float frameRate;
	private final boolean flag1;
	private final boolean flag2;
	private String tempFile;
	private String codec;
	private double quality;
	private boolean frameInterpolation;
	private final Map<String, String> webmParameters = new LinkedHashMap<>();

	/** The two flags are passed through unnamed, as the module gives them. */
	public MovieSettings(String filename, String format, String[] parameters, float frameRate, boolean flag1, boolean flag2) {
		this.filename = filename;
		this.format = format;
		this.parameters = parameters;
		this.frameRate = frameRate;
		this.flag1 = flag1;
		this.flag2 = flag2;
	}

	public String getFilename() {
		return filename;
	}

	public void setTempFile(String tempFile) {
		this.tempFile = tempFile;
	}

	public void setCodec(String codec) {
		this.codec = codec;
	}

	public void setQuality(double quality) {
		this.quality = quality;
	}

	public void setWebmParameter(String key, String value) {
		webmParameters.put(key, value);
	}

	public void setFrameInterpolation(boolean frameInterpolation) {
		this.frameInterpolation = frameInterpolation;
	}

	@Override
	public String toString() {
		return "Movie[" + filename + " " + format + " " + Arrays.toString(parameters) + ", frameRate=" + frameRate
				+ ", flags=" + flag1 + "/" + flag2 + ", temp=" + tempFile + ", codec=" + codec + ", quality=" + quality
				+ ", interpolation=" + frameInterpolation + ", webm=" + webmParameters + "]";
	}
}
