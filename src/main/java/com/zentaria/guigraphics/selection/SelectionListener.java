/*
 * Receives per-model domain selection changes and two callbacks marking stages after a selection
 * change has been handled.
 */
package com.zentaria.guigraphics.selection;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
  public void domainSelectionChanged(DomainSelectionState ds);
  
  public void postSelectionChangedHandled();
  public void finalSelectionChangedHandled();
}
