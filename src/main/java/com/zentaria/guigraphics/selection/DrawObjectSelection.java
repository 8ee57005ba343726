/*
 * Carries one object type's selection change to drawing listeners as ready-made index arrays: one
 * selected row and one deselected row per selection type, plus valid and invalid lists. The
 * constructor stores the arrays as passed, and the getters return them directly, so the rows are
 * indexed by SelectionType ordinal just like in DomainSelectionState.
 */
package com.zentaria.guigraphics.selection;

import com.zentaria.guigraphics.selection.SelectionModel.SelectionType;

import java.util.Arrays;

public class DrawObjectSelection {
  private final int[][] selected;
  private final int[][] deselected;
  private final int[] validObjects;
  private final int[] invalidObjects;
  private int objectType;
  
  public DrawObjectSelection(int[][] selected, int[][] deselected, int[] valid, int[] invalid, int objectType) {
    this.selected = selected;
    this.deselected = deselected;
    this.objectType = objectType;
    this.validObjects = valid;
    this.invalidObjects = invalid;
  }

  public int[] getSelected(SelectionType type) {
    return selected[type.ordinal()];
  }

  public int[] getDeselected(SelectionType type) {
    return deselected[type.ordinal()];
  }
  
  public int[] getValidObjects() {
    return validObjects;
  }

  public int[] getInvalidObjects() {
    return invalidObjects;
  }

  public int getObjectType() {
    return objectType;
  }
  
  /**
   * Returns false as soon as any row in either table holds an index, and true only when every row
   * and both valid and invalid lists are empty. All four arrays must be non-null.
   */
  public boolean isEmpty() {
    for (int[] x : selected) {
      if (x.length > 0) {
        return false;
      }
    }
    for (int[] x : deselected) {
      if (x.length > 0) {
        return false;
      }
    }
    if (validObjects.length == 0 && invalidObjects.length == 0) {
      return true;
    }
    return false;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    
    // Rows are labelled by ordinal position in SelectionType, matching how the getters index them.
    for (int i = 0; i < selected.length; i++) {
      sb.append("Select ").append(SelectionType.values()[i]).append(": ")
        .append(Arrays.toString(selected[i])).append("\n");
    }
    
    for (int i = 0; i < deselected.length; i++) {
      sb.append("Deselect ").append(SelectionType.values()[i]).append(": ")
        .append(Arrays.toString(deselected[i])).append("\n");
    }
    sb.append("Valid objects: ").append(Arrays.toString(validObjects)).append("\n");
    sb.append("Invalid objects: ").append(Arrays.toString(invalidObjects)).append("\n");
    
    return sb.toString();
  }
}
