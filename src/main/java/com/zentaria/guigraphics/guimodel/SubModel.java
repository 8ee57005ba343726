/*
 * Declares the GUI state of one geometry sequence, which ModelManagerImpl creates and looks up:
 * display flags, highlight, focus and selection indexes, mesh models, native drawing data and an
 * optional parent submodel. SubModelImpl resolves the sequence through the manager's model on each
 * getGeomSequence call.
 */
package com.zentaria.guigraphics.guimodel;

import com.zentaria.model.dbimodel.MeshSequence;
import com.zentaria.model.edit.util.GuiInfo;
import com.zentaria.model.savepoint.interfaces.IGeomSequence;
import com.zentaria.nativeutil.data.DrawEditManager;
import com.zentaria.nativeutil.data.NativeData;

import java.util.List;

/**
 *    The GUI state of a geometry sequence.
 */
public interface SubModel{

	public IGeomSequence getGeomSequence();


	public void setVisible(boolean visible);

	public boolean isVisible();

	public boolean isHidden();
	public void setHidden(boolean hidden);

	public boolean isSelectable();
	public void setSelectable(boolean selectable);

	public int getHighlightIndex();
	public void setHighlightIndex(int highlightIndex);

	public boolean isMarked();
	public void setMarked(boolean marked);

	public boolean isDrawable();
	public void setDrawable(boolean drawable);

	
	public int getFocusIndex();
	public void setFocusIndex(int focusnodeNum);

	public boolean isEditable();
	public void setEditable(boolean editable);

	public void setTag(String tag);

	public boolean matchesTag(String tag);

	public int getSelectionIndex();
	public void setSelectionIndex(int selectionIndex);
	
	public int getGeomSelectionDimension();
	
	/**
	 * In SubModelImpl, addMeshSequence appends a mesh model that holds only the mesh sequence's
	 * object ID.
	 */
	public List< ? extends MeshModel> getMeshModels();
	public MeshModel getSelectedMeshModel();
	
	public void addMeshSequence(MeshSequence childMeshSequence);
	
	public void clearMeshSelections();
	/**
	 * SubModelImpl creates NativeData lazily in getNativeData, so the next call after
	 * clearNativeData returns a new instance.
	 */
	public void clearNativeData();
	public NativeData getNativeData();
	public DrawEditManager getDrawEditManager();

	/**
	 * Null for plain submodels; work-plane and local-subsequence submodels return the parent that
	 * addSubModel sets.
	 */
	public SubModel getParentSubModel();
	
	public boolean isActive();
	public void setActive(boolean b);

	public GuiInfo.GuiViewType getViewType();

}
