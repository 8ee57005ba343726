/*
 * Contract for a GUI model manager that takes a Model, restores its event handlers and tracks the
 * current sub-model, the current mesh model and the current geometry and mesh sequences. It also
 * holds the geometry selection dimension, the draw selection level and the view type, keeps the
 * last work plane and the previous sub-model, and provides factories for work-plane,
 * local-subsequence, save-point and plain sub-models, along with synchronization of save-point
 * sub-models.
 */
package com.zentaria.guigraphics.submodels;

import com.zentaria.guigraphics.guimodel.GuiModelManager;
import com.zentaria.guigraphics.guimodel.LocalSubsequenceSubModel;
import com.zentaria.guigraphics.guimodel.MeshModel;
import com.zentaria.guigraphics.guimodel.SavePointSubModel;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.guimodel.WorkPlaneSubModel;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;

public interface SubModelsModel extends GuiModelManager {

  void restoreEventHandlers();

  void setModel(Model model);

  int getDimension();

  SelectionLevel getDrawSelectionDimension();

  void setGeomSelectionDimension(int dimension);

  int getGeomSelectionDimension();

  GuiInfo.GuiViewType getGuiView();

  void setCurrentSubModel(SubModel subModel);

  void setCurrentMeshModel(MeshModel meshModel);

  void addGeomSequenceEventHandlers(SubModel subModel, GeomSequence geomSequence);

  IGeomSequence getCurrentGeomSequence();

  MeshSequence getCurrentMeshSequence();

  void resetLastWorkPlane(IGeomSequence geomSequence);

  void setLastWorkPlane(WorkPlaneFeature lastWorkPlane);

  void setPreviousSubModel(SubModel previousSubModel);

  WorkPlaneSubModel createGuiWorkPlaneModelInstance();

  LocalSubsequenceSubModel createGuiLocalSubsequenceInstance();

  SavePointSubModel createGuiSavePointSubModelInstance();

  SubModel createGuiSubModelInstance();

  void synchronizeSavePointSubModels();
}
