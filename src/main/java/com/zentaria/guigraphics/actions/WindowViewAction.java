/*
 * One action class covers many view manipulations of a MainAxisView, chosen by the Type passed at
 * construction. The Type supplies the action name, label, icon and tooltip, getActionType turns
 * the on/off kinds into toggles and the rest into plain buttons, and the constructor gives some
 * toggles a starting selection. performAction dispatches on the type: camera jumps and rolls go to
 * the view's ViewNavigator and rendering switches go to the view itself. A static flag shared by
 * every instance makes a nested perform, from any instance, return without doing anything.
 * Subclasses can override isLogScaleEnabled and takeSnapshot to change log-scale routing and undo
 * behaviour and to supply snapshots.
 */
package com.zentaria.guigraphics.actions;

import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.guigraphics.views.ViewNavigator;
import com.zentaria.util.classes.UndoType;
import com.zentaria.widgets.CsIcon;
import com.zentaria.widgets.actions.CsAction;

import java.util.Locale;

/**
 * An action handling generic view changing actions
 */
public class WindowViewAction extends CsAction
{

  /**
   * Shared by all instances and marked volatile; while it is true, performAction of every
   * WindowViewAction returns at once.
   */
  public static volatile boolean performing = false;
  private final Type viewType;
  /**
   * Protected so subclasses overriding the hooks below can reach the view.
   */
  protected MainAxisView axisView;

  /**
   * Constructor creates a button with specified type of view manipulation
   *
   * @param type The kind of view manipulation
   * @param axisView The view the action works on
   */
  public WindowViewAction(Type type, MainAxisView axisView)
  {
    // Types without an icon file, such as SHOWMATERIALCOLORS, get a null icon instead of a CsIcon;
    // the tooltip equals the text unless the three-argument Type constructor set one.
    super(type.getActionName(), getActionType(type), type.text, (type.icon == null ? null : new CsIcon(type.icon)), type.tooltip);
    viewType = type;
    this.axisView = axisView;

    // Initialize actions
    switch (viewType) {
      case XLOG:
      case YLOG:
      case ORTHOGRAPHIC_PROJECTION:
      case RENDERWIREFRAME:
      case SHOWMATERIALCOLORS:
        setSelected(false);
        break;
      case SCENELIGHT:
      case RENDERGRID:
      case RENDERGRIDBOX:
      case RENDERAXISORIENTATION:
      case SHOWSELECTIONCOLORS:
        setSelected(true);
        break;
    }
  }

  /**
   * Twelve types become toggles; the eight view jumps, rolls and IMAGESNAPSHOT fall to the default
   * and are plain actions.
   */
  private static CsAction.ActionType getActionType(Type type)
  {
    switch (type) {
      case TRANSPARENCY:
      case LOCK:
      case XLOG:
      case YLOG:
      case SCENELIGHT:
      case ORTHOGRAPHIC_PROJECTION:
      case RENDERWIREFRAME:
      case RENDERGRID:
      case RENDERGRIDBOX:
      case RENDERAXISORIENTATION:
      case SHOWMATERIALCOLORS:
      case SHOWSELECTIONCOLORS:
        return CsAction.ActionType.TOGGLE;
      default:
        return CsAction.ActionType.NORMAL;
    }
  }

  @Override
  public void performAction()
  {
    // A call made while another perform is still running is dropped, not queued.
    if (!performing) {
      performing = true;
      try {
        // Fetched once up front even though only the log-scale, view and roll cases use it.
        ViewNavigator navigator = axisView.getViewNavigator();
        switch (viewType) {
          case TRANSPARENCY:
            // Most toggles also forward isTriggeredInBlockedMode; the orthographic projection and
            // the two colour toggles pass only the selection.
            axisView.setTransparency(isSelected(), isTriggeredInBlockedMode());
            break;
          case LOCK:
            if (isSelected()) {
              axisView.lock();
            } else {
              axisView.unlock();
            }
            break;
          case XLOG:
            // With the base hook returning false, the log toggles go to the navigator; a subclass
            // returning true routes them to the view together with the blocked-mode flag.
            if (isLogScaleEnabled()) {
              axisView.setXlog(isSelected(), isTriggeredInBlockedMode());
            } else {
              navigator.setXLogScale(isSelected());
            }
            break;
          case YLOG:
            if (isLogScaleEnabled()) {
              axisView.setYlog(isSelected(), isTriggeredInBlockedMode());
            } else {
              navigator.setYLogScale(isSelected());
            }
            break;
          case IMAGESNAPSHOT:
            // In this class takeSnapshot throws, and the finally block below still clears the
            // flag.
            takeSnapshot();
            break;
          case VIEWXY:
            navigator.viewXY();
            break;
          case VIEWYZ:
            navigator.viewYZ();
            break;
          case VIEWZX:
            navigator.viewZX();
            break;
          case VIEWXZ:
            navigator.viewXZ();
            break;
          case ROLLCW:
            navigator.rollCW();
            break;
          case ROLLCCW:
            navigator.rollCCW();
            break;
          case VIEW3D:
            navigator.viewDefault3d();
            break;
          case SCENELIGHT:
            axisView.setSceneLight(isSelected(), isTriggeredInBlockedMode());
            break;
          case ORTHOGRAPHIC_PROJECTION:
            axisView.setOrthographicProjection(isSelected());
            break;
          case RENDERWIREFRAME:
            axisView.setRenderWireframe(isSelected(), isTriggeredInBlockedMode());
            break;
          case RENDERGRID:
          // Both grid types call the same setter; they differ only in icon.
          case RENDERGRIDBOX:
            axisView.setRenderGrid(isSelected(), isTriggeredInBlockedMode());
            break;
          case RENDERAXISORIENTATION:
            axisView.setRenderAxisOrientation(isSelected(), isTriggeredInBlockedMode());
            break;
          case SHOWMATERIALCOLORS:
            axisView.setMaterialColors(isSelected());
            break;
          case SHOWSELECTIONCOLORS:
            axisView.setSelectionColors(isSelected());
            break;
          default:
            break;
        }
      } finally {
        // Cleared in finally so an exception from the view or navigator does not leave every
        // instance locked out of performAction.
        performing = false;
      }
    }
  }

  /**
   * Hook that is false here, which sends XLOG and YLOG to the navigator and keeps getUndoType from
   * ever returning UNDOABLE in this class.
   */
  protected boolean isLogScaleEnabled() {
    return false;
  }

  /**
   * Hook for the IMAGESNAPSHOT case, which subclasses override to take a snapshot.
   */
  protected void takeSnapshot() {
    throw new UnsupportedOperationException("Image snapshot not implemented");
  }

  /**
   * Enum listing list of the view actions
   *
   */
  public enum Type
  {

    TRANSPARENCY("Transparency", "transparency.png"),
    LOCK("Lock", "lock_window.png", "Lock_plot_window"),
    XLOG("x-axis_log_scale", "log_scale_x.png"),
    YLOG("y-axis_log_scale", "log_scale_y.png"),
    IMAGESNAPSHOT("Image_snapshot...", "image_snapshot.png", "Image_snapshot"),
    VIEWXY("Go_to_xy_view", "viewxy.png"),
    VIEWYZ("Go_to_yz_view", "viewyz.png"),
    VIEWZX("Go_to_zx_view", "viewzx.png"),
    VIEWXZ("Go_to_xz_view", "viewxz.png"),
    ROLLCW("Rotate_right_90_degrees", "rollcw.png"),
    ROLLCCW("Rotate_left_90_degrees", "rollccw.png"),
    VIEW3D("Go_to_default_view", "view3d.png"),
    SCENELIGHT("Scene_light", "torch-light.png"),
    ORTHOGRAPHIC_PROJECTION("Orthographic_projection", "orthographic_projection.png"),
    RENDERWIREFRAME("Wireframe_rendering", "renderwireframe.png"),
    RENDERGRID("Show_grid", "show_grid.png"),
    /**
     * Shares the label of RENDERGRID; only the icon differs.
     */
    RENDERGRIDBOX("Show_grid", "show_grid_box.png"),
    RENDERAXISORIENTATION("Show_axis_orientation", "show_axis_orientation.png"),
    SHOWMATERIALCOLORS("Show_material_color_and_texture", null),
    SHOWSELECTIONCOLORS("Show_selection_colors", null);
    private String text;
    private String icon;
    private String tooltip;

    /**
     * Reuses the text as tooltip; only LOCK and IMAGESNAPSHOT pass a separate tooltip.
     */
    private Type(String text, String icon)
    {
      this(text, icon, text);
    }

    private Type(String text, String icon, String tooltip)
    {
      this.text = text;
      this.icon = icon;
      this.tooltip = tooltip;
    }

    public String getActionName()
    {
      // Lowercases the constant name with a fixed locale, so the name does not depend on the
      // default locale, e.g. RENDERGRIDBOX gives "rendergridbox".
      return toString().toLowerCase(Locale.ENGLISH);
    }

    /**
     * @return Return the icon
     */
    public String getIcon()
    {
      return icon;
    }
  };


  /**
   * Return array of the view action types
   *
   * @return The view action types
   */
  public static Type[] getViewTypes()
  {
    // Builds a fresh array on each call, in its own order, holding 15 of the 20 types;
    // IMAGESNAPSHOT, VIEWZX, ORTHOGRAPHIC_PROJECTION and both colour toggles are left out.
    return new Type[] { Type.LOCK, Type.XLOG, Type.YLOG, Type.VIEWXY, Type.VIEWYZ, Type.VIEWXZ,
                        Type.ROLLCW, Type.ROLLCCW, Type.VIEW3D, Type.SCENELIGHT, Type.TRANSPARENCY,
                        Type.RENDERWIREFRAME, Type.RENDERGRID, Type.RENDERGRIDBOX, Type.RENDERAXISORIENTATION};
  }

  /**
   * Lock, snapshot, jumps and rolls never create undo objects; the state toggles do only when a
   * subclass enables log scale and the desktop is not blocked, so in this class every type gives
   * NONE.
   */
  public UndoType getUndoType()
  {
    switch (viewType) {
      case LOCK:
      case IMAGESNAPSHOT:
      case VIEWXY:
      case VIEWYZ:
      case VIEWZX:
      case VIEWXZ:
      case ROLLCW:
      case ROLLCCW:
      case VIEW3D:
        return UndoType.NONE;
      case TRANSPARENCY:
      case XLOG:
      case YLOG:
      case SCENELIGHT:
      case ORTHOGRAPHIC_PROJECTION:
      case RENDERWIREFRAME:
      case RENDERGRID:
      case RENDERGRIDBOX:
      case RENDERAXISORIENTATION:
      case SHOWMATERIALCOLORS:
      case SHOWSELECTIONCOLORS:
        // Do not create undo object in non-logscale or blocked desktop mode
        if (isLogScaleEnabled() && !axisView.getDesktop().isBlocked()) {
          return UndoType.UNDOABLE;
        } else {
          return UndoType.NONE;
        }
      default:
        // Reached only if a Type constant is added without a case here.
        throw new IllegalStateException("Unknown action type.");
    }
  }

  @Override
  public CsAction.BlockingType getBlockingType()
  {
    // Only the snapshot blocks; every other type runs in blocked mode.
    switch (viewType) {
      case IMAGESNAPSHOT:
        return BlockingType.BLOCKING;
      default:
        return BlockingType.BLOCKED_MODE;
    }
  }
}
