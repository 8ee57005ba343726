package com.zentaria.guigraphics.selection;

import java.util.EventListener;

/**
 * Notified when a domain's suppression changes; the state's SELECTED row carries the newly
 * suppressed and unsuppressed indices.
 */
public interface DomainSuppressionListener extends EventListener {
  public void domainSuppressionChanged(DomainSelectionState ds);
}
