// Plain stand-in for the host program's model database: SelectionFilter.
package com.zentaria.model.selections;

import com.zentaria.model.dbimodel.DrawObject;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Common part of the filters: holds whether one selection only is allowed and the entity statuses
 * it is given per draw object and dimension.
 */
abstract class SelectionFilter implements ISelectionFilter {
	private final boolean singleSelection;
	private final Map<DrawObject, Map<Integer, DomainStatus[]>> statuses = new IdentityHashMap<>();

	SelectionFilter(boolean singleSelection) {
		this.singleSelection = singleSelection;
	}

	/** Sets the statuses getDomainStatus gives for drawObject and dim. */
	public void setDomainStatus(DrawObject drawObject, int dim, DomainStatus[] status) {
		statuses.computeIfAbsent(drawObject, k -> new HashMap<>()).put(dim, status.clone());
	}

	@Override
	public boolean singleSelection() {
		return singleSelection;
	}

	/** True once any statuses were set. */
	@Override
	public boolean domainFiltering() {
		return !statuses.isEmpty();
	}

	/** The statuses set for drawObject and dim, or an empty array. */
	@Override
	public DomainStatus[] getDomainStatus(DrawObject drawObject, int dim) {
		DomainStatus[] status = statuses.getOrDefault(drawObject, Map.of()).get(dim);
		return status != null ? status.clone() : new DomainStatus[0];
	}
}
