package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.GuiContext;
import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.renderer.interfaces.ICsOnScreenContext3d;
import com.zentaria.renderer.server.graphics3d.SceneType;
import com.zentaria.renderer.server.scene.Scene;
import com.zentaria.renderer.server.scene.SceneLightParameters;

/**
 * Base class of the scene renderers for the GuiGraphics classes. Every
 * graphic scene is associated with a corresponding scene renderer.
 */
public abstract class BaseSceneRenderer {

    /*
     * The scene graph manager this renderer works with.
     */
    protected final SceneGraphManager sceneManager;

    private boolean active = false;

    public BaseSceneRenderer(final SceneGraphManager sceneManager) {
        // Fails at construction, because getScreenContext and getGuiContext dereference the
        // manager, and subclass constructors may call them before anything else.
        if(sceneManager == null){
            throw new NullPointerException("The SceneGraphManager must not be null.");
        }
        this.sceneManager = sceneManager;
    }

    // ****************************************************
    // SCENE RENDERER METHODS
    // ****************************************************

    public final void activate() {
        
        // Repeated calls do nothing. The flag is set only after onActivate returns, so a throwing
        // onActivate leaves the renderer inactive and a later call retries.
        if(!active){            
                      
            onActivate();   
            
            active = true;            
        }        
    }

    public final void deactivate() {
        // Same pattern as activate: the flag is cleared only after onDeactivate returns.
        if(active){
            onDeactivate();
            active = false;            
        }
    }
    
    // ****************************************************
    // GRAPHICS SCENE ACCESSORS
    // ****************************************************

    public abstract Scene getScene();

    /**
     * Delegates to getScene, which subclasses may resolve to a different scene over time.
     */
    public String getSceneTag(){
        return getScene().getSceneTag();
    }
    
    public SceneType getSceneType(){
        return getScene().getSceneType();
    }
    
    protected abstract void onActivate();

    protected abstract void onDeactivate();


    /**
     * Subclasses check this when switching scenes, so that only an active renderer activates the
     * newly chosen scene.
     */
    public boolean isActive() {
        return active;
    }

    public SceneLightParameters getSceneLight(){
        return getScene().getSceneLight();
    }

    // ****************************************************
    // GRAPHICS ROOT ACCESSORS
    // ****************************************************

    /**
     * 
     * @return the on-screen 3D context of the GuiGraphics 
     */
    protected final ICsOnScreenContext3d getScreenContext() {
        return sceneManager.getContext();
    }

    /**
     * 
     * @return the graphics context of the GuiGraphics 
     */
    protected final GuiContext getGuiContext() {
        return sceneManager.getGraphicsRegistry();
    }

    /**
     * Method to be called to clean up scene resources.
     */
    public abstract void dispose();
    
    /**
     * Render event handler
     * 
     * @param renderData
     *            the render event
     */
    protected abstract void handleRenderData(RenderDataEvent renderData);

   
    /**
     * Gui event handler
     * 
     * @param guiEvent
     *            the gui event
     */
    protected abstract void handleGuiEvent(GuiEvent guiEvent);
    
    /**
     * Selects the scene that matches the given scene type code and flags.
     * 
     * @param sceneType
     * @param isPolar
     * @param isSmithPolar
     * @param isDrawSketchView
     */
    protected abstract void selectSceneType(int sceneType, boolean isPolar,
            boolean isSmithPolar, boolean isDrawSketchView);

    public boolean isEmpty() {
       return getScene().isEmpty();
    }

    protected abstract void initMouseBehavior();
    
    
    /**
     * These defaults report false; subclasses override the ones that apply to them.
     */
    public boolean isCompatible(){return false;}
    public boolean isPolarScene(){return false;}
    public boolean isSmithScene(){return false;}
    public boolean isGraphScene(){return false;}
}
