// Plain stand-in for the host program's widget toolkit: CsAction.
package com.zentaria.widgets.actions;

import com.zentaria.util.classes.UndoType;
import com.zentaria.widgets.CsIcon;

/**
 * An action with a name, kind, text, icon and tooltip. It keeps its selected state, icon and
 * flags; triggerActionAndUpdateSelect flips a toggle and runs performAction.
 */
public abstract class CsAction {

	public enum ActionType {
		NORMAL, TOGGLE
	}

	public enum BlockingType {
		BLOCKING, NON_BLOCKING, BLOCKED_MODE
	}

	public enum TooltipMode {
		DIRECT
	}

	private final String name;
	private final ActionType actionType;
	private final String text;
	private final String tooltip;
	private CsIcon icon;
	private boolean selected;
	private boolean visible = true;
	private boolean allowDoubleClick;
	private boolean userAction;
	/** This stand-in has no blocked-mode trigger, so it stays false. */
	private boolean triggeredInBlockedMode;
	private final boolean initialized;
	/** Whether the current trigger is a double click; this stand-in has no double clicks. */
	protected boolean isDoubleClicked;

	public CsAction(String name, ActionType actionType, String text, CsIcon icon, String tooltip) {
		this.name = name;
		this.actionType = actionType;
		this.text = text;
		this.icon = icon;
		this.tooltip = tooltip;
		initialized = true;
	}

	String getName() {
		return name;
	}

	/** What the action does when it is triggered. */
	protected abstract void performAction();

	public abstract UndoType getUndoType();

	public abstract BlockingType getBlockingType();

	/** DIRECT, the only mode this stand-in knows. */
	public TooltipMode getTooltipMode() {
		return TooltipMode.DIRECT;
	}

	/**
	 * Triggers the action as a widget would: a toggle's selected state is flipped first, then
	 * performAction runs.
	 */
	public void triggerActionAndUpdateSelect() {
		if (actionType == ActionType.TOGGLE) {
			selected = !selected;
		}
		performAction();
	}

	public boolean isSelected() {
		return selected;
	}

	/** Sets the state without running the action. */
	public void setSelected(boolean val) {
		setSelected(val, false, true);
	}

	/**
	 * Sets the state, and runs performAction when doAction is true. There are no listeners to
	 * publish to.
	 */
	public void setSelected(boolean val, boolean doAction, boolean publish) {
		selected = val;
		if (doAction) {
			performAction();
		}
	}

	public CsIcon getIcon() {
		return icon;
	}

	protected void setIcon(CsIcon icon) {
		this.icon = icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	protected void setAllowDoubleClick(boolean allow) {
		allowDoubleClick = allow;
	}

	protected boolean getIsUserAction() {
		return userAction;
	}

	protected void setIsUserAction(boolean userAction) {
		this.userAction = userAction;
	}

	protected boolean isTriggeredInBlockedMode() {
		return triggeredInBlockedMode;
	}

	/** True once the constructor has finished. */
	protected boolean isInitialized() {
		return initialized;
	}

	/** Nothing is held that needs releasing. */
	public void dispose() {
	}
}
