// Plain stand-in for the host program's model database: CircularCurveSelectionFilter.
package com.zentaria.model.selections;

/** Lets only circular curves be selected. */
public class CircularCurveSelectionFilter extends SelectionFilter {
	public CircularCurveSelectionFilter(boolean singleSelection) {
		super(singleSelection);
	}
}
