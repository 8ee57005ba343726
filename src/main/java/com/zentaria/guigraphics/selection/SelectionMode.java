package com.zentaria.guigraphics.selection;

/**
 * An enum to handle different selection modes in the graphics.
 */
public enum SelectionMode {
  /**
   * Feature selection mode.
   */
  FEATURE,
  /**
   * Pre-selection mode.
   */
  PRE,
  /**
   * Edit mode.
   */
  EDIT;

  /**
   * An enum to handle different picking modes in the graphics.
   */
  public enum PickingMode {
    /**
     * Picking is allowed.
     */
    PICKING,
    /**
     * Declaration order sets ordinal(): PICKING 0, NOPICKING 1, NOPICKING_ENTIREGEOM 2.
     */
    NOPICKING,
    NOPICKING_ENTIREGEOM
  }
}
