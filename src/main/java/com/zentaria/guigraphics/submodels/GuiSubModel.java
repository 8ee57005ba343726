/*
 * Extends SubModel with the state that the model manager and event handling set on each GUI
 * sub-model: a sequence id, a sub-selection index, the selected mesh model, a parent sub-model,
 * selection dimension and level, and the view type.
 */
package com.zentaria.guigraphics.submodels;

import com.zentaria.guigraphics.guimodel.MeshModel;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.sequenceevents.ModelManagerImpl;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.model.edit.util.GuiInfo;

public interface GuiSubModel extends SubModel {

  void setModelManager(ModelManagerImpl modelManager);

  void setSubSelectionIndex(int i);

  int getSubSelectionIndex();

  void setSelectedMeshModel(MeshModel meshModel);

  void setParentSubModel(SubModel parentSubModel);

  /**
   * The event handler compares this id with the object ID of a geometry sequence, or of a work
   * plane's 2D sequence, to find the sub-models that belong to it.
   */
  void setSequenceId(int id);

  int getSequenceId();

  void setGeomSelectionDimension(int newDimension);

  void setDrawSelectionLevel(SelectionLevel selectionLevel);

  SelectionLevel getDrawSelectionLevel();

  void setGuiView(GuiInfo.GuiViewType guiViewType);

}
