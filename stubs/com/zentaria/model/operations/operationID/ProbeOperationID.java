// Plain stand-in for the host program's model database: ProbeOperationID.
package com.zentaria.model.operations.operationID;

/** Operation ids of probes. */
public enum ProbeOperationID {
	POINTEXPR,
	BOUNDARYPOINT
}
