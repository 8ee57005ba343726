// Working replacement for the maker's utility preference listener: PreferenceListener.
package com.zentaria.nativeutil.preferences;

/** Told when a preference it listens to changes, with the value it had before. */
public interface PreferenceListener {
	void preferenceChanged(String propertyName, String oldValue);
}
