// Plain stand-in for the host program's native renderer data: StyleData.
package com.zentaria.nativeutil.data;

import com.zentaria.util.methods.CsColor;

/** One typed style setting carried by a StyleDataEvent; the value is read back in the form asked for. */
public class StyleData {

	/** Kinds of style settings. */
	public enum Type {
		GEOM_VIEW_FLAG, GEOM_MESH_VIEW_FLAG, SELECTION_COLOR, SELECTION_COLORS, MATERIAL_COLORS, MATERIALS,
		PHYSICS_MARKERS, SCENE_FLAGS, SHOW_LEGENDS, WIDTH, HEIGHT, HEIGHT_MULTIPLE,
		USE_VIEW_SIZE, RESIZE_FACTOR, DPI, FILENAME, TARGET_FILENAME, FILE_LOCATION,
		TEMP_FILE, TRANSFER_FILE, COMPRESSION_QUALITY, SHOW_AXIS_ORIENTATION, SHOW_TITLE, SHOW_AXIS,
		SHOW_GRID, SHOW_LOGO, BACKGROUND_COLOR, DECORATION_SCALE, INCLUDE_LINES, FONT_SIZE,
		ANTIALIASING, EXPORT_EPS, ZOOM_EXTENTS, ZOOM_STEPS, MOVIE_FORMAT, MOVIE_PARAMETERS,
		FRAME_RATE, FRAME_INTERPOLATION, CODEC, QUALITY, WEBM_PARAMETER_1, WEBM_PARAMETER_2,
		WEBM_PARAMETER_3, WEBM_PARAMETER_4, WEBM_PARAMETER_5, WEBM_PARAMETER_6, WEBM_PARAMETER_7, WEBM_PARAMETER_8,
		WEBM_PARAMETER_9, WEBM_PARAMETER_10, WEBM_PARAMETER_11, WEBM_PARAMETER_12, WEBM_PARAMETER_13, WEBM_PARAMETER_14,
		WEBM_PARAMETER_15, WEBM_PARAMETER_16, WEBM_PARAMETER_17, WEBM_PARAMETER_18, WEBM_PARAMETER_19, WEBM_PARAMETER_20,
		WEBM_PARAMETER_21, WEBM_PARAMETER_22, WEBM_PARAMETER_23
	}

	private final Type type;
	private boolean valid;
	private Object value;

	public StyleData(Type type, boolean valid) {
		this.type = type;
		setValid(valid);
	}

	public StyleData(Type type, boolean valid, boolean value) {
		this(type, valid);
		setBooleanValue(value);
	}

	public Type getType() {
		return type;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setBooleanValue(boolean value) {
		setValue(Boolean.valueOf(value));
	}

	public boolean hasValue() {
		return value != null;
	}

	public boolean getBooleanValue() {
		return getBoolean();
	}

	public boolean getBoolean() {
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}

	public int getInt() {
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
	}

	public float getFloat() {
		return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
	}

	public double getDouble() {
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
	}

	public String getString() {
		return value == null ? null : value.toString();
	}

	public String[] getStringArray() {
		return (String[]) value;
	}

	/** The value as a list of strings (same as getStringArray). */
	public String[] getValues() {
		return getStringArray();
	}

	public CsColor getColor() {
		return (CsColor) value;
	}

	@Override
	public String toString() {
		return type + "=" + value;
	}
}
