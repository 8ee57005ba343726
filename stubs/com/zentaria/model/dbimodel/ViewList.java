// Plain stand-in for the host program's model database: ViewList.
package com.zentaria.model.dbimodel;

import com.zentaria.model.savepoint.interfaces.IGeomSequence;

/** The model's views. While locked, views can be neither added nor removed. */
public class ViewList<T extends View> extends ModelNode.NodeList<T> {
	private boolean locked;

	public ViewList(String tag) {
		super(tag);
	}

	public void lockViewCreationOrRemoval(boolean lock) {
		this.locked = lock;
	}

	@Override
	public void add(T view) {
		checkUnlocked();
		super.add(view);
	}

	@Override
	public void remove(T view) {
		checkUnlocked();
		super.remove(view);
	}

	/** The current view of geom, else its first view, else null. */
	public T getCurrentView(IGeomSequence geom) {
		T first = null;
		for (T v : this) {
			if (v.viewedGeom() == geom) {
				if (v.isCurrent()) {
					return v;
				}
				if (first == null) {
					first = v;
				}
			}
		}
		return first;
	}

	private void checkUnlocked() {
		if (locked) {
			throw new IllegalStateException("View creation and removal are locked");
		}
	}
}
