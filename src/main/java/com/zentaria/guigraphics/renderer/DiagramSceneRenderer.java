/*
 * Turns render-data events and GUI events into calls on a DiagramScene, which the constructor
 * builds from the screen context and which getScene hands out. Symbol databases are loaded by
 * name: render events load one only when the name differs from the last successful load, while the
 * GUI load event always reloads it. ADD, UPDATE, REMOVE and CLEAR events add, change or drop
 * diagram streams and objects, and marking data drives selection and suppression. After dispose
 * the scene field is null, so getScene returns null from then on.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.model.diagram.DiagramSymbolsDatabase;
import com.zentaria.nativeutil.data.DiagramMarkingData;
import com.zentaria.nativeutil.data.DiagramObjectData;
import com.zentaria.nativeutil.data.DiagramStreamData;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.renderer.server.graphics3d.DiagramSceneObjectDescription;
import com.zentaria.renderer.server.graphics3d.SceneGraphObjectEnums;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.scene.DiagramScene;
import com.zentaria.renderer.server.scene.Scene;

import java.util.Set;

public class DiagramSceneRenderer extends BaseSceneRenderer {
  private DiagramScene scene;
  protected String databaseName = null;
  /**
   * Default view mode; selectSceneType replaces it only with a value from 1 to 3.
   */
  protected int viewMode = 2;
  /**
   * Name of the last database the scene accepted, used to skip repeat loads; dispose clears
   * databaseName but leaves this field as it is.
   */
  private String loadedDatabase;

  public DiagramSceneRenderer(SceneGraphManager scenegraphmanager) {
    super(scenegraphmanager);
    scene = new DiagramScene(getScreenContext());
  }

  @Override
  public Scene getScene() {
    return scene;
  }

  @Override
  public void dispose() {
    if (scene != null) {
      scene.dispose();
      scene = null;
    }
    databaseName = null;
  }

  public String getDatabaseName() {
    return databaseName;
  }

  @Override
  protected void onActivate() {
    scene.activateScene();
  }

  @Override
  protected void onDeactivate() {
    scene.deactivateScene();
  }

  // Skips the load when the database is already loaded, unless a reload is forced.
  private void loadDatabase(String dbName, boolean forceReload) {
    if (!forceReload && dbName.equals(loadedDatabase)) {
      return;
    }
    // A RuntimeException from any step below is printed and swallowed, and both name fields keep
    // their old values, so a later non-forced load of the same name is tried again.
    try {
      if (forceReload) {
        // Only a forced load makes DiagramSymbolsDatabase load the database again before its
        // content is read; a non-forced load reads the content through getFileContent directly.
        DiagramSymbolsDatabase.loadDatabase(dbName, true);
      }
      String data = DiagramSymbolsDatabase.getFileContent(dbName);
      scene.loadDataBase(dbName, data);
      // The names are recorded only after scene.loadDataBase returns without throwing.
      loadedDatabase = dbName;
      databaseName = dbName;
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void handleRenderData(RenderDataEvent event) {
    // Database loads are handled before the switch, which has no case for them; event types with
    // no case below are ignored.
    if (event.getEventType() == RenderDataEvent.EventType.LOAD_XML_DATABASE) {
      loadDatabase(event.getXMLDatabase(), false);
      return;
    }
    switch (event.getEventType()) {
      case CLEAR:
        scene.clear();
        break;
      case ADD:
        // ADD takes only streams and objects: any other data type, DIAGRAM_MARKING included,
        // throws IllegalArgumentException.
        if (event.getDataType() == IRenderData.Type.DIAGRAM_STREAM) {
          DiagramStreamData diagram = event.getDiagramStream();
          scene.addDiagramStream(event.getObjectID(),
              diagram.getStreamType(),
              diagram.getSourceId(),
              diagram.getTargetId(),
              diagram.getSourcePort(), diagram.getTargetPort(),
              diagram.getPoints(),
              diagram.getLabel());
        } else {
          if (event.getDataType() == IRenderData.Type.DIAGRAM_OBJECT) {
            DiagramObjectData data = event.getDiagramObject();
            DiagramSceneObjectDescription description = createDescription(data);
            scene.addDiagramObject(event.getObjectID(),
                data.getSymbolType(),
                description,
                data.getX(), data.getY(),
                data.getRotation(),
                data.getScale());
          } else {
            throw new IllegalArgumentException("Unknown render data type in DiagramScene.");
          }
        }
        break;
      case REMOVE:
        // Unlike ADD, REMOVE ignores data types other than streams and objects.
        if (event.getDataType() == IRenderData.Type.DIAGRAM_STREAM) {
          scene.removeDiagramStream(event.getObjectID());
        } else {
          if (event.getDataType() == IRenderData.Type.DIAGRAM_OBJECT) {
            scene.removeDiagramObject(event.getObjectID());
          }
        }
        break;
      case UPDATE:
        if (event.getDataType() == IRenderData.Type.DIAGRAM_STREAM) {
          DiagramStreamData diagram = event.getDiagramStream();

          scene.updateDiagramStream(event.getObjectID(),
              diagram.getStreamType(),
              diagram.getSourceId(),
              diagram.getTargetId(),
              diagram.getSourcePort(), diagram.getTargetPort(),
              diagram.getPoints(),
              diagram.getLabel());
        } else {
          if (event.getDataType() == IRenderData.Type.DIAGRAM_OBJECT) {
            DiagramObjectData data = event.getDiagramObject();
            DiagramSceneObjectDescription description = createDescription(data);
            scene.updateDiagramObject(
                event.getObjectID(),
                data.getSymbolType(),
                description,
                data.getX(), data.getY(),
                data.getRotation(),
                data.getScale());
          } else if (event.getDataType() == IRenderData.Type.DIAGRAM_MARKING) {
            // Marking data is acted on only in UPDATE; with ADD it throws and with REMOVE it is
            // ignored.
            DiagramMarkingData markingData = event.getDiagramMarkingData();
            if (markingData.isSelection()) {
              // Every selection is cleared first, so this path leaves at most one object selected;
              // an unmarked selection event just clears them all.
              scene.unSelectAllObjects();
              if (markingData.isMarked()) {
                scene.selectObject(markingData.getObjectId());
              }
            } else {
              // A non-selection marking sets or clears the Suppressed marking on that object,
              // following isMarked.
              scene.markObject(markingData.getObjectId(),
                  SceneGraphObjectEnums.MarkingType.Suppressed,
                  markingData.isMarked());
            }
          }
        }
        break;
    }
  }

  // Copies the object's name and its typed properties into a scene description.
  private DiagramSceneObjectDescription createDescription(DiagramObjectData data) {
    DiagramSceneObjectDescription description = new DiagramSceneObjectDescription();
    description.setStringValue("name", data.getName());
    // "name" and "color" are written before the properties, so a String property with either key
    // replaces them.
    description.setStringValue("color", "SIMPLE");
    // The unchecked cast lets the names be read as Strings; a key of any other type would throw
    // ClassCastException during the loop.
    for (String key : (Set<String>) (Set) data.getPropertyNames()) {
      Object value = data.getProperty(key);
      // Only Integer, Float and String values are copied; values of other types, such as Double or
      // Boolean, are dropped without notice.
      if (value instanceof Integer) {
        description.setIntegerValue(key, ((Integer) value).intValue());
      } else if (value instanceof Float) {
        description.setFloatValue(key, ((Float) value).floatValue());
      } else if (value instanceof String) {
        description.setStringValue(key, (String) value);
      }
    }
    return description;
  }

  @Override
  protected void handleGuiEvent(GuiEvent guievent) {
    switch (guievent.getType()) {
      case LOADXMLDATABASE:
        // A load started from the GUI always forces a reload, even when the same database name is
        // already loaded.
        loadDatabase(guievent.getXMLDatabase(), true);
        break;
    }
  }

  @Override
  protected void selectSceneType(int type, boolean isPolar, boolean isSmithPolar, boolean isDrawSketchView) {
    // Only type is read. For example, type 4 leaves viewMode at its previous value, and the polar
    // and sketch flags are ignored.
    if ((type >= 1) && (type <= 3)) {
      viewMode = type;
    }
  }

  @Override
  protected void initMouseBehavior() {
    // Camera movement is added without a handler, and diagram selection with the default handler.
    getScreenContext().addMouseBehaviorWithoutHandler(MouseBehaviorType.Camera3D);
    getScreenContext().addMouseBehaviorWithDefaultHandler(MouseBehaviorType.SelectionDiagram, null);
  }
}
