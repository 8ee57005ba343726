// Working replacement for the maker's utility preference store: Preferences.
package com.zentaria.nativeutil.preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The program's preferences: string values by key, held in memory. Boolean preferences are
 * stored as "on" or "off". Setting a key to a different value tells its listeners through the
 * change manager.
 */
public class Preferences {
	/** The key that holds the render detail level. */
	private static final String RENDER_LEVEL = "graphics.renderlevel";
	private static Preferences instance;

	private final Map<String, String> values = new HashMap<>();
	private final PreferenceChangeManager changeManager = new PreferenceChangeManager();

	/** The shared store. */
	public static synchronized Preferences getInstance() {
		if (instance == null) {
			instance = new Preferences();
		}
		return instance;
	}

	/**
	 * The shared store. The flag asks for the stored values to be read again; an in-memory store
	 * has nothing to reread, so both forms give the same store.
	 */
	public static Preferences getInstance(boolean reload) {
		return getInstance();
	}

	/** The render detail level: the preference graphics.renderlevel as a number, or 0 if unset. */
	public static int getRenderLevel() {
		String v = getInstance().getPreference(RENDER_LEVEL);
		return v == null ? 0 : Integer.parseInt(v.trim());
	}

	public PreferenceChangeManager getPreferenceChangeManager() {
		return changeManager;
	}

	/** The value of the key, or null if it has none. */
	public synchronized String getPreference(String key) {
		return values.get(key);
	}

	public void setPreference(String key, String value) {
		String old;
		synchronized (this) {
			old = value == null ? values.remove(key) : values.put(key, value);
		}
		if (!Objects.equals(old, value)) {
			changeManager.fireChanged(key, old, value);
		}
	}

	/** True if the value is "on" or "true". */
	public boolean getBooleanPreference(String key) {
		String v = getPreference(key);
		return "on".equals(v) || "true".equals(v);
	}

	public void setBooleanPreference(String key, boolean value) {
		setPreference(key, value ? "on" : "off");
	}
}
