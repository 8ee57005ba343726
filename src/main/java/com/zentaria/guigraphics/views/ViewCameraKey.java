/*
 * Keys camera parameters by a view's tag, with both numeric arguments zero.
 */
package com.zentaria.guigraphics.views;

import com.zentaria.model.dbimodel.ViewBase;
import com.zentaria.renderer.server.canvas.CameraParametersKey;

public class ViewCameraKey extends CameraParametersKey {

    public ViewCameraKey(ViewBase view) {
        super(0, 0, view.getTag());
    }
}
