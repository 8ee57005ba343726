// Plain stand-in for the host program's model database: ISelectionFilter.
package com.zentaria.model.selections;

import com.zentaria.model.dbimodel.DrawObject;

/** Limits what may be selected in a graphics view. */
public interface ISelectionFilter {

	/** Whether one entity of a draw object may be selected. */
	final class DomainStatus {
		private final boolean valid;

		public DomainStatus(boolean valid) {
			this.valid = valid;
		}

		public boolean isValid() {
			return valid;
		}
	}

	boolean singleSelection();

	/** True when the filter decides per entity, through getDomainStatus. */
	boolean domainFiltering();

	/** Entry i tells about entity i (1-based) of dimension dim; entry 0 is unused. */
	DomainStatus[] getDomainStatus(DrawObject drawObject, int dim);
}
