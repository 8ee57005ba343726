/*
 * Lists what kind of item can be picked, each level carrying an integer code from -2 to 3 that
 * also serves as its topological dimension. The code maps back to a constant by array offset,
 * picked part types convert to levels, and dimension checks compare against the code.
 */
package com.zentaria.guigraphics.selection;

import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;
import com.zentaria.util.exceptions.FlException;

public enum SelectionLevel {

  /**
   * Selectable items are both vertices and edges.
   */
  VTX_AND_EDG(-2),
  /**
   * Selectable items are objects.
   */
  OBJECT(-1),
  /**
   * Selectable item is vertices.
   */
  VTX(0),
  /**
   * Selectable item is edges.
   */
  EDG(1),
  /**
   * Selectable item is faces.
   */
  FACE(2),
  /**
   * Selectable item is domain.
   */
  DOMAIN_3D(3);

  private final int intRep;

  private final int[] dimensions;

  private SelectionLevel(int intRep) {
    this.intRep = intRep;
    // Codes of -1 and above give a one-element dimension array; -2 gives vertices and edges as {0,
    // 1}.
    if (intRep >= -1) { // A single dimension, -1 if the selection level is an object.
      this.dimensions = new int[] {intRep};
    } else if (intRep == -2) {
      this.dimensions = new int[] {0, 1};
    } else {
      throw new RuntimeException(
        "Illegal integer representation in SelectionLevel: " + intRep);
    }
  }

  public int getIntRep() {
    return intRep;
  }

  public static SelectionLevel fromIntRep(int intRep) {
    // Relies on declaration order matching codes from -2 upward: code 1 gives index 3, which is
    // EDG. Codes outside -2..3 throw ArrayIndexOutOfBoundsException.
    return SelectionLevel.values()[intRep + 2];
  }

  public int[] getDimensions() {
    // The stored array itself is returned, not a copy.
    return dimensions;
  }

  public boolean isObjectOrHigher() {
    // True for every level except VTX_AND_EDG.
    return intRep >= -1;
  }

  public boolean isVertexOrHigher() {
    return intRep >= 0;
  }

  public boolean isObject() {
    return this == OBJECT;
  }

  public boolean isEdge() {
    return this == EDG;
  }

  public boolean matchesDimension(int dim) {
    if (this == VTX_AND_EDG) {
      // True exactly when dim is 0 or 1; other levels compare dim with their code, so OBJECT
      // matches only -1.
      return !(dim != 0 && dim != 1);
    }
    return dim == intRep;
  }

  public static SelectionLevel fromPickedPartType(SceneGraphObjectEnums.PickedPartType pickedPart) {
    switch (pickedPart) {
      case Solid:
        return SelectionLevel.DOMAIN_3D;
      case Sheet:
        return SelectionLevel.FACE;
      case Line:
        return SelectionLevel.EDG;
      case Point:
        return SelectionLevel.VTX;
      default:
        // Any part type other than the four listed raises FlException, so callers get no fallback
        // level.
        throw new FlException("Part type not handled to DrawSelectionType " + pickedPart);
    }
  }

}
