// Working replacement for the maker's utility preference change listener: PreferenceChangeListener.
package com.zentaria.nativeutil.preferences;

/** Told when a preference it listens to changes, with the new value (null when removed). */
@FunctionalInterface
public interface PreferenceChangeListener {
	void valueChanged(String name, String newValue);
}
