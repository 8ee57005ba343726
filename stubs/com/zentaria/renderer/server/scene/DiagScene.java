// Plain stand-in for the host program's native renderer: DiagScene.
package com.zentaria.renderer.server.scene;

import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.DiagramSceneObjectDescription;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.MarkingType;
import com.zentaria.renderer.server.graphics3d.SceneType;

import java.util.HashMap;
import java.util.Map;

/**
 * The unit/path diagram scene: symbols and streams by server object id, and the selection. Each
 * object or stream added gets the next renderer id (1, 2, ...); the two ids map both ways.
 */
public class DiagScene extends Scene {

	private final String owner;
	private String databasePath;
	private Integer selectedObject;
	private int lastBatchId;
	private int nextRendererId = 1;
	private final Map<Integer, Integer> rendererIdByServerId = new HashMap<>();
	private final Map<Integer, Integer> serverIdByRendererId = new HashMap<>();

	/** owner names what the scene belongs to (the module gives its target axis); held as given. */
	public DiagScene(ICsOnScreenContext3d context, String owner) {
		super("diag", SceneType.DIAGRAM, context);
		this.owner = owner;
	}

	/** Rebuilds the scene from what it holds. */
	public void reinit() {
		trace.call("reinit");
	}

	public void loadDataBase(String path, String content) {
		this.databasePath = path;
		trace.call("loadDataBase", path, content == null ? null : content.length() + " chars");
	}

	public void sendBatchId(int batchId) {
		this.lastBatchId = batchId;
		trace.call("sendBatchId", batchId);
	}

	private void register(int serverId) {
		if (!rendererIdByServerId.containsKey(serverId)) {
			int rendererId = nextRendererId++;
			rendererIdByServerId.put(serverId, rendererId);
			serverIdByRendererId.put(rendererId, serverId);
		}
	}

	private void unregister(int serverId) {
		Integer rendererId = rendererIdByServerId.remove(serverId);
		if (rendererId != null) {
			serverIdByRendererId.remove(rendererId);
		}
	}

	/** The server id of a renderer id, or -1 when unknown. */
	public int getServerIdFromRendererId(int rendererId) {
		return serverIdByRendererId.getOrDefault(rendererId, -1);
	}

	/** The renderer id of a server id, or -1 when unknown. */
	public int getRendererIdFromServerId(int serverId) {
		return rendererIdByServerId.getOrDefault(serverId, -1);
	}

	@Override
	public void clear() {
		rendererIdByServerId.clear();
		serverIdByRendererId.clear();
		super.clear();
	}

	public void addDiagramObject(int id, String symbol, String variant, DiagramSceneObjectDescription description,
			double x, double y, double rotation, boolean flipHorizontal, boolean flipVertical, double width, double height) {
		register(id);
		contents.put("object " + id, description);
		trace.call("addDiagramObject", id, symbol, variant, description, x, y, rotation, flipHorizontal, flipVertical,
				width, height);
	}

	public void updateDiagramObject(int id, String symbol, String variant, DiagramSceneObjectDescription description,
			double x, double y, double rotation, boolean flipHorizontal, boolean flipVertical, double width, double height) {
		register(id);
		contents.put("object " + id, description);
		trace.call("updateDiagramObject", id, symbol, variant, description, x, y, rotation, flipHorizontal, flipVertical,
				width, height);
	}

	public void removeDiagramObject(int id) {
		unregister(id);
		contents.remove("object " + id);
		trace.call("removeDiagramObject", id);
	}

	public void addDiagramStream(int id, int sourceId, int sourcePort, int targetId, int targetPort, double[] x,
			double[] y, String color, double width, String name, String style) {
		register(id);
		contents.put("stream " + id, name);
		trace.call("addDiagramStream", id, sourceId, sourcePort, targetId, targetPort, x, y, color, width, name, style);
	}

	public void updateDiagramStream(int id, int sourceId, int sourcePort, int targetId, int targetPort, double[] x,
			double[] y, String color, double width, String name, String style) {
		register(id);
		contents.put("stream " + id, name);
		trace.call("updateDiagramStream", id, sourceId, sourcePort, targetId, targetPort, x, y, color, width, name, style);
	}

	public void removeDiagramStream(int id) {
		unregister(id);
		contents.remove("stream " + id);
		trace.call("removeDiagramStream", id);
	}

	public void selectObject(int id) {
		selectedObject = id;
		trace.call("selectObject", id);
	}

	public void unSelectAllObjects() {
		selectedObject = null;
		trace.call("unSelectAllObjects");
	}

	public void markObject(int id, MarkingType marking, boolean mark) {
		trace.call("markObject", id, marking, mark);
	}
}
