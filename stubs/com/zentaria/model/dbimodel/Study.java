// Plain stand-in for the host program's model database: Study.
package com.zentaria.model.dbimodel;

/** Only passed along with GUI events. */
public class Study {
}
