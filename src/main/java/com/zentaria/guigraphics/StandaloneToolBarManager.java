/*
 * Sets up the graphics toolbars. The constructor creates the group-mode handler, then registers
 * one toolbar per GraphicsToolbar value and fills them with groups. The 1D, 2D and 3D window
 * toolbars get zoom, axis and lock groups, plus go-to-view and rotate groups in 3D. The polar
 * toolbar gets a reduced zoom group plus legend and lock, and the Smith toolbar gets only legend
 * and lock. getGroupMode answers NORMAL for groups registered with staticGroup and otherwise asks
 * the handler, which init activates and cleanup deactivates.
 */
package com.zentaria.guigraphics;

import com.zentaria.guigraphics.actions.WindowViewAction;
import com.zentaria.guigraphics.actions.WindowZoomAction;
import com.zentaria.guigraphics.views.CsToolbarGroup;
import com.zentaria.widgets.CsIcon;
import com.zentaria.widgets.menus.CsToolBarManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class StandaloneToolBarManager extends CsToolBarManager 
{
	
	/**
	 * Each constant's toolbar key is its lowercased name, so WINDOWPOLAR1D gives "windowpolar1d";
	 * the dimension is read only for the three plain window toolbars.
	 */
	public enum GraphicsToolbar
	{
		WINDOW1D(1),
		WINDOW2D(2),
		WINDOW3D(3),
		WINDOWPOLAR1D(1),
		WINDOWSMITH1D(1);
		private int dimension;
		GraphicsToolbar(int d)
		{
			dimension = d;
		}
		
		public String getKey()
		{
			// Locale.US keeps the key stable under locales with different case rules.
			return name().toLowerCase(Locale.US);
		}
		
		public int getDimension()
		{
			return dimension;
		}
		public static String[] getAllKeys()
		{
			return Arrays.stream(values()).map(GraphicsToolbar::getKey).toArray(String[]::new);
		}
	}

	private Set<String> staticGroupNames = new HashSet<String>();
	protected ToolbarGroupProvider toolBarHandler;
	
	/**
	 * createHandler and addGraphicsToolbars are overridable and run inside this constructor, so a
	 * subclass override runs before the subclass's own fields are initialised.
	 */
	public StandaloneToolBarManager() 
	{
		toolBarHandler = createHandler();
		addGraphicsToolbars();
	}


	protected ToolbarGroupProvider createHandler() 
	{
		return new ToolBarGroupPreferenceListener(this, false);
	}
	
	public void rebuildGraphicsToolbars()
	{
	}

	public void staticGroup(CsToolbarGroup group) 
	{
		staticGroupNames.add(group.getName());
	}

	public CsToolbarGroup.GroupMode getGroupMode(String groupName) 
	{
		if(staticGroupNames.contains(groupName))
			return CsToolbarGroup.GroupMode.NORMAL;
		return toolBarHandler.getGroupMode(groupName);
	}

	public void init() 
	{
		toolBarHandler.activate();
	}

	public void cleanup() 
	{
		toolBarHandler.deactivate();
	}


	protected void addGraphicsToolbars() 
	{
		for( GraphicsToolbar tb : GraphicsToolbar.values())
		{
			addToolBar(tb.getKey());
		}
		addDefaultWindowGroups();
	}


	private void addDefaultWindowGroups() 
	{
		// Only the three plain window toolbars get the full set; the polar and Smith toolbars are
		// assembled by hand below.
		for( GraphicsToolbar tb : new GraphicsToolbar[]{GraphicsToolbar.WINDOW1D,GraphicsToolbar.WINDOW2D,GraphicsToolbar.WINDOW3D})
		{
			addWindowToolbar(tb.getKey(),tb.getDimension());			
		}
		
		String polarToolBar = GraphicsToolbar.WINDOWPOLAR1D.getKey();
		addWindowPolarZoomToolbarGroup(polarToolBar);
		addLegendGroup(polarToolBar);
		addLockGroup(polarToolBar);
		
		String smithToolBar = GraphicsToolbar.WINDOWSMITH1D.getKey();
		addLegendGroup(smithToolBar);
		addLockGroup(smithToolBar);
	}

	protected void addLockGroup(String toolBar) 
	{
		CsToolbarGroup viewGroup = new CsToolbarGroup("view", "View",
				new CsIcon(WindowViewAction.Type.LOCK.getIcon()), this, toolBar);
		viewGroup.applyItemWithMode(WindowViewAction.Type.LOCK.getActionName(), true);
		addSeparator(toolBar);
	}
	
	/**
	 * With dim 1 the group is built only when legends is true, holding log-x, log-y and legends
	 * items. Dim 2 holds the render grid and optional legends. Dim 3 holds scene light,
	 * transparency, wireframe only without legends, grid box, axis orientation and optional
	 * legends. Any other combination adds just the separator.
	 */
	protected void addAxisGroup(int dim, boolean legends, String toolBar) 
	{
		if(dim == 1 && legends) 
		{

			CsToolbarGroup viewGroup = new CsToolbarGroup("view", "View",
					new CsIcon(WindowViewAction.Type.XLOG.getIcon()), this, toolBar);
			viewGroup.applyItemWithMode(WindowViewAction.Type.XLOG.getActionName(), true);
			viewGroup.applyItemWithMode(WindowViewAction.Type.YLOG.getActionName(), true);
			viewGroup.applyItemWithMode(getLegendsKey(), true);
		} 
		else if(dim == 2) 
		{
			CsToolbarGroup viewGroup = new CsToolbarGroup("view", "View",
					new CsIcon(WindowViewAction.Type.RENDERGRID.getIcon()), this, toolBar);
			viewGroup.applyItem(WindowViewAction.Type.RENDERGRID.getActionName());
			if (legends)
				viewGroup.applyItem(getLegendsKey());
		} 
		else if(dim == 3) 
		{
			CsToolbarGroup viewGroup = new CsToolbarGroup("view", "View",
					new CsIcon(WindowViewAction.Type.RENDERGRIDBOX.getIcon()), this, toolBar);
			viewGroup.applyItem(WindowViewAction.Type.SCENELIGHT.getActionName());
			viewGroup.applyItem(WindowViewAction.Type.TRANSPARENCY.getActionName());
			if (!legends)
			{
				viewGroup.applyItem(WindowViewAction.Type.RENDERWIREFRAME.getActionName());
			}
			viewGroup.applyItem(WindowViewAction.Type.RENDERGRIDBOX.getActionName());
			viewGroup.applyItem(WindowViewAction.Type.RENDERAXISORIENTATION.getActionName());
			if (legends)
				viewGroup.applyItem(getLegendsKey());
		}
		addSeparator(toolBar);
	}

	/**
	 * Unlike the lock group, no separator follows, so on the polar and Smith toolbars the lock
	 * group sits directly after this one.
	 */
	protected void addLegendGroup(String toolBar) 
	{
		CsToolbarGroup viewGroup = new CsToolbarGroup("view", "View",
				new CsIcon(WindowViewAction.Type.XLOG.getIcon()), this, toolBar);
		viewGroup.applyItemWithMode(getLegendsKey(), true);
	}

	/**
	 * Overridable so a subclass can supply a different action key for the legends item in every
	 * group that shows it.
	 */
	protected String getLegendsKey() 
	{
		return "showlegends";
	}

	protected void addRotateGroup(String toolBar) 
	{
		CsToolbarGroup rotateGroup = new CsToolbarGroup("rotate", "Rotate",
				new CsIcon(WindowViewAction.Type.ROLLCW.getIcon()), this, toolBar);
		rotateGroup.applyItems(new String[] {
				WindowViewAction.Type.ROLLCW.getActionName(),
				WindowViewAction.Type.ROLLCCW.getActionName() });
		addSeparator(toolBar);
	}

	protected void addGoToViewGroup(String toolBar) 
	{
		CsToolbarGroup goToViewGroup = new CsToolbarGroup("loadview",
				"Go_to_view", new CsIcon("view3d.png"), this, CsToolbarGroup.CompactType.MENUBUTTON, toolBar);
		goToViewGroup.applyItem(WindowViewAction.Type.VIEW3D.getActionName());
		goToViewGroup.applyItem(WindowViewAction.Type.VIEWXY.getActionName());
		goToViewGroup.applyItem(WindowViewAction.Type.VIEWYZ.getActionName());
		goToViewGroup.applyItem(WindowViewAction.Type.VIEWXZ.getActionName());
		addSeparator(toolBar);
	}

	protected void addWindowToolbar(String toolBar, int dim) 
	{
		addWindowZoomToolbarGroup(false,toolBar);
		if (dim == 3) 
		{
			addGoToViewGroup(toolBar);
			addRotateGroup(toolBar);
		}
		addAxisGroup(dim, true,toolBar);
		addLockGroup(toolBar);
	}
 
	/**
	 * staticGroup only adds the zoom-selected item; it does not register the group through
	 * staticGroup(). The zoom-box entry is added as a wide menu action whose single extra item is
	 * the keep-enabled zoom action, paired with a true flag.
	 */
	public void addWindowZoomToolbarGroup(boolean staticGroup, String toolBar) 
	{
		CsToolbarGroup zoomGroup = new CsToolbarGroup("zoom", "Zoom", new CsIcon(
				"zoomin.png"), this,toolBar);
		zoomGroup.applyItem(WindowZoomAction.Type.ZOOMIN.getActionName());
		zoomGroup.applyItem(WindowZoomAction.Type.ZOOMOUT.getActionName());
		zoomGroup.addMenuActionsWide(
				WindowZoomAction.Type.ZOOMBOX.getActionName(),
				WindowZoomAction.Type.ZOOMBOX.getText(),
				WindowZoomAction.Type.ZOOMBOX.getActionName(),
				null,
				false,
				new boolean[]{true},
				new String[]{WindowZoomAction.Type.ZOOMKEEPENABLED.getActionName()});
		if(staticGroup)
			zoomGroup.applyItem(WindowZoomAction.Type.ZOOMSELECTED.getActionName());
		zoomGroup.applyItem(WindowZoomAction.Type.ZOOMEXTENTS.getActionName());
		addSeparator(toolBar);
	}

	/**
	 * A reduced zoom group for polar plots: zoom in, zoom out and zoom extents, with no zoom box
	 * or zoom selected.
	 */
	public void addWindowPolarZoomToolbarGroup(String toolBar) 
	{
		CsToolbarGroup zoomGroup = new CsToolbarGroup("zoom", "Zoom", new CsIcon(
				"zoomin.png"), this,toolBar);
		zoomGroup.applyItem(WindowZoomAction.Type.ZOOMIN.getActionName());
		zoomGroup.applyItem(WindowZoomAction.Type.ZOOMOUT.getActionName());
		zoomGroup.applyItem(WindowZoomAction.Type.ZOOMEXTENTS.getActionName());
		addSeparator(toolBar);
	}

}
