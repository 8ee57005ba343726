// Plain stand-in for the host program's model database: FilletSelectionFilter.
package com.zentaria.model.selections;

/** Lets only the corners a fillet can round be selected. */
public class FilletSelectionFilter extends SelectionFilter {
	public FilletSelectionFilter(boolean singleSelection) {
		super(singleSelection);
	}
}
