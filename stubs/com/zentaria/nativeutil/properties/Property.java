// Plain stand-in for the host program's native renderer data: Property.
package com.zentaria.nativeutil.properties;

/** One property value, read back in the form asked for; invalid when it has an error text. */
public class Property {
	private Object value;
	private final String propertyError;
	private final PropAnnotationInfo annotations;

	public Property(Object value, String propertyError, PropAnnotationInfo annotations) {
		this.value = value;
		this.propertyError = propertyError;
		this.annotations = annotations;
	}

	public boolean isValid() {
		return propertyError == null;
	}

	public String getPropertyError() {
		return propertyError;
	}

	public PropAnnotationInfo annotate() {
		return annotations;
	}

	public void set(String value) {
		this.value = value;
	}

	public String getString() {
		return value == null ? null : value.toString();
	}

	public boolean getBoolean() {
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}

	public int getInt() {
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
	}

	public double getDouble() {
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
	}

	public double[] getDoubleArray() {
		return (double[]) value;
	}
}
