/*
 * Turns render-data events and GUI events into calls on a DiagScene that the constructor creates
 * and dispose releases. handleRenderData switches first on the event type and then on the data
 * type. From there it adds, removes or updates diagram streams and objects, applies selection or
 * suppression markings, forwards batch ids and loads the symbol database. handleGuiEvent acts only
 * on database loads, and those always reload. The public mouse actions send parameter sets to the
 * Diag mouse behavior registered in initMouseBehavior. Because dispose sets scene to null, every
 * method that touches the scene has to run before dispose.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.model.diagram.DiagramSymbolsDatabase;
import com.zentaria.nativeutil.data.DiagBatchIdRenderDataEvent;
import com.zentaria.nativeutil.data.DiagramMarkingData;
import com.zentaria.nativeutil.data.DiagramObjectData;
import com.zentaria.nativeutil.data.DiagramStreamData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.renderer.server.graphics3d.DiagramSceneObjectDescription;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;
import com.zentaria.renderer.server.mouse.MouseBehaviorParameterData;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.scene.DiagScene;
import com.zentaria.renderer.server.scene.Scene;

import java.util.Set;

public class DiagramRenderer extends BaseSceneRenderer {
   /**
    * Owned by this renderer: created in the constructor and disposed and set to null in dispose.
    */
   private DiagScene scene;
   private String	 selectedName 			= null;
   /**
    * The path last loaded into the scene without an exception; it starts null, so the first
    * render-data load is never skipped.
    */
   private String	 databasePath;

   public DiagramRenderer( SceneGraphManager manager ) {
      super(manager);
      // The scene is built from the base class's screen context and the manager's target axis.
      scene = new DiagScene(getScreenContext(), manager.getTargetAxis());
   }

   /**
    * Left empty, so the scene type, polar, Smith-polar and sketch flags have no effect on this
    * renderer.
    */
   @Override
protected void selectSceneType(int sceneType, boolean isPolar, boolean isSmithPolar, boolean isDrawSketchView) {
   }

   @Override
public Scene getScene() {
      return scene;
   }

   @Override
public void dispose() {
      // The null check lets dispose run more than once; a second call only clears selectedName.
      if(null != scene){
         scene.dispose();
         scene = null;
      }
      selectedName = null;
   }

   public String getSelectedName() {
      return selectedName;
   }


   @Override
   protected void onActivate() {
      scene.activateScene();
      scene.reinit();
   }

   @Override
   protected void onDeactivate() {
      scene.deactivateScene();
   }

   @Override
   protected void initMouseBehavior() {
      // Registers the Diag behavior with its default handler and no parameters; the action methods
      // at the end modify this same behavior type, so they depend on this registration.
      getScreenContext().addMouseBehaviorWithDefaultHandler(MouseBehaviorType.Diag, null);
   }

   @Override
   protected void handleRenderData (RenderDataEvent event) {
      // Combinations not handled here reach assert(false), which fails only when assertions are
      // enabled; otherwise the event is silently ignored.
      switch (event.getEventType()) {
      case LOAD_XML_DATABASE:
         // forceReload is false here, so a render-data event naming the already loaded path does
         // nothing.
         loadDatabase(event.getXMLDatabase(), false);
         break;
      case CLEAR:
         scene.clear();
         break;
      case ADD:
         switch (event.getDataType()) {
         case DIAGRAM_STREAM: {
            DiagramStreamData diagramStream = event.getDiagramStream();
            // A stream is given by its source and target object ids and ports, polyline
            // coordinates, color, width, name and style.
            scene.addDiagramStream(event.getObjectID(), diagramStream.getSourceId(), diagramStream.getSourcePort(), diagramStream.getTargetId(), diagramStream.getTargetPort(), diagramStream.getXCoordinates(), diagramStream.getYCoordinates(), diagramStream.getColor(), diagramStream.getWidth(), diagramStream.getName(), diagramStream.getStyle());
         }
         break;
         case DIAGRAM_OBJECT: {
            DiagramObjectData diagramObject = event.getDiagramObject();
            // The object's typed properties are packed into a description before it is added.
            DiagramSceneObjectDescription description = buildDiagramDescription(diagramObject);
            scene.addDiagramObject(event.getObjectID(), diagramObject.getSymbol(), diagramObject.getVariant(), description, diagramObject.getX(), diagramObject.getY(), diagramObject.getRotation(), diagramObject.getFlipHorizontal(), diagramObject.getFlipVertical(), diagramObject.getWidth(), diagramObject.getHeight());
         }
         break;
         default:
            assert (false);
         } // /switch (event.getDataType())
         break;
      case REMOVE:
         switch (event.getDataType()) {
         case DIAGRAM_STREAM:
            scene.removeDiagramStream(event.getObjectID());
            break;
         case DIAGRAM_OBJECT:
            scene.removeDiagramObject(event.getObjectID());
            break;
         default:
            assert (false);
         }
         break;
      case UPDATE:
         switch (event.getDataType()){
         case DIAGRAM_STREAM: {
            DiagramStreamData diagramStream = event.getDiagramStream();
            scene.updateDiagramStream(event.getObjectID(), diagramStream.getSourceId(), diagramStream.getSourcePort(), diagramStream.getTargetId(), diagramStream.getTargetPort(), diagramStream.getXCoordinates(), diagramStream.getYCoordinates(), diagramStream.getColor(), diagramStream.getWidth(), diagramStream.getName(), diagramStream.getStyle());
            break;
         }
         case DIAGRAM_OBJECT: {
            DiagramObjectData diagramObject = event.getDiagramObject();
            DiagramSceneObjectDescription description = buildDiagramDescription(diagramObject);
            scene.updateDiagramObject(event.getObjectID(), diagramObject.getSymbol(), diagramObject.getVariant(), description, diagramObject.getX(), diagramObject.getY(), diagramObject.getRotation(), diagramObject.getFlipHorizontal(), diagramObject.getFlipVertical(), diagramObject.getWidth(), diagramObject.getHeight());
            break;
         }
         case DIAGRAM_MARKING: {
            DiagramMarkingData markingRenderData = event.getDiagramMarkingData();
            // A selection marking first clears every selection, so this path leaves at most one
            // object selected; for example, isSelection true with isActive false just unselects
            // everything. Other markings switch the Suppressed marking of one object on or off
            // according to isActive.
            if (markingRenderData.isSelection()) {
               scene.unSelectAllObjects();
               if (markingRenderData.isActive()) {
                  scene.selectObject(markingRenderData.getObjectId());
               }
            } else {
               scene.markObject(markingRenderData.getObjectId(), SceneGraphObjectEnums.MarkingType.Suppressed, markingRenderData.isActive());
            }
            break;
         }
         default:
            assert (false);
         } // /switch (event.getDataType())
         break;
      case BATCH_ID: {
         // The cast requires that BATCH_ID events arrive as DiagBatchIdRenderDataEvent; any other
         // class throws ClassCastException.
         DiagBatchIdRenderDataEvent batchIdEvent = (DiagBatchIdRenderDataEvent)event;
         scene.sendBatchId(batchIdEvent.getBatchId());
         break;
      }
      default:
         assert(false);
      } // /switch (event.getEventType())
   }

   @Override
   protected void handleGuiEvent( GuiEvent evt ) {
      switch( evt.getType() ) {
      case LOADXMLDATABASE :
         // GUI-driven loads pass true, so the database is reloaded even when the path matches
         // databasePath.
         loadDatabase(evt.getXMLDatabase(), true);
         return;
      default :
         // do nothing
      }
   }

   private void loadDatabase(String dbPath, final boolean forceReload) {
      // Render-data loads skip a path that is already loaded. GUI loads (forceReload true) always
      // reload, first into DiagramSymbolsDatabase and then into the scene.
      if ( !forceReload && dbPath.equals(databasePath) ) { // db is already loaded
         return;
      }
      // A RuntimeException anywhere below is printed and swallowed, so databasePath keeps its old
      // value and a later load of the same path is tried again.
      try {
         if (forceReload) {
            DiagramSymbolsDatabase.loadDatabase(dbPath, true);
         }

         // The content is read after the optional reload, so a forced load hands the scene freshly
         // loaded content.
         final String dbContent = DiagramSymbolsDatabase.getFileContent(dbPath);

         scene.loadDataBase(dbPath, dbContent);
         databasePath = dbPath;
      } catch (final RuntimeException re) {
         re.printStackTrace();
      }
   }
   /**
    * Fills a description with a "name" entry, a fixed "color" value of "SIMPLE", and then one
    * entry per property, using the setter that matches the value's runtime type.
    */
   private DiagramSceneObjectDescription buildDiagramDescription(DiagramObjectData diagramObject) {
      DiagramSceneObjectDescription description = new DiagramSceneObjectDescription();
      description.setStringValue("name", diagramObject.getName());
      description.setStringValue("color", "SIMPLE");
      // getPropertyNames is cast unchecked to a Set of String names.
      for (String propName : (Set<String>) diagramObject.getPropertyNames()) {
         Object obj = diagramObject.getProperty(propName);
         if (obj instanceof Integer) {
            description.setIntegerValue(propName, (Integer) obj);
         } else if (obj instanceof Float) {
            description.setFloatValue(propName, (Float) obj);
         } else if (obj instanceof String) {
            description.setStringValue(propName, (String) obj);
         } else {
            // Values that are not Integer, Float or String, including null, trip the assertion
            // when assertions are enabled; otherwise they are left out of the description.
            assert (false);
         }
      }
      return description;
   }

   /**
    * Both id conversions are delegated to the scene's own mapping between renderer and server ids.
    */
   public int toServerId(int rendererId) {
      return scene.getServerIdFromRendererId(rendererId);
   }

   public int toRendererId(int serverId) {
      return scene.getRendererIdFromServerId(serverId);
   }

   // Mouse actions
   public void rotateClockwise() {
      // Each action builds a new parameter set whose "action" key tells the Diag behavior what to
      // do.
      final MouseBehaviorParameterData params = new MouseBehaviorParameterData();
      params.set("action", "rotate_clockwise");
      getScreenContext().modifyMouseBehavior(MouseBehaviorType.Diag, params);
   }
   public void rotateCounterClockwise() {
      final MouseBehaviorParameterData params = new MouseBehaviorParameterData();
      params.set("action", "rotate_counter_clockwise");
      getScreenContext().modifyMouseBehavior(MouseBehaviorType.Diag, params);
   }
   public void flipHorizontal() {
      final MouseBehaviorParameterData params = new MouseBehaviorParameterData();
      params.set("action", "flip_horizontal");
      getScreenContext().modifyMouseBehavior(MouseBehaviorType.Diag, params);
   }
   public void flipVertical() {
      final MouseBehaviorParameterData params = new MouseBehaviorParameterData();
      params.set("action", "flip_vertical");
      getScreenContext().modifyMouseBehavior(MouseBehaviorType.Diag, params);
   }
   /**
    * Unit and path creation also pass the caller's name under the "name" key.
    */
   public void createUnit(final String name) {
      final MouseBehaviorParameterData params = new MouseBehaviorParameterData();
      params.set("action", "create_unit");
      params.set("name", name);
      getScreenContext().modifyMouseBehavior(MouseBehaviorType.Diag, params);
   }

   public void createPath(final String name) {
      final MouseBehaviorParameterData params = new MouseBehaviorParameterData();
      params.set("action", "create_path");
      params.set("name", name);
      getScreenContext().modifyMouseBehavior(MouseBehaviorType.Diag, params);
   }
}
