/*
 * Builds a snapshot of one model's selection change for one domain type by turning bit sets into
 * index arrays. The constructor resolves each selection-type row so that an index set in both the
 * selected and deselected inputs drops out of both. For the CONFIRMED row it also keeps only valid
 * selected indices and adds selected-but-invalid ones to the deselected side. The getters hand
 * back the stored arrays directly, so callers share them.
 */
package com.zentaria.guigraphics.selection;

import com.zentaria.guigraphics.selection.SelectionModel.SelectionType;
import com.zentaria.util.classes.CsBitSet;
import com.zentaria.util.methods.ArrayOps;

import java.util.Arrays;

public class DomainSelectionState {
  private final SelectionModel selectionModel;
  private final int domainType;
  private final int[][] selected;
  private final int[][] deselected;
  private final int[] validObjects;
  private final int[] invalidObjects;
  private final boolean inversionChanged;
  
  public DomainSelectionState(SelectionModel selectionModel, int domainType, CsBitSet[] selected, CsBitSet[] deselected, CsBitSet valid, CsBitSet invalid, boolean inversionChanged) {
    this.selectionModel = selectionModel;
    this.domainType = domainType;
    this.inversionChanged = inversionChanged;
    this.selected = new int[selected.length][];
    // Both tables are sized by selected.length and the loop reads deselected[i] at the same index,
    // so the deselected input must be at least as long as the selected one.
    this.deselected = new int[selected.length][];
    for (int i = 0; i < selected.length; i++) {
      // Indices set on both sides cancel out: selected {1,2} and deselected {2,3} give selected
      // [1] and deselected [3].
      this.selected[i] = selected[i].getSetBitsNotIn(deselected[i], 0);
      this.deselected[i] = deselected[i].getSetBitsNotIn(selected[i], 0);
      // Confirmed selections also take the valid objects into account
      if (i == SelectionType.CONFIRMED.ordinal() && valid != null) {
        // This overwrites the row just computed, and only when valid is given. For example,
        // selected {1,5}, deselected {3} and valid {1} give selected [1] and deselected [3,5].
        this.selected[i] = ArrayOps.intersect(selected[i].getSetBitsNotIn(deselected[i], 0), valid.getSetBits(0));
        this.deselected[i] = ArrayOps.union(deselected[i].getSetBitsNotIn(selected[i], 0), selected[i].getSetBitsNotIn(valid, 0));
      }
    }
    // With valid null, invalid is never read and both lists stay empty; with valid non-null,
    // invalid must be non-null too.
    if (valid != null) {
      this.validObjects = valid.getSetBitsNotIn(invalid, 0);
      this.invalidObjects = invalid.getSetBitsNotIn(valid, 0);
    } else {
      this.validObjects = new int[0];
      this.invalidObjects = new int[0];
    }
  }
  
  public SelectionModel getSelectionModel() {
    return selectionModel;
  }

  public int getObjectId() {
    return selectionModel.getModelId();
  }

  public int getDomainType() {
    return domainType;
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

  public boolean isInversionChanged() {
    return inversionChanged;
  }
  
  /**
   * True only when both the CONFIRMED and the SELECTED rows hold at least one index.
   */
  public boolean hasConfirmedAndSelected() {
    if (this.selected[SelectionType.CONFIRMED.ordinal()].length > 0 &&
            this.selected[SelectionType.SELECTED.ordinal()].length > 0) {
      return true;
    } else {
      return false;
    }
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    
    sb.append("Domain type: ").append(domainType).append("\n");
    sb.append("Object ID: ").append(getObjectId()).append("\n");
    // Row i is labelled with the i-th SelectionType constant, so there must be no more rows than
    // enum constants.
    for (int i = 0; i < selected.length; i++) {
      sb.append("Select ").append(SelectionType.values()[i].name()).append(": ")
        .append(Arrays.toString(selected[i])).append("\n");
      sb.append("Deselect ").append(SelectionType.values()[i].name()).append(": ")
        .append(Arrays.toString(deselected[i])).append("\n");
    }
    return sb.toString();
  }
}
