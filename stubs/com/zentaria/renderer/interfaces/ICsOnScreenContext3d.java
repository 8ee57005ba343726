// Plain stand-in for the host program's native renderer: ICsOnScreenContext3d.
package com.zentaria.renderer.interfaces;

import com.zentaria.renderer.server.canvas.AxisSettings;
import com.zentaria.renderer.server.canvas.Canvas3dSettingsParameters;
import com.zentaria.renderer.server.canvas.RenderMask;
import com.zentaria.renderer.server.canvas.SceneSettingsParameters;
import com.zentaria.renderer.server.graphics3d.Camera;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;
import com.zentaria.renderer.server.graphics3d.SceneType;
import com.zentaria.renderer.server.mouse.MouseBehaviorParameterData;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.mouse.MouseEditObjectData;

/** The on-screen canvas: camera, scene connection, settings, mouse behaviours and rendering. */
public interface ICsOnScreenContext3d extends ICsContext3d {

	String getTargetAxis();

	void render();

	void processEvents();

	void haltRendering();

	void resumeRendering();

	void connectScene(String sceneTag, SceneType sceneType);

	void disconnectScene();

	void sendCanvasBackground();

	void markSceneSelectionChanged();

	void addContext3dListener(IContext3dListener listener);

	// camera

	void loadCamera(ICameraLoader loader);

	boolean saveCamera(ICameraSaver saver);

	Camera getCamera();

	boolean isCameraSynced();

	void zoomToExtents();

	void zoomIn();

	void zoomOut();

	void zoomToMarking(SceneGraphObjectEnums.MarkingType[] markingTypes);

	void zoomToPoint(double[] position);

	void viewxy();

	void viewyz();

	void viewzx();

	void viewxz();

	void viewRollCW();

	void viewRollCCW();

	void viewDefault3d();

	void alignWithActiveWorkPlane();

	// settings

	RenderMask renderMask();

	void setAxisSettings(AxisSettings settings);

	void setSceneSettings(SceneSettingsParameters settings);

	Canvas3dSettingsParameters getCanvas3dSettingsParameters();

	// mouse behaviours

	void addMouseBehaviorWithoutHandler(MouseBehaviorType type);

	void addMouseBehaviorWithDefaultHandler(MouseBehaviorType type, MouseEditObjectData data);

	void modifyMouseBehavior(MouseBehaviorType type, MouseBehaviorParameterData data);

	void removeMouseBehavior(MouseBehaviorType type);
}
