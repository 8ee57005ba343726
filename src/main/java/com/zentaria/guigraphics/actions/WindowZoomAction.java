/*
 * Zoom commands on a MainAxisView are built through the static create factory, which hands ZOOMBOX
 * to a separate ZoomBoxAction and builds this class for the other types. The plain zoom types call
 * the view's ViewNavigator when performed. ZOOMKEEPENABLED is a toggle tied to a boolean
 * preference: create reads the preference, pushes it into the ZoomBoxAction's sticky setting and
 * registers a listener that keeps both in step, performAction flips the stored value, and dispose
 * removes the listener.
 */
package com.zentaria.guigraphics.actions;

import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.guigraphics.views.ViewNavigator;
import com.zentaria.nativeutil.preferences.Preferences;
import com.zentaria.nativeutil.preferences.PreferenceChangeListener;
import com.zentaria.nativeutil.preferences.PreferenceChangeManager;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;
import com.zentaria.util.classes.UndoType;
import com.zentaria.widgets.CsIcon;
import com.zentaria.widgets.actions.CsAction;
import com.zentaria.widgets.actions.CsActionManager;

import java.util.Locale;

/**
 * An action handling generic zoom functions
 */
public class WindowZoomAction extends CsAction {

  //--- Private data
  private Type zoomType;
  private MainAxisView axisView;
  /**
   * Set only on ZOOMKEEPENABLED instances, taken from the action manager in create.
   */
  private ZoomBoxAction zoomBoxAction;
  // Flag passed on when fetching the preferences instance
  private boolean keepEnabled = true;
  // Preference manager
  private PreferenceChangeManager preferenceManager;
  // Preference listener
  private PreferenceChangeListener preferenceListener = null;

  /**
   * Create a zoom action
   *
   * @param type The kind of zoom action
   * @param axisView The view the action works on
   * @return The created action
   */
  public static CsAction create(Type type, MainAxisView axisView, CsActionManager manager,
                                boolean keepEnabled)
  {
    // For ZOOMKEEPENABLED the manager must already hold a ZoomBoxAction under the name "zoombox",
    // so the ZOOMBOX action has to be created and registered first.
    CsAction action;
    switch (type) {
      case ZOOMBOX:
        action = new ZoomBoxAction(axisView);
        break;
      case ZOOMEXTENTS:
      case ZOOMIN:
      case ZOOMOUT:
      case ZOOMSELECTED:
        action = new WindowZoomAction(type, axisView);
        break;
      case ZOOMKEEPENABLED:
        WindowZoomAction keepEnabledAction = new WindowZoomAction(type, axisView);
        keepEnabledAction.keepEnabled = keepEnabled;
        keepEnabledAction.zoomBoxAction = (ZoomBoxAction)manager.getAction(Type.ZOOMBOX.getActionName());
        boolean stateZoom = Preferences.getInstance(keepEnabled).getBooleanPreference("graphics.selections.zoomboxkeepenabled");
        keepEnabledAction.zoomBoxAction.setShouldStaySticky(stateZoom);
        keepEnabledAction.setSelected(stateZoom);
        // Observe to preference changes
        keepEnabledAction.preferenceManager = Preferences.getInstance(keepEnabled).getPreferenceChangeManager();
        // Treats the value "on" as true and anything else as false, and updates both this toggle
        // and the zoom box's sticky flag from it.
        keepEnabledAction.preferenceListener = (name, value) -> {
          keepEnabledAction.setSelected("on".equals(value));
          keepEnabledAction.zoomBoxAction.setShouldStaySticky("on".equals(value));
        };
        keepEnabledAction.preferenceManager.addListener("graphics.selections.zoomboxkeepenabled", keepEnabledAction.preferenceListener);
        action = keepEnabledAction;
        break;
      default:
        // Every current constant has a case, so this is reached only if a new Type is added
        // without one.
        throw new IllegalAccessError("Invalid enum in WindowZoomAction:" + type);
    }
    return action;
  }

  /**
   * Constructor
   *
   * @param zoomType The kind of zoom action
   * @param axisView The view the action works on
   */
  private WindowZoomAction(Type zoomType, MainAxisView axisView) {
    // Private, so instances come only from create.
    super(zoomType.getActionName(), zoomType.getActionType(), zoomType.getText(), zoomType.getIcon(), zoomType.getText());
    this.zoomType = zoomType;
    this.axisView = axisView;
  }

  @Override
  public void performAction()
  {
    ViewNavigator viewNavigator = axisView.getViewNavigator();
    switch (zoomType) {
      case ZOOMBOX:
        // create never builds this class for ZOOMBOX, so this case is not expected to run.
        throw new IllegalAccessError("ZoomBoxAction is implemeneted WindowZoomActionBox");
      case ZOOMEXTENTS:
        viewNavigator.zoomExtents(true);
        break;
      case ZOOMIN:
        viewNavigator.zoomIn();
        break;
      case ZOOMOUT:
        viewNavigator.zoomOut();
        break;
      case ZOOMKEEPENABLED:
        // Flips the stored preference from its current value, e.g. a stored true becomes false.
        boolean stateZoom = Preferences.getInstance(keepEnabled).getBooleanPreference("graphics.selections.zoomboxkeepenabled");
        Preferences.getInstance(keepEnabled).setBooleanPreference("graphics.selections.zoomboxkeepenabled", !stateZoom);
        // If the zoom box selection still equals the old value it is triggered once: old false
        // with the box off turns the box on, and old true with the box on turns it off.
        if (zoomBoxAction.isSelected() == stateZoom)
          zoomBoxAction.triggerActionAndUpdateSelect();
        break;
      case ZOOMSELECTED:
        // Zooms only to objects carrying the Locked marking.
        viewNavigator.zoomToMarking(new SceneGraphObjectEnums.MarkingType[] { SceneGraphObjectEnums.MarkingType.Locked });
        break;
    }
  }

  /**
   * Possible types of window actions
   *
   */
  public enum Type
  {

    ZOOMBOX("Zoom_box", "zoombox.png"),
    ZOOMEXTENTS("Zoom_extents", "zoomextents.png"),
    ZOOMIN("Zoom_in", "zoomin.png"),
    ZOOMOUT("Zoom_out", "zoomout.png"),
    ZOOMKEEPENABLED("Keep_enabled_after_use", null),
    ZOOMSELECTED("Zoom_to_selection", "zoomselected.png");
    private String icon;
    private String text;

    Type(String text, String icon)
    {
      this.text = text;
      this.icon = icon;
    }

    public String getText()
    {
      return text;
    }

    public CsIcon getIcon()
    {
      // Builds a new CsIcon on each call, and returns null for ZOOMKEEPENABLED, which has no icon
      // file.
      return (icon != null ? new CsIcon(icon) : null);
    }

    public String getActionName()
    {
      // ZOOMBOX gives "zoombox", the name create uses to find the ZoomBoxAction in the manager.
      return toString().toLowerCase(Locale.ENGLISH);
    }

    public CsAction.ActionType getActionType()
    {
      switch (this) {
        case ZOOMBOX:
        case ZOOMKEEPENABLED:
          return CsAction.ActionType.TOGGLE;
        default:
          return CsAction.ActionType.NORMAL;
      }
    }
  };


  /**
   * Returns a list of the zoom types
   * 
   * @return The zoom types
   */
  public static Type [] getZoomTypes() {
    // Builds a fresh array on each call; ZOOMSELECTED is left out and ZOOMBOX comes after ZOOMOUT.
    return new Type [] { Type.ZOOMEXTENTS, Type.ZOOMIN, Type.ZOOMOUT, Type.ZOOMBOX, Type.ZOOMKEEPENABLED };
  }

  @Override
  public UndoType getUndoType()
  {
    return UndoType.NONE;
  }

  @Override
  public CsAction.BlockingType getBlockingType()
  {
    // Only the keep-enabled toggle blocks.
    switch (zoomType) {
      case ZOOMKEEPENABLED:
        return BlockingType.BLOCKING;
      default:
        return BlockingType.NON_BLOCKING;
    }
  }

  @Override
  public CsAction.TooltipMode getTooltipMode()
  {
      return TooltipMode.DIRECT;
  }


  /**
   * Method called before destruction
   *
   */
  @Override
  public void dispose()
  {
    super.dispose();
    // Only ZOOMKEEPENABLED instances have a listener, and create sets preferenceManager with it,
    // so other types skip the removal.
    if (preferenceListener != null) {
      preferenceManager.removeListener("graphics.selections.zoomboxkeepenabled", preferenceListener);
    }
  }

}
