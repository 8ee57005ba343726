/*
 * Renders the sketch drawing view by wrapping one DrawSketchScene built on the base renderer's
 * screen context and passing lifecycle calls (activate, deactivate, dispose) on to it. While the
 * renderer is active, the scene manager's state tracker listens to the selection manager. Render
 * data events are handled by event type first and then by data type, and each pair becomes a scene
 * call such as clear, a screen marker update, adding or clearing a projection, or a draw edit
 * manager update. Any pair that is not handled throws IllegalArgumentException. GUI events switch
 * the mouse behavior to sketch editing, and a nested enum maps selection types to marking values.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.guigraphics.selection.SelectionLevel;
import com.zentaria.guigraphics.selection.SelectionManager;
import com.zentaria.guigraphics.selection.SelectionModel;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.scene.DrawSketchScene;
import com.zentaria.renderer.server.scene.Scene;

public class DrawSketchSceneDefinition extends BaseSceneRenderer {

  /**
   * Created in the constructor from the screen context that super(sceneManager) sets up; every
   * callback below acts on this one instance.
   */
  final DrawSketchScene scene;

  public DrawSketchSceneDefinition(SceneGraphManager sceneManager) {
    super(sceneManager);
    scene = new DrawSketchScene(getScreenContext());
  }

  @Override
  public Scene getScene() {
    return scene;
  }

  @Override
  protected void initMouseBehavior() {
    // Only the Camera3D behavior is registered here, and it has no handler; the SketchEdit
    // behavior is added later by handleGuiEvent.
    getScreenContext().addMouseBehaviorWithoutHandler(MouseBehaviorType.Camera3D);
  }

  @Override
  protected void selectSceneType(int type, boolean isPolar, boolean isSmithPolar, boolean isDrawSketchView) {
    // we don't handle scene types
  }

  public void onShow() {
  }

  public void onHide() {
  }

  public void onResize() {
  }

  public void onReset() {
  }

  @Override
  protected void onActivate() {
    // The listener is added here and removed in onDeactivate, so the two must stay paired; the
    // null check skips wiring when the scene manager has no selection manager.
    scene.activateScene();
    final SelectionManager selectionManager = sceneManager.getSelectionManager();
    if (selectionManager != null) {
      selectionManager.addObjectSelectionListener(sceneManager.getStateTracker());
    }
  }

  @Override
  protected void onDeactivate() {
    scene.deactivateScene();
    final SelectionManager selectionManager = sceneManager.getSelectionManager();
    if (selectionManager != null) {
      selectionManager.removeObjectSelectionListener(sceneManager.getStateTracker());
    }
  }

  @Override
  public void dispose() {
    scene.dispose();
  }

  @Override
  protected void handleRenderData(RenderDataEvent renderEvent) {
    // Events arrive here from the base renderer, and each branch checks for null data before it
    // reads the data type.
    switch (renderEvent.getEventType()) {
      case REPLACE:
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //
        // Clears the scene, or only the screen marker
        //
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        if (renderEvent.getRenderData() == null || renderEvent.getDataType() != IRenderData.Type.SCREEN_MARKER) {
          // This full clear runs when the event has no data or its data is anything but a screen
          // marker, so a REPLACE carrying SCENE_DATA wipes the whole scene.
          scene.clear();
        } else {
          // in this case only the screen marker is cleared
          scene.clearScreenMarker();
        }
        break;
      case CLEAR:
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //
        // Clears the scene
        //
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        scene.clear();
        break;
      case ADD:
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //
        // Adds the render data to the scene
        //
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        final IRenderData renderData = renderEvent.getRenderData();
        // An ADD without render data does nothing; because the data is not null here, the default
        // branch can safely call getTypeName on it.
        if (renderData != null) {
          switch (renderEvent.getDataType()) {
            case SCREEN_MARKER: {
              // The current marker is cleared before the event's marker is applied, so the scene
              // is left holding only the new one.
              scene.clearScreenMarker();
              scene.updateScreenMarker(renderEvent.getScreenMarker());
              break;
            }
            case DRAW_PROJECTION_2D: {
              // The 2D projection is added only when the event flags it for rendering; otherwise
              // ADD with this type has no effect.
              if (renderEvent.isRenderDrawProj2D()) {
                scene.addProjection(renderEvent.getDrawProjObject2D());
              }
              break;
            }
            case SCENE_DATA:
              // Nothing to do
              break;
            default:
              throw new IllegalArgumentException("Unknown render data type " + renderEvent.getRenderData().getTypeName());
          }
        }
        break;
      case REMOVE:
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //
        // Clears the projection
        //
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        final IRenderData removeRenderData = renderEvent.getRenderData();
        if (removeRenderData != null) {
          switch (renderEvent.getDataType()) {
            // Only PROJECTION data clears anything on removal; SCENE_DATA and DRAW_PROJECTION_2D
            // are accepted but ignored, and any other type throws.
            case PROJECTION: {
              scene.clearProjection();
              break;
            }
            case SCENE_DATA:
              // Nothing to do
              break;
            case DRAW_PROJECTION_2D:
              break;
            default:
              throw new IllegalArgumentException("Unknown render data type " + renderEvent.getRenderData().getTypeName());
          }
        }
        break;
      case UPDATE_DRAW_PLANE:
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //
        // Nothing to do for this event
        //
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        break;
      // Both event types share one path and differ only in the event that carries them.
      case DRAW_EDIT_SELECTION:
      case UPDATE_DRAW_DATA:
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //
        // Updates the draw edit manager data
        //
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        final IRenderData updateDrawData = renderEvent.getRenderData();
        if (updateDrawData != null) {
          switch (renderEvent.getDataType()) {
            case DRAW_EDIT_MANAGER: {
              // Only DRAW_EDIT_MANAGER data reaches the scene, and it is taken from the event's
              // dedicated accessor rather than from the generic render data.
              scene.updateDrawEditManager(renderEvent.getDrawEditManagerData(), "");
              break;
            }
            case SCENE_DATA:
              // Nothing to do
              break;
            case DRAW_PROJECTION_2D:
              break;
            default:
              throw new IllegalArgumentException("Unknown render data type " + renderEvent.getRenderData().getTypeName());
          }
        }
        break;
      default:
        // Any new event type must get its own case above, or it throws here.
        throw new IllegalArgumentException("Unknown event type " + renderEvent.getEventType());
    }
  }

  @Override
  protected void handleGuiEvent(GuiEvent guiEvent) {

    switch (guiEvent.getType()) {
      // A view change only swaps in the SketchEdit behavior, and unlike the selection branch below
      // it does not trigger a render.
      case GUIVIEWCHANGED:
        getScreenContext().addMouseBehaviorWithDefaultHandler(MouseBehaviorType.SketchEdit, null);
        break;
      case DRAWSELECTIONDIMENSIONCHANGED: {
        final SelectionLevel selectionLevel = guiEvent.getSelectionDimension();
        // Only VTX_AND_EDG has an effect; other levels leave the mouse behavior and the render
        // mask unchanged. The render call afterwards redraws the screen once the mask has changed.
        if (selectionLevel == SelectionLevel.VTX_AND_EDG) {
          getScreenContext().addMouseBehaviorWithDefaultHandler(MouseBehaviorType.SketchEdit, null);
          applySelectionLevel(selectionLevel);
          getScreenContext().render();
        }
        break;
      }
      default:
        break;
    }
  }

  private void applySelectionLevel(SelectionLevel selectionLevel) {
    // The selection mode is fixed, whatever level is given
    getScreenContext().renderMask().setSelectionMode(3);
  }

  /**
   * The three values are single-bit numbers (1, 4 and 0x20000), so getValue results can be
   * combined or tested as bit flags.
   */
  public static enum DrawSketchMarking {
    NONE(1), SELECTED(4), FOCUSED(0x20000);

    private final int value;

    DrawSketchMarking(int value) {
      this.value = value;
    }

    /**
     * The names shift by one level: CONFIRMED maps to SELECTED and SELECTED maps to FOCUSED. Any
     * other type, including null, yields NONE.
     */
    public static DrawSketchMarking forSelectionType(final SelectionModel.SelectionType type) {
      if (type == SelectionModel.SelectionType.CONFIRMED) {
        return SELECTED;
      } else if (type == SelectionModel.SelectionType.SELECTED) {
        return FOCUSED;
      } else {
        return NONE;
      }
    }

    public int getValue() {
      return value;
    }
  }
}
