// Plain stand-in for the host program's model database: GeomContainer.
package com.zentaria.model.dbimodel;

/** An entity that holds rendered geometry; only passed along. */
public class GeomContainer {
}
