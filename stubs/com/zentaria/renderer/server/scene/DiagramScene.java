// Plain stand-in for the host program's native renderer: DiagramScene.
package com.zentaria.renderer.server.scene;

import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.DiagramSceneObjectDescription;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums.MarkingType;
import com.zentaria.renderer.server.graphics3d.SceneType;

/** The diagram scene: symbols and the streams between them, by object id, and the selection. */
public class DiagramScene extends Scene {

	private String databaseName;
	private Integer selectedObject;

	public DiagramScene(ICsOnScreenContext3d context) {
		super("diagram", SceneType.DIAGRAM, context);
	}

	/** Loads the symbol database: its name and content. */
	public void loadDataBase(String name, String content) {
		this.databaseName = name;
		trace.call("loadDataBase", name, content == null ? null : content.length() + " chars");
	}

	public void addDiagramObject(int id, String symbolType, DiagramSceneObjectDescription description, double x, double y,
			double rotation, double scale) {
		contents.put("object " + id, description);
		trace.call("addDiagramObject", id, symbolType, description, x, y, rotation, scale);
	}

	public void updateDiagramObject(int id, String symbolType, DiagramSceneObjectDescription description, double x,
			double y, double rotation, double scale) {
		contents.put("object " + id, description);
		trace.call("updateDiagramObject", id, symbolType, description, x, y, rotation, scale);
	}

	public void removeDiagramObject(int id) {
		contents.remove("object " + id);
		trace.call("removeDiagramObject", id);
	}

	public void addDiagramStream(int id, String streamType, int sourceId, int targetId, int sourcePort, int targetPort,
			double[] points, String label) {
		contents.put("stream " + id, label);
		trace.call("addDiagramStream", id, streamType, sourceId, targetId, sourcePort, targetPort, points, label);
	}

	public void updateDiagramStream(int id, String streamType, int sourceId, int targetId, int sourcePort, int targetPort,
			double[] points, String label) {
		contents.put("stream " + id, label);
		trace.call("updateDiagramStream", id, streamType, sourceId, targetId, sourcePort, targetPort, points, label);
	}

	public void removeDiagramStream(int id) {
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
