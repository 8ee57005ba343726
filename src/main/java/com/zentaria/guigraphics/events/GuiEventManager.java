package com.zentaria.guigraphics.events;

import com.zentaria.gui.DesktopWindow;
import com.zentaria.guigraphics.guimodel.GuiModelManager;
import com.zentaria.guigraphics.guimodel.SubModel;
import com.zentaria.guigraphics.selection.FocusMode;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionMode;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.model.dbimodel.BatchFeature;
import com.zentaria.model.dbimodel.GeomSequence;
import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.dbimodel.ModelNode;
import com.zentaria.model.dbimodel.ResultFeature;
import com.zentaria.model.dbimodel.Study;
import com.zentaria.model.dbimodel.TableBaseFeature;
import com.zentaria.model.dbimodel.WorkPlaneFeature;
import com.zentaria.model.dbimodel.application.AppBuilderFeature;
import com.zentaria.model.dbimodel.design.DesignEntity;
import com.zentaria.model.dbimodel.physics.Physics;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderDraw;
import com.zentaria.nativeutil.data.RenderWorkPlane;
import com.zentaria.util.license.LicenseType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Class responsible to handle and propagate GUI event messages
 */
public class GuiEventManager {

	protected DesktopWindow desktopWindow;
	
	
	private List<IGuiEventListener> listeners = new ArrayList<IGuiEventListener> ();
	
	// events collected while queueing, one per event type
	private Map<GuiEvent.Type, GuiEvent> coalescedEvents;
	
	/**
	 * Set by the thread draining pendingQueue and read by other callers, both under the lock, so an
	 * entry queued by another thread is either taken by the running drain or drained by that thread.
	 */
	private volatile boolean dispatching;
	/**
	 * Pairs of event and listener not yet delivered. Concurrent so removeListener and the drain
	 * loop can touch it at the same time.
	 */
	private final Queue<PendingEvent> pendingQueue = new ConcurrentLinkedQueue<>();
	
	private static class PendingEvent {

		private final GuiEvent event;

		private final IGuiEventListener listener;

		private PendingEvent(GuiEvent event, IGuiEventListener listener) {
			this.event = event;
			this.listener = listener;
		}

	}
	
	
	/**
	 * Create a GUI event manager
	 * 
	 * sets a reference to the Desktop window
	 * 
	 * @param desktopWindow the desktop window
	 * @param guiModelManager to add this class as event manager
	 */
	public GuiEventManager(DesktopWindow desktopWindow,  GuiModelManager guiModelManager) {
		this.desktopWindow = desktopWindow;
		// guiModelManager may be null. The manager then works but is not registered there.
		if (guiModelManager != null) {
			guiModelManager.addGUIEventManager(this);
		}
	}
	
	
	/**
	 * add a Listener object of type IGuiEventListener which will implement the
	 * handleGuiEvent method of this interface
	 * and the Listener will receive all GUI events
	 * 
	 * @param listener the listener
	 */
	public void addListener(IGuiEventListener listener) {
		insertListener(-1, listener);
	}
	
	/**
	 * Add listener to the front of the queue
	 * @param listener the listener
	 */
	public void addListenerFirst(IGuiEventListener listener) {
		insertListener(0, listener);
	}
	
	/**
	 * Add listener to the queue at given position
	 * @param pos the position, -1 append at end
	 * @param listener the listener
	 */
	private synchronized void insertListener(int pos, IGuiEventListener listener) {
		// A listener already registered is ignored, so each listener receives each event at most
		// once, in list order.
		if (listeners.contains(listener)) {
			return;
		}
		
		// pos -1 appends. Any other value is passed to List.add, so it must lie between 0 and the
		// list size.
		if (pos == -1) {
			listeners.add(listener);
		}
		else {
			listeners.add(pos, listener);
		}
	}
	
	/**
	 * remove an registered listener by it's reference
	 * @param listener the listening object
	 */
	public synchronized void removeListener(IGuiEventListener listener)
	{
		// Entries for this listener that are still waiting in the queue are dropped, so a removed
		// listener gets no further events.
		listeners.remove(listener);
		
		for (Iterator<PendingEvent> itr = pendingQueue.iterator(); itr.hasNext();) {
			PendingEvent pending = itr.next();
			if (pending.listener == listener) {
				// Don't send this event.
				itr.remove();
			}
		}
	}
	
	/**
	 * fire the GUI View changed event
	 * 
	 * @param newGuiViewType the new view type
	 * @param oldGuiViewType the previous view type
	 */
	public void fireGuiViewChanged(GuiInfo.GuiViewType newGuiViewType, GuiInfo.GuiViewType oldGuiViewType)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.GUIVIEWCHANGED);
		ge.setGuiView(newGuiViewType);
		ge.setOldGuiView(oldGuiViewType);
		dispatchEvent(ge);
	}
	
	/**
	 * fire the draw selection dimension changed event
	 * 
	 * @param selLevel the new selection level
	 */
	public void fireDrawSelectionDimensionChanged(SelectionLevel selLevel) {

		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.DRAWSELECTIONDIMENSIONCHANGED);
		ge.setSelectionDimension(selLevel);
		dispatchEvent(ge);
	}
	
	/**
	 * fire the GUI geometry selection dimension changed event
	 */
	public void fireGeomSelectionDimensionChanged(int selLevelInt) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.GEOMSELECTIONDIMENSIONCHANGED);
		// The int is converted through SelectionLevel.fromIntRep before it is stored.
		ge.setSelectionDimension(SelectionLevel.fromIntRep(selLevelInt));
		dispatchEvent(ge);
	}

	/**
	 * fire the GUI current geometry changed event
	 * 
	 */
	public void fireCurrentGeometryChanged(SubModel previousGeomSubModel, IGeomSequence newGeomSequence)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENTGEOMCHANGED);
		ge.setPreviousGeomSubModel(previousGeomSubModel);
		ge.setGeomSequence(newGeomSequence);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire the GUI current mesh changed event
	 * 
	 */
	public void fireCurrentMeshChanged(MeshSequence oldMeshSequence, MeshSequence newMeshSequence)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENTMESHCHANGED);
		ge.setMeshSequence(newMeshSequence);
		ge.setOldMeshSequence(oldMeshSequence);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire the GUI current builder physics interface changed event
	 * 
	 */
	public void fireCurrentBuilderPhysicsInterfaceChanged(DesignEntity biface)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.BUILDER_PHYSICS_INTERFACE_CHANGED);
	
		ge.setBuilderPhysicsInterface(biface);
		dispatchEvent(ge);
	}
	
	
	/**
	 * Fire the event notifying that a checkbox selector widget has changed
	 * @param desktopTag the desktop tag
	 * @param viewTag the view tag
	 * @param widgetTag the widget tag
	 * @param newValue the new value
	 */
	public void fireWidgetCheckboxSelectorChanged(String desktopTag, String viewTag, String widgetTag, String newValue) {
		
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.WIDGET_CHECKBOX_SELECTOR_CHANGED);
		
		// Listeners look these values up by these exact key names.
		ge.setParameter("widgetTag", widgetTag);
		ge.setParameter("newValue", newValue);
		ge.setParameter("desktopTag", desktopTag);
		ge.setParameter("viewTag", viewTag);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire the GUI current application feature changed event
	 * 
	 */
	public void fireCurrentApplicationFeatureChanged(AppBuilderFeature afeat)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.APPLICATION_FEATURE_CHANGED);
		ge.setApplicationEntity(afeat);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire the GUI current application entity changed event
	 */
	public void fireCurrentApplicationEntityChanged(AppBuilderFeature applicationEntity)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENT_APPLICATION_ENTITY_CHANGED);
		ge.setApplicationEntity(applicationEntity);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire the GUI current table changed event
	 */
	public void fireCurrentTableChanged(TableBaseFeature table)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENTTABLECHANGED);
		ge.setTable(table);
		dispatchEvent(ge);
	}
	
	/**
	 * fire the GUI current model node changed event
	 * 
	 */
	public void fireCurrentModelNodeChanged(ModelNode oldModelNode, ModelNode newModelNode)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENTMODELNODECHANGED);
		ge.setOldModelNode(oldModelNode);
		ge.setModelNode(newModelNode);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire the GUI current physics interface changed event
	 * 
	 */
	public void fireCurrentPhysicsChanged(Physics oldPhysicsInterface, Physics newPhysicsInterface)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENTPHYSICSCHANGED);
		ge.setPhysicsInterface(newPhysicsInterface, oldPhysicsInterface);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire the GUI current Study changed event
	 * 
	 */
	public void fireCurrentStudyChanged(Study newStudy)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENTSTUDYSCHANGED);
		ge.setStudy(newStudy);
		dispatchEvent(ge);
	}
	
	/**
	 * fire the GUI current plot group changed event
	 *
	 */
	public void fireCurrentPlotGroupChanged(ResultFeature newPlotFeat)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENTPLOTGROUPCHANGED);
		ge.setPlotGroup(newPlotFeat);
		dispatchEvent(ge);
	}
	
	/**
	 * fire the GUI current Batch changed event
	 * 
	 */
	public void fireCurrentBatchChanged(BatchFeature newBatch)
	{
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENTBATCHCHANGED);
		ge.setBatch(newBatch);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire the GUI current workplane changed event
	 */
	public void fireCurrentWorkPlaneChanged(WorkPlaneFeature workPlane) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CURRENTWORKPLANECHANGED);
		ge.setWorkPlane(workPlane);
		dispatchEvent(ge);
	}
	
	/**
	 * fire the GUI last workplane changed event
	 */
	public void fireLastWorkPlaneChanged(WorkPlaneFeature workPlane) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.LASTWORKPLANECHANGED);
		ge.setWorkPlane(workPlane);
		dispatchEvent(ge);
	}
	
	/**
	 * fire the GUI Draw rebuilt event
	 */
	public void fireDrawRebuilt(GeomSequence geomSeq) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.DRAWREBUILT);
		ge.setGeomSequence(geomSeq);
		dispatchEvent(ge);
	}
	
	/**
	 * fire the GUI geometry rebuilt event
	 */
	public void fireGeometryRebuilt(GeomSequence geomSeq) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.GEOMETRYREBUILT);
		ge.setGeomSequence(geomSeq);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire the GUI mesh rebuilt event
	 */
	public void fireMeshRebuilt(MeshSequence meshSequence) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.MESHREBUILT);
		ge.setMeshSequence(meshSequence);
		dispatchEvent(ge);
	}
	
	
	/**
	 * send GUI event to clear the renderer workplane Object
	 */
	public void fireClearWorkPlane(GuiInfo.GuiViewType viewType) {
		RenderWorkPlane rWp = new RenderWorkPlane(null, null);
		// Only the GEOM view gets a target type. Other views keep whatever RenderWorkPlane sets by
		// default.
		if (viewType == GuiInfo.GuiViewType.GEOM) {
			rWp.setTargetType(RenderDataEvent.TargetType.GEOM);
		}
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.CLEARWORKPLANE);
		ge.setRenderWorkplane(rWp);
		dispatchEvent(ge);
	}
	
	
	/**
	 * send GUI event to set the renderer workplane Object
	 */
	public void fireAddWorkPlane(RenderWorkPlane wplane) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.ADDWORKPLANE);
		ge.setRenderWorkplane(wplane);
		dispatchEvent(ge);
	}
	
	
	/**
	 * fire GUI event to clear the renderer edit object
	 */
	public void fireClearEditObject() {
		dispatchEvent(new GuiEvent(this.desktopWindow, GuiEvent.Type.CLEAREDITOBJECT));
	}

	
	/**set the renderer Edit Object command to draw objects in edit mode
	 * @param renderDraw the object to draw in edit mode
	 * @param selectionModel the selection model
	 */
	public void fireAddEditObject(RenderDraw renderDraw, SelectionModel selectionModel) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.ADDEDITOBJECT);
		ge.setRenderEditObject(renderDraw);
		ge.setSelectionModel(selectionModel);
		dispatchEvent(ge);
	}
	
	/**
	 * send GUI event to load the  XML diagram database
	 * @param fileName : the XML diagram database
	 */
	public void fireReloadDiagramDatabase(String fileName) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.LOADXMLDATABASE);
		ge.setXMLDatabase(fileName);
		dispatchEvent(ge);
	}
	
	/**
	 * fire GUI event to halt the rendering
	 */
	public void fireHaltRendering() {
		dispatchEvent(new GuiEvent(this.desktopWindow, GuiEvent.Type.HALTRENDERING));
	}
	
	/**
	 * fire GUI event to resume the rendering
	 */
	public void fireResumeRendering() {
		dispatchEvent(new GuiEvent(this.desktopWindow, GuiEvent.Type.RESUMERENDERING));
	}
	
	public void fireSelectionModeChanged(SelectionMode mode) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.SELECTION_MODE_CHANGED);
		ge.setSelectionMode(mode);
		dispatchEvent(ge);
	}
	
	
	public void fireFocusModeChanged(FocusMode mode) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.FOCUS_MODE_CHANGED);
		ge.setFocusMode(mode);
		dispatchEvent(ge);
	}
	

	/**
	 * fire a system event notifying the hiding state
	 * @param hidingEnabled whether hiding is enabled
	 */
	public void fireHidingEnabledChanged(boolean hidingEnabled) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.HIDING_ENABLED);
		ge.setHidingEnabled(hidingEnabled);
		dispatchEvent(ge);
	}
	
	/**
	 * fire a system event disabling the mouseselection
	 * @param disableMouseSelection whether mouse selection is disabled
	 */
	public void fireDisableMouseSelectionChanged(boolean disableMouseSelection) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.DISABLE_MOUSE_SELECTION);
		ge.setDisableMouseSelection(disableMouseSelection);
		dispatchEvent(ge);
	}
	
	/**
	 * Fires an event notifying that the mode for the picking behavior has changed
	 * @param pickingMode the new picking mode
	 */
	public void fireSelectionPickingModeChanged(SelectionMode.PickingMode pickingMode) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.SELECTION_PICKINGMODE);
		ge.setPickingMode(pickingMode);
		dispatchEvent(ge);
	}
	
	/**
	 *
	 * Fires an event notifying the active licenses.
	 *
	 * @param blocked
	 *            blocked licenses list
	 *
	 * @param unblocked
	 *            unblocked licenses list
	 */
	public void fireActiveLicenseChanged(
		final LicenseType[] blocked, final LicenseType[] unblocked
	) {
		GuiEvent ge = new GuiEvent(this.desktopWindow, GuiEvent.Type.ACTIVE_LICENCES_CHANGED);
		ge.setBlockedLicenses(blocked);
		ge.setUnblockedLicenses(unblocked);
		dispatchEvent(ge);
	}
	
	
	public void fireIgnoreSelectionMarkings(boolean ignore) {
		GuiEvent event = new GuiEvent(this.desktopWindow, GuiEvent.Type.IGNORE_SELECTION_MARKINGS);
		// Listeners read the flag as the string "on" or "off" under the key "ignore".
		event.setParameter("ignore", (ignore? "on":"off"));
		dispatchEvent(event);
	}
	
	
	public void fireFeatureSelectionShown() {
		GuiEvent event = new GuiEvent(this.desktopWindow, GuiEvent.Type.FEATURE_SELECTION_SHOWN);
		dispatchEvent(event);
	}
	
	
	public void fireFeatureSelectionCleared() {
		GuiEvent event = new GuiEvent(this.desktopWindow, GuiEvent.Type.FEATURE_SELECTION_CLEARED);
		dispatchEvent(event);
	}
	
	
	/**
	 * Distribute the event to the listeners
	 * or to the coalescer events (if any)
	 */
	private void dispatchEvent(GuiEvent e)
	{
		RuntimeException runtimeException = null;
		
		synchronized (this)
		{
			// While queueing is active, nothing is delivered. Only the merged event per type is
			// kept and sent later by sendQueuedEvents.
			if (coalescedEvents != null) {
				
				if (coalescedEvents.containsKey(e.getType())) {
					GuiEvent oldEvent = coalescedEvents.get(e.getType());
					// A second event of the same type is merged with the stored one. put on an
					// existing key keeps its place in the LinkedHashMap, so types are sent in the
					// order they were first fired.
					GuiEvent mergedEvent = e.merge(oldEvent); // combine events
					coalescedEvents.put(e.getType(), mergedEvent);
					
				} else {
					coalescedEvents.put(e.getType(), e);
				}
				return;
			}
			
			// One entry per listener is taken from the list as it stands now. A listener added
			// later does not get this event. The delivery loop runs outside the lock, so handlers
			// may add or remove listeners without disturbing this iteration.
			for (IGuiEventListener listener : listeners) {
				pendingQueue.add(new PendingEvent(e, listener));
			}
			// A listener firing an event from inside handleGuiEvent only adds entries here. The
			// running drain delivers them after the current entry, so events reach each listener
			// in firing order instead of being handled recursively.
			if (dispatching) {
				// The current thread is already in the loop, and will send
				// new events in the queue, so this thread can safely return.
				return;
			}
			dispatching = true;
		}
		
		// Drain the queue, recording in dispatching whether entries remain, so nested or
		// concurrent calls can tell that a drain is running. Entries queued by such calls are
		// delivered here too, so an exception rethrown below may come from a listener of another
		// event.
		while (updateDispatching()) {
			// The entry stays in the queue while its listener runs and is removed only afterwards,
			// in the finally block, unless removeListener has already dropped it.
			PendingEvent pending = pendingQueue.peek();
			try {
				pending.listener.handleGuiEvent(pending.event);
			}
			catch (RuntimeException ex) {
				// Remember the first exception and continue with the
				// remaining events.
				if (runtimeException == null) {
					runtimeException = ex;
				}
			}
			finally {
				pendingQueue.remove(pending);
			}
		}
		
		// Every entry has been tried before this throw. Only the first RuntimeException is
		// rethrown and later ones are dropped.
		if (runtimeException != null) {
			throw runtimeException;
		}
	}
	
	
	private synchronized boolean updateDispatching() {
		return dispatching = pendingQueue.isEmpty() == false;
	}
	
	
	public synchronized void queueEvents()
	{
		if (coalescedEvents == null) {
			// Calling this again while queueing keeps the events already collected. Calls do not
			// nest: one sendQueuedEvents flushes everything and ends queueing.
			coalescedEvents = Collections.synchronizedMap(new LinkedHashMap<GuiEvent.Type, GuiEvent>());
		}
	}
	
	
	/**
	 * Dispatches all queued events
	 */
	public void sendQueuedEvents() {	 
		Map<GuiEvent.Type, GuiEvent> eventsToSend;
		
		synchronized (this) {
			// Without a preceding queueEvents there is nothing to send.
			if (coalescedEvents == null) {
				return;
			}
			// The map is detached under the lock before sending. The dispatchEvent calls below
			// then go straight to listeners instead of back into the map. An event fired meanwhile
			// from another thread, or by a listener, is delivered at once and not coalesced.
			eventsToSend = coalescedEvents;
			coalescedEvents = null;
		}
		
		Collection<GuiEvent> events = eventsToSend.values();
		RuntimeException runtimeException = null;
		
		// Each event is still sent if an earlier one threw. The first exception is rethrown once
		// all have been tried.
		for (GuiEvent e : events) {
			try {
				dispatchEvent(e);
			}
			catch (RuntimeException ex) {
				// Remember the first exception and continue with the
				// remaining events.
				if (runtimeException == null) {
					runtimeException = ex;
				}
			}
		}
		
		if (runtimeException != null) {
			throw runtimeException;
		}
	}

}
