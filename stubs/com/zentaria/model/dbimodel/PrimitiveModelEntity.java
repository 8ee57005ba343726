// Plain stand-in for the host program's model database: PrimitiveModelEntity.
package com.zentaria.model.dbimodel;

import com.zentaria.model.savepoint.interfaces.IPrimitiveModelEntity;

/** A model entity that can hold a geometry sequence. */
public class PrimitiveModelEntity extends ModelEntity implements IPrimitiveModelEntity {

	public PrimitiveModelEntity(String tag) {
		super(tag);
	}
}
