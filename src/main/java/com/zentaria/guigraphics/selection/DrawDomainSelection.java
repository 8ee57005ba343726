package com.zentaria.guigraphics.selection;

/**
 * Holds the domain selection states of one domain type, those of GEOM models and those of the
 * other topologies. The arrays are stored as passed, not copied.
 */
public class DrawDomainSelection {
  private DomainSelectionState[] geomDomains;
  private DomainSelectionState[] meshDomains;
  private int domainType;
  
  public DrawDomainSelection(DomainSelectionState[] geomDomains, DomainSelectionState[] meshDomains, int domainType) {
    this.geomDomains = geomDomains;
    this.meshDomains = meshDomains;
    this.domainType = domainType;
  }
  
  public DomainSelectionState[] getGeomDomains() {
    return geomDomains;
  }

  public DomainSelectionState[] getMeshDomains() {
    return meshDomains;
  }

  public int getDomainType() {
    return domainType;
  }
}
