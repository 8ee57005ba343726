// Plain stand-in for the host program's native renderer: GeomScene.
package com.zentaria.renderer.server.scene;

import com.zentaria.nativejni.util.Image;
import com.zentaria.nativeutil.data.ProbeData;
import com.zentaria.nativeutil.data.RenderGeom;
import com.zentaria.nativeutil.data.RenderMeshCollection;
import com.zentaria.nativeutil.data.RenderWorkPlane;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.MarkingType;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.Part;
import com.zentaria.renderer.server.graphics3d.SceneType;
import com.zentaria.util.methods.CsColor;

/**
 * The geometry scene of one space dimension: geometry objects, meshes, a work plane, a probe and
 * physics markers. Objects and meshes are its contents; the work plane does not count.
 */
public class GeomScene extends DrawGeomScene {

	private int added;
	private RenderWorkPlane workPlane;
	private boolean physicsMarkersShown;

	public GeomScene(int sdim, ICsOnScreenContext3d context) {
		super("geom" + sdim + "d", sceneType(sdim), context);
	}

	private static SceneType sceneType(int sdim) {
		switch (sdim) {
			case 1:
				return SceneType.GEOM_1D;
			case 2:
				return SceneType.GEOM_2D;
			default:
				return SceneType.GEOM_3D;
		}
	}

	public void addObject(RenderGeom geom) {
		contents.put("object#" + (++added), geom);
		trace.call("addObject", geom);
	}

	public void addMeshCollection(RenderMeshCollection meshes) {
		contents.put("mesh#" + (++added), meshes);
		trace.call("addMeshCollection", meshes);
	}

	/** Removes the meshes and keeps the geometry objects. */
	public void clearMesh() {
		contents.keySet().removeIf(key -> key.startsWith("mesh#"));
		trace.call("clearMesh");
	}

	public void addGeomWorkplane(RenderWorkPlane workPlane) {
		this.workPlane = workPlane;
		trace.call("addGeomWorkplane", workPlane);
	}

	public void removeGeomWorkplane() {
		trace.call("removeGeomWorkplane", workPlane);
		this.workPlane = null;
	}

	public void updateProbe(ProbeData probe) {
		trace.call("updateProbe", probe);
	}

	public void unmarkAllParts(MarkingType marking, Part part) {
		trace.call("unmarkAllParts", marking, part);
	}

	// physics markers

	public void showPhysicsMarkers(boolean show) {
		if (show != physicsMarkersShown) {
			trace.call("showPhysicsMarkers", show);
		}
		physicsMarkersShown = show;
	}

	public void clearPhysicsMarkers() {
		trace.call("clearPhysicsMarkers");
	}

	public void markerImage(String tag, Image image) {
		trace.call("markerImage", tag, image);
	}

	/** Lines joining the centroids of selections, ending at the centroid of a further selection. */
	public void physicsLines(String tag, int[] levels, int[][] selections, CsColor[] colors, int level, int[] entities) {
		trace.call("physicsLines", tag, levels, selections, colors, level, entities);
	}

	/** Lines joining the centroids of selections, ending at the centroid of the selections listed. */
	public void physicsLines(String tag, int[] levels, int[][] selections, CsColor[] colors, int[] centroidOf) {
		trace.call("physicsLines", tag, levels, selections, colors, centroidOf);
	}

	/** Lines joining the centroids of selections, ending at a position. */
	public void physicsLines(String tag, int[] levels, int[][] selections, CsColor[] colors, double[] position) {
		trace.call("physicsLines", tag, levels, selections, colors, position);
	}

	public void physicsMarker(String tag, int level, int entity) {
		trace.call("physicsMarker", tag, level, entity);
	}

	public void physicsMarkerNormal(String tag, int level, int entity, boolean reversed, boolean atDefaults, CsColor color) {
		trace.call("physicsMarkerNormal", tag, level, entity, reversed, atDefaults, color);
	}

	public void physicsMarkerEdgeTangent(String tag, int entity, boolean reversed, CsColor color) {
		trace.call("physicsMarkerEdgeTangent", tag, entity, reversed, color);
	}

	/** A marker with the axes (rows) of a coordinate system. */
	public void physicsMarkerSys(String tag, int level, int entity, double[][] axes) {
		trace.call("physicsMarkerSys", tag, level, entity, axes);
	}

	/** A marker with the boundary system of an entity; masterComponent is 0-based. */
	public void physicsMarkerBoundSys(String tag, int level, int entity, boolean reversed, boolean axisymmetric, int sdim,
			int masterComponent) {
		trace.call("physicsMarkerBoundSys", tag, level, entity, reversed, axisymmetric, sdim, masterComponent);
	}

	/** Planes through the points with the normals, all in one colour. */
	public void physicsPlanes(double[][] points, double[][] normals, CsColor color) {
		trace.call("physicsPlanes", points, normals, color);
	}
}
