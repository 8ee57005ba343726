package com.zentaria.guigraphics.selection;

import com.zentaria.guigraphics.DrawObjectRegistry;
import com.zentaria.model.util.DrawTopo;
import com.zentaria.util.classes.CsBitSet;
import com.zentaria.util.classes.IntList;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The selection model for domain selection of the entities of a geometry
 * model.
 */
public class SelectionModel {

  /**
   * Defines the available selection types. The type {@link #FEATURESELECTED}
   * encompasses the range from {@link #FEATURESELECTED1} to
   * {@link #FEATURESELECTED4 }.
   * 
   */
  public enum SelectionType {
    /** Type used for the regular selection. */
    SELECTED,
    /** Type used for the confirmed selection. */
    CONFIRMED,
    /** Type used for the first of four feature selection states. */
    FEATURESELECTED1(true, null),
    /** Type used for the second of four feature selection states. */
    FEATURESELECTED2(true, null),
    /** Type used for the third of four feature selection states. */
    FEATURESELECTED3(true, null),
    /** Type used for the fourth of four feature selection states. */
    FEATURESELECTED4(true, null),
    /**
     * Type that covers the range from {@link #FEATURESELECTED1} to
     * {@link #FEATURESELECTED4 }.
     */
    FEATURESELECTED(true, new SelectionType[] {FEATURESELECTED1, FEATURESELECTED2,
        FEATURESELECTED3, FEATURESELECTED4});
    
    /** Contains the single type, or all ranged types*/
    private final SelectionType[] types;
    /** Convenience flag indicating any feature selection type.*/
    private final boolean isFeatureSelect;
    
    /**
     * Creates a single type that is not a feature selection type.
     */
    SelectionType() {
      this(false, null);
    }
    
    /**
     * Sets the types to this type if <code>types</code> is null,
     * otherwise to the given range.
     */
    SelectionType(boolean isFeatureSelect, SelectionType[] types) {
      this.isFeatureSelect = isFeatureSelect;
      // Passing null makes the type its own single subtype. Because of this, getSubtypes() never
      // returns an empty array, and code that loops over subtypes works the same for single and
      // ranged types.
      this.types = (types != null ? types : new SelectionType[] {this});
    }
    
    /**
     * Returns the range of this type, or an array with self if non-ranged.
     */
    public SelectionType[] getSubtypes() {
      return types;
    }
    
    /**
     * @return true if the selection type is not ranged (FEATURESELECTED)
     */
    public boolean isSingleType() {
      return (types.length == 1);
    }
    
    /**
     * @return true if the selection type is a feature selection type.
     */
    public boolean isFeatureSelectType() {
      return isFeatureSelect;
    }
  }
  
  /** The ID of the geometry model for this selection model. */
  private int modelId;
  /** The entities of the geometry model that are to be selected on. */
  private int[] entityIds;
  /** The number of levels of the model entities (cells = 0). */
  private int levelCount;
  /**
   * Selection listeners that will be notified when the selection state changes,
   * one list for each entity type specified in <code>entityIds</code>.
   */
  private ArrayList<ArrayList<SelectionListener>> selectionListeners;
  /**
   * Suppression listeners that will be notified when the suppression of
   * domains changes, one list for each entity type specified in
   * <code>entityIds</code>.
   */
  private ArrayList<ArrayList<DomainSuppressionListener>> suppressionListeners;
  
  /**
   * Flag to indicate that selection is considered inverted.
   */
  private boolean invertSelection = false;
  /**
   * Flag to indicate that selection was inverted at the last notication of selectionListeners.
   */
  private boolean lastInvertSelection = true;
  /**
   * The selected domains with the level of the entities encoded the same way
   * as in <code>entityIds</code>.
   */
  private CsBitSet[] selectedBits;
  /**
   * Bits for selection, using the indices associated with the geometry
   * entities and the types of the selection.
   */
  private CsBitSet[][] typeBits;
  /** Bits for suppressed domains. */
  private CsBitSet[] suppressBits;
  /** Bits used to disable selection of domains. */
  private CsBitSet[] lockedBits;
  /** 
   * Bits for snapshot selection, using the indices associated with the geometry
   * entities and the types of the selection.
   */
  private CsBitSet[][] snapshotBits;
  /** The selected domains that were selected at the previous event. */
  private CsBitSet[] selectedSnapshot;
  /** The suppressed domains that were suppressed at the previous event. */
  private CsBitSet[] suppressionSnapshot;
  /** Cached indices, one array for each entity. */
  private int[][] cachedIndices;
  /**
   * Feature bits, one set for each entity.
   */
  private CsBitSet[] featureMask;
  /** Flag indicating whether the selection model has been initialized. */
  private boolean initialized;
  /**
   * True if the state of the selectionmodel has been modified.
   */
  private boolean modified;

  /**
   * Bits to indicate which selection types are currently used, one bit for each 
   * labeled type in the enum except the ranged FEATURESELECTED.
   */
  private boolean[] selectionFlags = new boolean[SelectionType.values().length-1];
  
  /**
   * Creates a selection model for the specified geometry.
   *
   * @param modelId The id of the geometry model.
   * @param entityIds The entities that should be selectable.
   * @param levelCount The number of levels of the model entities.
   */
  public SelectionModel(int modelId, int[] entityIds, int levelCount) {
    this.modelId = modelId;
    this.entityIds = entityIds;
    this.levelCount = levelCount;
    
    
    selectionListeners = new ArrayList<ArrayList<SelectionListener>>();
    // There is one listener list per entity, indexed like entityIds. The add and remove methods
    // index into these lists.
    for (int i=0; i < entityIds.length; i++) {
      selectionListeners.add(new ArrayList<SelectionListener>());
    }

    suppressionListeners = new ArrayList<ArrayList<DomainSuppressionListener>>();
    for (int i=0; i < entityIds.length; i++) {
      suppressionListeners.add(new ArrayList<DomainSuppressionListener>());
    }
    selectedBits = new CsBitSet[entityIds.length];
    // One row per single selection type, indexed by ordinal, and one bit set per entity in each
    // row. snapshotBits mirrors this layout.
    typeBits = new CsBitSet[SelectionType.values().length - 1][entityIds.length];
    snapshotBits = new CsBitSet[SelectionType.values().length - 1][entityIds.length];
    selectedSnapshot = new CsBitSet[entityIds.length];
    suppressionSnapshot = new CsBitSet[entityIds.length];
    suppressBits = new CsBitSet[entityIds.length];
    lockedBits = new CsBitSet[entityIds.length];
    
    for (int i=0; i < entityIds.length; i++) {
      for (int j=0; j < typeBits.length; j++) {
        typeBits[j][i] = createEntityBitSet(i);
        snapshotBits[j][i] = createEntityBitSet(i);
      }
      selectedSnapshot[i] = createEntityBitSet(i);
      // invertSelection is still false at this point, so the setLevel(-1) branch always runs
      // during construction. selectedBits below gets the same initial state.
      selectedSnapshot[i].setAll(true);
      if (!invertSelection) {
        selectedSnapshot[i].setLevel(-1);
      }
      suppressionSnapshot[i] = createEntityBitSet(i);
      suppressBits[i] = createEntityBitSet(i);
      lockedBits[i] = createEntityBitSet(i);

      selectedBits[i] = createEntityBitSet(i);
      selectedBits[i].setAll(true);
      if (!invertSelection) {
        selectedBits[i].setLevel(-1);
      }
    }
    initialized = true;
  }


  /**
   * Returns the ID of the geometry model associated with this selection model.
   *
   * @return The ID of the geometry model associated with this selection model.
   */
  public int getModelId() {
    return modelId;
  }


  /**
   * Returns the array of geometry model entity IDs that are associated with
   * this selection model.
   *
   * @return The array of geometry model entity IDs that are associated with
   *  this selection model. The returned array is a copy of the internal
   *  array (a new array).
   */
  public int[] getEntityIds() {
    // The clone keeps callers from changing the entity ids this model and copyStateFrom compare
    // against.
    return entityIds.clone();
  }
 
  
  /**
   * Returns the geometry topology of this Selection model.
   *
   * @return The geometry topology of this Selection model.
   */
  public DrawTopo getTopology() {
    // This assertion is checked only when assertions are enabled. Otherwise a non-positive id goes
    // straight to the registry lookup.
    assert modelId > 0;
    return DrawObjectRegistry.getTopo(modelId);
  }
  

  /**
   * Returns the ID of the geometry model entity at the specified index.
   *
   * @param index The index.
   *
   * @return The ID of the geometry model entity at the specified index.
   *
   * @exception ArrayIndexOutOfBoundsException Thrown if the value of the
   *  specified index is negative or if it is greater than or equal to the
   *  number of entities of this selection model.
   */
  public int getEntityId(int index) {
    return entityIds[index];
  }


  /**
   * Returns the highest level quantity for the geometry model entities
   * corresponding to the specified index.
   *
   * @param index The index of the entity in question.
   *
   * @return The highest level quantity for the geometry model entities
   *  corresponding to the specified index.
   */
  public int getLevelBound(int index) {
    // Only the last entity can have levels above 0. Example: with three entities and levelCount 4,
    // indices 0 and 1 get bound 0 and index 2 gets bound 3.
    return (index < getLastIndex()) ? 0 : levelCount-1;
  }
  

  /**
   * Returns the last valid index supported by this Selection model.
   * 
   * @return The last valid index supported by this Selection model.
   */
  public int getLastIndex() {
    return entityIds.length-1; 
  }
 
  /**
   * Sets the selection flag of this selection model.
   * 
   * @param select Flag to indicate whether anything is selected.
   */
  public void setSelected(boolean select) {
    setTypeFlags(select, SelectionType.SELECTED);
  }
  
  /**
   * Sets the confirmed flag of this selection model.
   * 
   * @param confirm Flag to indicate whether anything is confirmed.
   */
  public void setConfirmed(boolean confirm) {
    setTypeFlags(confirm, SelectionType.CONFIRMED);
  }
    
  /** 
   * Sets the feature selection flag of this selection model.
   *
   * <p>If <code>select</code> is <code>true</code> the type must be a
   * single, unranged type.</p>
   * 
   * @param select The flag to set for the type.
   * @param type The feature selection type, e.g FEATURESELECTED1.
   * 
   * @throws IllegalArgumentException if the required type is null, is not a 
   * feature selection type, or is a ranged feature selection type and
   * <code>select</code> is true.
   */
  public void setFeatureSelection(boolean select, SelectionType type) {
    if (type == null || !type.isFeatureSelectType()) {
      throw new IllegalArgumentException("The selection type must be a feature selection.");
    }
    // A ranged type is accepted only with false, which sets all four feature flags to false at
    // once.
    if (select && !type.isSingleType()) {
      throw new IllegalArgumentException("The selection type " + type.name()
          + " can only be used when clearing the selection.");
    }

    setTypeFlags(select, type);
  }
  
  
  /**
   * Sets the type flag for the selection model.
   * 
   * @param flag The flag to set.
   * @param type The type affected.
   */
  public void setTypeFlags(boolean flag, SelectionType type) {
    // A ranged type writes the flag of each of its four subtypes. A single type writes only its
    // own flag.
    for (SelectionType subtype : type.getSubtypes()) {
      selectionFlags[subtype.ordinal()] = flag;
    }
  }
  
  /**
   * @return true if anything is currently selected
   */
  public boolean isSelected() {
    return isTypeSelected(SelectionType.SELECTED);
  }
  
  /**
   * @return true if anything is currently confirmed
   */
  public boolean isConfirmed() {
    return isTypeSelected(SelectionType.CONFIRMED);
  }
  
  /**
   * @param type The specified type.
   * 
   * @return true if anything is selected for the specified type.
   * 
   * @exception NullPointerException if type is null.
   */
  public boolean isTypeSelected(SelectionType type) {
    // The type must be a single type. FEATURESELECTED's ordinal is one past the end of
    // selectionFlags, so it fails with an index exception here. isAnyTypeSelected accepts ranged
    // types.
    return selectionFlags[type.ordinal()]; 
  }
  
  /**
   * @param types The specified types.
   * 
   * @return true if anything is selected for any of the specified types.
   */
  public boolean isAnyTypeSelected(SelectionType ... types) {
    for (SelectionType type : types) {
      // Ranged types are expanded here, so FEATURESELECTED is true if any of its four subtypes is
      // flagged.
      for (SelectionType subtype : type.getSubtypes()) {
        if (selectionFlags[subtype.ordinal()]) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * @return true if any selection type is selected for this model.
   */
  public boolean hasAnySelection() {
    for (boolean selected : selectionFlags) {
      if (selected) {
        return true;
      }
    }
    return false;
  }
  
  
  /**
   * Sets the state of the selection to modified or unmodified
   * 
   * @param modified The modified state. True if the state of the selectionmodel 
   * has been modified.
   */
  public void setModified(boolean modified) {
    this.modified = modified;
  }
  
  /**
   * @return True if the state of the selectionmodel has been modified.
   */
  public boolean isModified() {
    return modified;
  }
 


  /**
   * Returns the cached indices for the specified entity.
   * 
   * @param cIndex Index of the entity.
   *
   * @return The cached indices, or an empty array if none have been set.
   */
  public int[] getCachedIndices(int cIndex) {
    if (cachedIndices == null) {
      return new int[0]; 
    }
    return cachedIndices[cIndex];
  }
  
  /**
   * Returns the indices set in the feature mask for the specified entity.
   * 
   * @param cIndex Index of the entity.
   * 
   * @return The indices of the feature mask, or an empty array if no mask
   * has been set.
   */
  public int[] getFeatureIndices(int cIndex) {
    if (featureMask == null) {
      return new int[0]; 
    }
    return featureMask[cIndex].getIndices();
  }
  
  /**
   * Sets the index array and feature mask for the specified entity. 
   * 
   * @param cIndex Index of the entity.
   * @param indices The indices to cache.
   * @param mask The feature mask; every nonzero element marks its index.
   */
  public void setCachedIndices(int cIndex, int[] indices, int[] mask) {
    if (cachedIndices == null) {
      // Every entity starts with an empty array rather than null, so getCachedIndices returns an
      // empty array for entities that were never set.
      cachedIndices = new int[entityIds.length][0];
    }
    
    cachedIndices[cIndex] = indices;
    
    if (featureMask == null) {
      featureMask = new CsBitSet[entityIds.length];
    }
    
    // The mask for this entity is rebuilt from scratch each call, not merged. Bit i marks a
    // position in the mask array, not a value from indices.
    featureMask[cIndex] = createEntityBitSet(cIndex);
    for (int i = 0; i < mask.length; i++) {
      if (mask[i] != 0) {
        featureMask[cIndex].set(i);
      }
    }
  }
  

  /**
   * Creates a new bit set to be used for selection of indices of a geometry 
   * entity.
   *
   * @param index The index of the geometry model entity to create the bits for.
   *
   * @return A new CsBitSet for the specified geometry entity.
   */
  private CsBitSet createEntityBitSet(int index) {
    return createBitSet(index, getEntityId(index));
  }
  
  /**
   * Creates a new bit set to be used for selection of indices of a geometry 
   * entity.
   *
   * @param index The index of the geometry model entity to create the bits for.
   * @param entityType The entity type of the geometry model entity to create the bits for.
   *
   * @return A new CsBitSet for the specified geometry entity.
   */
  private CsBitSet createBitSet(int index, int entityType) {
    return new CsBitSet(getLevelBound(index), entityType);
  }

  
  /**
   * Sets whether the model is considered initialized.
   *
   * @param initialized The new initialized state.
   */
  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }
  

  /**
   * Replaces the selection of the geometry entity at the specified
   * index with the given indices.
   *
   * @param index The index of the geometry entity to update.
   * @param newIndices The new indices.
   * @param notify <code>true</code> to notify the selection listeners.
   *
   * @return <code>true</code> if something changed as a result of this method
   *  call, otherwise <code>false</code>.
   */
  public boolean updateSelectedIndices(int index, int[] newIndices, boolean notify) {
    // The old bits are copied before clearing so the return value can compare old and new
    // contents. Notification depends only on notify, not on whether anything changed.
    CsBitSet oldBits = selectedBits[index].copy();
    selectedBits[index].clear();
    selectedBits[index].set(newIndices); 
    if (notify) {
      notifySelectionChanged(index);
    }
    return !selectedBits[index].equals(oldBits);
  }

  
  /**
   * Applies indices to the selection of the geometry entity at the specified
   * index.
   *
   * @param index The index of the geometry entity to update.
   * @param newIndices The new indices.
   */
  public void setSelectedIndices(int index, int[] newIndices) {
    // Indices are added to the existing selection without clearing it. Listeners are always
    // notified.
    selectedBits[index].set(newIndices); 
    notifySelectionChanged(index);
  }

  
	/**
	 * Tells whether the model is considered initialized.
	 *
	 * @return The initialized state.
	 */
	public boolean isInitialized() {
    return initialized;
  }
  
  /**
   * Returns whether an index is selected, regardless of the state of the 
   * selection type index bits.
   *
   * @param entityIndex The index of the geometry entity to query.
   * @param index The index of the index to return the selection status for.
   *
   * @return <code>true</code> if the index for the specified geometry
   * entity is selected, otherwise <code>false</code>.
   */
  public boolean isSelectedIndex(int entityIndex, int index) {
    // This reads selectedBits, which is kept apart from the typeBits rows and ignores locking.
    return selectedBits[entityIndex].get(index);
  }
  
  /**
   * Returns the selected indices for the specified entity, regardless of the 
   * current selection type state in the form of an int array.
   *
   * @param index The index of the entity to return the selection for.
   *
   * @return The selected indices for the specified entity, in the form of an
   *  int array.
   */
  public int[] getSelectedIndices(int index) {
    return selectedBits[index].getIndices();
  }

  
  /**
   * Returns the raw selected indices for the specified entity.
   *
   * @param index The index of the entity to return the selection for.
   *
   * @return The raw selected indices.
   *  See {@link CsBitSet#getRawIndices()}
   */
  public int[] getSelectedIndicesRaw(int index) {
    return selectedBits[index].getRawIndices();
  }
  
  
  /**
   * Returns whether a geometry entity index of a geometry entity is currently enabled
   * for selection, meaning that it is neither currently locked
   * nor suppressed.
   *
   * @param entityIndex The index of the geometry entity to query.
   * @param index The index of the index to return the selection status for.
   *
   * @return <code>true</code> if the index of the specified entity is enabled or 
   * <code>false</code> if the index is locked or suppressed.
   */
  public boolean isSelectable(int entityIndex, int index) {
    return !suppressBits[entityIndex].get(index) 
      && !lockedBits[entityIndex].get(index);
  }
  
  
  /**
   * Returns the array of all the indices of the specified entity that have both 
   * the {@link SelectionType#SELECTED SELECTED} and
   * {@link SelectionType#CONFIRMED CONFIRMED} state, excluding locked indices.
   * 
   * @param index The index of the entity to return the state of.
   *
   * @return The indices in the effective selection.
   */
  public int[] getEffectiveSelected(int index) {
    // This is the intersection of the SELECTED and CONFIRMED rows with locked indices left out.
    // Suppressed indices are still included.
    return typeBits[SelectionType.SELECTED.ordinal()][index]
        .and(typeBits[SelectionType.CONFIRMED.ordinal()][index])
        .getIndicesExcluding(lockedBits[index]);
  }
  
  /**
   * Returns the array of all the indices of the specified entity that have 
   * any of the selection type states, excluding locked indices.
   *
   * @param index The index of the entity to return the state of.
   *
   * @return The indices in the effective selection.
   */
  public int[] getEffectiveSelection(int index) {
    // The union runs over every single type row, including all four feature rows.
    CsBitSet all = typeBits[0][index];
    for (int i = 1; i < typeBits.length; i++) {
      all = all.or(typeBits[i][index]);
    }
    return all.getIndicesExcluding(lockedBits[index]);
  }
  
  /**
   * Returns the indices of the entity corresponding to the specified index
   * that have any of the included types.
   *
   * @param entityIndex The index of the entity that the index to return
   *  list for corresponds to
   * @param include the types that are to be included when creating the index list.
   *
   * @return The indices corresponding to the specified geometry entity and list type.
   */  
  public int[] getIndicesOfTypes(int entityIndex, SelectionType ... include) {
    // The union starts from an empty set sized for this entity. Ranged types add each of their
    // subtypes, and an empty include list gives an empty result.
    CsBitSet selection = createEntityBitSet(entityIndex);
    for (SelectionType inc : include) {
      for (SelectionType subtype : inc.getSubtypes()) {
        selection = selection.or(typeBits[subtype.ordinal()][entityIndex]);
      }
    }
    return selection.getIndicesExcluding(lockedBits[entityIndex]);
  }
  
  
  /**
   * Sets the state of the regular selection of the model, with a
   * {@link com.zentaria.guigraphics.selection.SelectionModel.SelectionType SelectionType} = SELECTED.
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param index The index of the index to set the selection state for.
   * @param on <code>true</code> to choose a index.
   *  <code>false</code> to unchoose a index.
   *
   * @return <code>true</code> if the setting changed as a result of this method
   *  call, false otherwise (if already on/off or locked).
   */
  public boolean setIndexSelected(int entityIndex, int index, boolean on) {
    return applyIndexForTypes(entityIndex, index, on, true, SelectionType.SELECTED);
  }
  
  /**
   * Sets the state of the regular selection of the model, with a
   * {@link com.zentaria.guigraphics.selection.SelectionModel.SelectionType SelectionType} = SELECTED,
   * and optionally notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param index The index of the index to set the selection state for.
   * @param on <code>true</code> to choose a index.
   *  <code>false</code> to unchoose a index.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if the setting changed as a result of this method
   *  call, false otherwise (if already on/off or locked).
   */
  public boolean setIndexSelectedNotify(int entityIndex, int index, boolean on, boolean notify) {
    return applyIndexForTypes(entityIndex, index, on, notify, SelectionType.SELECTED);
  }
  
  
  /**
   * Sets the confirmed selection for the specified index of model, with 
   * {@link com.zentaria.guigraphics.selection.SelectionModel.SelectionType SelectionType} = CONFIRMED.
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param index The index of the index to set the selection state for.
   * @param on <code>true</code> to choose a index.
   *  <code>false</code> to unchoose a index.
   *
   * @return <code>true</code> if the setting changed as a result of this method
   *  call, false otherwise (if already on/off or locked).
   */
  public boolean setIndexConfirmed(int entityIndex, int index, boolean on) {
    return applyIndexForTypes(entityIndex, index, on, true, SelectionType.CONFIRMED);
  }
  
  /**
   * Sets the confirmed selection for the specified index of model, with 
   * {@link com.zentaria.guigraphics.selection.SelectionModel.SelectionType SelectionType}
   * = CONFIRMED, and optionally notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param index The index of the index to set the selection state for.
   * @param on <code>true</code> to choose a index.
   *  <code>false</code> to unchoose a index.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if the setting changed as a result of this method
   *  call, false otherwise (if already on/off or locked).
   */
  public boolean setIndexConfirmedNotify(int entityIndex, int index, boolean on, boolean notify) {
    return applyIndexForTypes(entityIndex, index, on, notify, SelectionType.CONFIRMED);
  }
  
  
  /**
   * Sets the selection for the specified index and selection type
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param index The index of the index to set the selection state for.
   * @param on <code>true</code> to choose a index.
   *  <code>false</code> to unchoose a index.
   * @param type The feature selection type, e.g FEATURESELECTED1.
   *
   * @return <code>true</code> if the setting changed as a result of this method
   *  call, false otherwise (if already on/off or locked).
   */
  public boolean setIndexForType(int entityIndex, int index, 
      boolean on, SelectionType type) {
    return setIndexForTypeNotify(entityIndex, index, on, true, type);
  }
  
  /**
   * Sets the selection for the specified index and selection type
   * and optionally notifies the selection listeners with the result.
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param index The index of the index to set the selection state for.
   * @param on <code>true</code> to choose a index.
   *  <code>false</code> to unchoose a index.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   * @param type The feature selection type, e.g FEATURESELECTED1.
   *
   * @return <code>true</code> if the setting changed as a result of this method
   *  call, false otherwise (if already on/off or {@linkplain #isLockedIndex(int, int) locked}).
   *  
   * @throws IllegalArgumentException if the type is null, is not a feature
   *  selection type, or is a ranged feature selection type and
   *  <code>on</code> is true.
   */
  public boolean setIndexForTypeNotify(int entityIndex, int index, 
      boolean on, boolean notify, SelectionType type) {
    if (type == null || !type.isFeatureSelectType()) {
      throw new IllegalArgumentException("The selection type must be a feature selection.");
    }
    if (on && !type.isSingleType()) {
      throw new IllegalArgumentException("The selection type " + type.name()
          + " can only be used when clearing the selection.");
    }
    
    return applyIndexForTypes(entityIndex, index, on, notify, type);
  }
  
  /**
   * Sets the selection state of specified selection type of the specified index, 
   * and optionally notifies the selection listeners with the result.
   * 
   * @param entityIndex The index of the geometry entity to update.
   * @param index The index of the index to set the selection state for.
   * @param on <code>true</code> to choose a index.
   *  <code>false</code> to unchoose a index.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   * @param type The type affected.
   *
   * @return <code>true</code> if the setting changed as a result of this method
   *  call, false otherwise (if already on/off or {@linkplain #isLockedIndex(int, int) locked}).
   *  
   * @throws IllegalArgumentException if the type is ranged and
   *  <code>on</code> is true.
   */
  private boolean applyIndexForTypes(int entityIndex, int index, boolean on, 
      boolean notify, SelectionType type) {
    
    // The lock check comes before type validation, so a locked index returns false without
    // throwing, even for a ranged type with on = true.
    if (lockedBits[entityIndex].get(index)) {
      return false;
    }
    if (on && !type.isSingleType()) {
      throw new IllegalArgumentException("The selection type " + type.name()
          + " can only be used when clearing the selection.");
    }
    
    boolean changed = false;
     for (SelectionType subtype : type.getSubtypes()) {
      // |= is used so every subtype row is written. A short-circuit would skip the remaining rows
      // once one had changed.
      changed |= typeBits[subtype.ordinal()][entityIndex].set(index, on);
    }
    
    if (changed && notify) {
      notifySelectionChanged(entityIndex);
    }
    return changed;
  }

  
  /**
   * Returns whether the specified index is in the regular selection of the model.
   *
   * @param entityIndex The index of the geometry entity to query.
   * @param index The index to query.
   * 
   * @return <code>true</code> if the selection is set and the index is not disabled.
   */
  public boolean selectIndex(int entityIndex, int index) {
    return isIndexInType(entityIndex, index, SelectionType.SELECTED);
  }
  
  
  /**
   * Returns whether the specified index is in the confirmed selection of 
   * the model.
   *
   * @param entityIndex The index of the geometry entity to query.
   * @param index The index to query.
   *
   * @return <code>true</code> if the selection is set and the index is not disabled.
   */
  public boolean confirmIndex(int entityIndex, int index) {
    return isIndexInType(entityIndex, index, SelectionType.CONFIRMED);
  }
  
  private boolean isIndexInType(int entityIndex, int index, SelectionType type) {
    // Locked indices always read as not in any type, whatever the row holds.
    if (lockedBits[entityIndex].get(index)) {
      return false;
    }
    return typeBits[type.ordinal()][entityIndex].get(index);
  }
  
  
  /**
   * Sets the selection for the specified indices of model, with 
   * {@link SelectionType SelectionType} = SELECTED.
   * The selection listeners are notified of the updated selection.
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param indices The indices to set the selection state for.
   * @param on <code>true</code> to choose the indices.
   *  <code>false</code> to unchoose the indices.
   *
   * @return <code>true</code> if index selection changed, otherwise <code>false</code>.
   */
  public boolean setIndicesSelected(int entityIndex, int[] indices, boolean on) {
    return applyIndicesForTypes(entityIndex, indices, on, true, SelectionType.SELECTED);
  }
  
  /**
   * Sets the selection for the specified indices of model, with 
   * {@link SelectionType SelectionType} = SELECTED
   * and optionally notifies the selection listeners with the result
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param indices The indices to set the selection state for.
   * @param on <code>true</code> to choose the indices.
   *  <code>false</code> to unchoose the indices.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if index selection changed, otherwise <code>false</code>.
   */
  public boolean setIndicesSelectedNotify(int entityIndex, int[] indices, boolean on, boolean notify) {
    return applyIndicesForTypes(entityIndex, indices, on, notify, SelectionType.SELECTED);
  }

  
  /**
   * Sets the selection for the specified indices of model, with 
   * {@link SelectionType SelectionType} = CONFIRMED.
   * The selection listeners are notified of the updated selection.
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param indices The indices to set the selection state for.
   * @param on <code>true</code> to choose the indices.
   *  <code>false</code> to unchoose the indices.
   *
   * @return <code>true</code> if index selection changed, otherwise <code>false</code>.
   */
  public boolean setIndicesConfirmed(int entityIndex, int[] indices, boolean on) {
    return applyIndicesForTypes(entityIndex, indices, on, true, SelectionType.CONFIRMED);
  }


  /**
   * Sets the selection for the specified indices of model, with 
   * {@link SelectionType SelectionType} = CONFIRMED
   * and optionally notifies the selection listeners with the result
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param indices The indices to set the selection state for.
   * @param on <code>true</code> to choose the indices.
   *  <code>false</code> to unchoose the indices.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if index selection changed, otherwise <code>false</code>.
   */
  public boolean setIndicesConfirmedNotify(int entityIndex, int[] indices, boolean on, boolean notify) {
    return applyIndicesForTypes(entityIndex, indices, on, notify, SelectionType.CONFIRMED);
  }
  
  
  /**
   * Sets the selection for the specified indices and selection type.
   * The selection listeners are notified of the updated selection.
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param indices The indices to set the selection state for.
   * @param pick <code>true</code> to choose the indices.
   *  <code>false</code> to unchoose the indices.
   * @param type The type affected by the selection .
   *
   * @return <code>true</code> if index selection changed, otherwise <code>false</code>.
   */
  public boolean setIndicesForType(int entityIndex, int[] indices, 
      boolean pick, SelectionType type) {
    return setIndicesForTypeChecked(entityIndex, indices, pick, true, type);
  }
  
  /**
   * Sets the selection for the specified indices and selection type
   * and optionally notifies the selection listeners with the result
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param indices The indices to set the selection state for.
   * @param pick <code>true</code> to choose the indices.
   *  <code>false</code> to unchoose the indices.
   * @param notify <code>true</code> to notify all the selection listeners of the model..
   * @param type The type affected by the selection .
   *
   * @return <code>true</code> if index selection changed, otherwise <code>false</code>.
   */
  public boolean setIndicesForTypeChecked(int entityIndex, int[] indices, 
      boolean pick, boolean notify, SelectionType type) {
    if (type == null || !type.isFeatureSelectType()) {
      throw new IllegalArgumentException("The selection type must be a feature selection.");
    }
    if (pick && !type.isSingleType()) {
      throw new IllegalArgumentException("The selection type " + type.name()
          + " can only be used when clearing the selection.");
    }

    return applyIndicesForTypes(entityIndex, indices, pick, notify, type);
  }
  
  /**
   * Sets the selection status of the specified indices of a geometry entity.
   *
   * @param entityIndex The index of the geometry entity to update.
   * @param indices The indices to set the selection state for.
   * @param on <code>true</code> to choose the indices.
   *  <code>false</code> to unchoose the indices.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   * @param type The type affected by the selection .
   *
   * @return <code>true</code> if index selection changed, otherwise <code>false</code>.
   * 
   * @throws NullPointerException if <code>indices</code> is null.
   * @throws IllegalArgumentException if the type is ranged and
   *  <code>on</code> is true.
   */
  public boolean applyIndicesForTypes(int entityIndex, int[] indices, 
      boolean on, boolean notify, SelectionType type) {
    if (indices == null) {
      throw new NullPointerException("The index array must not be null.");
    }
    // An empty array returns before type validation, so a ranged type with on = true does not
    // throw here.
    if (indices.length == 0) {
      return false;
    }
    if (on && !type.isSingleType()) {
      throw new IllegalArgumentException("The selection type " + type.name()
          + " can only be used when clearing the selection.");
    }

    boolean changed = false;
    for (SelectionType subtype : type.getSubtypes()) {
      
      // The temporary set uses the row's own entity type and level bound, so the locked-bit
      // subtraction matches the row's layout.
      CsBitSet set = createBitSet(entityIndex, typeBits[subtype.ordinal()][entityIndex].getEntityType());
      set.set(indices);
      // remove locked indices
      set = set.andNot(lockedBits[entityIndex]);
      
      // Only indices that are not locked are written. If every given index is locked, nothing is
      // written for that row.
      changed |= typeBits[subtype.ordinal()][entityIndex].set(set.getIndices(), on);
    }
    
    if (changed && notify) {
      notifySelectionChanged(entityIndex);
    }
    return changed;
  }

  
  /**
   * Returns the array of all selected indices for the geometry entity
   * corresponding to the specified index, excluding locked indices.
   *
   * @param entityIndex The index of the geometry entity to return the state  for.
   *
   * @return The selected indices for the specified geometry entity.
   */  
  public int[] getSelectedList(int entityIndex) {
    return getIndicesOfType(entityIndex, SelectionType.SELECTED);
  }
  
  /**
   * Returns the array of all confirmed indices for the specified index,
   * excluding locked indices.
   *
   * @param entityIndex The index of the geometry entity to return the state for.
   *
   * @return The confirmed indices for the specified geometry entity.
   */  
  public int[] getConfirmedList(int entityIndex) {
    return getIndicesOfType(entityIndex, SelectionType.CONFIRMED);
  }
  
  
  /**
   * Returns the array of all the indices of the specified type, excluding any
   * locked indices.
   *
   * @param entityIndex The index of the geometry entity to return the state for.
   * @param type The specified type.
   *
   * @return The indices corresponding to the specified index and selection type.
   *
   * @exception NullPointerException Thrown if type is null.
   */  
  public int[] getIndicesOfType(int entityIndex, SelectionType type) {
    // Only single types can be used here. The ordinal of the ranged FEATURESELECTED is outside
    // typeBits. getIndicesOfTypes expands ranged types instead.
    return typeBits[type.ordinal()][entityIndex].getIndicesExcluding(lockedBits[entityIndex]);
  }

  
  /**
   * Clears the regular selection for the specified geometry entity and
   * notifies the selection listeners if it changed.
   *
   * @param entityIndex The index of the geometry entity to clear selection for.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean clearSelectedAt(int entityIndex) {
    return clearType(entityIndex, true, SelectionType.SELECTED);
  }


  /**
   * Clears the regular selection for the specified geometry entity, and
   * optionally notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity to clear selection for.
   * @param notify <code>true</code> to notify the selection listeners if the
   *  selection changed.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean applySelectedAt(int entityIndex, boolean notify) {
    return clearType(entityIndex, notify, SelectionType.SELECTED);
  }
 
  /**
   * Clears the confirmed selection for the specified geometry entity and
   * notifies the selection listeners if it changed.
   *
   * @param entityIndex The index of the geometry entity to clear selection for.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean clearConfirmedAt(int entityIndex) {
    return clearType(entityIndex, true, SelectionType.CONFIRMED);
  }
 
  /**
   * Clears the confirmed selection for the specified geometry entity, and
   * optionally notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity to clear selection for.
   * @param notify <code>true</code> to notify the selection listeners if the
   *  selection changed.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean applyConfirmedAt(int entityIndex, boolean notify) {
    return clearType(entityIndex, notify, SelectionType.CONFIRMED);
  }

  
  /**
   * Clears all feature selection states for the specified geometry entity and
   * notifies the selection listeners if they changed.
   *
   * @param entityIndex The index of the geometry entity to clear selection for.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean clearFeatureSelectedAt(int entityIndex) {
    return clearType(entityIndex, true, SelectionType.FEATURESELECTED);
  }
 
  /**
   * Clears all feature selection states for the specified geometry entity, and
   * optionally notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity to clear selection for.
   * @param notify <code>true</code> to notify the selection listeners if the
   *  selection changed.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean applyFeatureSelectedAt(int entityIndex, boolean notify) {
    return clearType(entityIndex, notify, SelectionType.FEATURESELECTED);
  }
  
   
  /**
   * Clears the specified selection state for the specified geometry entity,
   * and optionally notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity to clear selection for.
   * @param notify <code>true</code> to notify the selection listeners if the
   *  selection changed.
   * @param type The type to clear.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean clearType(int entityIndex, boolean notify, SelectionType type) {
    boolean changed = false;
    for (SelectionType subtype : type.getSubtypes()) {
      // |= makes every subtype row clear, even after an earlier one has reported a change.
      changed |= typeBits[subtype.ordinal()][entityIndex].clearAll();
    }
    
    if (changed && notify) {
      notifySelectionChanged(entityIndex);
    }
    return changed;
  }

  
  /**
   * Clears all selection types for the specified geometry entity, and
   * optionally notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity to clear selection for.
   * @param notify <code>true</code> to notify the selection listeners if the
   *  selection changed.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean clearAllTypes(int entityIndex, boolean notify) {
    boolean changed = false;
    // This walks every single type row, which includes the four feature rows.
    for (CsBitSet[] type : typeBits) {
      changed |= type[entityIndex].clearAll();
    }
    
    if (changed && notify) {
      notifySelectionChanged(entityIndex);
    }
    
    return changed;
  }
  
  
  /**
   * Removes the specified index from all selection types of the specified
   * geometry entity, and notifies the selection listeners if anything changed.
   *
   * @param entityIndex The index of the geometry entity.
   * @param index The index to be cleared.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean clearIndex(int entityIndex, int index) {
    return clearIndices(entityIndex, new int[] {index});
  }
  
  /**
   * Removes the specified indices from all selection types of the specified
   * geometry entity, and notifies the selection listeners if anything changed.
   *
   * @param entityIndex The index of the geometry entity.
   * @param indices An integer array with the indices to use.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean clearIndices(int entityIndex, int[] indices) {
    return clearIndicesOfAllTypes(entityIndex, indices, true);
  }
  
  /**
   * Removes the specified indices from all selection types of the specified
   * geometry entity, and optionally notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity.
   * @param indices An integer array with the indices to use.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if the selection changed, otherwise <code>false</code>.
   */
  public boolean clearIndicesOfAllTypes(int entityIndex, int[] indices, boolean notify) {
    boolean changed = false;
    for (CsBitSet[] type : typeBits) {
      // Locked indices are not filtered here. They are cleared from every row like any other
      // index.
      changed |= type[entityIndex].set(indices, false);
    }
    
    if (changed && notify) {
      notifySelectionChanged(entityIndex);
    }
    return changed;
  }
  

  /**
   * Confirms the selection of all geometry entities, and optionally notifies
   * the selection listeners.
   *
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if anything was changed for any entity.
   */
  public boolean confirmAll(boolean notify) {
  
    boolean changed = false;
    for (int i = 0; i < selectedBits.length; i++) {
      // |= is used instead of || so every entity is confirmed. A short-circuit would stop after
      // the first entity that reports a change.
      changed |= confirmSelection(i, notify);
    }
      
    return changed;
  }
  
  /**
   * Applies the selected bits of the specified entity to the confirmed
   * selection, resets the selected bits, and optionally notifies the
   * selection listeners.
   *
   * @param entityIndex The index of the geometry entity index to use.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if resetting the selected bits changed them,
   *  otherwise <code>false</code>
   */
  public boolean confirmSelection(int entityIndex, boolean notify) {
    
    // This toggles CONFIRMED at the raw indices of selectedBits. Confirmed indices found there
    // become unconfirmed, and unconfirmed ones become confirmed. The return value does not reflect
    // this toggle.
    typeBits[SelectionType.CONFIRMED.ordinal()][entityIndex].flip(
        selectedBits[entityIndex].getRawIndices());
    
    // selectedBits is reset after the toggle. Only this reset decides the return value.
    boolean changed = false;
    if (invertSelection) {
      // In inverted mode everything is set. Otherwise the same setLevel(-1) and fill(true, 0) pair
      // is applied. The result is OR-ed so that a change from either call counts.
      changed = selectedBits[entityIndex].setAll(true);
    } else {
      changed = selectedBits[entityIndex].setLevel(-1);
      changed |= selectedBits[entityIndex].fill(true, 0);
    }

    // When notify is true, listeners are notified even if nothing changed.
    if (notify) {
      notifySelectionChanged(entityIndex);
    }
    
    return changed;
  }


  /**
   * Removes the confirmed state of all selected indices that are confirmed,
   * and notifies the selection listeners if anything changed.
   *
   * @param entityIndex The index of the geometry entity index to use.
   *
   * @return <code>true</code> if anything changed, otherwise <code>false</code>
   */
  public boolean removeConfirmedSelected(int entityIndex) {
    return removeConfirmedSelectedNotify(entityIndex, true);
  }
  
  /**
   * Removes the confirmed state of all selected indices that are confirmed,
   * and optionally notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity index to use.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if anything changed, otherwise <code>false</code>
   */
  public boolean removeConfirmedSelectedNotify(int entityIndex, boolean notify) {
      // removeConfirmed only: selected indices that are already confirmed lose CONFIRMED and leave
      // SELECTED.
      return syncSelectedWithConfirmed(entityIndex, notify, true, false);
  }
  
  
  /**
   * Confirms all selected indices that are not confirmed, and notifies the
   * selection listeners if anything changed.
   *
   * @param entityIndex The index of the geometry entity index to use.
   *
   * @return <code>true</code> if anything changed, otherwise <code>false</code>
   */
  public boolean addConfirmedSelected(int entityIndex) {
    return addConfirmedSelectedNotify(entityIndex, true);
  }
  
  
  /**
   * Confirms all selected indices that are not confirmed, and optionally
   * notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity index to use.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if anything changed, otherwise <code>false</code>
   */
  public boolean addConfirmedSelectedNotify(int entityIndex, boolean notify) {
    // addConfirmed only: selected indices that are not yet confirmed gain CONFIRMED and leave
    // SELECTED.
    return syncSelectedWithConfirmed(entityIndex, notify, false, true);
  }
  
  /**
   * Toggles the confirmed state of all selected indices, and notifies the
   * selection listeners if anything changed.
   *
   * @param entityIndex The index of the geometry entity index to use.
   *
   * @return <code>true</code> if anything changed, otherwise <code>false</code>
   */
  public boolean syncConfirmedSelected(int entityIndex) {
    return syncSelectedWithConfirmed(entityIndex, true, true, true); 
  }
  
  /**
   * Toggles the confirmed state of all selected indices, and optionally
   * notifies the selection listeners.
   *
   * @param entityIndex The index of the geometry entity index to use.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   *
   * @return <code>true</code> if anything changed, otherwise <code>false</code>
   */
  public boolean syncConfirmedSelectedNotify(int entityIndex, boolean notify) {
    return syncSelectedWithConfirmed(entityIndex, notify, true, true); 
  }
  
  /**
   * Toggles the confirmed state of the selected indices that match the flags,
   * and applies the changed indices to the regular selection.
   *
   * @param entityIndex The index of the geometry entity indices to use.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   * @param removeConfirmed Flag to indicate if selected and confirmed
   * indices are to be unconfirmed.
   * @param addConfirmed Flag to indicate if selected but not confirmed
   * indices are to be confirmed.
   *
   * @return <code>true</code> if anything changed, otherwise <code>false</code>
   */
  private boolean syncSelectedWithConfirmed(int entityIndex, boolean notify,
      boolean removeConfirmed, boolean addConfirmed) {
    // Only selected indices that are not locked take part in the sync. Locked indices keep both
    // their SELECTED and CONFIRMED state.
    int[] selected = typeBits[SelectionType.SELECTED.ordinal()][entityIndex]
                              .getIndicesExcluding(lockedBits[entityIndex]);
    
    IntList modified = new IntList();
    
    for (int i = 0; i < selected.length; i++) {
      boolean isConfirmed = isIndexInType(entityIndex, selected[i], SelectionType.CONFIRMED);
      // An index is handled when it is confirmed and removeConfirmed is set, or unconfirmed and
      // addConfirmed is set. With both flags set, every selected index toggles its confirmed
      // state.
      if ((removeConfirmed && isConfirmed) || (addConfirmed && !isConfirmed)) {
        typeBits[SelectionType.CONFIRMED.ordinal()][entityIndex].set(selected[i], !isConfirmed);
        modified.add(selected[i]);
      }
    }
    if (modified.size() > 0) {
      // Every handled index was in SELECTED, so flipping removes it from the regular selection.
      // Example: SELECTED {2,5}, CONFIRMED {5}, add only. Index 2 becomes confirmed and leaves
      // SELECTED, while 5 is untouched and stays selected.
      typeBits[SelectionType.SELECTED.ordinal()][entityIndex].flip(modified.toArray());
    } 
    
    if (modified.size() > 0 && notify) {
      notifySelectionChanged(entityIndex);
    }
  
    return (modified.size() > 0 ? true : false);
  }
  
  /**
   * Clears the snapshot selection of the specified entity, and optionally
   * notifies the selection listeners.
   * 
   * @param entityIndex The index of the entity to update the state at.
   * @param notify Pass <code>true</code> to notify all the selection listeners
   *  of the model, or <code>false</code> to just update the internal state.
   */
  public void resetSnapshots(int entityIndex, boolean notify) {
    
    // Snapshots are cleared rather than copied. If notify is true, listeners compare against empty
    // snapshots, so every set bit looks like a change. The snapshots are then refilled from the
    // current state.
    for(CsBitSet[] snapshot : snapshotBits) {
      snapshot[entityIndex].clear();
    }
    selectedSnapshot[entityIndex].clear();
    
    if (notify) {
      notifySelectionChanged(entityIndex);
    }
  }
  
  /**
   * Clears the suppression snapshots of all entities, and optionally
   * notifies the suppression listeners.
   * 
   * @param notify <code>true</code> to notify all the suppression listeners of the model.
   */
  public void resetSuppressionSnapshots(boolean notify) {
    
    // Each entity is cleared and then notified in turn, so the listeners of entity i run before
    // entity i+1 is cleared.
    for (int i = 0; i < suppressionSnapshot.length; i++) {
      suppressionSnapshot[i].clear();
      if (notify) {
        notifySuppressionChanged(i);
      }
    }
  }
  
  
  /**
   * Sets whether the selection is considered inverted.
   *
   * @param invert The new inverted state.
   * @param notify <code>true</code> to notify the selection listeners of the
   *  last entity if the state changed.
   *
   * @return <code>true</code> if the inverted state was changed as a result of
   *  this method, <code>false</code> if nothing was changed.
   */
  public boolean setInvertSelection(boolean invert, boolean notify) {

    // lastInvertSelection keeps the state of the last notification, so the event built below sees
    // the change as lastInvertSelection XOR invertSelection. If notify is false, the change stays
    // pending and is reported by the next notification on any entity.
    // Check if anything is changed as a result of this method call.
    boolean hasChanged = invertSelection ^ invert;
    invertSelection = invert;

    if (hasChanged && notify) {
      // Only the listeners of the last entity index are notified of an inversion change.
      notifySelectionChanged(getLastIndex());
    }

    return hasChanged;
  }

  /**
   * Returns whether the selection is considered inverted.
   * 
   * @return The inverted state.
   * 
   * @see #notifySelectionChanged
   */
  public boolean isInvertSelection() {
    return invertSelection;
  }

  /**
   * Adds or removes the specified index to/from the set of suppressed
   * indices, and notifies the suppression listeners if it changed.
   * Locked indices are not changed.
   *
   * @param entityIndex The index of the geometry entity to use.
   * @param index The index to suppress or unsuppress.
   * @param suppress <code>true</code> to suppress the index or
   *  <code>false</code> to unsuppress it.
   *
   * @return <code>true</code> if the suppression of the specified index was
   *  changed as a result of this method call otherwise <code>false</code>
   */
  public boolean setSuppressedIndex(int entityIndex, int index, boolean suppress) {
    // A locked index keeps its suppression state. This overload always notifies when the state
    // changes.
    if (lockedBits[entityIndex].get(index)) {
      return false;
    }
    
    boolean changed = suppressBits[entityIndex].set(index, suppress);
    if (changed) {
      notifySuppressionChanged(entityIndex);
    }
    return changed;
  }
  
  /**
   * Returns <code>true</code> if the index of the geometry entity is
   * suppressed and not locked.
   *
   * @param entityIndex The index of the geometry entity to use.
   * @param index The index to query.
   *
   * @return  <code>true</code> if the index is suppressed,
   * otherwise <code>false</code>
   */
  public boolean isSuppressedIndex(int entityIndex, int index) {
    // A locked index reads as not suppressed even when its suppression bit is set.
    if (lockedBits[entityIndex].get(index)) {
      return false;
    }
    return suppressBits[entityIndex].get(index);
  }
  
  
  /**
   * Adds or removes the specified indices to/from the list of suppressed
   * indices. Locked indices are not changed.
   * 
   * @param entityIndex The index of the geometry entity to use.
   * @param indices The indices to suppress or unsuppress.
   * @param suppress <code>true</code> to add the indices to the list of suppressed
   *  indices, or <code>false</code> to remove them.
   * @param notify <code>true</code> to notify all the suppression listeners of the model.
   *
   * @return <code>true</code> if the suppression of the specified geometry entity was
   *  changed as a result of this method call otherwise <code>false</code>
   */
  public boolean setSuppressedIndices(int entityIndex, int[] indices, boolean suppress, boolean notify) {

    if (indices == null) {
      throw new NullPointerException("The index array must not be null.");
    }

    if (indices.length == 0) {
      return false;
    }

    // The temporary set uses the row's entity type, so locked indices can be subtracted before the
    // row is written.
    CsBitSet set = createBitSet(entityIndex, suppressBits[entityIndex].getEntityType());
    set.set(indices);
    // remove locked indices
    set = set.andNot(lockedBits[entityIndex]);

    boolean changed = suppressBits[entityIndex].set(set.getIndices(), suppress);

    if (changed && notify) {
      notifySuppressionChanged(entityIndex);
    }

    return changed;
  }
 
  /**
   * Returns the array of suppressed indices for the 
   * specified geometry entity.
   *
   * @param entityIndex The index of the geometry entity to use.
   * 
   * @return The array of suppressed indices for the geometry entity.
   */
  public int[] getSuppressedIndices(int entityIndex) {
    return suppressBits[entityIndex].getIndices();
  }
  
  /**
   * Removes the current suppressed indices of the entity from the suppression
   * and notifies the suppression listeners if it changed.
   * 
   * @param entityIndex The index of the geometry entity to use.
   */
  public void clearSuppressedIndices(int entityIndex) {
    // This unsuppresses every suppressed index that is not locked. Locked ones stay suppressed.
    // Example: suppressed {1,3}, locked {3}, leaves suppressed {3}.
    setSuppressedIndices(entityIndex, getSuppressedIndices(entityIndex), false, true);
  }
  
  
  /**
   * Adds or removes a index to/from the list of locked indices. 
   * A locked index is removed from all selection types.
   * The selection listeners are notified of changes.
   *
   * @param entityIndex The index of the geometry entity.
   * @param index The index to use.
   * @param lock <code>true</code> to lock the index or
   *  <code>false</code> to unlock it for selection.
   */
  public void setLockedIndex(int entityIndex, int index, boolean lock) {
    setLockedIndexNotify(entityIndex, index, lock, true);
  }
  
  /**
   * Adds or removes a index to/from the list of locked indices, and optionally
   * notifies the selection listeners.
   * A locked index is removed from all selection types.
   *
   * @param entityIndex The index of the geometry entity.
   * @param index The index to use.
   * @param lock <code>true</code> to lock the index or
   *  <code>false</code> to unlock it for selection.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   */
  public void setLockedIndexNotify(int entityIndex, int index, boolean lock, boolean notify) {
    // Locking is written first. Only a new lock removes the index from the type rows. Unlocking
    // restores no earlier selection, and suppression bits are never touched.
    boolean changed = lockedBits[entityIndex].set(index, lock);
    
    if (lock && changed) {
      changed = false;
      for (CsBitSet[] set : typeBits) {
        changed |= set[entityIndex].set(index, false);
      }
      // Notification follows a change in the type rows, not a change in the lock itself, so
      // locking an unselected index notifies no one.
      if (notify && changed) {
        notifySelectionChanged(entityIndex);
      }
    }
  }
  
  /**
   * Returns the boolean flag for locking of th specified index.
   *
   * @param entityIndex The index of the geometry entity.
   * @param index The index to query.
   * 
   * @return <code>true</code> if selection of the index is locked,
   * otherwise <code>false</code>
   */
  public boolean isLockedIndex(int entityIndex, int index) {
    return lockedBits[entityIndex].get(index);
  }
  
    
  /**
   * Adds or removes indices to/from the list of locked indices. A locked 
   * index is removed from all selection types.
   * The selection listeners are notified of changes.
   *
   * @param entityIndex The index of the geometry entity.
   * @param indices The list of indices to use.
   * @param lock <code>true</code> to lock the indices or
   *  <code>false</code> to unlock them for selection.
   */
  public void setLockedIndices(int entityIndex, int[] indices, boolean lock) {
    setLockedIndicesNotify(entityIndex, indices, lock, true);             
  }
  
  
  /**
   * Adds or removes the specified indices to/from the list of locked indices,
   * and optionally notifies the listeners.
   * A locked index is removed from all selection types.
   *
   * @param entityIndex The index of the geometry entity.
   * @param indices The list of indices to use.
   * @param lock <code>true</code> to lock the indices or
   *  <code>false</code> to unlock them for selection.
   * @param notify <code>true</code> to notify all the selection listeners of the model.
   */
  public void setLockedIndicesNotify(int entityIndex, int[] indices, boolean lock, boolean notify) {
    

    if (indices == null) {
      throw new NullPointerException("The index array must not be null.");
    }

    if (indices.length == 0) {
      return;
    }

    // If any given index becomes newly locked, all the given indices are cleared from every type
    // row, including ones that were already locked.
    boolean changed = lockedBits[entityIndex].set(indices, lock);

    if (lock && changed) {
      changed = false;
      for (CsBitSet[] set : typeBits) {
        changed |= set[entityIndex].set(indices, false);
      }
      
      if (notify && changed) {
        notifySelectionChanged(entityIndex);
      }
    }
  }
  

  /**
   * Returns the list of locked indices. 
   *
   * @param entityIndex  The index of the geometry entity to return the lock list for.
   *
   * @return The locked indices for the specified geometry entity.
   */
  public int[] getLockedIndices(int entityIndex) {
    return lockedBits[entityIndex].getIndices();
  }

  
  /**
   * Adds the specified <code>SelectionListener</code> to the list of
   * listeners that will be notified when the selection state changes.
   *
   * @param listener The <code>SelectionListener</code> to add.
   * @param entityIndex The index of the geometry entity to add the
   *  listener on.
   */
  public void addSelectionListener(SelectionListener listener, int entityIndex) {
    // A listener already in the list, as judged by equals, is not added a second time.
    if (!selectionListeners.get(entityIndex).contains(listener)) {
      selectionListeners.get(entityIndex).add(listener);
    }
  }


  /**
   * Removes the specified <code>SelectionListener</code> from the list of
   * listeners that will be notified when the selection state changes.
   *
   * @param listener The <code>SelectionListener</code> to remove.
   * @param entityIndex The index of the geometry entity to remove the
   *  listener from.
   */
  public void removeSelectionListener(SelectionListener listener, int entityIndex) {
    selectionListeners.get(entityIndex).remove(listener);
  }

  
  /**
   * Adds the specified <code>DomainSuppressionListener</code> to the list of
   * listeners that will be notified when the suppression of domains changes.
   *
   * @param listener The <code>DomainSuppressionListener</code> to add.
   * @param entityIndex The index of the geometry entity to add the
   *  listener on.
   */
  public void addSuppressionListener(
      DomainSuppressionListener listener, int entityIndex) {

    if (!suppressionListeners.get(entityIndex).contains(listener)) {
      suppressionListeners.get(entityIndex).add(listener);
    }
  }


  /**
   * Removes the specified <code>DomainSuppressionListener</code> from the list of
   * listeners that will be notified when the suppression of domains changes.
   *
   * @param listener The <code>DomainSuppressionListener</code> to remove.
   * @param entityIndex The index of the geometry entity to remove the
   *  listener from.
   */
  public void removeSuppressionListener(
      DomainSuppressionListener listener, int entityIndex) {
    suppressionListeners.get(entityIndex).remove(listener);
  }


  /**
   * Merges the list of listeners from another selection model into this
   * selection model.
   *
   * @param source The model to get the listeners from.
   *
   * @exception RuntimeException Thrown if the other model does not have the
   *  same spatial dimension as this selection model.
   */
  public void copyListenersFrom(SelectionModel source) {

    // Listener lists are matched by position, so both models need the same number of entities.
    if (entityIds.length != source.entityIds.length) {
      throw new RuntimeException("Selection models must be of the same spatial dimension.");
    }

    for (int i=0; i < entityIds.length; i++) {
      // addAll adds the source's listeners without checking for entries already present.
      selectionListeners.get(i).addAll(source.selectionListeners.get(i));
      // merge is called on every MergeListener in this entity's list, both the existing ones and
      // the copied ones. A listener registered for several entities is called once per entity.
      for (SelectionListener listener : selectionListeners.get(i)) {
        if (listener instanceof MergeListener) {
          ((MergeListener)listener).merge(source, this); 
        }
      }
      
      suppressionListeners.get(i).addAll(source.suppressionListeners.get(i));
    }
  }


  /**
   * Copies the selection state from another selection model to this selection
   * model. The parameter model is not notified when the state is copied.
   *
   * @param source The model to get the selection state from.
   *
   * @return <code>true</code> if the state was copied, <code>false</code> if
   *  the entities or level count of the models differ.
   *
   * @exception RuntimeException If the selection models do not have the same
   *  number of entities.
   */
  public boolean copyStateFrom(SelectionModel source) {

    // A different entity count throws. The same count with different ids or a different levelCount
    // only returns false.
    if (entityIds.length != source.entityIds.length) {
      throw new RuntimeException("Selection models must be of the same spatial dimension.");
    }

    if (!Arrays.equals(entityIds, source.entityIds) || levelCount != source.levelCount) {
      return false;
    }

    // The type and snapshot rows are taken from the source via copy(). lockedBits, listeners,
    // selection flags, inversion state and cached indices are left as they are.
    typeBits = new CsBitSet[source.typeBits.length][entityIds.length];
    snapshotBits = new CsBitSet[source.snapshotBits.length][entityIds.length];
    
    for (int i=0; i < entityIds.length; i++) {
      for (int j=0; j < typeBits.length; j++) {
        typeBits[j][i] = source.typeBits[j][i].copy();
        snapshotBits[j][i] = source.snapshotBits[j][i].copy();
      }
      
      selectedBits[i] = source.selectedBits[i].copy();
      suppressBits[i] = source.suppressBits[i].copy();

      selectedSnapshot[i] = source.selectedSnapshot[i].copy();
      suppressionSnapshot[i] = source.suppressionSnapshot[i].copy();
    }

    return true;
  }
  
  
  /**
   * Notifies all listeners that the selection on the geometry entity
   * corresponding to the specified index changed. A new
   * <code>DomainSelectionState</code> instance is created and
   * distributed to all listeners using the method
   * <code>domainSelectionChanged</code> in the listener interface.
   *
   * @param entityIndex The index of the geometry entity to notify
   *  the selection listeners for and send the event to.
   */
  public void notifySelectionChanged(int entityIndex) {
    
    // The first pass below runs over a copy of the list, so a listener may add or remove listeners
    // from inside domainSelectionChanged. The post and final passes run over the live list, so
    // listeners must not change the list during those two callbacks.
    ArrayList<SelectionListener> listeners = selectionListeners.get(entityIndex);
    
    DomainSelectionState state = createEvent(entityIndex);

    // copying the listener list allows the listener to alter the list.
    SelectionListener[] copyListeners = listeners.toArray(
        new SelectionListener[listeners.size()]);

    // All listeners get the event before the snapshot is updated.
    for (SelectionListener listener : copyListeners) {
      listener.domainSelectionChanged(state);
    }

    // Update the snapshot selection
    for (int i=0; i < typeBits.length; i++) {
      // Snapshots are updated only after every listener has received the event, so listeners
      // compare the new rows against the state from the previous notification. Each snapshot entry
      // is replaced by a new object instead of being changed in place, so the event already handed
      // out keeps the old snapshot.
      snapshotBits[i][entityIndex] = typeBits[i][entityIndex].copy();
      if (i == SelectionType.CONFIRMED.ordinal()) {
        // The CONFIRMED snapshot does not hold the plain CONFIRMED row. It holds that row toggled
        // at the raw indices of selectedBits, the same toggle that confirmSelection applies to the
        // live row.
        snapshotBits[i][entityIndex].flip(selectedBits[entityIndex].getRawIndices());
      }
    }
    
    selectedSnapshot[entityIndex] = selectedBits[entityIndex].copy();

    // This clears the pending inversion change. The next event reports an inversion only if
    // setInvertSelection changes the state again.
    lastInvertSelection = invertSelection;

    for (SelectionListener listener : listeners) {
      listener.postSelectionChangedHandled();
    }
    
    // Final event after side effects
    for (SelectionListener listener : listeners) {
      listener.finalSelectionChangedHandled();
    }
  }
  
  
  /**
   * Notifies all domain suppression listeners that the suppression of domains
   * on the geometry entity corresponding to the specified index changed. 
   * A new <code>DomainSelectionState</code> instance is created and
   * distributed to all listeners using the method
   * <code>domainSuppressionChanged</code> in the listener interface.
   *
   * @param entityIndex The index of the geometry entity to notify
   *  the suppression listeners for and send the event to.
   */
  private void notifySuppressionChanged(int entityIndex) {
    
    ArrayList<DomainSuppressionListener> listeners = 
      suppressionListeners.get(entityIndex);

    // A suppression event carries one row and one snapshot. It has no selectedBits, and its
    // inversion flag is always false.
    DomainSelectionState suppressionState = new DomainSelectionState(this, entityIndex, 
        new CsBitSet[] {suppressBits[entityIndex]},
        new CsBitSet[] {suppressionSnapshot[entityIndex]}, 
        null, null, false);

    for (DomainSuppressionListener listener : listeners) {
      listener.domainSuppressionChanged(suppressionState);
    }

    // Update the snapshot selection
    suppressionSnapshot[entityIndex] = suppressBits[entityIndex].copy();
  }
  
  /**
   * Creates the selection event and updates the snapshots without notifying
   * the listeners.
   *
   * @see #notifySelectionChanged
   */
  public DomainSelectionState prepareSelectionEvent(int entityIndex) {
    // This updates the snapshots the same way notifySelectionChanged does, but it leaves
    // lastInvertSelection alone. An inversion change reported here is therefore reported again by
    // the next event.
    DomainSelectionState state = createEvent(entityIndex);
    
    // Update the snapshot selection
    for (int i=0; i < typeBits.length; i++) {
      snapshotBits[i][entityIndex] = typeBits[i][entityIndex].copy();
      if (i == SelectionType.CONFIRMED.ordinal()) {
        snapshotBits[i][entityIndex].flip(selectedBits[entityIndex].getRawIndices());
      }
    }
    
    selectedSnapshot[entityIndex] = selectedBits[entityIndex].copy();
    
    return state;
}

  /**
   * Creates the suppression event and updates the snapshot without notifying
   * the listeners.
   *
   * @see #notifySuppressionChanged 
   */
  public DomainSelectionState prepareSuppressionEvent(int entityIndex) {
    
    DomainSelectionState suppressionState = new DomainSelectionState(this, entityIndex, 
        new CsBitSet[] {suppressBits[entityIndex]},
        new CsBitSet[] {suppressionSnapshot[entityIndex]}, 
        null, null, false); 
    
    // Update the snapshot selection
    suppressionSnapshot[entityIndex] = suppressBits[entityIndex].copy();
    
    return suppressionState;
  } 

  /**
   * Creates an event state representing the result of the current selection.
   * @param entityIndex the index of the entity that should be changed in state event.
   * @return A {@link DomainSelectionState} of the selection.
   */
  private DomainSelectionState createEvent(int entityIndex) {
    // The arrays hold the live type rows and the current snapshot objects, not copies. In-place
    // changes to a type row stay visible through the returned state. Snapshots are swapped out
    // rather than changed, so their earlier values stay intact.
    CsBitSet[] typeSelection = new CsBitSet[typeBits.length];
    CsBitSet[] typeSnapshot = new CsBitSet[typeBits.length];
    for (int i=0; i < typeBits.length; i++) {
      typeSelection[i] = typeBits[i][entityIndex];
      typeSnapshot[i] = snapshotBits[i][entityIndex];
    }
    // The last argument is true only when the inversion changed since the last full notification.
    // It also starts out true, because lastInvertSelection is initialised to true while
    // invertSelection is false.
    return new DomainSelectionState(this, entityIndex,
      typeSelection, typeSnapshot,
      selectedBits[entityIndex], selectedSnapshot[entityIndex], 
      (lastInvertSelection ^ invertSelection));
  }
  
    
  /**
   * Interface for merge listeners that are called when two selection models
   * are merged into one.
   */
  public interface MergeListener extends SelectionListener {

    /**
     * Called when the selection models are merged.
     *
     * @param source The selection model that was merged into this selection
     *  model.
     * @param target This selection model after the merge.
     */
    public void merge(SelectionModel source, SelectionModel target);
  }
}
