// Plain stand-in for the host program's model database: IPrimitiveModelEntity.
package com.zentaria.model.savepoint.interfaces;

/** The model entity that holds a geometry sequence. */
public interface IPrimitiveModelEntity {
}
