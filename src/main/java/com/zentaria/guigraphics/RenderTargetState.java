/*
 * Declares per-target visibility and state flags, keyed by an integer target and a render data
 * event target type, plus a getter for a render data event manager.
 */
package com.zentaria.guigraphics;

import com.zentaria.model.util.RenderDataEventManager;
import com.zentaria.nativeutil.data.RenderDataEvent;

public interface RenderTargetState {

	public abstract boolean isTargetVisible(int target);
	
	public abstract boolean isTargetState(int target, RenderDataEvent.TargetType type);

	public abstract void setTargetState(int target, RenderDataEvent.TargetType type, boolean state);

	public abstract void setTargetVisible(int target, boolean state);

	public abstract RenderDataEventManager getRenderDataEventManager();
	
}
