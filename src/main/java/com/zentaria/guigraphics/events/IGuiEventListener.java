package com.zentaria.guigraphics.events;

/**
 * Interface that defines a contract between Observer and Listener as used in the event manager
 */
@FunctionalInterface
public interface IGuiEventListener {

	/**
	 * This method is called to handle incoming GUI events
	 * Actions depends on the type of the event
	 * @param event the GUI event that was received
	 */
	public void handleGuiEvent(GuiEvent event);
	
}
