// Plain stand-in for the host program's model database: GuiInfo.
package com.zentaria.model.edit.util;

import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.ModelNode;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.nativeutil.data.RenderWorkPlane;

/**
 * The GUI settings a feature prefers when it is edited. Each preference is absent until it is set;
 * the has-methods tell whether it was set.
 */
public class GuiInfo {

	/** The kinds of graphics view. */
	public enum GuiViewType {
		DRAW,
		DRAWSKETCH,
		GEOM,
		MESH,
		MESHGEOM,
		POST,
		DIAG;

		public boolean isDrawOrSketch() {
			return this == DRAW || this == DRAWSKETCH;
		}

		/** True for the views of the built geometry or mesh: GEOM, MESH and MESHGEOM. */
		public boolean isGeomMesh() {
			return this == GEOM || this == MESH || this == MESHGEOM;
		}

		/** The topology the view shows: SKETCH for DRAWSKETCH, GEOM for every other view. */
		public DrawTopo getDrawTopo() {
			return this == DRAWSKETCH ? DrawTopo.SKETCH : DrawTopo.GEOM;
		}

		/** The draw view that shows the given topology: SKETCH gives DRAWSKETCH, GEOM gives DRAW. */
		public static GuiViewType get(DrawTopo topo) {
			return topo == DrawTopo.SKETCH ? DRAWSKETCH : DRAW;
		}
	}

	private GeomSequence geometry;
	private ModelNode modelNode;
	private MeshSequence mesh;
	private Integer viewDimension;
	private GuiViewType viewType;
	private RenderWorkPlane renderWorkPlane;
	private String optionalView;
	private String diagramFeature;
	private String desktopToolBar;
	private boolean allowWorkPlaneIfNoPreferredGeometry;

	public void setGeometry(GeomSequence geometry) {
		this.geometry = geometry;
	}

	public boolean hasPreferredGeometry() {
		return geometry != null;
	}

	public GeomSequence getGeometry() {
		return geometry;
	}

	public void setModelNode(ModelNode modelNode) {
		this.modelNode = modelNode;
	}

	public boolean hasPreferredModelNode() {
		return modelNode != null;
	}

	public ModelNode getModelNode() {
		return modelNode;
	}

	public void setMesh(MeshSequence mesh) {
		this.mesh = mesh;
	}

	public boolean hasPreferredMesh() {
		return mesh != null;
	}

	public MeshSequence getMesh() {
		return mesh;
	}

	public void setViewDimension(int viewDimension) {
		this.viewDimension = viewDimension;
	}

	public boolean hasPreferredViewDimension() {
		return viewDimension != null;
	}

	public int getViewDimension() {
		return viewDimension;
	}

	public void setViewType(GuiViewType viewType) {
		this.viewType = viewType;
	}

	public boolean hasPreferredViewType() {
		return viewType != null;
	}

	public GuiViewType getViewType() {
		return viewType;
	}

	public void setRenderWorkPlane(RenderWorkPlane renderWorkPlane) {
		this.renderWorkPlane = renderWorkPlane;
	}

	public boolean hasRenderWorkPlane() {
		return renderWorkPlane != null;
	}

	public RenderWorkPlane getRenderWorkPlane() {
		return renderWorkPlane;
	}

	/** Tag of the optional view the feature prefers. */
	public void setOptionalView(String optionalView) {
		this.optionalView = optionalView;
	}

	public boolean hasPreferredOptionalView() {
		return optionalView != null;
	}

	/** Tag of the diagram feature to show. */
	public void setDiagramFeature(String diagramFeature) {
		this.diagramFeature = diagramFeature;
	}

	public boolean hasDiagramFeature() {
		return diagramFeature != null;
	}

	/** Name of the desktop toolbar the feature prefers. */
	public void setDesktopToolBar(String desktopToolBar) {
		this.desktopToolBar = desktopToolBar;
	}

	public boolean hasPreferredDesktopToolBar() {
		return desktopToolBar != null;
	}

	public void setAllowWorkPlaneIfNoPreferredGeometry(boolean allow) {
		this.allowWorkPlaneIfNoPreferredGeometry = allow;
	}

	public boolean isAllowWorkPlaneIfNoPreferredGeometry() {
		return allowWorkPlaneIfNoPreferredGeometry;
	}
}
