/*
 * A toggle that, while selected, installs a box-zoom mouse behaviour on the view's 3D canvas
 * through a MouseActionGuiHandler and removes it when deselected. It keeps its own selected flag,
 * which isSelected reports once initialized and setSelected keeps in step, and swaps its icon to
 * match. The completed and aborted callbacks deselect the action. A double click, or the
 * keepSticky flag set from the keep-enabled zoom action, asks the behaviour to stay active after a
 * zoom.
 */
package com.zentaria.guigraphics.actions;

import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.interfaces.IMouseActionGuiContainer;
import com.zentaria.renderer.interfaces.IMouseActionGuiHandler;
import com.zentaria.renderer.server.mouse.MouseActionGuiHandler;
import com.zentaria.renderer.server.mouse.MouseActionKey;
import com.zentaria.renderer.server.mouse.MouseBehaviorParameterData;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.systemutils.SystemUtil;
import com.zentaria.util.classes.UndoType;
import com.zentaria.widgets.CsIcon;
import com.zentaria.widgets.actions.CsAction;

/**
 * Class to zoom by selecting a box in the graphics area
 *
 */
public class ZoomBoxAction extends CsAction implements IMouseActionGuiContainer
{

  // Internal data
  private static final WindowZoomAction.Type ZOOM_TYPE = WindowZoomAction.Type.ZOOMBOX;
  private final MainAxisView axisView;
  private final IMouseActionGuiHandler mouseHandler;
  /**
   * Own selection copy, flipped in performAction and overwritten in setSelected.
   */
  private boolean selectedState;
  private boolean keepSticky;

  /**
   * Constructor
   *
   * @param axisView The main axis view
   */
  public ZoomBoxAction(MainAxisView axisView)
  {
    super(ZOOM_TYPE.getActionName(), ZOOM_TYPE.getActionType(), ZOOM_TYPE.getText(), ZOOM_TYPE.getIcon(),
          ZOOM_TYPE.getText());
    setAllowDoubleClick(true);
    // Passes this as the container, whose getCanvas3d supplies the view's canvas.
    mouseHandler = new MouseActionGuiHandler(new MouseActionKey(MouseBehaviorType.BoxZoom), this);
    this.axisView = axisView;
  }

  @Override
  public ICsOnScreenContext3d getCanvas3d()
  {
    return axisView.getCanvas3d();
  }

  @Override
  protected void performAction()
  {
    // Flipped before the checks, so once initialized the isSelected calls below already see the
    // new state.
    selectedState = !selectedState;
    // A double click that has just turned the action off is undone: it is selected again with the
    // user-action flag briefly cleared and then restored, and an installed behaviour is made
    // sticky rather than installed again.
    if (isDoubleClicked && !isSelected()) {
      boolean isUserAction = getIsUserAction();
      setIsUserAction(false);
      setSelected(true);
      setIsUserAction(isUserAction);
      MouseBehaviorParameterData data = new MouseBehaviorParameterData();
      data.set("shouldStaySticky", true);
      if (!mouseHandler.isMouseBehaviorRemoved())
        mouseHandler.modifyMouseBehavior(data);
    } else {
      updateIcon();
      if (isSelected()) {
        // Activate the mouse behavior
        MouseBehaviorParameterData data = new MouseBehaviorParameterData();
        // Stays active after a zoom on a double click or when keep-enabled is on; Shift repeat is
        // always requested.
        data.set("shouldStaySticky", isDoubleClicked || keepSticky);
        data.set("shouldUseShiftToRepeat", true);
        mouseHandler.installMouseBehavior(data);
      } else {
         // Remove the mouse behavior
        if (!mouseHandler.isMouseBehaviorRemoved())
          mouseHandler.removeMouseBehavior();
      }
    }
  }

  /**
   * Sets whether the box zoom mouse behavior stays active after use
   *
   * @param value True to keep it active
   */
  public void setShouldStaySticky(boolean value) {
    keepSticky = value;
    // Only a behaviour still installed is modified; otherwise the value waits in keepSticky for
    // the next install.
    if (!mouseHandler.isMouseBehaviorRemoved()) {
      MouseBehaviorParameterData data = new MouseBehaviorParameterData();
      data.set("shouldStaySticky", value);
      mouseHandler.modifyMouseBehavior(data);
    }
  }

  @Override
  public CsAction.BlockingType getBlockingType()
  {
    return BlockingType.BLOCKED_MODE;
  }

  @Override
  public void mouseBehaviorAborted()
  {
    // Deselecting through setSelected also resets selectedState and the icon.
    setSelected(false);
  }

  @Override
  public void mouseBehaviorCompleted()
  {
    setSelected(false);
  }

  /**
   * Utility method to update Icon
   */
  private void updateIcon()
  {
    if (isSelected()) {
      // The selected icon is set only for the JAVADESKTOP client; other clients keep their current
      // icon while selected.
      if ("JAVADESKTOP".equals(SystemUtil.getClientType()))
        setIcon(new CsIcon("zoombox_selected.png"));
    } else
      setIcon(ZOOM_TYPE.getIcon());
  }

  /**
   * Redefined CsAction::isSelected
   *
   * @return True if active
   */
  @Override
  public boolean isSelected()
  {
    // Before initialization the state kept by CsAction is used instead.
    return (isInitialized() ? selectedState : super.isSelected());
  }

  @Override
  public void setSelected(boolean val, boolean doAction, boolean publish)
  {
    super.setSelected(val, doAction, publish);
    // Set after the superclass call so isSelected agrees with the new value before the icon is
    // refreshed.
    selectedState = val;
    updateIcon();
  }

  @Override
  public UndoType getUndoType()
  {
    return UndoType.NONE; // Action itself do not create any undo object
  }

  @Override
  public CsAction.TooltipMode getTooltipMode()
  {
    return TooltipMode.DIRECT;
  }

}
