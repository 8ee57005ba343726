package com.zentaria.guigraphics.selection;

import java.util.EventListener;

/**
 * Notified when a domain's suppression changes; the state carries the flag.
 */
public interface DomainSuppressionListener extends EventListener {
  public void domainSuppressionChanged(DomainSelectionState ds);
}
