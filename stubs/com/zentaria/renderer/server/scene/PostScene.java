// Plain stand-in for the host program's native renderer: PostScene.
package com.zentaria.renderer.server.scene;

import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RenderPostData;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.SceneType;

/** The result plot scene of one post type. Plots given are its contents. */
public class PostScene extends Scene {

	/** The kinds of result plots, one scene each. */
	public enum PostTypes {
		PLOT3D, PLOT2D, GRAPH, POLAR, SMITH
	}

	private int added;

	public PostScene(PostTypes postType, ICsOnScreenContext3d context) {
		super("post_" + postType.name().toLowerCase(), sceneType(postType), context);
	}

	private static SceneType sceneType(PostTypes postType) {
		switch (postType) {
			case PLOT2D:
				return SceneType.POST_2D;
			case GRAPH:
				return SceneType.POST_GRAPH;
			case POLAR:
				return SceneType.POST_POLAR;
			case SMITH:
				return SceneType.POST_SMITH;
			default:
				return SceneType.POST_3D;
		}
	}

	/** Adds a plot; the caller may release the data once this returns. */
	public void updatePlot(RenderPostData plot) {
		contents.put("plot#" + (++added), plot);
		trace.call("updatePlot", plot);
	}

	public void updateInteractivePlot(IRenderData plot) {
		contents.put("interactive", plot);
		trace.call("updateInteractivePlot", plot);
	}

	/** Removes the plot of the given object id. Plot data carries no id here, so this is only recorded. */
	public void removePlot(int objectId) {
		trace.call("removePlot", objectId);
	}

	public void handleGlobalStyleEvent(StyleData data) {
		trace.call("handleGlobalStyleEvent", data);
	}

	public void handleSceneStyleEvent(String sceneIdentifier, StyleData data) {
		trace.call("handleSceneStyleEvent", sceneIdentifier, data);
	}
}
