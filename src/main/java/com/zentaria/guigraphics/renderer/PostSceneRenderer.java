/*
 * Renders post-processing plots by keeping one PostScene for each PostTypes value, all created up
 * front, and routing every scene call to the scene of the current post type. selectSceneType maps
 * a type code and the polar and smith flags to a post type. While the renderer is active, it
 * deactivates the old scene and activates the new one before switching. Render data events clear,
 * update or remove plots in the current scene. Style events either forward scene flags to the
 * SceneGraphManager or pass the other style data to the current scene.
 */
package com.zentaria.guigraphics.renderer;

import com.zentaria.guigraphics.events.GuiEvent;
import com.zentaria.nativeutil.data.IRenderData;
import com.zentaria.nativeutil.data.RenderDataEvent;
import com.zentaria.nativeutil.data.RenderPostData;
import com.zentaria.nativeutil.data.StyleData;
import com.zentaria.nativeutil.data.StyleDataEvent;
import com.zentaria.renderer.server.mouse.MouseBehaviorType;
import com.zentaria.renderer.server.scene.PostScene;
import com.zentaria.renderer.server.scene.PostScene.PostTypes;
import com.zentaria.renderer.server.scene.Scene;
import com.zentaria.util.renderer.SceneCategoryType;

import java.util.HashMap;
import java.util.Map;

/**
 * Scene renderer for post-processing plots. Keeps one post scene per post
 * type and renders into the one of the current type.
 */
class PostSceneRenderer extends BaseSceneRenderer{

    /*
     * One scene per post type; the current post type selects the scene in use.
     */

    private Map<PostTypes, PostScene> sceneMap = new HashMap<PostScene.PostTypes, PostScene>();

    /**
     * Starts on PLOT3D, so getScene and activation use the 3D post scene until selectSceneType
     * picks another type.
     */
    private PostTypes currentPostType = PostTypes.PLOT3D;

    public PostSceneRenderer(SceneGraphManager sceneManager) {
        super(sceneManager);
        
        // Builds a scene for every post type at once, so getCurrentScene finds a scene for any
        // type currentPostType can hold; the screen context comes from the manager already stored
        // by super.
        for(PostTypes postType : PostTypes.values())
        {
            sceneMap.put(postType, new PostScene(postType, getScreenContext()));
        }

    }

    // ****************************************************
    // GRAPHICS SCENE ACCESSORS
    // ****************************************************

    @Override
    public Scene getScene() {
        return getCurrentScene();
    }

    public PostScene getCurrentScene() {
        return sceneMap.get(currentPostType);
    }

    @Override
    protected void onActivate() {
        getCurrentScene().activateScene();        
    }

    @Override
    protected void onDeactivate() {
        getCurrentScene().deactivateScene();        
    }

    @Override
    protected void selectSceneType(int sceneTypeCode, boolean isPolar,boolean isSmith, boolean isDrawSketchView) {
        PostTypes selectedPostType = null;
        // Code 1 is split by the flags, with polar taking priority: with isPolar and isSmith both
        // true it gives POLAR, with neither it gives GRAPH. Codes 2 and 3 ignore the flags, and
        // any other code leaves selectedPostType null so nothing changes. isDrawSketchView is not
        // read.
        switch (sceneTypeCode) {
        case 1:
            if(isPolar)
            {
                selectedPostType = PostTypes.POLAR;
            }else if(isSmith)
            {
                selectedPostType = PostTypes.SMITH;
            }else
            {
                selectedPostType = PostTypes.GRAPH;
            }
            
            break;
        case 2:
            selectedPostType = PostTypes.PLOT2D;
            break;
        case 3:
            selectedPostType = PostTypes.PLOT3D;
            break;
        default:
            break;
        }
        
        // Skipping the type already current avoids deactivating and reactivating the scene on
        // screen.
        if(selectedPostType != null && selectedPostType != currentPostType)
        {
            // When inactive only the type changes; a later activate calls onActivate, which then
            // activates the newly current scene.
            if(isActive()){
                sceneMap.get(currentPostType).deactivateScene();   
                sceneMap.get(selectedPostType).activateScene();
            }
            
            currentPostType = selectedPostType;
        }
    }

    @Override
    protected void initMouseBehavior() {
        // Adds a Camera3D mouse behavior to the shared screen context without a handler.
        getScreenContext().addMouseBehaviorWithoutHandler(MouseBehaviorType.Camera3D);
        
    }

    // ****************************************************
    // EVENT HANDLERS
    // ****************************************************

    @Override
    public void dispose() {
        // Clears and disposes every post scene, not just the current one, since all of them were
        // created in the constructor.
        for(PostScene scene : sceneMap.values())
        {
            scene.clear();
            scene.dispose();
        }
    }

    // ****************************************************
    // LOW LEVEL GRAPHICS METHODS
    // ****************************************************


    /**
     * 
     * @param objectID
     *            the object id of the object to remove
     */
    public void removePlot(int objectID) {
        getCurrentScene().removePlot(objectID);
    }


    @Override
    protected void handleGuiEvent(GuiEvent guiEvent) {
        
    }
    

    @Override
    protected void handleRenderData(RenderDataEvent renderDataEvent){
        switch (renderDataEvent.getEventType()) {
        case CLEAR:
            getCurrentScene().clear();
            break;
        case ADD:
        case UPDATE:
            // Post data is released right after updatePlot hands it to the scene; interactive data
            // is passed on with no release call, and other data types are ignored.
            if (renderDataEvent.getDataType() == IRenderData.Type.POST_DATA){
                final RenderPostData postData = renderDataEvent.getPostData();
                getCurrentScene().updatePlot(postData);
                postData.release();
            }
            else
            if (renderDataEvent.getDataType() == IRenderData.Type.POST_INTERACTIVE){
                getCurrentScene().updateInteractivePlot(renderDataEvent.getPostInterActive());
            }
            break;

        case REMOVE:
            // Remove only the object which should be deleted
            removePlot(renderDataEvent.getObjectID());
            break;

        default:
            break;
        }    
    }

    /**
     * Applies the style data of the event to the current scene.
     * @param styleDataEvent
     *            the style data event
     */
    public void applyStyleData(StyleDataEvent styleDataEvent) {

        for (final StyleData data : styleDataEvent.getStyleData()){
            switch (data.getType()) {
            case SCENE_FLAGS:
                final String[] params = data.getValues();
                // The values are read by position: scene id, then polar, then smith polar.
                // parseInt throws NumberFormatException on a non-numeric id, and parseBoolean
                // gives false for anything other than "true" in any case.
                final int sceneId = Integer.parseInt(params[0]);
                final boolean isPolar = Boolean.parseBoolean(params[1]);
                final boolean isSmithPolar = Boolean.parseBoolean(params[2]);
                sceneManager.switchSceneFlags(SceneCategoryType.POST, sceneId, isPolar, isSmithPolar);
                break;
            default:
                
                // Global style data goes to the current scene's global handler; otherwise the
                // event's scene identifier selects the target within the current scene.
                if(styleDataEvent.isGlobal()){
                    getCurrentScene().handleGlobalStyleEvent(data);
                }
                else{
                    getCurrentScene().handleSceneStyleEvent(styleDataEvent.getSceneIdentifier(), data);
                }
                break;
            }
            
        }        
    }
    

    @Override
    public boolean isPolarScene(){
        // Reflects only the current post type, so the answer changes as soon as selectSceneType
        // switches type, whether or not the renderer is active.
        if(currentPostType == PostTypes.POLAR){
            return true;
        }
        return false;
    }

    @Override
    public boolean isSmithScene(){
        if(currentPostType == PostTypes.SMITH){
            return true;
        }
        return false;
    }

    @Override
    public boolean isGraphScene(){
        if(currentPostType == PostTypes.GRAPH){
            return true;
        }
        return false;
    }
}
