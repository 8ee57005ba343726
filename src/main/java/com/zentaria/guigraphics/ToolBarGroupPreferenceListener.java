/*
 * Supplies the display mode of each graphics toolbar group from preferences keyed
 * "graphicstoolbars.group.<name>". When built with listening true, it rebuilds the graphics
 * toolbars whenever any of those preferences changes. activate registers on the "all" key and on
 * each group key. deactivate removes the same listeners and drops the manager, so a second call,
 * or one made without activate, does nothing.
 */
package com.zentaria.guigraphics;

import com.zentaria.guigraphics.views.CsToolbarGroup;
import com.zentaria.nativeutil.preferences.PreferenceChangeManager;
import com.zentaria.nativeutil.preferences.PreferenceListener;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.util.methods.FlStringUtil;

import java.util.Locale;

public class ToolBarGroupPreferenceListener implements ToolbarGroupProvider, PreferenceListener
{
	private final StandaloneToolBarManager toolBarManager;
	private boolean listening;
	private PreferenceChangeManager preferenceManager;

	public static final String GROUP_PREFIX = "graphicstoolbars.group.";
	public static final String[] GROUP_NAMES =
	{ "zoom", "workplane", "loadview", "rotate", "geomlevel", "selection", "sketchselect", "boxselect",
			"boxdeselect", "hide", "view", "color", "image", "diagram"};
	/**
	 * Puts the global "all" key first, so activate and deactivate cover it along with every group.
	 */
	public static final String[] ALL_GROUP_NAMES = FlStringUtil.concatArrays(new String[]
	{ "all"}, GROUP_NAMES);

	public ToolBarGroupPreferenceListener(StandaloneToolBarManager standaloneToolBarManager, boolean listening)
  {
		toolBarManager = standaloneToolBarManager;
		this.listening = listening;
	}

	@Override
	public void activate()
	{
		if (listening) {
			preferenceManager = Preferences.getInstance().getPreferenceChangeManager();
			for (String name : ALL_GROUP_NAMES) {
				preferenceManager.addListener(GROUP_PREFIX + name, this);
			}
		}
	}

	@Override
	public void deactivate()
	{
		if (preferenceManager != null) {
			for (String name : ALL_GROUP_NAMES) {
				preferenceManager.removeListener(GROUP_PREFIX + name, this);
			}
			preferenceManager = null;
		}
	}

	/**
	 * Any change, whatever its key or old value, rebuilds all graphics toolbars.
	 */
	@Override
	public void preferenceChanged(String propertyName, String oldValue)
	{
		toolBarManager.rebuildGraphicsToolbars();
	}

	@Override
	public CsToolbarGroup.GroupMode getGroupMode(String groupName)
	{
		Preferences preferences = Preferences.getInstance();
		String global = preferences.getPreference(GROUP_PREFIX + "all");
		// A global value of "custom" defers to the group's own key, and any other global value
		// applies to all groups. The value is upper-cased in the English locale and must name a
		// GroupMode constant, or valueOf throws IllegalArgumentException.
		if ("custom".equals(global))
			return CsToolbarGroup.GroupMode.valueOf(preferences.getPreference(groupPreferenceKey(groupName))
					.toUpperCase(Locale.ENGLISH));
		else
			return CsToolbarGroup.GroupMode.valueOf(global.toUpperCase(Locale.ENGLISH));
	}

	private String groupPreferenceKey(String groupName)
	{
		return GROUP_PREFIX + groupName;
	}
}
