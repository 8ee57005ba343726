// Plain stand-in for the host program's model database: GuestSelectionManager.
package com.zentaria.model.selections;

/** A graphics view's selection manager as the model sees it. */
public interface GuestSelectionManager {
}
