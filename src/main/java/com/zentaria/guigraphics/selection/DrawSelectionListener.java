/*
 * Receives drawing-side selection changes, either per object type or grouped per domain type, plus
 * a callback for when a selection change has been handled.
 */
package com.zentaria.guigraphics.selection;

import java.util.EventListener;

public interface DrawSelectionListener extends EventListener {
  public void drawObjectSelectionChanged(DrawObjectSelection o);
  public void drawDomainSelectionChanged(DrawDomainSelection ds);
  
  public void postSelectionChangedHandled();
}
