/*
 * Callback for objects told when the scene type changes.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.renderer.server.graphics3d.SceneType;

public interface SceneTypeListener {
	void onSceneTypeChanged(SceneType newSceneType);
}
