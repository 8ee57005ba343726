/*
 * Renders geometry in one of three scenes, for one, two and three space dimensions, and keeps the
 * scene at activeDimension live. Render data, style events and GUI events are routed to that
 * scene. Each geometry ADD event rebinds the selection model by the geometry's tag and registers
 * one shared handler on its levels. That handler turns selection and suppression changes into part
 * markings and refreshes physics markers and materials. Selection-level changes set pick filters
 * on the active scene, clear the old level's markings and mark the new level. Activation attaches
 * listeners and starts the active scene, and deactivation reverses both and drops the mouse
 * behaviors.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.PhysicsMarkers;
import com.zentaria.guigraphics.MaterialSelectionData;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.selection.DomainSelectionState;
import com.zentaria.guigraphics.selection.DomainSuppressionListener;
import com.zentaria.guigraphics.selection.FocusMode;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionListener;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.guigraphics.selection.SelectionModel.SelectionType;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.ProbeData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderDrawGeom;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.renderer.server.graphics3d.PartMaterialData;
import com.zentaria.renderer.server.canvas.CanvasPickParameters;
import com.zentaria.renderer.server.canvas.CanvasPickParameters.PickTarget;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.MarkingType;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.Part;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.scene.DrawGeomScene;
import com.zentaria.renderer.server.scene.GeomScene;
import com.zentaria.util.renderer.SceneCategoryType;

import java.util.ArrayList;

/**
 * Base geom renderer class.
 *
 * Handles different scene dimensions and selection levels.
 */
class GeomSceneRenderer extends GeomRenderer {
	/**
	 * Index into scenes of the scene in use, kept between 1 and 3 and starting at the 3D scene.
	 */
	protected int activeDimension = 3;
	/**
	 * Domain whose markings were last drawn; it stays -1 until deactivateLevel first runs, so no
	 * clearing happens then.
	 */
	private int selectionDomain = -1;
	/**
	 * Indexed by space dimension; slot 0 is never filled, so lookups must use 1 to 3.
	 */
	private final GeomScene[] scenes = new GeomScene[4];

	/**
	 * Taken from the tag of the last added geometry; while it is null, adding or removing
	 * listeners does nothing.
	 */
	private SelectionModel selectionModel = null;
	/**
	 * Created lazily by handleStyleData or applyStyleAndMaterials and dropped on dispose.
	 */
	private PhysicsMarkers physicsMarkers = null;
	private MaterialSelectionData materialSettings = null;

	/**
	 * A single handler instance serves every level, so the same object can later be found for
	 * removal.
	 */
	private final SelectionHandler selectionListener = new SelectionHandler();
	private MouseBehaviorType hoverBehavior = null;
	/**
	 * Records whether the 3D scene holds a workplane, so a new one replaces the old one instead of
	 * stacking on it.
	 */
	private boolean workplaneAdded = false;

	protected GeomSceneRenderer(SceneGraphManager sgManager) {
		super(sgManager);
		scenes[1] = new GeomScene(1, getScreenContext());
		scenes[2] = new GeomScene(2, getScreenContext());
		scenes[3] = new GeomScene(3, getScreenContext());
	}

	/**
	 * Out-of-range types are ignored. Scenes are swapped only while the renderer is active;
	 * otherwise only the index moves, and onActivate starts the new scene later. The polar, Smith
	 * and sketch flags are not used here.
	 */
	@Override
	protected void selectSceneType(int sceneType, boolean isPolar, boolean isSmithPolar, boolean isDrawSketchView) {
		if (sceneType < 1 || sceneType > 3)
			return;

		if (activeDimension != sceneType) {
			if (this.isActive()) {
				scenes[activeDimension].deactivateScene();
				scenes[sceneType].activateScene();
			}
			activeDimension = sceneType;
		}
	}

	@Override
	public com.zentaria.renderer.server.scene.Scene getScene() {
		return getActiveScene();
	}

	public GeomScene getActiveScene() {
		return scenes[activeDimension];
	}

	@Override
	public DrawGeomScene getDomainScene(int domainType) {
		return scenes[domainType];
	}

	/**
	 * Uses the model's last index as the dimension; for example, a model whose last index is 3
	 * maps to the 3D scene.
	 */
	@Override
	protected DrawGeomScene getSelectionScene(DomainSelectionState selectionState) {
		return getDomainScene(selectionState.getSelectionModel().getLastIndex());
	}

	@Override
	public void dispose() {
		// Listeners must be detached before selectionModel is cleared, or they could no longer be
		// reached.
		removeSelectionListeners();
		for (int i = 1; i <= 3; i++) {
			scenes[i].dispose();
		}
		physicsMarkers = null;
		materialSettings = null;
		selectionModel = null;
	}

	@Override
	protected void onActivate() {
		addSelectionListeners();
		getActiveScene().activateScene();
		// Pushes the configured ignore flag only when it differs from the scene's, so markings are
		// not cleared or redrawn for nothing.
		if (getSelectionManager().getSelectionConfig().isIgnoreSelectionMarkings() != getActiveScene().isIgnoreSelectionMarkings())
			setIgnoreMarkings(getSelectionManager().getSelectionConfig().isIgnoreSelectionMarkings());
	}

	private void addSelectionListeners() {
		if (selectionModel == null) {
			return;
		}
		// Registers on each level from 0 through the model's last index, for example 0 to 3 for a
		// 3D model.
		for (int i = 0; i <= selectionModel.getLastIndex(); i++) {
			selectionModel.addSelectionListener(selectionListener, i);
			selectionModel.addSuppressionListener(selectionListener, i);
		}
	}

	private void removeSelectionListeners() {
		if (selectionModel == null) {
			return;
		}
		for (int i = 0; i <= selectionModel.getLastIndex(); i++) {
			selectionModel.removeSelectionListener(selectionListener, i);
			selectionModel.removeSuppressionListener(selectionListener, i);
		}
	}

	private void addDefaultMouseBehaviors() {
		getScreenContext().addMouseBehaviorWithoutHandler(MouseBehaviorType.Camera3D);
		updateHoverBehavior();
	}

	private void updateHoverBehavior() {
		// Hover picking is added whenever any focus mode is set, and removed only if this class
		// added it earlier.
		if (getSelectionManager().getSelectionConfig().getFocusMode() != FocusMode.NONE) {
			hoverBehavior = MouseBehaviorType.HoverSelectionGeometry;
			getScreenContext().addMouseBehaviorWithDefaultHandler(hoverBehavior, null);
		} else {
			if (hoverBehavior == MouseBehaviorType.HoverSelectionGeometry) {
				getScreenContext().removeMouseBehavior(hoverBehavior);
				hoverBehavior = null;
			}
		}
	}

	private void removeMouseBehaviors() {
		getScreenContext().removeMouseBehavior(MouseBehaviorType.Camera3D);
		if (hoverBehavior != null) {
			getScreenContext().removeMouseBehavior(hoverBehavior);
		}
	}

	@Override
	public void onDeactivate() {
		if (selectionModel != null) {
			for (int i = 0; i <= selectionModel.getLastIndex(); i++) {
				selectionModel.removeSelectionListener(selectionListener, i);
				selectionModel.removeSuppressionListener(selectionListener, i);
			}
		}
		getActiveScene().deactivateScene();
		removeMouseBehaviors();
	}

	@Override
	protected void deactivateLevel(SelectionLevel selLevel) {
		// Clears the previous level's markings first so old highlights do not remain once the
		// level changes.
		if (selectionDomain >= 0) {
			clearMarkingsForDomain(selectionDomain);
		}
		selectionDomain = selLevel.getIntRep();
		SelectionModel selModel = getSelectionManager().getActiveModel();
		if (selModel == null) {
			return;
		}

		markParts(selModel, selectionDomain, "");
	}

	private void clearMarkingsForDomain(int domain) {
		Part part = Part.partFromDomainType(domain);
		if (part != null) {
			clearMarkingType(MarkingType.Selected, part);
			clearMarkingType(MarkingType.Locked, part);
			clearMarkingType(MarkingType.Feature1, part);
			clearMarkingType(MarkingType.Feature2, part);
			clearMarkingType(MarkingType.Feature3, part);
			clearMarkingType(MarkingType.Feature4, part);
		}
	}

	private void clearMarkingType(MarkingType markingType, Part part) {
		getActiveScene().unmarkAllParts(markingType, part);
	}

	@Override
	protected void activateLevel(SelectionLevel selLevel) {
		// The pick parameters are locked while the filter changes and released after the switch;
		// levels not listed leave the settings as they were.
		CanvasPickParameters cpp = getActiveScene().getCanvasPickParameters();
		cpp.lock(getActiveScene().isSceneActive());

		// Second argument is a bit set of pick result filter options
		switch (selLevel) {
			case DOMAIN_3D:
				cpp.setPickSetting(PickTarget.PickSubdomain, 1279);
				break;

			case FACE:
				cpp.setPickSetting(PickTarget.PickBoundary, 1031);
				break;

			case EDG:
				cpp.setPickSetting(PickTarget.PickEdge, 1030);
				break;

			case VTX:
				cpp.setPickSetting(PickTarget.PickPoint, 4);
				break;

			default:
				break;
		}

		cpp.release();

	}

	@Override
	protected void initMouseBehavior() {
		addDefaultMouseBehaviors();
	}

	@Override
	protected void handleGuiEvent(GuiEvent event) {
		switch (event.getType()) {
			case IGNORE_SELECTION_MARKINGS:
				// Markings are ignored only when the "ignore" parameter is exactly "on"; any other
				// value, or none, turns them back on.
				setIgnoreMarkings("on".equals(event.getParameter("ignore")));
				break;
			case DISABLE_MOUSE_SELECTION:
				updateHoverBehavior();
				break;
			case GEOMSELECTIONDIMENSIONCHANGED:

				SelectionLevel selLevel = event.getSelectionDimension();

				// Order matters: pick filters first, then markings move to the new level, then the
				// mode and style are applied, and a single render shows the result.
				activateLevel(selLevel);
				deactivateLevel(selLevel);
				applySelectionMode(selLevel);
				applyStyleAndMaterials();
				
				getScreenContext().render();
				break;
				
			case FOCUS_MODE_CHANGED:
				updateHoverBehavior();
				getScreenContext().render();
				break;
				
			default:
				break;
		}
	}

	/**
	 * Turning markings off clears the current domain before the scene is flagged; turning them on
	 * flags the scene first, so markParts can redraw the active model's selection.
	 */
	private void setIgnoreMarkings(boolean ignoreMarkings) {
		if (ignoreMarkings) {
			clearMarkingsForDomain(selectionDomain);
			getActiveScene().setIgnoreSelectionMarkings(ignoreMarkings);
		} else {
			getActiveScene().setIgnoreSelectionMarkings(ignoreMarkings);

			SelectionModel selModel = getSelectionManager().getActiveModel();
			if (selModel == null) {
				return;
			}

			markParts(selModel, selectionDomain, "");
		}
	}

	@Override
	protected void handleRenderData(RenderDataEvent evt) {
		switch (evt.getEventType()) {
			case CLEAR:
				switch (evt.getTargetType()) {
					case GEOM:
					case DRAW:
						// CLEAR picks the scene by the event's space dimension; GEOM and DRAW
						// clear everything, while MESH clears only the mesh.
						scenes[evt.getSDim()].clear();
						break;
					case MESH:
						scenes[evt.getSDim()].clearMesh();
						break;
					default:
						break;
				}
				break;
			case ADD:
				// ADD events without render data are dropped before any state changes.
				if (evt.getRenderData() == null) {
					return;
				}

				switch (evt.getTargetType()) {
					case GEOM:
						if (IRenderData.Type.PROBE.equals(evt.getDataType())) {
							updateProbe(evt.getProbe());
						} else if (IRenderData.Type.ENCLOSING_SELECTION.equals(evt.getDataType())) {
							updateEnclosingSelection(evt.getEnclosingSelection(), "");
						} else if (!evt.isRenderDrawProj2D()) {
							if (IRenderData.Type.WORK_PLANE.equals(evt.getDataType())) {
								// The workplane always goes on the 3D scene and replaces any
								// earlier one.
								if (workplaneAdded) {
									scenes[3].removeGeomWorkplane();
								}
								scenes[3].addGeomWorkplane(evt.getWorkPlane());
								workplaneAdded = true;
							} else {
								// Resetting the cached state makes the next marker and material
								// update recompute against the new geometry.
								if (physicsMarkers != null) {
									physicsMarkers.resetStateHash();
								}
								if (materialSettings != null) {
									materialSettings.resetState();
								}

								RenderDrawGeom drawData = evt.getRenderDrawGeom();

							    // The dimension is checked before listeners are rebound, so a bad
							    // event leaves the old model attached.
							    if (evt.getSDim() < 1 || evt.getSDim() > 3) {
								    throw new IllegalArgumentException("Invalid space dimension in GeomSceneDefinition.");
							    }

								// Detaches from the old model, then registers on the new one from
								// the event's dimension down to 0; for example, SDim 2 registers
								// levels 2, 1 and 0.
								removeSelectionListeners();
								selectionModel = getSelectionManager().getModel(drawData.getGeomTag());
								for (int ii = evt.getSDim(); ii >= 0; ii--) {
									selectionModel.addSelectionListener(selectionListener, ii);
									selectionModel.addSuppressionListener(selectionListener, ii);
								}

							    scenes[evt.getSDim()].addObject(evt.getRenderGeom());
							}
						}
						break;
					case MESH:
						scenes[evt.getSDim()].addMeshCollection(evt.getRenderMeshCollection());
						break;
					default:
						// Unknown target types throw on ADD but are ignored on CLEAR and REMOVE.
						throw new IllegalArgumentException("Unknown target type " + evt.getTargetType());
				}
				break;
			case REMOVE:
				switch (evt.getTargetType()) {
					case GEOM:
						// The flag is cleared on removal even when no workplane was added.
						if (IRenderData.Type.WORK_PLANE.equals(evt.getDataType())) {
							if (workplaneAdded) {
								scenes[3].removeGeomWorkplane();
							}
							workplaneAdded = false;
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	private void updateProbe(ProbeData probe) {
		getActiveScene().updateProbe(probe);
	}

	/**
	 * Returns true when anything visible changed: markers were toggled, or the markers or
	 * materials reported an update. Each matching StyleData entry is handled in turn.
	 */
	public boolean handleStyleData(StyleDataEvent evt) {
		boolean evtHandled = false;
		if (StyleDataEvent.StyleEventType.MARKERS_CHANGED.equals(evt.getEventType())) {
			StyleData[] eventStyleData = evt.getStyleData();

			for (int i = 0; i < eventStyleData.length; i++) {
				if (StyleData.Type.PHYSICS_MARKERS.equals(eventStyleData[i].getType())) {
					if (physicsMarkers == null) {
						physicsMarkers = new PhysicsMarkers();
					}
					// The toggle is compared before it is set, so a changed enabled flag counts as
					// handled even if updatePhysicsMarkers reports no change.
					evtHandled = eventStyleData[i].getBooleanValue() != physicsMarkers.getMarkersEnabled() || evtHandled;

					physicsMarkers.setMarkersEnabled(eventStyleData[i].getBooleanValue());

					evtHandled = physicsMarkers.updatePhysicsMarkers(getGuiContext(), getActiveScene()) || evtHandled;
				}
			}
		}

		if (StyleDataEvent.StyleEventType.MATERIALS_CHANGED.equals(evt.getEventType())) {
			StyleData[] eventStyleData = evt.getStyleData();
			for (int i = 0; i < eventStyleData.length; i++) {
				if (StyleData.Type.MATERIALS.equals(eventStyleData[i].getType())) {
					if (materialSettings == null) {
						materialSettings = new MaterialSelectionData();
					}

					// update fills remMaterials, and the scene receives them only when update
					// reports a change.
					ArrayList<PartMaterialData> remMaterials = new ArrayList<>();
					boolean materialsUpdated = materialSettings.update(getGuiContext(), getActiveScene().getTargetAxis(), remMaterials, null);
					if (materialsUpdated) {
						getActiveScene().setPartMaterials(remMaterials, "");
					}
					evtHandled = materialsUpdated || evtHandled;
				}
			}
			return evtHandled;
		}

		return evtHandled;
	}

	/**
	 * Serves both listener roles. selectionChanged carries the result of the last selection update
	 * to postSelectionChangedHandled, so the style refresh runs only after markings changed.
	 */
	private class SelectionHandler implements SelectionListener, DomainSuppressionListener {
		private boolean selectionChanged;

		@Override
		public void domainSelectionChanged(DomainSelectionState evt) {
			selectionChanged = updateMarkings(SceneCategoryType.GEOMETRY, evt, "");
		}

		@Override
		public void domainSuppressionChanged(DomainSelectionState evt) {
			// Newly selected parts get the Suppressed marking and deselected ones lose it, on the
			// scene for the model's last index; the screen is then rendered again.
			Part part = Part.partFromDomainType(evt.getDomainType());
			if (evt.getSelected(SelectionType.SELECTED).length > 0) {
				scenes[evt.getSelectionModel().getLastIndex()].markPartsUpdate(MarkingType.Suppressed, true, -1, part, evt.getSelected(SelectionType.SELECTED), "");
			}
			if (evt.getDeselected(SelectionType.SELECTED).length > 0) {
				scenes[evt.getSelectionModel().getLastIndex()].markPartsUpdate(MarkingType.Suppressed, false, -1, part, evt.getDeselected(SelectionType.SELECTED), "");
			}
			getScreenContext().render();

		}

		@Override
		public void postSelectionChangedHandled() {
			if (!selectionChanged) {
				return;
			}

			applyStyleAndMaterials();
		}

		@Override
		public void finalSelectionChangedHandled() {
		}
	}

	/**
	 * Skipped in mesh and mesh-geometry views. Otherwise it creates the marker and material
	 * holders on first use and refreshes both against the active scene.
	 */
	private void applyStyleAndMaterials() {
		if (sceneManager.getCurrentGeomState().getGuiViewType() == GuiInfo.GuiViewType.MESH ||
			sceneManager.getCurrentGeomState().getGuiViewType() == GuiInfo.GuiViewType.MESHGEOM) {
			return;
		}

		if (physicsMarkers == null) {
			physicsMarkers = new PhysicsMarkers();
		}
		if (materialSettings == null) {
			materialSettings = new MaterialSelectionData();
		}

		physicsMarkers.updatePhysicsMarkers(getGuiContext(), getActiveScene());
		ArrayList<PartMaterialData> remMaterials = new ArrayList<>();
		if (materialSettings.update(getGuiContext(), getActiveScene().getTargetAxis(), remMaterials, null)) {
			getActiveScene().setPartMaterials(remMaterials, "");
		}
	}
}
