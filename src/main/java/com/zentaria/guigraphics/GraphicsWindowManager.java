package com.zentaria.guigraphics;

import com.zentaria.gui.ViewManager.ShowViewOperation;
import com.zentaria.guigraphics.renderer.ViewResolver;
import com.zentaria.guigraphics.views.MainAxisView;
import com.zentaria.model.dbimodel.Model;
import com.zentaria.util.methods.ArrayOps;
import com.zentaria.util.methods.FlLocale;
import com.zentaria.util.methods.FlStringUtil;

import java.util.Map;

/**
 * Encapsulation of common window operations for multi window support.
 */
public abstract class GraphicsWindowManager {

	protected static ViewResolver axisViewManager;
	
	/** Returns map from window tag to window */
	abstract public Map<String, GuiWindow> getWindows();
	
	public void initAxisViewManager() {}

	/** Opens a new graphics window with an auto-generated tag.
	 * Returns the window tag, e.g. "window1" */
	public final String showNewWindow(final int npl, final ShowViewOperation operation, final boolean actOnServer) {
		// A null title makes the overload build a localized one.
		return showNewWindow(npl, operation, null, actOnServer);
	}
	
    /**
     * Shows a window with the given title.
     * @param npl Number of plot axes.
     * @param showViewOperation Show operation.
     * @param title Window title.
     * @return the window tag, e.g. "window1"
     */
	final public String showNewWindow(final int npl,
    		final ShowViewOperation showViewOperation, String title, boolean actOnServer) {
    	// For example, id 3 gives tag "window3" and the default title from the localized key
    	// "Plot_X#3".
    	final int id = newWindowId();
    	final String wTag = "window" + id;
    	if (title == null) {
    		title = FlLocale.getString("Plot_X#" + id);
    	}
    	return openWindow(wTag, title, npl, showViewOperation, actOnServer);
    }
    
    /**
     * Shows the window with the given target axis, creating it if needed. Returns tax. */
    public final String showWindow(final String tax, String title, final int npl,
    		final ShowViewOperation showViewOperation, boolean actOnServer) {
        // Returns null without creating a window when the manager is not ready.
        if (!isReady())
            return null;
        // Lookup and reuse happen under the manager's lock. Creating a new window happens after
        // the lock is released.
        synchronized (this) {
	        if (hasWindowWithTargetAxis(tax)) {
	        	final GuiWindow window = getWindowWithTargetAxis(tax);
	        	if (title != null) {
	        		setWindowTitle(window, title);
	        	}
	        	showGraphicsWindow(window, showViewOperation);
	        	return tax;
	        }
        }
        // At this point an open window with plot axis tax was not found.
        if (title == null) {
        	// A newly opened window falls back to its axis tag as its title.
        	title = tax;
        }
        return openWindow(tax, title, npl, showViewOperation, actOnServer);
    }
    
    abstract protected boolean isReady();
    
    /** Shows the window using the given show operation. */
    abstract protected void showGraphicsWindow(final GuiWindow window, final ShowViewOperation options);
    
	/**
	 * Creates a new GuiWindow.
	 */
    abstract protected GuiWindow createWindow(String wTag, String title, int npl, boolean actOnServer);
    
    private String openWindow(final String wTag, final String title, final int npl,
    		final ShowViewOperation showViewOperation, boolean actOnServer) {
    	// createWindow runs outside the lock. Registering the window and recording its tag happen
    	// together under the lock, and the window is shown afterwards.
    	final GuiWindow w = createWindow(wTag, title, npl, actOnServer);
		synchronized (this) {
			getWindows().put(wTag, w);
			addTagAndTitle(wTag, title);
		}
		showGraphicsWindow(w, showViewOperation);
        return wTag;
    }

    protected abstract Model getModel();

    /** Adds the window tag and title to the model's window lists, unless the tag is already there. */
    protected void addTagAndTitle(String wTag, String title) {
    	final Model model = getModel();
		// Tags starting with "windowconvergence" never enter the model's window lists.
		if (model != null && !wTag.startsWith("windowconvergence")) {
    		final String[] winTags = model.result().getWindowtags();
    		// Tags and titles are parallel arrays, so the title is appended at the same index as
    		// its tag. A tag that is already present adds nothing.
    		if (!FlStringUtil.contains(winTags, wTag)) {
    			final String[] newTags = new String[winTags.length + 1];
    			System.arraycopy(winTags, 0, newTags, 0, winTags.length);
    			newTags[winTags.length] = wTag;
    			model.result().setWindowtags(newTags);
    			
    			final String[] winTitles = model.result().getWindowtitles();
    			final String[] newTitles = new String[winTitles.length + 1];
    			System.arraycopy(winTitles, 0, newTitles, 0, winTitles.length);
    			newTitles[winTitles.length] = title;
    			model.result().setWindowtitles(newTitles);
    		}
    	}
    }

    public void removeFromTagLists(String tag) {
    	final Model model = getModel();
    	if (model != null && model.isInModel()) {
            final String[] winTags = model.result().getWindowtags();
            // Both arrays lose the same index so tags and titles stay aligned. The lists are left
            // unchanged when the model is not in the model tree.
            int idx = FlStringUtil.indexOf(winTags, tag);
            if (idx >= 0) {
                final String[] newWinTags = FlStringUtil.removeString(winTags, idx);
                model.result().setWindowtags(newWinTags);
                
                final String[] winTitles = model.result().getWindowtitles();
                final String[] newWinTitles = FlStringUtil.removeString(winTitles, idx);
                model.result().setWindowtitles(newWinTitles);
            }
        }
    }
    
    abstract protected int newWindowId();
    
    public synchronized void addWindow(final GuiWindow gui) {
        getWindows().put(gui.getTag(), gui);
        for (MainAxisView view : gui.getMainAxisViews()) {
        	// Each main axis view's target axis is recorded, using the window description as its
        	// title.
        	addTagAndTitle(view.getTargetAxis(), gui.getDescription());
        }
    }
    
    public synchronized void removeWindow(final GuiWindow gui) {
    	final String tag = gui.getTag();
        getWindows().remove(tag);
        for (MainAxisView view : gui.getMainAxisViews()) {
        	removeFromTagLists(view.getTargetAxis());
        }
    }

    public synchronized boolean hasWindowWithTargetAxis(String tax) {
        for (final GuiWindow w : getWindows().values()) {
            if (w.hasTargetAxis(tax)) {
                return true;
            }
        }
        return false;
    }
    
    /** Returns the first graphics window with the given target axis. */
    public synchronized GuiWindow getWindowWithTargetAxis(String tax) {
        for (final GuiWindow w : getWindows().values()) {
            if (w.hasTargetAxis(tax)) {
                return w;
            }
        }
        return null;
    }

	public void updateTitle(final String tax, final String title, final Model model) {
        // The window map is keyed by window tag, so the title changes only when tax equals a
        // window tag.
        if (getWindows().containsKey(tax)) {
        	final GuiWindow w = getWindows().get(tax);
        	final String[] winTags = model.result().getWindowtags();
            int idx = ArrayOps.indexOf(winTags, tax);
            if (idx >= 0) {
            	// The array is cloned so the model's array is not changed before setWindowtitles
            	// runs.
            	final String[] winTitles = model.result().getWindowtitles().clone();
            	winTitles[idx] = title;
            	model.result().setWindowtitles(winTitles);
            }
            setWindowTitle(w, title);
        }
	}

	/** Sets the title of the given window. */
	protected abstract void setWindowTitle(final GuiWindow w, String title);

	abstract public ViewResolver getAxisViewManager();

	public static ViewResolver getServerAxisViewManager() {
		return axisViewManager;
	}
	
}
