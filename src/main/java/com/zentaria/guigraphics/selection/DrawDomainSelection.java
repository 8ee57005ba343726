package com.zentaria.guigraphics.selection;

/**
 * Holds two arrays of domain selection states for one domain type. The arrays are stored as
 * passed, not copied.
 */
public class DrawDomainSelection {
  private DomainSelectionState[] selectedDomains;
  private DomainSelectionState[] deselectedDomains;
  private int domainType;
  
  public DrawDomainSelection(DomainSelectionState[] selectedDomains, DomainSelectionState[] deselectedDomains, int domainType) {
    this.selectedDomains = selectedDomains;
    this.deselectedDomains = deselectedDomains;
    this.domainType = domainType;
  }
  
  public DomainSelectionState[] getSelectedDomains() {
    return selectedDomains;
  }

  public DomainSelectionState[] getDeselectedDomains() {
    return deselectedDomains;
  }

  public int getDomainType() {
    return domainType;
  }
}
