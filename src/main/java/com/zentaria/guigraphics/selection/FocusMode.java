/*
 * Two focus states, NORMAL and NONE, with no behaviour attached.
 */
package com.zentaria.guigraphics.selection;

public enum FocusMode {
  NORMAL, NONE
}
