// Working replacement for the maker's utility preference change manager: PreferenceChangeManager.
package com.zentaria.nativeutil.preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the listeners of each preference key and tells them when the key's value changes. */
public class PreferenceChangeManager {
	private final Map<String, List<Object>> listeners = new HashMap<>();

	public synchronized void addListener(String key, PreferenceListener listener) {
		add(key, listener);
	}

	public synchronized void addListener(String key, PreferenceChangeListener listener) {
		add(key, listener);
	}

	public synchronized void removeListener(String key, PreferenceListener listener) {
		remove(key, listener);
	}

	public synchronized void removeListener(String key, PreferenceChangeListener listener) {
		remove(key, listener);
	}

	private void add(String key, Object listener) {
		List<Object> list = listeners.computeIfAbsent(key, k -> new ArrayList<>());
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	private void remove(String key, Object listener) {
		List<Object> list = listeners.get(key);
		if (list != null) {
			list.remove(listener);
		}
	}

	/** Tells the listeners of {@code key}, in the order they were added, about a change. */
	void fireChanged(String key, String oldValue, String newValue) {
		List<Object> copy;
		synchronized (this) {
			List<Object> list = listeners.get(key);
			if (list == null) {
				return;
			}
			copy = new ArrayList<>(list);
		}
		for (Object l : copy) {
			if (l instanceof PreferenceListener) {
				((PreferenceListener) l).preferenceChanged(key, oldValue);
			} else {
				((PreferenceChangeListener) l).valueChanged(key, newValue);
			}
		}
	}
}
