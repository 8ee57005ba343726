/*
 * Abstract base for renderers that draw on a DrawGeomScene and show selection state as part
 * markings. markParts does the first marking pass from a SelectionModel for one dimension, and
 * updateMarkings pushes the selected and deselected changes of a DomainSelectionState onto the
 * scene that subclasses choose for that state. Both map selection types to markings through
 * toMarkingType. applySelectionMode turns a selection level into the render mask's selection mode.
 * Subclasses supply the per-dimension and per-state scenes and activate or deactivate levels.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.selection.DomainSelectionState;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.guigraphics.selection.SelectionModel.SelectionType;
import com.zentaria.nativeutil.data.EnclosingSelectionData;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.MarkingType;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.Part;
import com.zentaria.renderer.server.scene.DrawGeomScene;
import com.zentaria.renderer.server.scene.Scene;
import com.zentaria.util.classes.CsBitSet;
import com.zentaria.util.classes.IntList;
import com.zentaria.util.renderer.SceneCategoryType;

public abstract class GeomRenderer extends BaseSceneRenderer {
  public GeomRenderer(SceneGraphManager sgm) {
    super(sgm);
  }

  protected SelectionManager getSelectionManager() {
    return sceneManager.getSelectionManager();
  }

  public abstract DrawGeomScene getDomainScene(int dim);

  protected abstract DrawGeomScene getSelectionScene(DomainSelectionState currentState);

  protected abstract void activateLevel(SelectionLevel level);

  protected abstract void deactivateLevel(SelectionLevel level);

  /**
   * Marks, for each selection type, the entities of dimension dim with markPartsInit; nothing is
   * marked when getScene is not a DrawGeomScene.
   */
  protected final void markParts(SelectionModel sm, int dim, String parentPath) {
    int modelId = sm.getModelId();
    Part part = Part.partFromDomainType(dim);
    SelectionType[] marks;
    int length = (marks = SelectionType.values()).length;
    for (int i = 0; i < length; i++) {
      SelectionType mark = marks[i];
      // FEATURESELECTED is skipped because toMarkingType has no case for it and would throw.
      if (mark == SelectionType.FEATURESELECTED) {
        continue;
      }
      int[] entities = sm.getIndicesOfType(dim, mark);
      // Confirmed indices are kept only when non-negative and still selected, e.g. [2, -1, 5] with
      // 5 no longer selected becomes [2].
      if (mark == SelectionType.CONFIRMED) {
        // Keep only non-negative entities that are still selected.
        IntList indices = new IntList();
        for (int idx : entities) {
          if ((sm.isSelectedIndex(dim, idx)) && (idx >= 0)) {
            indices.add(idx);
          }
        }
        entities = indices.toArray();
      } else if (sm.getLevelBound(dim) < 0) {
        // With a negative level bound, the indices pass through a CsBitSet built from the level
        // bound and entity id and are read back with toIndexArray(0).
        CsBitSet bs = new CsBitSet(sm.getLevelBound(dim), sm.getEntityId(dim));
        bs.setBits(entities);
        entities = bs.toIndexArray(0);
      }
      if (entities.length > 0) {
        Scene scene = getScene();
        if (scene instanceof DrawGeomScene) {
          ((DrawGeomScene) scene).markPartsInit(toMarkingType(mark),
              true, modelId,
              part, entities, parentPath);
        }
      }
    }
  }

  /**
   * Returns true when any selected or deselected list was pushed; the Unpickable updates below do
   * not affect the result.
   */
  protected final boolean updateMarkings(SceneCategoryType sct, DomainSelectionState dss, String parentPath) {
    boolean result = false;
    // Updates go to the scene the subclass picks for this selection state, not to getScene.
    DrawGeomScene scene = getSelectionScene(dss);
    SelectionType[] marks;
    int length = (marks = SelectionType.values()).length;
    for (int i = 0; i < length; i++) {
      SelectionType mark = marks[i];
      if (mark == SelectionType.FEATURESELECTED) {
        continue;
      }
      int[] selected = dss.getSelected(mark);
      if (selected.length > 0) {
        result = true;
        scene.markPartsUpdate(toMarkingType(mark),
            true, dss.getObjectId(),
            Part.partFromDomainType(dss.getDomainType()),
            selected, parentPath);
      }
      int[] deselected = dss.getDeselected(mark);
      if (deselected.length > 0) {
        result = true;
        scene.markPartsUpdate(toMarkingType(mark),
            false, dss.getObjectId(),
            Part.partFromDomainType(dss.getDomainType()),
            deselected, parentPath);
      }
    }
    // Valid objects have Unpickable cleared before invalid ones have it set, so an id in both
    // lists ends up unpickable.
    if (dss.getValidObjects().length > 0) {
      scene.markPartsUpdate(MarkingType.Unpickable,
          false, dss.getObjectId(),
          Part.partFromDomainType(dss.getDomainType()),
          dss.getValidObjects(), parentPath);
    }
    if (dss.getInvalidObjects().length > 0) {
      scene.markPartsUpdate(MarkingType.Unpickable,
          true, dss.getObjectId(),
          Part.partFromDomainType(dss.getDomainType()),
          dss.getInvalidObjects(), parentPath);
    }
    return result;
  }

  protected MarkingType toMarkingType(SelectionType type) {
    switch (type) {
      case SELECTED:
        return MarkingType.Selected;
      case CONFIRMED:
        return MarkingType.Locked;
      case FEATURESELECTED1:
        return MarkingType.Feature1;
      case FEATURESELECTED2:
        return MarkingType.Feature2;
      case FEATURESELECTED3:
        return MarkingType.Feature3;
      case FEATURESELECTED4:
        return MarkingType.Feature4;
    }
    // Reached by any type without a case above, including FEATURESELECTED.
    throw new IllegalArgumentException("Found no marking type for " + type.name());
  }

  final void applySelectionMode(com.zentaria.guigraphics.selection.SelectionLevel selLevel) {
    ICsOnScreenContext3d screenContext = getScreenContext();
    // The modes are bit values: vertex 1, edge 2, face 4, 3D domain 8, object 16, and VTX_AND_EDG
    // uses 3, vertex and edge together. A level with no case leaves the mode unchanged.
    switch (selLevel) {
      case VTX_AND_EDG:
        screenContext.renderMask().setSelectionMode(3);
        break;
      case OBJECT:
        screenContext.renderMask().setSelectionMode(16);
        break;
      case VTX:
        screenContext.renderMask().setSelectionMode(1);
        break;
      case EDG:
        screenContext.renderMask().setSelectionMode(2);
        break;
      case FACE:
        screenContext.renderMask().setSelectionMode(4);
        break;
      case DOMAIN_3D:
        screenContext.renderMask().setSelectionMode(8);
    }
  }

  protected void updateEnclosingSelection(EnclosingSelectionData selection, String parentPath) {
    // The enclosing selection is passed on only when the current scene is a DrawGeomScene;
    // otherwise it is dropped.
    Scene scene = getScene();
    if ((scene instanceof DrawGeomScene)) {
      ((DrawGeomScene) scene).updateEnclosingSelection(selection, parentPath);
    }
  }
}
