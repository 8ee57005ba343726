/*
 * A toggle action that copies its own selected state into the axis view's legend visibility each
 * time it is performed. It creates no undo entry, never blocks, and shows its tooltip directly.
 */
package com.zentaria.guigraphics.actions;

import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.util.classes.UndoType;
import com.zentaria.widgets.CsIcon;
import com.zentaria.widgets.actions.CsAction;

public class ShowLegendsAction extends CsAction {
  public static final String ACTION_NAME = "showlegends";
  private final MainAxisView axisView;

  public ShowLegendsAction(MainAxisView axisView) {
    super(ACTION_NAME, CsAction.ActionType.TOGGLE, "Show_legends", new CsIcon("show_legends.png"), "Show_legends");
    this.axisView = axisView;
  }

  @Override
  public void performAction() {
    // The current selected state is passed on unchanged, so the legend setting follows the toggle
    // and is not flipped here.
    axisView.setShowLegends(isSelected());
  }

  @Override
  public UndoType getUndoType() {
    return UndoType.NONE;
  }

  @Override
  public BlockingType getBlockingType() {
     return BlockingType.NON_BLOCKING;
  }

  @Override
  public TooltipMode getTooltipMode() {
    return TooltipMode.DIRECT;
  }
}
