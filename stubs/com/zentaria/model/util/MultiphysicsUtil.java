// Plain stand-in for the host program's model database: MultiphysicsUtil.
package com.zentaria.model.util;

import com.zentaria.model.dbimodel.ModelNode;

/** Helpers for models with several physics. */
public final class MultiphysicsUtil {

	/** Keeps the selections of a model part cached while it is open; closing ends the cache. */
	public static class SelectionCacheCloseable implements AutoCloseable {
		private final ModelNode cached;

		/** Opens the cache for cached, the model or a part of it. */
		public SelectionCacheCloseable(ModelNode cached) {
			this.cached = cached;
		}

		@Override
		public void close() {
		}
	}

	private MultiphysicsUtil() {
	}
}
