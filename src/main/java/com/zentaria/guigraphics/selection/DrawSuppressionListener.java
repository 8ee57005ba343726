/*
 * Receives suppression changes for drawn objects and, as an array of per-domain-type groups, for
 * domains.
 */
package com.zentaria.guigraphics.selection;

import java.util.EventListener;

public interface DrawSuppressionListener extends EventListener {
  public void drawObjectSuppressionChanged(DrawObjectSelection os);
  public void drawDomainSuppressionChanged(DrawDomainSelection[] ds);
}
