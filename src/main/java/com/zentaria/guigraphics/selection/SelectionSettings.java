/*
 * Holds one named selection's interaction settings, keeps them consistent with each other, and
 * announces changes through the context's event manager. The setters for mode, focus mode, mouse
 * selection, hiding, picking mode and marking-ignoring fire an event only when the value actually
 * changes. Hiding, picking and focus-suspension changes, and mode changes in some cases, then
 * recompute the focus mode through updateFocusMode. The effective picking mode can differ from
 * plain picking only in FEATURE mode, and it feeds both canSelect and the focus rules. The
 * remaining flags and the context pair are plain stored values.
 */
package com.zentaria.guigraphics.selection;

import com.zentaria.guigraphics.GuiContext;
import com.zentaria.guigraphics.selection.SelectionMode.PickingMode;
import com.zentaria.model.edit.util.GuiInfo;

public class SelectionSettings {
    private final GuiContext graphicsContext;
    private String selectionName;
    private SelectionMode mode;
    private FocusMode focusMode = FocusMode.NONE;
    private boolean mouseSelectionDisabled;
    private boolean hidingEnabled;
    private PickingMode pickingMode = PickingMode.PICKING;
    private boolean focusSuspended;
    private boolean selectable = true;
    private boolean overridden;
    private Object selectionContext;
    private SelectionMode contextMode;
    private boolean highlightEnabled;
    private boolean ignoreSelectionMarkings;
    private boolean markingsSuspended;

    /**
     * Because mode starts as null, setMode sees any non-null mode as a change and may fire events
     * and adjust focus. setFocusMode then sets the requested focus mode, firing only if it differs
     * from what setMode left.
     */
    public SelectionSettings(GuiContext graphicsContext, String selectionName, SelectionMode mode, FocusMode focusMode) {
        this.graphicsContext = graphicsContext;
        this.selectionName = selectionName;
        this.setMode(mode);
        this.setFocusMode(focusMode);
    }

    public SelectionMode getMode() {
        return this.mode;
    }

    public void setMode(SelectionMode mode) {
        boolean firechanged = this.mode != mode;
        this.mode = mode;
        // Events and the focus update happen only once a selection manager is registered under
        // this name; before that the mode is only stored.
        if (firechanged && this.graphicsContext.getSelectionManager(this.selectionName) != null) {
            this.graphicsContext.getEventManager().fireSelectionModeChanged(mode);
            // EDIT keeps the current focus mode; every other mode reapplies the focus rules.
            if (mode != SelectionMode.EDIT) {
                this.updateFocusMode();
            }
            // Entering PRE in a draw-sketch view also switches the draw selection level to
            // vertices and edges.
            if (mode == SelectionMode.PRE && this.graphicsContext.getModelInfo(this.selectionName).getGuiViewType() == GuiInfo.GuiViewType.DRAWSKETCH) {
                this.graphicsContext.getViewModel().setDrawSelectionLevel(SelectionLevel.VTX_AND_EDG);
            }
        }
        // Any mode other than FEATURE re-enables selection on the manager and clears its filter,
        // even when the mode did not change.
        if (mode != SelectionMode.FEATURE && this.graphicsContext.getSelectionManager(this.selectionName) != null) {
            this.graphicsContext.getSelectionManager(this.selectionName).setSelectionEnabled(true);
            this.graphicsContext.getSelectionManager(this.selectionName).setSelectionFilter(null);
        }
    }

    public void setFocusMode(FocusMode focusMode) {
        boolean firechanged = this.focusMode != focusMode;
        this.focusMode = focusMode;
        if (firechanged) {
            this.graphicsContext.getEventManager().fireFocusModeChanged(focusMode);
        }
    }

    public FocusMode getFocusMode() {
        return this.focusMode;
    }

    public boolean isMouseSelectionDisabled() {
        return this.mouseSelectionDisabled;
    }

    public void setMouseSelectionDisabled(boolean mouseSelectionDisabled) {
        // XOR is true exactly when the new value differs from the stored one.
        boolean firechanged = this.mouseSelectionDisabled ^ mouseSelectionDisabled;
        this.mouseSelectionDisabled = mouseSelectionDisabled;
        if (firechanged) {
            this.graphicsContext.getEventManager().fireDisableMouseSelectionChanged(mouseSelectionDisabled);
        }
    }

    /**
     * Needs mouse selection on and either effective picking or hiding. Outside FEATURE mode the
     * effective picking mode is always PICKING, so only the mouse flag matters there.
     */
    public boolean canSelect() {
        return !this.mouseSelectionDisabled && (this.getEffectivePickingMode() == PickingMode.PICKING || this.hidingEnabled);
    }

    public boolean isHidingEnabled() {
        return this.hidingEnabled;
    }

    public void setHidingEnabled(boolean isHidingEnabled) {
        boolean firechanged = this.hidingEnabled ^ isHidingEnabled;
        this.hidingEnabled = isHidingEnabled;
        if (firechanged) {
            this.graphicsContext.getEventManager().fireHidingEnabledChanged(isHidingEnabled);
            this.updateFocusMode();
        }
    }

    public void disableHidingIfEnabled() {
        if (this.isHidingEnabled()) {
            this.setHidingEnabled(false);
        }
    }

    public boolean isOverridden() {
        return this.overridden;
    }

    public void setOverridden(boolean overridden) {
        this.overridden = overridden;
    }

    public void setContext(Object context, SelectionMode contextMode) {
        this.selectionContext = context;
        this.contextMode = contextMode;
    }

    public Object getContext() {
        return this.selectionContext;
    }

    public SelectionMode getContextMode() {
        return this.contextMode;
    }

    public void setPickingMode(PickingMode pickingMode) {
        boolean firechanged = this.pickingMode != pickingMode;
        this.pickingMode = pickingMode;
        if (firechanged) {
            this.graphicsContext.getEventManager().fireSelectionPickingModeChanged(pickingMode);
            this.updateFocusMode();
        }
    }

    /**
     * Suspension forces NONE. Otherwise non-picking without hiding gives NONE, and picking with
     * mouse selection on gives NORMAL. The two conditions exclude each other, and the other cases
     * (non-picking with hiding, or picking with mouse selection off) keep the current focus mode.
     */
    private void updateFocusMode() {
        if (this.focusSuspended) {
            this.setFocusMode(FocusMode.NONE);
        } else {
            if (this.getEffectivePickingMode() != PickingMode.PICKING && !this.isHidingEnabled()) {
                this.setFocusMode(FocusMode.NONE);
            }
            if (this.getEffectivePickingMode() == PickingMode.PICKING && !this.isMouseSelectionDisabled()) {
                this.setFocusMode(FocusMode.NORMAL);
            }
        }
    }

    public PickingMode getEffectivePickingMode() {
        // Outside FEATURE mode the stored picking mode is ignored, so setPickingMode then only
        // fires its event and reapplies the focus rules.
        return this.mode == SelectionMode.FEATURE ? this.pickingMode : PickingMode.PICKING;
    }

    public boolean isFocusSuspended() {
        return this.focusSuspended;
    }

    /**
     * Reapplies the focus rules on every call, even when the flag is unchanged. Clearing
     * suspension does not restore the earlier focus mode; it only applies the rules again.
     */
    public void setFocusSuspended(boolean focusSuspended) {
        this.focusSuspended = focusSuspended;
        this.updateFocusMode();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public boolean isHighlightEnabled() {
        return this.highlightEnabled;
    }

    public boolean isIgnoreSelectionMarkings() {
        return this.ignoreSelectionMarkings;
    }

    public void setIgnoreSelectionMarkings(boolean ignore) {
        // Fires the event only when the flag actually changes.
        if (this.ignoreSelectionMarkings != ignore) {
            this.ignoreSelectionMarkings = ignore;
            this.graphicsContext.getEventManager().fireIgnoreSelectionMarkings(ignore);
        }

    }

    public void setMarkingsSuspended(boolean markingsSuspended) {
        this.markingsSuspended = markingsSuspended;
    }

    public boolean isMarkingsSuspended() {
        return this.markingsSuspended;
    }

    /**
     * Clears marking-ignoring (firing its event if it was set) and lifts marking suspension; all
     * other settings stay as they are.
     */
    public void reset() {
        if (this.ignoreSelectionMarkings) {
            this.setIgnoreSelectionMarkings(false);
        }

        this.setMarkingsSuspended(false);
    }

    /**
     * Always returns false.
     */
    public static boolean isDrawingDisabled() {
        return false;
    }
}
