// Plain stand-in for the host program's native renderer data: RenderDataEvent.
package com.zentaria.nativeutil.data;

/**
 * An event carrying render data (or none) from the module to the scenes. Target type, data type
 * and space dimension come from the carried data when there is any.
 */
public class RenderDataEvent {

	/** What the event asks the scene to do. */
	public enum EventType {
		NONE, RENDER, ADD, REMOVE, UPDATE, REPLACE,
		CLEAR, CLEAR_ALL, NO_OP, AXIS_VIEW, PREVIEW, ADD_DATA,
		UPDATE_DATA, UPDATE_DRAW_DATA, UPDATE_DRAW_PLANE, DRAW_EDIT_SELECTION, LOAD_XML_DATABASE, BATCH_ID
	}

	/** Which scene the event is meant for. */
	public enum TargetType {
		GEOM, MESH, MESH_GEOM, DRAW, SKETCH, POST, DIAG, AXIS
	}

	private final IRenderData renderData;
	private final EventType eventType;
	private final TargetType targetType;
	private final int sdim;
	private int viewDim;
	private String lengthUnit;
	private double unitScale;
	private String targetAxis;
	private boolean respectLock = true;
	private boolean autoZoomExtentsInPost;
	private boolean postOnlyView;
	private int objectID;
	private String xmlDatabase;

	public RenderDataEvent(IRenderData renderData, EventType eventType) {
		this.renderData = renderData;
		this.eventType = eventType;
		this.targetType = null;
		this.sdim = 0;
	}

	/** For events without render data: the target and space dimension are given directly. */
	protected RenderDataEvent(EventType eventType, TargetType targetType, int sdim) {
		this.renderData = null;
		this.eventType = eventType;
		this.targetType = targetType;
		this.sdim = sdim;
	}

	public EventType getEventType() {
		return eventType;
	}

	public TargetType getTargetType() {
		return renderData != null ? renderData.getTargetType() : targetType;
	}

	public int getSDim() {
		return renderData != null ? renderData.getDimension() : sdim;
	}

	public IRenderData getRenderData() {
		return renderData;
	}

	public IRenderData.Type getDataType() {
		return renderData != null ? renderData.getType() : null;
	}

	public void setViewDim(int viewDim) {
		this.viewDim = viewDim;
	}

	public void setUnit(String lengthUnit, double unitScale) {
		this.lengthUnit = lengthUnit;
		this.unitScale = unitScale;
	}

	public void setTargetAxis(String targetAxis) {
		this.targetAxis = targetAxis;
	}

	/** The target axis whose scenes the event is meant for; null for every axis. */
	public String getTargetAxis() {
		return targetAxis;
	}

	public void setRespectLock(boolean respectLock) {
		this.respectLock = respectLock;
	}

	public boolean isRespectLock() {
		return respectLock;
	}

	public void setAutoZoomExtentsInPost(boolean autoZoomExtentsInPost) {
		this.autoZoomExtentsInPost = autoZoomExtentsInPost;
	}

	public boolean autoZoomExtentsInPost() {
		return autoZoomExtentsInPost;
	}

	public void setPostOnlyView(boolean postOnlyView) {
		this.postOnlyView = postOnlyView;
	}

	public boolean isPostOnlyView() {
		return postOnlyView;
	}

	/** The plot or diagram object the event is about. */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	public int getObjectID() {
		return objectID;
	}

	/** The diagram symbol database file of a LOAD_XML_DATABASE event. */
	public void setXMLDatabase(String xmlDatabase) {
		this.xmlDatabase = xmlDatabase;
	}

	public String getXMLDatabase() {
		return xmlDatabase;
	}

	public DiagramStreamData getDiagramStream() {
		return (DiagramStreamData) renderData;
	}

	public DiagramObjectData getDiagramObject() {
		return (DiagramObjectData) renderData;
	}

	public DiagramMarkingData getDiagramMarkingData() {
		return (DiagramMarkingData) renderData;
	}

	public RenderPostData getPostData() {
		return (RenderPostData) renderData;
	}

	public IRenderData getPostInterActive() {
		return renderData;
	}

	public IRenderData getScreenMarker() {
		return renderData;
	}

	/** True when the data is a 2D draw projection. */
	public boolean isRenderDrawProj2D() {
		return getDataType() == IRenderData.Type.DRAW_PROJECTION_2D;
	}

	public RenderDraw getDrawProjObject2D() {
		return (RenderDraw) renderData;
	}

	public RenderDraw getRenderDraw() {
		return (RenderDraw) renderData;
	}

	public DrawEditManagerUpdateData getDrawEditManagerData() {
		return (DrawEditManagerUpdateData) renderData;
	}

	public EnclosingSelectionData getEnclosingSelection() {
		return (EnclosingSelectionData) renderData;
	}

	public RenderWorkPlane getWorkPlane() {
		return (RenderWorkPlane) renderData;
	}

	public RenderDrawGeom getRenderDrawGeom() {
		return (RenderDrawGeom) renderData;
	}

	public RenderGeom getRenderGeom() {
		return (RenderGeom) renderData;
	}

	public RenderMeshCollection getRenderMeshCollection() {
		return (RenderMeshCollection) renderData;
	}

	public ProbeData getProbe() {
		return (ProbeData) renderData;
	}
}
