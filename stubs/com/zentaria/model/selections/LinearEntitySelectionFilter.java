// Plain stand-in for the host program's model database: LinearEntitySelectionFilter.
package com.zentaria.model.selections;

/** Lets only straight edges be selected. */
public class LinearEntitySelectionFilter extends SelectionFilter {
	public LinearEntitySelectionFilter(boolean singleSelection) {
		super(singleSelection);
	}
}
